/*
 * Connects to a paired Bluetooth wristband, copies its stored activity records into the local
 * database, and writes the phone's time and the user's sleep and alarm settings to the band,
 * showing progress as it goes. MyHandler runs on the main thread and receives connection events
 * and reply packets from the Bluetooth threads. MyThreadHandler runs on a HandlerThread and builds
 * and writes command frames through sendCmd. MyTimeTask re-sends the command that matches rfStatus
 * until a reply moves the state on. An automatic sync runs record count, band info, date, sleep
 * time, alarm, then record batches, and each step is logged with a timestamp to an append-mode
 * text file.
 */
package com.mirilin.etonband.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drararia.eton.fun.R;
import com.mirilin.etonband.util.bean.User;
import com.mirilin.util.database.DBManager;
import com.mirilin.util.database.DatabaseHelper;
import com.mypower.btUtils.BluetoothClientConnectThread;
import com.mypower.btUtils.BluetoothCommunThread;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 同步页面，通过蓝牙从手环同步数据
 */
public class SyncDataActivity extends Activity {

	// 消息类型
	// 消息值设定
	private final static int MSG_CMD_REQUEST_SYNC_DATE = 101;// 请求同步时间
	/**
	 * Codes 101 to 110 are sent to MyThreadHandler, and the last three are sent to MyHandler.
	 * MyHandler also switches on the literals 101 to 105 posted by the Bluetooth threads, so equal
	 * values do not clash because they reach different handlers.
	 */
	private final static int MSG_CMD_REQUEST_DATAS_COUNT = 102;// 请求记录数量
	private final static int MSG_CMD_REQUEST_MOVE_DATAS = 103;
	private final static int MSG_CMD_SETTING_SLEEP_TIME = 105;
	private final static int MSG_CMD_SETTING_ALARMCLOCK = 106;
	private final static int MSG_SYNC_FAIL = 107;
	private final static int MSG_TEST_CREATE_DATA = 108;
	private final static int MSG_CMD_GET_TIME = 109;// 获取时间
	private final static int MSG_CMD_REQUEST_MCU_INFO = 110;// 获取手环信息
	private final static int MSG_DIALOG = 200;

	// 射频状态
	private final static int RF_STATUS_ERROR = -1;
	/**
	 * An automatic sync walks GETTING_COUNT, GOT_COUNT, GETTING_MCU_INFO, GOT_MCU_INFO,
	 * SYNCING_DATE, SYNCED_DATE, SETTING_SLEEP_TIME, SETTED_SLEEP_TIME, SETTING_ALARM,
	 * SETTED_ALARM, GETTING_DATA, GOT_DATA and READY. MyTimeTask acts only on the waiting states
	 * and ERROR.
	 */
	private final static int RF_STATUS_NOT_INIT = 0;
	private final static int RF_STATUS_START_SYNC = 1;
	private final static int RF_STATUS_GETTING_COUNT = 2;

	private final static int RF_STATUS_GOT_COUNT = 3;
	private final static int RF_STATUS_GETTING_MCU_INFO = 4;
	private final static int RF_STATUS_GOT_MCU_INFO = 5;
	private final static int RF_STATUS_SYNCING_DATE = 6;

	private final static int RF_STATUS_SYNCED_DATE = 7;
	private final static int RF_STATUS_SETTING_SLEEP_TIME = 8;
	private final static int RF_STATUS_SETTED_SLEEP_TIME = 9;
	private final static int RF_STATUS_SETTING_ALARM = 10;

	private final static int RF_STATUS_SETTED_ALARM = 11;
	private final static int RF_STATUS_GETTING_DATA = 12;
	private final static int RF_STATUS_GOT_DATA = 13;
	private final static int RF_STATUS_READY = 0xff;

	/**
	 * Written from the main thread by MyHandler and from the Timer thread by MyTimeTask.
	 * last_rfStatus holds the previous value and is overwritten at the end of every timer tick.
	 */
	private int rfStatus = RF_STATUS_NOT_INIT;
	private int last_rfStatus = RF_STATUS_NOT_INIT;

	/**
	 * Packet ID carried in the date, sleep, alarm and read commands. In an 0x82 reply, a packet is
	 * accepted only if its ID byte equals rfID. The ID is reset to 1 when record reading starts
	 * and goes up by one for each accepted packet.
	 */
	private int rfID = 0;
	private int last_rfID = 0;
	/**
	 * Arguments MyTimeTask uses for its next read. last_offset is copied from bytes 5 to 8 of the
	 * latest accepted record packet and sent back unchanged in the next ReadRecord.
	 */
	private int last_delete_count = 0;
	private int last_read_count = 0;
	private byte[] last_offset = new byte[4];
	// 定义界面元素
	private BluetoothAdapter bluetoothAdapter = null;// 蓝牙适配器
	private BluetoothDevice bluetoothDevice = null;// 配对好的蓝牙设备
	private BluetoothSocket bluetoothSocket = null;// 连接好的蓝牙socket,用于进行数据通讯
	private BluetoothClientConnectThread btClientConnect = null;// 连接线程
	private BluetoothCommunThread btCommun = null;// 通讯线程
	private List<BluetoothDevice> list_pairBtDevice = new ArrayList<BluetoothDevice>();// 存放配对好的蓝牙设备列表
	private MyHandler myHandler = null;
	private HandlerThread handlerThread = null;
	private MyThreadHandler myThreadHandler = null;
	private Dialog dialog_showPairList = null;
	private String[] dialog_items = null;
	/**
	 * Records stored so far in this sync; it is capped at data_count.
	 */
	private int responseDataNum = 0;
	private int requestDataNum = 0;
	private DatabaseHelper databaseHelper = null;// 数据库操作
	/**
	 * Taken from the 0x81 reply as a big-endian 16-bit number, so the range is 0 to 65535.
	 */
	private int data_count = 0;// 需要获取的用户记录总数
	private TextView text_progress = null;// 显示进度的文字的TextView
	private ProgressBar img_progressBar = null;// 显示进度的图片的progressBar
	private Button but_ok = null;// 开始进行蓝牙同步的button
	private Button but_cancel = null;// 退出同步页面的button
	private MyButOnClickListener myButOnClickListener = null;// 监听
	private Button but_test = null;
	private String username = null;// 保存用户名
	private MyTimeTackCreateData myTimerTackCreateData = null;
	private Timer timer = null;// timer
	private MyTimeTask myTimerTask = null;// 用两个timerTask，为了防止命令或数据发送失败而设置的超时
	private int dataOffset = 0;// 上次读取的数据偏移量
	private User userInfo = null;// 手环信息
	private DBManager dbManager = null;// 数据库管理类
	/**
	 * The bar maximum becomes data_count + 4 once the count arrives. Each settings reply adds one
	 * step, and each record packet adds its record count.
	 */
	private int progressMax = 100;// 进度条最大进度
	private int progressCurrent = 0;// 当前进度条进度
	private int last_progress = progressCurrent;
	private int timeoutCount = 0;// 超时计数
	private Button sync_date = null;// 同步日期button
	private Button sync_sleep = null;// 设置睡眠时间
	private Button sync_alarmclock = null;// 设置闹钟
	private Button get_count = null;// 记录条数
	private Button create_data = null;// 制造记录
	private int createDataCount = 0;// 生成记录计数
	private Button bt_connect = null;// 蓝牙连接
	private Button getTime = null;// 获取手环时间
	private boolean isConnect = false;// 手动点击连接时为true，连接成功后不自动开始同步
	private TextView text_bt_time = null;// 显示手环时间
	private TextView text_phone_time = null;// 显示手机时间

