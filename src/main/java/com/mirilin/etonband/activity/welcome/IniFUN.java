/*
 * Lets the user pick one of the phone's paired Bluetooth devices, connect to it, and then push the
 * phone's clock to it as a framed byte command. The connection and the I/O run in
 * BluetoothClientConnectThread and BluetoothCommunThread. Both threads are given MyHandler, which
 * reacts on the main thread to message codes 101 to 105 for connect results, received data and
 * link state. When code 104 arrives, a request is posted to MyThreadHandler, which waits and then
 * builds and writes the frame from its own HandlerThread through sendCmd. A successful reply
 * advances the progress bar and calls bindUCenterService through Login; a failed reply shows a
 * dialog that closes this activity.
 */
package com.mirilin.etonband.activity.welcome;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drararia.eton.fun.R;
import com.drararia.eton.fun.avtivity.Login;
import com.mypower.btUtils.BluetoothClientConnectThread;
import com.mypower.btUtils.BluetoothCommunThread;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

public class IniFUN extends Activity {
	/**
	 * Set to the current instance in onCreate.
	 */
	public static IniFUN initFun;
	private Button but_ini = null;
	private Button but_back = null;
	private RelativeLayout relativeLayout = null;
	private ProgressBar progressBar = null;
	private TextView text_progress = null;

	private BluetoothAdapter bluetoothAdapter = null;
	private BluetoothDevice bluetoothDevice = null;
	private BluetoothSocket bluetoothSocket = null;
	private BluetoothClientConnectThread btClientConnect = null;
	private BluetoothCommunThread btCommun = null;
	/**
	 * Filled in the same loop and order as dialog_items, so a row index picked in the dialog maps
	 * to the matching device.
	 */
	private List<BluetoothDevice> list_pairBtDevice = new ArrayList<BluetoothDevice>();

	private MyHandler myHandler = null;
	/**
	 * Codes for messages that MyHandler handles on the main thread.
	 */
	private static final int MSG_DIALOG = 0x00C8;

	private static final int MSG_SYNC_FAIL = 0x006B;

	private HandlerThread handlerThread = null;
	private MyThreadHandler myThreadHandler = null;

	/**
	 * Codes for messages that MyThreadHandler turns into outgoing commands.
	 */
	private static final int MSG_CMD_REQUEST_SYNC_DATE = 0x0065;
	private static final int MSG_CMD_REQUEST_GET_MCU_INFO = 0x0066;
	private static final int MSG_CMD_REQUEST_INI_EEPROM = 0x0067;

	private Dialog dialog = null;
	private String[] dialog_items = null;

