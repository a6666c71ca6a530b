/*
 * Lets the user start an update of a Bluetooth-connected ring and shows its progress in a bottom
 * popup. Clicking the update button connects through BluetoothManager if needed, and message 8
 * then opens the popup and calls bm.Start(). The static handler takes the other messages:
 * REFLESH_TOTAL_LENGTH sets the total, REFLESH moves the percentage and bar, and the fail, 9 and
 * success messages re-enable the button, clear ringIsUpdating and close the popup. Views, the
 * manager and the flag are static so that the static handler can reach the instance that most
 * recently ran initView.
 */
package com.drararia.eton.fun.avtivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drararia.eton.fun.R;
import com.drararia.eton.fun.bluetooth.updatering.BluetoothManager;
import com.drararia.eton.fun.bluetooth.updatering.NykoGamepadDriver;
import com.drararia.eton.fun.utils.DipToPxUtil;

public class UpdateRingActivity extends BaseActivity {

	private static Button bt_update;
	private Button bt_back;
	private Button bt_cancel;
	private static TextView tv_progress;
	private static PopupWindow popu;
	/**
	 * Set from the ringUri intent extra in onCreate, so it is null when that extra is absent.
	 */
	public static String filename = "";
	static BluetoothManager bm = null;

	public static int fileSize;
	private ButtonListener bl;
	public static int downLoadFileSize;
	public static int totalLength;
	public static TextView nametv;
	private static ProgressBar pb;
	public static Activity activi;

	private NykoGamepadDriver btCommun = null;

	public static final int REFLESH = 1689;
	public static final int REFLESH_TOTAL_LENGTH = 1690;
	public static final int REFLESH_TOTAL_FAIL = 1691;
	public static final int REFLESH_TOTAL_SUCCESS = 1692;

	/**
	 * Set on the update click and cleared only by messages 9, REFLESH_TOTAL_FAIL and
	 * REFLESH_TOTAL_SUCCESS. Being static, it outlives the activity, so a new instance still sees
	 * a running update.
	 */
	public static boolean ringIsUpdating = false;

	/**
	 * The no-argument Handler binds to the looper of the thread that first loads this class, so
	 * messages are handled on that thread.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFLESH:
				int sentLen = msg.arg1 + 1;
				// Needs REFLESH_TOTAL_LENGTH to have set a nonzero totalLength first, or the integer
				// division throws. arg1 is a zero-based block index, so 49 of 200 shows
				// (50*100)/200 = 25%.
				int rate = (sentLen * 100) / totalLength;
				String strprocess = rate + "%";
				tv_progress.setText(strprocess);
				// The bar's maximum is totalLength, so it moves with the raw block index.
				pb.setProgress(msg.arg1);
				break;
			// Handled the same as REFLESH_TOTAL_FAIL; also sent when connecting fails, so it closes
			// the connecting dialog too.
			case 9:
				if (pd.isShowing()) {
					pd.dismiss();
				}
				bt_update.setClickable(true);
				bt_update.setEnabled(true);
				ringIsUpdating = false;
				popu.dismiss();
				showAlert("", "升级出错，请重试", activi);
				break;
			case REFLESH_TOTAL_LENGTH:

				totalLength = msg.arg1;
				pb.setMax(msg.arg1);
				break;

			case REFLESH_TOTAL_FAIL:
				bt_update.setClickable(true);
				bt_update.setEnabled(true);
				ringIsUpdating = false;
				popu.dismiss();
				showAlert("", "升级出错，请重试", activi);
				break;
			case REFLESH_TOTAL_SUCCESS:
				bt_update.setClickable(true);
				bt_update.setEnabled(true);
				ringIsUpdating = false;
				popu.dismiss();
				showAlert("", "升级完成", activi);
				break;

			case 8:
				// connected: show the progress popup and start the transfer
				popu.showAtLocation(bt_update, Gravity.BOTTOM, 0, 0);
				if (pd.isShowing()) {
					pd.dismiss();
				}
				pb.setProgress(0);
				// Called only after the popup is shown, so the progress messages it leads to have
				// views to update.
				bm.Start();
				break;
			}
		}
	};

	protected void onCreate(android.os.Bundle savedInstanceState) {
		this.setContentView(R.layout.updatering);
		activi = this;
		initView();
		filename = getIntent().getStringExtra("ringUri");
		// Kept while the app runs: its reader thread goes on reading the connected band.
		if (bm == null)
			bm = new BluetoothManager();
		super.onCreate(savedInstanceState);
	};

	private void initView() {
		this.bl = new ButtonListener();
		bt_update = (Button) this.findViewById(R.id.bt_update_ring);
		bt_back = (Button) this.findViewById(R.id.fanhui);
		bt_update.setOnClickListener(bl);
		bt_back.setOnClickListener(bl);
		View pview = View.inflate(getApplicationContext(),
				R.layout.progressbarlay, null);
		tv_progress = (TextView) pview.findViewById(R.id.tv_jd);
		bt_cancel = (Button) pview.findViewById(R.id.bt_cancel);
		bt_cancel.setVisibility(View.GONE);
		popu = new PopupWindow(pview);
		popu.setWidth(this.getWindowManager().getDefaultDisplay().getWidth());
		popu.setHeight(DipToPxUtil.convertDIP2PX(getApplicationContext(), 210));
		pb = (ProgressBar) pview.findViewById(R.id.pb);
		// On an instance created mid-update, this hides the update button and resets the freshly
		// inflated bar. Later REFLESH messages land here because the static views now point at
		// this instance.
		if (ringIsUpdating) {
			bt_update.setClickable(false);
			bt_update.setEnabled(false);
			bt_update.setVisibility(View.GONE);
			pb.setMax(totalLength);
			pb.setProgress(0);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fanhui:
				// Disconnects before finishing, so leaving this screen also drops the link.
				BluetoothManager.disconnect();
				finish();
				break;
			case R.id.bt_cancel:
				BluetoothManager.disconnect();
				finish();
				break;
			case R.id.bt_update_ring:
				// Set before connecting, so a failed connect, reported through message 9, can
				// clear it again.
				ringIsUpdating = true;
				bt_update.setClickable(false);
				bt_update.setEnabled(false);
				// The transfer is started by the connected message (8), sent here when the ring is
				// already connected.
				if (BluetoothManager.isConnectedToGamepad()==false) {
					BluetoothManager.connect(UpdateRingActivity.this);
					pd.setMessage("正在连接手环");
					if (!pd.isShowing())
						pd.show();
				} else {
					handler.sendEmptyMessage(8);
				}
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rets = true;
		// While updating, Back is consumed by returning true and only a toast is shown. Any other
		// key, or Back when idle, gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && ringIsUpdating) {
			Toast.makeText(getApplicationContext(), "有下载任务在下载中",
					Toast.LENGTH_SHORT).show();
		} else
			rets = super.onKeyDown(keyCode, event);
		return rets;
	}

}