	private String fileName = "/mnt/sdcard/sync.txt";
	private FileOutputStream fout = null;

	/**
	 * Send counters for the waiting states, raised by MyTimeTask. When one reaches 5, the state
	 * becomes ERROR.
	 */
	int state_getting_count = 0;
	int state_getting_data = 0;
	int state_sync_date = 0;
	int state_setting_sleeptime = 0;
	int state_setting_alarmclock = 0;
	int state_getting_mcu_info = 0;

	/**
	 * Any open stream is closed first, which writes its blank-line separator, and the file is then
	 * opened for appending. If opening fails, fout stays null and logWithTime writes nothing.
	 */
	public void openFile() {
		try {
			closeFile();

			fout = new FileOutputStream(fileName, true);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			fout = null;
		}
	}

	/**
	 * Two newlines are written before closing to separate sessions. Setting fout to null makes a
	 * second call do nothing.
	 */
	public void closeFile() {
		try {
			if (fout != null) {
				writeFileData("\n\n");
				fout.close();
				fout = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the platform default charset. Any exception is printed and swallowed, including the one
	 * thrown when fout is null.
	 */
	public void writeFileData(String msg) {
		try {
			byte[] buffer = msg.getBytes();
			fout.write(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calendar.MONTH counts from 0, hence the +1. %2d pads with spaces, not zeros, so a minute of
	 * 5 prints as " 5".
	 */
	public void logWithTime(String msg) {
		Calendar cal = Calendar.getInstance();

		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);

		String timeStr = String.format("%4d-%2d-%2d %2d:%2d:%2d ", year,
				month, day, hour, minute, second);

		if (fout != null) {
			writeFileData(timeStr);
			writeFileData(msg);
			writeFileData("\n");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sync_data);

		// Opened before the first logWithTime call so that the entry message is recorded.
		openFile();

		logWithTime("进入同步页面");

		// 获取用户名
		Intent intent = getIntent();
		// Used both as the key for queryUser and as the first argument of dbManager.saveUser for
		// every record.
		username = intent.getStringExtra("username");

		// 生成界面元素
		text_progress = (TextView) findViewById(R.id.sync_data_progress_text);
		img_progressBar = (ProgressBar) findViewById(R.id.sync_data_progress_img);
		but_ok = (Button) findViewById(R.id.sync_data_but_ok);
		but_cancel = (Button) findViewById(R.id.sync_data_but_cancel);
		myButOnClickListener = new MyButOnClickListener();
		but_ok.setOnClickListener(myButOnClickListener);
		but_cancel.setOnClickListener(myButOnClickListener);
		img_progressBar.setProgress(0);

		sync_date = (Button) findViewById(R.id.sync_data_but_sync_date);
		sync_sleep = (Button) findViewById(R.id.sync_data_but_setting_sleep);
		sync_alarmclock = (Button) findViewById(R.id.sync_data_but_setting_alarmclock);
		get_count = (Button) findViewById(R.id.sync_data_but_get_count);
		create_data = (Button) findViewById(R.id.sync_data_but_create_data);
		bt_connect = (Button) findViewById(R.id.sync_data_but_connect);
		getTime = (Button) findViewById(R.id.sync_data_but_gettime);
		text_bt_time = (TextView) findViewById(R.id.sync_text_bt_time);
		text_phone_time = (TextView) findViewById(R.id.sync_text_phone_time);
		sync_date.setOnClickListener(myButOnClickListener);
		sync_sleep.setOnClickListener(myButOnClickListener);
		sync_alarmclock.setOnClickListener(myButOnClickListener);
		get_count.setOnClickListener(myButOnClickListener);
		create_data.setOnClickListener(myButOnClickListener);
		bt_connect.setOnClickListener(myButOnClickListener);
		getTime.setOnClickListener(myButOnClickListener);
		// The manual command buttons and time labels start hidden, so only the start and cancel
		// buttons show.
		sync_date.setVisibility(View.GONE);
		sync_sleep.setVisibility(View.GONE);
		sync_alarmclock.setVisibility(View.GONE);
		get_count.setVisibility(View.GONE);
		create_data.setVisibility(View.GONE);
		bt_connect.setVisibility(View.GONE);
		getTime.setVisibility(View.GONE);
		text_bt_time.setVisibility(View.GONE);
		text_phone_time.setVisibility(View.GONE);
		// 创建HandlerThread，在子线程中发送命令
		myHandler = new MyHandler();
		handlerThread = new HandlerThread("myHandlerThread");
		handlerThread.start();
		myThreadHandler = new MyThreadHandler(handlerThread.getLooper());

		// 判定本机是否有可用的蓝牙设备
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// With no adapter, only a toast is shown. Pressing start then just hides the button,
		// because the click handler checks for the adapter before showing the list.
		if (bluetoothAdapter == null) {// 若无可用蓝牙设备
			Toast.makeText(this.getApplicationContext(), "没有可用的蓝牙设备", Toast.LENGTH_SHORT).show();
		}
		// If Bluetooth is off, the start button is hidden and the user is offered the system
		// Bluetooth settings. Choosing cancel closes the activity.
		if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {// 若蓝牙未开启
			but_ok.setVisibility(View.INVISIBLE);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("蓝牙未开启");
			builder.setMessage("是否开启蓝牙");
			builder.setPositiveButton("是",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									Settings.ACTION_BLUETOOTH_SETTINGS);
							startActivity(intent);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();// 返回前一个页面
						}
					});
			builder.create().show();
		}
		if (bluetoothAdapter != null) {
			// 找到所有已配对好的蓝牙设备列表(仅仅只有名字)
			Set<BluetoothDevice> setsBtDevice = bluetoothAdapter
					.getBondedDevices();
			// dialog_items and list_pairBtDevice are filled in the same order, so the index a user
			// picks in the dialog finds the matching device. With no bonded devices, dialog_items
			// stays null.
			if (setsBtDevice.size() > 0) {
				dialog_items = new String[setsBtDevice.size()];
				int i = 0;
				for (BluetoothDevice device : setsBtDevice) {
					// 把配对好的蓝牙设备加到设备列表
					dialog_items[i++] = device.getName();
					list_pairBtDevice.add(device);
					Log.i("btBondedDevice",
							"name,address-->" + device.getName() + ","
									+ device.getAddress());
				}
			}
		}
		// 定时器
		timer = new Timer();
		myTimerTask = new MyTimeTask();
		dbManager = new DBManager(getApplicationContext());
		// Loaded once. The sleep and alarm commands read from it, and the 0x91 reply writes band
		// versions and serial into it.
		userInfo = this.dbManager.queryUser(username);

	}

	@Override
	protected void onDestroy() {
		// Closes the database manager and the log file once the activity is gone.
		super.onDestroy();
		if (dbManager != null) {
			dbManager.closeDb();
		}
		closeFile();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Stops the connection, the timer, both timer tasks and the command thread. Calling finish
		// here means leaving the screen ends the activity, since a cancelled Timer and a quit
		// HandlerThread cannot be started again.
		super.onStop();
		btDisconnect();
		timer.cancel();
		if (myTimerTackCreateData != null) {

			myTimerTackCreateData.cancel();
		}
		if (myTimerTask != null) {
			myTimerTask.cancel();
		}

		handlerThread.quit();

		finish();
	}

	/**
	 * Maps a signed byte to 0 to 255. For example, (byte) 0xF0 is -16 and becomes 240.
	 */
	private int getUnsignedByte(byte data) {
		int result = data;
		if (result < 0) {
			result += 256;
		}
		return result;
	}

	/**
	 * arg1 carries the count to read and arg2 the count already read. MyThreadHandler narrows both
	 * to bytes and passes them to ReadRecord in the order (arg2, arg1).
	 */
	private void sendMessageQueryPerValue(int req_count, int del_count) {
		Message message = myThreadHandler.obtainMessage();
		message.what = MSG_CMD_REQUEST_MOVE_DATAS;
		message.arg1 = req_count;
		message.arg2 = del_count;
		message.sendToTarget();
	}

	/**
	 * 发送命令
	 * 
	 * @param data
	 *            :具体的命令体(格式:命令+参数)
	 * @param length
	 *            :长度(实际上是命令体的长度)
	 */
	public void sendCmd(byte[] data, int length) {

		byte[] buffer = new byte[length + 4];// 长度计算为数据长度、头两个字节和尾两个字节
		byte sum = (byte) length;// 验证码由长度与命令体逐字节相加得到
		// The frame is 0xAA, the body length, the body, a check byte, then 0x55. A length above
		// 255 wraps in the length byte.
		buffer[0] = (byte) 0xaa;
		buffer[1] = (byte) (length % 256);
		for (int i = 0; i < length; i++) {
			buffer[i + 2] = data[i];
			sum += data[i];
		}
		// The check byte makes length plus body plus check sum to 0 modulo 256. For example, body
		// {0x01, 0x00} gives sum 3 and check 253 (0xFD). A negative signed sum still works: -16
		// gives 272, which narrows to 16.
		buffer[length + 2] = (byte) (256 - sum);
		buffer[length + 3] = (byte) 0x55;
		// Takes a local copy because MyHandler can set btCommun to null on the main thread while
		// this runs on the command thread. Without a link, the frame is dropped and the timer
		// sends it again.
		BluetoothCommunThread commun = btCommun;
		if (commun != null) {
			Log.i("SendCommand", "write.data-->");

			commun.writeObject(buffer);
		}
	}

	/**
	 * Asks for the number of stored records; the band answers with reply code 0x81.
	 */
	public void sendCmd_query_allDataCount() {
		byte[] data = { 0x01, 0x00 };
		sendCmd(data, data.length);
	}

	/**
	 * Records rfID, reqCount and delCount before sending, so MyTimeTask can resend the same read
	 * and compare rfID after a reply. For example, with 25 records the reads run (0,10), (10,10),
	 * (10,5), then (5,0). The last read only reports the final batch as read and uses mode 0.
	 */
	private void ReadRecord(byte delCount, byte reqCount) {
		byte[] data = new byte[10];

		// 命令，2个字节
		data[0] = (byte) 0x02;
		data[1] = (byte) 0x00;

		// 已读记录数，1个字节
		data[2] = delCount;

		// 偏移量，4个字节
		data[3] = last_offset[0];
		data[4] = last_offset[1];
		data[5] = last_offset[2];
		data[6] = last_offset[3];

		// 读模式：读取的条数不为0时为1(逐条读)，否则为0(连续读)
		data[7] = (byte) (reqCount == 0 ? 0 : 1);

		// 读记录数，1个字节
		data[8] = reqCount;

		last_rfID = rfID;
		// ID
		data[9] = (byte) rfID;

		last_read_count = reqCount;
		last_delete_count = delCount;

		sendCmd(data, data.length);
	}

	/**
	 * 读取数据的命令
	 * 
	 * @param delCount
	 *            :已读记录数
	 * @param offset
	 *            :偏移量
	 * @param reqCount
	 *            :读记录数
	 */
	public void sendCmd_getData(int delCount, int offset, int reqCount) {
		// Builds a whole 9-byte frame itself instead of using sendCmd. It has a one-byte offset
		// and a fixed mode of 1, and the check byte is 256 minus the sum of bytes 1 to 6, narrowed
		// to a byte.
		byte[] buffer = new byte[9];
		buffer[0] = (byte) 0xaa;
		buffer[1] = (byte) 0x05;
		buffer[2] = (byte) 0x02;
		buffer[3] = (byte) delCount;
		buffer[4] = (byte) offset;
		buffer[5] = (byte) 0x01;
		buffer[6] = (byte) reqCount;
		buffer[7] = (byte) (256 - (buffer[1] + buffer[2] + buffer[3]
				+ buffer[4] + buffer[5] + buffer[6]));
		buffer[8] = (byte) 0x55;
		if (btCommun != null) {
			btCommun.writeObject(buffer);
			Log.i("BtAutoConnect", "write.data-->");
		}

	}

	/**
	 * 发送"获取手环信息命令" 命令体包括:命令(1个字节)+命令(1个字节)
	 */
	public void sendCmd_getMcuInfo() {
		// The band answers with 0x91, carrying version bytes and an eight-byte serial that
		// MyHandler stores.
		byte[] buffer = { (byte) 0x11, (byte) 0x00 };
		sendCmd(buffer, buffer.length);

	}

	/**
	 * 发送"同步时间命令" 命令体包括:"模式"(1个字节)+年(2个字节)+月(1个字节)+日(1个字节)+小时(1个字节)+
	 * 分(1个字节)+秒(1个字节)+星期(1个字节)+ID(1个字节)
	 */
	public void sendCmd_syncDate() {
		// 获取当前时间及星期
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int secend = calendar.get(Calendar.SECOND);
		int dayofweek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		// 手环使用1-7的星期表达,Calendar以星期日为一周的开始,故星期天需处理为7
		if (dayofweek == 0) {
			dayofweek = 7;
		}
		// The year goes high byte first, then low byte. Every other field is a single byte, and
		// rfID is appended last.
		byte[] data = { (byte) 0x03, (byte) (year >> 8 & 0xff),
				(byte) (year & 0xff), (byte) (month & 0xff),
				(byte) (day & 0xff), (byte) (hour & 0xff),
				(byte) (minute & 0xff), (byte) (secend & 0xff),
				(byte) (dayofweek & 0xff), (byte) rfID };
		sendCmd(data, data.length);
	}

	/**
	 * 设置闹钟 命令体包括:命令(1个字节)+闹钟时间(2个字节)+闹钟重复模式(1个字节)+闹钟摇摆范围(1个字节)+ID
	 * (1个字节)
	 */
	public void sendCmd_settingAlarmclock(int alarmClock, int cycle, int range) {
		// The alarm time is sent as a big-endian 16-bit value. cycle and range are narrowed to one
		// byte each.
		byte[] data = { (byte) 0x0B, (byte) (alarmClock >> 8 & 0xff),
				(byte) (alarmClock & 0xff), (byte) cycle, (byte) range,
				(byte) rfID };
		sendCmd(data, data.length);
	}

	/**
	 * 设置睡觉时间 命令体包括:命令(1个字节)+睡觉时间(2个字节)+起床时间(2个字节)+中午睡觉时间(2个字节)+
	 * 中午起床时间(2个字节)+摇摆范围(1个字节)+开关标志(1个字节)+ID(1个字节)
	 */
	public void sendCmd_settingSleepTime(int Snight, int Enight, int Sday,
			int Eday, int Nnight, int Nday) {
		// The four times are big-endian 16-bit values. MyThreadHandler passes the move range as
		// Nnight and the on/off flag as Nday.
		byte[] data = { (byte) 0x0A, (byte) (Snight >> 8 & 0xff),
				(byte) (Snight & 0xff), (byte) (Enight >> 8 & 0xff),
				(byte) (Enight & 0xff), (byte) (Sday >> 8 & 0xff),
				(byte) (Sday & 0xff), (byte) (Eday >> 8 & 0xff),
				(byte) (Eday & 0xff), (byte) Nnight, (byte) Nday,
				(byte) rfID };
		sendCmd(data, data.length);
	}

	/**
	 * 生产记录
	 */
	public void sendCmd_createData() {
		// Test command. MyTimeTackCreateData sends it repeatedly to make the band generate
		// records.
		byte[] data = { (byte) 0xf1, (byte) 0x00 };
		sendCmd(data, data.length);
	}

	/**
	 * 获取手环时间
	 */
	public void sendCmd_getTime() {
		byte[] data = { (byte) 0x0c, (byte) 0x00 };
		sendCmd(data, data.length);
	}

	/**
	 * 弹出用以提示同步数据失败的对话框
	 */
	public void showDialogSyncFail() {
		// The OK button only closes the dialog; the sync state is not changed here.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("同步失败!");
		builder.setMessage("请取消连接并重新同步");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		Dialog dialog_syncFail = builder.create();
		dialog_syncFail.show();
	}

	/**
	 * 弹出手机已配对设备的列表并且创建其AlertDialog,可供用户选择所连接的蓝牙设备
	 */
	public void showListPairedBluetooth() {
		// Builds a fresh list dialog on each call but does not show it, so callers show
		// dialog_showPairList. Picking an item starts btConnect with the device at the same index.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("pairedBluetooth");
		builder.setItems(dialog_items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				btConnect(list_pairBtDevice.get(which));// 连接选中的设备
				dialog.dismiss();
			}
		});
		dialog_showPairList = builder.create();

	}