	/**
	 * Sent as the last byte of the date-sync frame.
	 */
	private int rfID = 0;
	/**
	 * Number of steps the bar counts; with 1, a single successful reply takes the bar and the text
	 * to 100%.
	 */
	private int progressMax = 1;
	private int progressCurrent = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ini_fun_layout);
		initFun = this;

		but_ini = (Button) findViewById(R.id.ini_fun_but_ini);
		but_back = (Button) findViewById(R.id.ini_fun_but_back);
		relativeLayout = (RelativeLayout) findViewById(R.id.ini_fun_sync_relativelayout);
		progressBar = (ProgressBar) findViewById(R.id.ini_fun_progress_img);
		text_progress = (TextView) findViewById(R.id.ini_fun_text_progress);

		progressBar.setMax(progressMax);

		myHandler = new MyHandler();
		// The HandlerThread gives MyThreadHandler its own looper, so its sleep and the socket
		// write happen off the main thread; it is quit in onDestroy.
		handlerThread = new HandlerThread("myHandlerThread");
		handlerThread.start();
		myThreadHandler = new MyThreadHandler(handlerThread.getLooper());

		// 将蓝牙设备适配器初始化：
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			Toast.makeText(getApplicationContext(), "没有可用的蓝牙设备", Toast.LENGTH_SHORT).show();
		}

		/* 获取已配对的蓝牙设备 */
		if (bluetoothAdapter != null) {
			Set<BluetoothDevice> setsBtDevice = bluetoothAdapter
					.getBondedDevices();
			// With no bonded devices, dialog_items stays null and list_pairBtDevice stays empty.
			if (setsBtDevice.size() > 0) {
				dialog_items = new String[setsBtDevice.size()];
				int i = 0;
				for (BluetoothDevice bluetoothDevice : setsBtDevice) {
					dialog_items[i] = bluetoothDevice.getName();
					i++;
					list_pairBtDevice.add(bluetoothDevice);
					Log.i("btBondedDevice",
							"name,address-->" + bluetoothDevice.getName() + ","
									+ bluetoothDevice.getAddress());
				}
			}
		}

		but_ini.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shown before the adapter checks, so the progress area appears even when
				// Bluetooth is off or missing.
				relativeLayout.setVisibility(View.VISIBLE);

				if (bluetoothAdapter != null) {
					if (bluetoothAdapter.isEnabled() == false) {
						Toast.makeText(getApplicationContext(), "蓝牙未开启", Toast.LENGTH_SHORT)
								.show();
					} else {
						/* 弹出配对的蓝牙设备列表窗口 */
						showListPairedBluetooth();
						if (dialog != null) {
							dialog.show();
						}
					}
				}
			}
		});

		but_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IniFUN.this,
						ShouHuan2Activity.class);
				IniFUN.this.startActivity(intent);
				// Finishing leads to onDestroy, which disconnects and stops the handler thread.
				IniFUN.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disconnect first, then quit the thread; quitting drops any queued command messages not
		// yet handled.
		btDisconnect();
		handlerThread.quit();
	}

	public void showListPairedBluetooth() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("pairedBluetooth");
		builder.setItems(dialog_items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the row index; it picks from list_pairBtDevice because that list was
				// built in the same order as dialog_items.
				btConnect(list_pairBtDevice.get(which));
				dialog.dismiss();
			}
		});
		dialog = builder.create();
	}

	/**
	 * Each command method passes only the payload; sendCmd adds the header, length, checksum and
	 * tail.
	 */
	public void sendCmd_iniEEprom() {
		byte[] buffer = { 0x06, 0x00 };
		sendCmd(buffer, 2);
	}

	public void sendCmd_getMcuInfo() {
		byte[] buffer = { 0x11, 0x00 };
		sendCmd(buffer, 2);
	}

	public void sendCmd_syncDate() {
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		int currentDay = calendar.get(Calendar.DATE);
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calendar.get(Calendar.MINUTE);
		int currentSecend = calendar.get(Calendar.SECOND);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7; subtracting 1 and mapping 0 to 7 gives
		// Monday=1 through Sunday=7.
		int currentWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (currentWeek == 0) {
			currentWeek = 7;
		}
		// Payload: 0x03, the year as high then low byte, month (1-12 after the +1), day, hour,
		// minute, second, weekday and rfID; ten bytes, matching the length passed below.
		byte[] currentTime = {
				0x03,
				(byte) ((currentYear >> 8) & 0xFF),
				(byte) (currentYear & 0xFF),
				(byte) (currentMonth & 0xFF),
				(byte) (currentDay & 0xFF),
				(byte) (currentHour & 0xFF),
				(byte) (currentMinute & 0xFF),
				(byte) (currentSecend & 0xFF),
				(byte) (currentWeek & 0xFF),
				(byte) rfID };
		sendCmd(currentTime, 10);
	}

	/**
	 * Wraps a payload as 0xAA, length, payload, checksum, 0x55, so the frame is length + 4 bytes
	 * and length must not exceed cmd.length. The checksum makes length plus all payload bytes plus
	 * checksum equal 0 modulo 256. Example for {0x06, 0x00}: 2 + 6 + 0 = 8, checksum 256 - 8 =
	 * 0xF8, frame AA 02 06 00 F8 55.
	 */
	public void sendCmd(byte[] cmd, int length) {
		byte[] sendBuffer = new byte[length + 4];
		sendBuffer[0] = (byte) 0xAA;
		// Lengths of 256 or more wrap in this single byte.
		sendBuffer[1] = (byte) (length % 256);
		byte checkValue = (byte) length;
		for (int i = 0; i < length; i++) {
			sendBuffer[i + 2] = cmd[i];
			checkValue = (byte) (checkValue + cmd[i]);
		}
		// checkValue is a signed byte, but 256 - checkValue still reduces to its negation modulo
		// 256; for example -3 gives 259, which casts to 0x03.
		sendBuffer[length + 2] = (byte) (256 - checkValue);
		sendBuffer[length + 3] = (byte) 0x55;
		// Read once into a local because this runs on the handler thread while MyHandler may set
		// btCommun to null on the main thread; the local keeps the null check and the write on the
		// same object. With no link, the frame is dropped without notice.
		BluetoothCommunThread commun = btCommun;
		if (commun != null) {
			Log.i("SendCommand", "write.data-->");
			commun.writeObject(sendBuffer);
		}
	}

	/**
	 * OK closes the dialog and finishes the activity, which also disconnects through onDestroy.
	 */
	public void showDialogSyncFail() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("同步失败!");
		builder.setMessage("请取消连接并重新同步");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				IniFUN.this.finish();
			}
		});
		Dialog dialog = builder.create();
		// 显示对话框
		dialog.show();
	}

	/**
	 * A null device only shows a toast. Each call starts a new connect thread and overwrites
	 * btClientConnect.
	 */
	public void btConnect(BluetoothDevice BtDevice) {

		if (BtDevice != null) {
			btClientConnect = new BluetoothClientConnectThread(myHandler,
					BtDevice);
			btClientConnect.start();
			btClientConnect.doAgainConnect(false);
			Toast.makeText(getApplicationContext(), "正在连接,请勿退出！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), "没有找到设备", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each step is skipped when its object is null, so this can run before any connection was
	 * made.
	 */
	public void btDisconnect() {
		if (bluetoothSocket != null) {
			try {
				Toast.makeText(getApplicationContext(), "断开连接", Toast.LENGTH_SHORT).show();
				bluetoothSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (btClientConnect != null) {
			btClientConnect.doConnect(false);
			btClientConnect.doAgainConnect(false);
		}
		if (btCommun != null) {
			// Clearing isRun asks the communication thread to stop; btCommun still points at it
			// afterwards.
			btCommun.isRun = false;
		}
	}

	/**
	 * Runs on the main thread, since it is created in onCreate without a looper argument.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 102:// 连接成功
				Log.i("BtAutoConnect", "connect_succeed-->");
				// The connected socket comes in msg.obj; the communication thread is started on it
				// with this same handler.
				bluetoothSocket = (BluetoothSocket) msg.obj;
				btCommun = new BluetoothCommunThread(myHandler, bluetoothSocket);
				btCommun.start();
				break;
			case 101:// 连接失败
				Log.i("BtAutoConnect", "connect_fail-->");
				btCommun = null;
				Toast.makeText(getApplicationContext(), "连接失败", Toast.LENGTH_SHORT).show();
				relativeLayout.setVisibility(View.VISIBLE);
				break;
			case 103:// 读取到数据
				byte[] readDatas = (byte[]) msg.obj;
				int readSize = msg.arg1;

				// Index 2 is the first payload byte, as in the frames sendCmd builds, and index 3
				// is a status byte where 0 means success. The case values are signed bytes: -125
				// is 0x83, -122 is 0x86 and -116 is 0x8C.
				switch (readDatas[2]) {
				case -125:// 同步时间的回复
					int syncDate = readDatas[3];
					if (syncDate == 0) {
						Log.i("SyncDate", "succeed-->");
						progressCurrent++;
						System.out
								.println("[time_read_complete] progressCurrent = "
										+ progressCurrent);
						progressBar.setProgress(progressCurrent);
						// With progressMax at 1, one success gives 1 * 100 / 1 = 100%.
						int percent = (progressCurrent * 100)
								/ progressMax;
						text_progress.setText(new StringBuilder().append(
								percent).append("%").toString());

						Login.getIncetence(IniFUN.this).bindUCenterService(IniFUN.this);

					} else {
						Log.i("SyncDate", "failed-->");
						showDialogSyncFail();
					}
					break;
				case -122:// 初始化EEPROM的回复
					int iniEEprom = readDatas[3];
					if (iniEEprom == 0) {
						progressCurrent++;
						progressBar.setProgress(progressCurrent);
						int percent = (progressCurrent * 100)
								/ progressMax;
						text_progress.setText(new StringBuilder().append(
								percent).append("%").toString());
						// After this step succeeds, the date sync is queued next on the handler
						// thread.
						Message msg0 = myThreadHandler.obtainMessage();
						msg0.what = MSG_CMD_REQUEST_SYNC_DATE;
						msg0.sendToTarget();
					} else {
						showDialogSyncFail();
					}
					break;
				case -116:// 设备时间
					// Masking with 0xFF keeps bytes above 127 from turning negative; bytes 3 and 4
					// form the year, high byte first.
					int year = ((readDatas[3] & 0xFF) << 8)
							| (readDatas[4] & 0xFF);
					int month = readDatas[5] & 0xFF;
					int day = readDatas[6] & 0xFF;
					int hour = readDatas[7] & 0xFF;
					int minute = readDatas[8] & 0xFF;
					int second = readDatas[9] & 0xFF;
					int week = readDatas[10] & 0xFF;
					Calendar calendar = Calendar.getInstance();
					int currentYear = calendar.get(Calendar.YEAR);
					int currentMonth = calendar.get(Calendar.MONTH) + 1;
					int currentDay = calendar.get(Calendar.DATE);
					int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
					int currentMinute = calendar.get(Calendar.MINUTE);
					int currentSecend = calendar.get(Calendar.SECOND);
					int currentWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
					break;
				default:
					break;
				}
				break;
			case 105:// 通讯断开
				Log.i("BtAutoConnect", "commun_fail-->");
				Toast.makeText(getApplicationContext(), "蓝牙设备已断开！", Toast.LENGTH_SHORT).show();
				btCommun = null;
				break;
			case 104:// 通讯建立
				Log.i("BtAutoConnect", "commun_succeed-->");
				Toast.makeText(getApplicationContext(), "连接成功", Toast.LENGTH_SHORT).show();

				// Resets the counter so that each new link starts counting from 0 before the date
				// sync is queued.
				progressCurrent = 0;
				Message msg1 = myThreadHandler.obtainMessage();
				msg1.what = MSG_CMD_REQUEST_SYNC_DATE;
				msg1.sendToTarget();

				break;
			case MSG_SYNC_FAIL:
				showDialogSyncFail();
				break;
			case MSG_DIALOG:
				showListPairedBluetooth();
				if (dialog != null) {
					dialog.show();
				}
				break;
			default:
				break;
			}
		}
	};

	private class MyThreadHandler extends Handler {
		public MyThreadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Each command waits 500 ms before it is sent. The wait blocks only this handler
				// thread, so queued requests go out one after another.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			switch (msg.what) {
			case MSG_CMD_REQUEST_SYNC_DATE:
				sendCmd_syncDate();
				break;
			case MSG_CMD_REQUEST_GET_MCU_INFO:
				sendCmd_getMcuInfo();
				break;
			case MSG_CMD_REQUEST_INI_EEPROM:
				sendCmd_iniEEprom();
				break;
			default:
				break;
			}
		}
	}

}