	/**
	 * 进行蓝牙连接
	 * 
	 * @param BtDevice
	 *            :选中的蓝牙设备
	 */
	public void btConnect(BluetoothDevice BtDevice) {
		// The connect thread reports back to myHandler: 102 with the socket on success, 101 on
		// failure.
		if (BtDevice != null) {
			btClientConnect = new BluetoothClientConnectThread(myHandler,
					BtDevice);
			btClientConnect.start();// 启动线程连接
			btClientConnect.doAgainConnect(false);// 是否允许一直连接（直到连接成功为止）
			Toast.makeText(getApplicationContext(), "正在连接,请勿退出！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), "没有找到设备", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 断开蓝牙连接
	 */
	public void btDisconnect() {
		// Closes the socket, tells the connect thread to stop, and clears the communication
		// thread's run flag. The fields themselves are left set.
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
			btCommun.isRun = false;
		}
	}

	/**
	 * 保存一条记录到指定的表格
	 * 
	 * @param id
	 *            :表名
	 * @param year
	 *            :记录的年
	 * @param month
	 *            :记录的月
	 * @param day
	 *            :记录的日
	 * @param hour
	 *            :记录的小时
	 * @param minute
	 *            :记录的分钟
	 * @param eventCode
	 *            :状态值
	 * @param count
	 *            :计数
	 * @throws Throwable
	 */
	public void saveUser(String id, int year, int month, int day, int hour,
			int minute, int eventCode, int count) throws Throwable {
		// Opens a new helper and writable database for each call and closes it in finally. id
		// names the table, and insert errors are logged rather than thrown.
		SQLiteDatabase database = null;
		databaseHelper = new DatabaseHelper(this.getApplicationContext());
		try {
			database = databaseHelper.getWritableDatabase();
			ContentValues vValues = new ContentValues();
			vValues.put("year", year);
			vValues.put("month", month);
			vValues.put("day", day);
			vValues.put("hour", hour);
			vValues.put("minute", minute);
			vValues.put("eventCode", eventCode);
			vValues.put("count", count);

			try {
				database.insert(id, null, vValues);
			} catch (Exception e) {
				Log.i("nn", e.toString());
			}
		} finally {
			database.close();
		}
	}

	/**
	 * Each call shifts the current state into last_rfStatus. For example, the three calls on
	 * connection leave last_rfStatus as START_SYNC and rfStatus as GETTING_COUNT.
	 */
	private void ChangeRFStatus(int new_status) {
		last_rfStatus = rfStatus;
		rfStatus = new_status;
		Log.i("RFStatus", "last : " + last_rfStatus + ", new " + rfStatus);
	}

	/**
	 * 监听器类 分别为"开始同步""取消同步""同步日期""设置睡觉时间""设置闹钟""数据数量""获取时间""生产测试记录"以及"连接"等按钮的监听事件函数
	 */
	private class MyButOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.sync_data_but_ok: {
				if (bluetoothAdapter != null) {
					showListPairedBluetooth();// 弹出配对好的设备列表进行选择并连接
					if (dialog_showPairList != null) {
						dialog_showPairList.show();
					}
				}
				// The start button hides itself so it cannot be pressed twice. Because isConnect
				// stays false, connection success then starts the automatic sync.
				v.setVisibility(View.INVISIBLE);
				logWithTime("点击同步");

			}

				break;
			case R.id.sync_data_but_cancel:
				// finish does not end this method, so the log line still runs. onStop and
				// onDestroy follow later.
				finish();// 结束当前activity
				logWithTime("关闭页面");
				break;
			// 手动同步日期
			case R.id.sync_data_but_sync_date: {
				Message message_syncDate = myThreadHandler.obtainMessage();
				message_syncDate.what = MSG_CMD_REQUEST_SYNC_DATE;
				message_syncDate.sendToTarget();
			}
				break;

			// 设置睡眠时间
			case R.id.sync_data_but_setting_sleep: {
				Message message_setting_sleepTime = myThreadHandler
						.obtainMessage();
				message_setting_sleepTime.what = MSG_CMD_SETTING_SLEEP_TIME;
				message_setting_sleepTime.sendToTarget();
			}
				break;
			// 设置闹钟
			case R.id.sync_data_but_setting_alarmclock: {
				Message message_setting_alarmclock = myThreadHandler
						.obtainMessage();
				message_setting_alarmclock.what = MSG_CMD_SETTING_ALARMCLOCK;
				message_setting_alarmclock.sendToTarget();
			}

				break;

			case R.id.sync_data_but_get_count: {// 获取需要同步数据数量

				Message message = myThreadHandler.obtainMessage();
				message.what = MSG_CMD_REQUEST_DATAS_COUNT;
				message.sendToTarget();
			}
				break;

			// 生产记录
			case R.id.sync_data_but_create_data: {
				if (btCommun != null) {
					myTimerTackCreateData = new MyTimeTackCreateData();
					// Runs every 50 ms after a 2 s delay. The button is made unclickable so a
					// second task cannot be started.
					timer.schedule(myTimerTackCreateData, 2000, 50);
					createDataCount = 0;
					create_data.setClickable(false);
				} else {
					Toast.makeText(getApplicationContext(), "蓝牙未连接", Toast.LENGTH_SHORT).show();
				}
			}
				break;
			case R.id.sync_data_but_connect: {
				// Marks a manual connection, so the communication-success case shows the toast and
				// schedules the timer but does not start the sync sequence.
				isConnect = true;
				if (bluetoothAdapter != null) {
					if (!bluetoothAdapter.isEnabled()) {
						Toast.makeText(getApplicationContext(), "蓝牙未开启", Toast.LENGTH_SHORT)
								.show();
					} else {
						showListPairedBluetooth();// 弹出配对好的设备列表进行选择并连接
						if (dialog_showPairList != null) {
							dialog_showPairList.show();
						}
					}
				}
			}
				break;

			// 获取手环时间
			case R.id.sync_data_but_gettime: {
				Message message_getTime = myThreadHandler.obtainMessage();
				message_getTime.what = MSG_CMD_GET_TIME;
				message_getTime.sendToTarget();
			}
				break;

			default:

				break;
			}

		}
	};

	/**
	 * 主线程handler类
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread. The literals 101 to 105 are connection and communication
			// events from the Bluetooth threads, and 103 carries a received packet.
			super.handleMessage(msg);
			switch (msg.what) {
			case 102: {// 连接成功
				Log.i("BtAutoConnect", "connect_succeed-->");
				// The socket is kept so btDisconnect can close it. The communication thread
				// reports 104 when ready, 103 for each packet and 105 when the link drops.
				bluetoothSocket = (BluetoothSocket) msg.obj;
				btCommun = new BluetoothCommunThread(myHandler, bluetoothSocket);// 新建数据通讯线程
				btCommun.start();
			}
				break;
			case 101: // 连接失败
				Log.i("BtAutoConnect", "connect_fail-->");
				btCommun = null;
				Toast.makeText(getApplicationContext(), "连接失败", Toast.LENGTH_SHORT).show();
				break;
			case 104:// 通讯成功
			{
				Log.i("BtAutoConnect", "commun_succeed-->");
				Toast.makeText(getApplicationContext(), "连接成功", Toast.LENGTH_SHORT).show();
				// The first timeout tick comes 2 s after communication succeeds, then one every
				// 500 ms.
				timer.schedule(myTimerTask, 2000, 500);
				logWithTime("蓝牙连接成功");

				if (!isConnect) { // 若为自动连接
					// Moves to GETTING_COUNT and sends the count request at once, without waiting
					// for the first timer tick.
					ChangeRFStatus(RF_STATUS_READY);
					ChangeRFStatus(RF_STATUS_START_SYNC);
					ChangeRFStatus(RF_STATUS_GETTING_COUNT);
					Message message = myThreadHandler.obtainMessage();
					message.what = MSG_CMD_REQUEST_DATAS_COUNT;
					message.sendToTarget();
				}
			}
				break;
			case 105: // 通讯失败
				Log.i("BtAutoConnect", "commun_fail-->");
				Toast.makeText(getApplicationContext(), "蓝牙设备已断开！", Toast.LENGTH_SHORT).show();
				logWithTime("蓝牙连接断开");
				btCommun = null;
				break;

			case 103: {// 读到数据
				// Byte 2 holds the reply code. Each handled code is the matching command code plus
				// 0x80, so 0x01 is answered by 0x81. arg1 gives the number of valid bytes.
				byte[] readDatas = (byte[]) msg.obj;
				int valid_length = msg.arg1;
				switch (readDatas[2]) {
				case (byte) 0x81: // 反馈记录数命令，参数个数为2
				{
					if (rfStatus == RF_STATUS_GETTING_COUNT) {
						// For example, bytes 0x01 and 0x2C give 300 records.
						data_count = (((readDatas[3] & 0xff) << 8) | (readDatas[4] & 0xff));

						logWithTime("获得记录总数:" + data_count);

						ChangeRFStatus(RF_STATUS_GOT_COUNT);
						// Four steps are added on top of the records. The MCU info, date, sleep
						// and alarm replies each add one to progressCurrent, and the record
						// handler clamps it at progressMax.
						progressMax = data_count + 4;
						progressCurrent = 0;
						img_progressBar.setMax(progressMax);
						img_progressBar.setProgress(progressCurrent);
						// This is integer division, so 1 out of 304 shows 0%.
						int percent = progressCurrent * 100 / progressMax;
						text_progress.setText(String.valueOf(percent) + "%");
						System.out.println("ProgressMax = " + progressMax);

						// No request is sent here; the next MyTimeTask tick sees the new state and
						// sends the band-info command. The later steps advance the same way.
						ChangeRFStatus(RF_STATUS_GETTING_MCU_INFO);

					}
				}

					break;
				case (byte) 0x83: // 反馈同步时间命令，参数为0表示成功
				{
					if (rfStatus == RF_STATUS_SYNCING_DATE) {
						// The status byte is read signed, and 0 means success. On failure, the
						// dialog shows but the state stays SYNCING_DATE, so the timer keeps
						// resending until its counter reaches 5.
						int status = readDatas[3];// 状态位
						if (status == 0x00) {// 同步成功
							ChangeRFStatus(RF_STATUS_SYNCED_DATE);

							Log.i("SyncDate", "succeed-->");
							ChangeRFStatus(RF_STATUS_SETTING_SLEEP_TIME);
							progressCurrent = progressCurrent + 1;
							System.out
									.println("[time_read_complete] progressCurrent = "
											+ progressCurrent);
							img_progressBar.setProgress(progressCurrent);
							int percent = progressCurrent * 100 / progressMax;
							text_progress.setText(String.valueOf(percent) + "%");
							last_progress = progressCurrent;
						} else {// 同步失败

							Log.i("SyncDate", "failed-->");
							showDialogSyncFail();
						}
					}
				}
					break;
				case (byte) 0x82: // 反馈记录命令，一个包最多10条记录，每条记录8个字节
				{
					// A packet is ignored unless reading is in progress, its length fits the
					// buffer, its ID matches, and its records fit. An ignored packet leaves rfID
					// unchanged, so the timer counts a miss.
					if (rfStatus != RF_STATUS_GETTING_DATA)
						break;

					if (valid_length < 12 || valid_length > readDatas.length)
						break;

					// The packet tail is ID, check byte and 0x55, so the ID sits three bytes from
					// the end.
					if ((readDatas[valid_length - 3] & 0xff) != (rfID & 0xff))
						break;

					// Byte 4 holds the record count, bytes 5 to 8 the offset, and records of 8
					// bytes start at byte 9.
					int recordCount = readDatas[4] & 0xff;

					// 记录区从第9个字节开始，须在包尾(ID、校验、结束符)之前结束
					if (9 + recordCount * 8 > valid_length - 3)
						break;

					// Raising rfID marks this packet as accepted. The next read carries the new
					// ID, and MyTimeTask sees rfID differ from last_rfID.
					rfID += 1;

					logWithTime("获得记录数据包, 包ID:" + rfID + "   记录数:" + recordCount + "  当前已获得数据:" + responseDataNum);

					// This uses the count from before this packet, so the packet that completes
					// the total leaves the state GETTING_DATA. The next tick then reports that
					// batch as read with 0 to read, and the reply to that read moves to READY.
					if (responseDataNum >= data_count) {
						but_cancel.setText("完成");
						ChangeRFStatus(RF_STATUS_GOT_DATA);
						ChangeRFStatus(RF_STATUS_READY);
					}

					last_offset[0] = readDatas[5];
					last_offset[1] = readDatas[6];
					last_offset[2] = readDatas[7];
					last_offset[3] = readDatas[8];

					int offset = 9;

					for (int k = 0; k < (recordCount); k++) {
						long temp = 0;

						// Bytes 4 to 7 form a little-endian 32-bit time word. For example, with
						// bytes 4 and 5 equal to 0xD0 and 0x36, the low half 0x36D0 gives hour 13
						// and minute 45.
						temp = (long) getUnsignedByte(readDatas[offset + 7]) << 24;
						temp += (long) getUnsignedByte(readDatas[offset + 6]) << 16;
						temp += (long) getUnsignedByte(readDatas[offset + 5]) << 8;
						temp += (long) getUnsignedByte(readDatas[offset + 4]);

						// Bits 24 to 31 hold years after 2000, bits 20 to 23 the month, 15 to 19
						// the day, 10 to 14 the hour and 4 to 9 the minute. Bits 0 to 3 are not
						// read.
						int year = (int) (2000 + ((temp >> 24) & 0x000000FF));
						int month = (int) ((temp >> 20) & 0x0000000F);
						int day = (int) ((temp >> 15) & 0x0000001F);

						int hour = (int) ((temp >> 10) & 0x0000001F);
						int minute = (int) ((temp >> 4) & 0x0000003F);

						// Byte 0 holds the event code and bytes 2 and 3 a little-endian count, so
						// 0x34, 0x12 gives 0x1234 = 4660. Byte 1 is not read.
						int event = readDatas[offset] & 0xff;
						int eventCount = (readDatas[offset + 2] & 0xff)
								| ((readDatas[offset + 3] << 8) & 0xff00);

						logWithTime(String.format(
								"事件:%d  -  %4d年%2d月%2d日 %2d:%2d  event:%d  count:%d",
								responseDataNum, year, month, day, hour,
								minute, event, eventCount));

						offset += 8;

						// The cap keeps responseDataNum no higher than data_count even if the band
						// sends extra records.
						if (responseDataNum < data_count) {
							responseDataNum += 1;
						}

						Log.i("readDataFromBt", "y,m,d,h,m,e,c,num-->" + year
								+ "," + month + "," + day + "," + hour + ","
								+ minute + "," + event + "," + eventCount + ","
								+ responseDataNum + ",");
						try {
							// Each record is stored under the user's name. A failure is printed
							// and the loop goes on with the next record.
							dbManager.saveUser(username, year, month, day, hour,
									minute, event, eventCount);// 保存数据到数据库
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}

					// With progressMax = data_count + 4, the record steps can reach the maximum,
					// and it is clamped there.
					progressCurrent = progressCurrent + recordCount;
					if (progressCurrent >= progressMax) {
						last_delete_count = recordCount;// 删除count
						last_read_count = 0;// 一次性读多少
						progressCurrent = progressMax;
					}

					img_progressBar.setProgress(progressCurrent);
					int percent = progressCurrent * 100 / progressMax;
					text_progress.setText(String.valueOf(percent) + "%");
					last_progress = progressCurrent;

					{
						// The next batch is the remainder, up to 10. For 25 records, that is 10
						// after 10 received, 5 after 20, and 0 after all 25.
						int temp_request_count = data_count - responseDataNum;

						if (temp_request_count > 10) {
							temp_request_count = 10;
						}

						if (temp_request_count < 0)
							break;

						last_delete_count = recordCount;// 删除count
						last_read_count = temp_request_count;// 一次性读多少

					}
				}
					break;
				case (byte) 0x8b:// 反馈设置闹钟命令，参数为0表示成功
				{
					if (rfStatus == RF_STATUS_SETTING_ALARM) {
						int state = readDatas[3];// 状态位
						if (state == 0x00) {// 设置成功
							ChangeRFStatus(RF_STATUS_SETTED_ALARM);

							Log.i("SettingAlarmclock", "succeed-->");

							// With records waiting, reading starts with up to 10 and 0 already
							// read. The first GETTING_DATA tick resets rfID to 1. With no records,
							// the sync ends here at full progress.
							if (data_count > 0) {
								int temp_request_count = data_count;

								if (temp_request_count > 10) {
									temp_request_count = 10;
								}

								ChangeRFStatus(RF_STATUS_GETTING_DATA);
								last_delete_count = 0;
								last_read_count = temp_request_count;
								progressCurrent = progressCurrent + 1;
								System.out
										.println("[alarm_time_read_complete] progressCurrent = "
												+ progressCurrent);
								img_progressBar.setProgress(progressCurrent);
								int percent = progressCurrent * 100
										/ progressMax;
								text_progress.setText(String.valueOf(percent)
										+ "%");
								last_progress = progressCurrent;
							} else {
								ChangeRFStatus(RF_STATUS_GOT_DATA);
								ChangeRFStatus(RF_STATUS_READY);
								progressCurrent = progressMax;
								System.out
										.println("[alarm_time_read_complete] progressCurrent = "
												+ progressCurrent);
								img_progressBar.setProgress(progressCurrent);
								int percent = progressCurrent * 100
										/ progressMax;
								text_progress.setText(String.valueOf(percent)
										+ "%");
								but_cancel.setText("完成");
								last_progress = progressCurrent;
							}
						} else {// 设置失败

							Log.i("SettingAlarmclock", "failed-->");
							showDialogSyncFail();
						}
					}

				}
					break;

				case (byte) 0x8a:// 反馈设置睡眠时长命令，参数为0表示成功
				{
					if (rfStatus == RF_STATUS_SETTING_SLEEP_TIME) {
						// Success moves to SETTING_ALARM. Failure leaves the state as it is, so
						// the timer repeats the command.
						int state = readDatas[3];// 状态位
						if (state == 0x00) {// 设置成功
							ChangeRFStatus(RF_STATUS_SETTED_SLEEP_TIME);

							Log.i("SettingSleepTime", "succeed-->");
							ChangeRFStatus(RF_STATUS_SETTING_ALARM);
							progressCurrent = progressCurrent + 1;
							System.out
									.println("[sleep_time_read_complete] progressCurrent = "
											+ progressCurrent);
							img_progressBar.setProgress(progressCurrent);
							int percent = progressCurrent * 100 / progressMax;
							text_progress.setText(String.valueOf(percent) + "%");
							last_progress = progressCurrent;
						} else {// 设置失败

							Log.i("SettingSleepTime", "failed-->");
							showDialogSyncFail();
						}
					}
				}

					break;
				case (byte) 0x8c: {// 反馈手环时间

					// Handled in any state, since only the manual time button asks for it. The
					// year is big-endian in bytes 3 and 4, and the band time is shown beside the
					// phone's time.
					int year = (((readDatas[3] & 0xff) << 8) | (readDatas[4] & 0xff));
					int month = readDatas[5] & 0xff;
					int day = readDatas[6] & 0xff;
					int hour = readDatas[7] & 0xff;
					int minute = readDatas[8] & 0xff;
					int second = readDatas[9] & 0xff;
					int week = readDatas[10] & 0xff;
					Calendar c = Calendar.getInstance();
					int YEAR = c.get(Calendar.YEAR);
					int MONTH = c.get(Calendar.MONTH) + 1;
					int DAY_OF_MONTH = c.get(Calendar.DAY_OF_MONTH);
					int HOUR_OF_DAY = c.get(Calendar.HOUR_OF_DAY);
					int MINUTE = c.get(Calendar.MINUTE);
					int SECOND = c.get(Calendar.SECOND);
					int WEEK = c.get(Calendar.DAY_OF_WEEK) - 1;// 与手环一致
					text_bt_time.setText("BtTime: " + year + "-" + month + "-" + day + "-" + hour + "-" + minute + "-" + second);// 显示手环时间
					text_phone_time.setText("PhoneTime: " + YEAR + "-" + MONTH
							+ "-" + DAY_OF_MONTH + "-" + HOUR_OF_DAY + "-"
							+ MINUTE + "-" + SECOND);// 显示系统时间

				}
					break;
				case (byte) 0x91: {// 反馈手环信息

					if (rfStatus != RF_STATUS_GETTING_MCU_INFO)
						break;

					// Bytes 9 to 10 hold the MCU version, 11 to 12 the Bluetooth version and 13 to
					// 20 the serial. %02x prints a negative byte as unsigned, so 0xAB prints "ab".
					String mcu_version = String.format("%02x%02x", readDatas[9],
							readDatas[10]);
					String BT_version = String.format("%02x%02x", readDatas[11],
							readDatas[12]);

					String SN = String.format("%02x%02x%02x%02x%02x%02x%02x%02x", readDatas[13],readDatas[14],readDatas[15],readDatas[16],readDatas[17],readDatas[18],readDatas[19],readDatas[20]);

					Log.i("SyncDataActivity", "mcuInfo-->mcu, BT, SN "
							+ mcu_version + "," + BT_version + "," + SN);

					// The versions and serial are written to the database before the state moves
					// on to the date step.
					userInfo.setMcu_version(mcu_version);
					userInfo.setBT_version(BT_version);
					userInfo.setSN(SN);
					dbManager.updateUserInfo(userInfo);

					ChangeRFStatus(RF_STATUS_GOT_MCU_INFO);
					ChangeRFStatus(RF_STATUS_SYNCING_DATE);
					progressCurrent = progressCurrent + 1;
					System.out
							.println("[mcu_read_complete] progressCurrent = "
									+ progressCurrent);
					img_progressBar.setProgress(progressCurrent);
					int percent = progressCurrent * 100 / progressMax;
					text_progress.setText(String.valueOf(percent) + "%");
					last_progress = progressCurrent;
				}

					break;

				default:
					break;
				}
			}
				break;
			case MSG_SYNC_FAIL:// 同步失败
				showDialogSyncFail();
				break;
			case MSG_TEST_CREATE_DATA:// 生产记录完成
				Toast.makeText(getApplicationContext(), "记录产生完成", Toast.LENGTH_SHORT).show();
				break;
			case MSG_DIALOG:// 显示弹出对话框
				showListPairedBluetooth();
				if (dialog_showPairList != null) {
					dialog_showPairList.show();
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 子线程收发数据
	 */
	private class MyThreadHandler extends Handler {
		/**
		 * Bound to the HandlerThread's looper, so all command writes run one at a time on that
		 * thread.
		 */
		public MyThreadHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				Thread.sleep(1);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			switch (msg.what) {
			case MSG_CMD_REQUEST_DATAS_COUNT: {// 请求数据总数

				sendCmd_query_allDataCount();

				System.out.println("sendCmd_query_allDataCount");
			}

				break;
			case MSG_CMD_REQUEST_MOVE_DATAS: {
				// arg2 is the count already read and arg1 the count to read, matching ReadRecord's
				// parameter order.
				ReadRecord((byte) msg.arg2, (byte) msg.arg1);
			}

				break;
			// 同步日期
			case MSG_CMD_REQUEST_SYNC_DATE:

				sendCmd_syncDate();

				break;

			// 设置闹钟
			case MSG_CMD_SETTING_ALARMCLOCK: {
				// Uses the alarm values loaded into userInfo when the activity was created.
				sendCmd_settingAlarmclock(userInfo.getUserAlarmclock(),
						userInfo.getUserAlarmclockCycle(),
						userInfo.getUserAlarmclockRange());
			}
				break;
			// 设置睡眠时间到手环
			case MSG_CMD_SETTING_SLEEP_TIME: {

				int deep_range = userInfo.getUserMoveRange();

				int LongMoveFlog = 0;

				// 大于100时，超出部分为摇摆范围，并打开开关标志
				if (deep_range > 100) {
					// For example, a stored range of 130 sends range 30 with flag 1, and 80 sends
					// range 80 with flag 0.
					LongMoveFlog = 1;
					deep_range = deep_range - 100;
				}

				sendCmd_settingSleepTime(userInfo.getUserSleepStart(),
						userInfo.getUserSleepEnd(),
						userInfo.getUserAfternoonSleepStart(),
						userInfo.getUserAfternoonSleepEnd(),
						deep_range,
						LongMoveFlog);
			}
				break;

			// 获取MCU信息
			case MSG_CMD_REQUEST_MCU_INFO: {
				sendCmd_getMcuInfo();
			}
				break;

			// 获取手环时间
			case MSG_CMD_GET_TIME: {
				sendCmd_getTime();
			}
				break;
			default:

				break;
			}

		}

	}

	/**
	 * 生产记录的时间类
	 */
	private class MyTimeTackCreateData extends TimerTask {

		@Override
		public void run() {
			// Counts 0 to 99 each send one command, 100 in all. The tick at count 101 posts the
			// completion toast to the main thread.
			if (createDataCount < 100) {
				sendCmd_createData();// 发送生产记录命令
			}
			if (createDataCount == 101) {
				Message message = myHandler
						.obtainMessage(MSG_TEST_CREATE_DATA);
				message.sendToTarget();
			}
			createDataCount++;
		}

	};

	/**
	 * 设置超时功能的定时器,若有未及时获取到反馈的命令或数据,则给重发或销毁定时器
	 */
	private class MyTimeTask extends TimerTask {

		@Override
		public void run() {
			// A tick in a waiting state sends that state's command again and raises its counter.
			// On the fifth send the state becomes ERROR, and the next tick posts MSG_SYNC_FAIL and
			// cancels this task. Only state_getting_data is reset, by a tick after a new packet.
			switch (rfStatus) {
			// 超时出错，提示同步失败并销毁定时器

			case RF_STATUS_ERROR: {
				// The failure dialog must be shown on the main thread, so it is posted there.
				// Cancelling stops further ticks of this task.
				Message meg = myHandler.obtainMessage(MSG_SYNC_FAIL);
				meg.sendToTarget();
				cancel();
			}
				break;
			case RF_STATUS_GETTING_COUNT: {
				// 给手环发送获取数据总数命令
				Message message = myThreadHandler.obtainMessage();
				message.what = MSG_CMD_REQUEST_DATAS_COUNT;
				message.sendToTarget();

				// The count request sent directly on connection is not counted, so five timer
				// sends lead to ERROR.
				state_getting_count++;

				if (state_getting_count >= 5) {
					ChangeRFStatus(RF_STATUS_ERROR);
				}
			}
				break;

			case RF_STATUS_GETTING_DATA: {
				// The first tick after entering GETTING_DATA starts IDs at 1, because
				// ChangeRFStatus in the alarm handler left last_rfStatus different.
				if (last_rfStatus != RF_STATUS_GETTING_DATA) {
					last_rfID = 1;
					rfID = 1;
				}

				// 给手环发送读取记录命令
				sendMessageQueryPerValue(last_read_count, last_delete_count);

				// last_rfID is the ID of the previous read. The 0x82 handler raises rfID by one
				// for each accepted packet, so a tick with no accepted packet since the last send
				// counts toward the limit of 5 misses in a row. A tick with a new packet starts
				// the count again.
				if (last_rfID == rfID) {
					state_getting_data += 1;
				} else {
					state_getting_data = 0;
				}

				if (state_getting_data >= 5) {
					ChangeRFStatus(RF_STATUS_ERROR);
				}
			}
				break;
			case RF_STATUS_SYNCING_DATE: {
				// 给手环发送同步日期命令
				Message message_syncDate = myThreadHandler.obtainMessage();
				message_syncDate.what = MSG_CMD_REQUEST_SYNC_DATE;
				message_syncDate.sendToTarget();
				state_sync_date++;

				if (state_sync_date >= 5) {
					ChangeRFStatus(RF_STATUS_ERROR);
				}

			}
				break;
			case RF_STATUS_SETTING_SLEEP_TIME: {

				// 给手环发送设置睡眠时间命令
				Message message_setting_sleepTime = myThreadHandler
						.obtainMessage();
				message_setting_sleepTime.what = MSG_CMD_SETTING_SLEEP_TIME;
				message_setting_sleepTime.sendToTarget();
				state_setting_sleeptime++;

				if (state_setting_sleeptime >= 5) {
					ChangeRFStatus(RF_STATUS_ERROR);
				}

			}
				break;
			case RF_STATUS_GETTING_MCU_INFO: {
				// Band info is requested only from this timer tick, since entering this state
				// sends nothing.
				Message message_get_mcu_info = myThreadHandler.obtainMessage();
				message_get_mcu_info.what = MSG_CMD_REQUEST_MCU_INFO;
				message_get_mcu_info.sendToTarget();
				state_getting_mcu_info += 1;

				if (state_getting_mcu_info >= 5) {
					ChangeRFStatus(RF_STATUS_ERROR);
				}
			}

				break;
			case RF_STATUS_SETTING_ALARM: {

				// 设置闹钟
				Message message_setting_alarmclock = myThreadHandler
						.obtainMessage();
				message_setting_alarmclock.what = MSG_CMD_SETTING_ALARMCLOCK;
				message_setting_alarmclock.sendToTarget();

				state_setting_alarmclock += 1;

				if (state_setting_alarmclock >= 5) {
					ChangeRFStatus(RF_STATUS_ERROR);
				}

			}
				break;

			default:
				break;
			}

			// Storing the state here means the next tick's GETTING_DATA check sees no change and
			// keeps rfID. Any ChangeRFStatus between ticks replaces this value.
			last_rfStatus = rfStatus;
		}

	};

}
