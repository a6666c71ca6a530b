/*
 * Screen for downloading either a client update or a ring file. The deviceType extra chooses which
 * (CLIENT 1, RING 2), and the updateInfo extra holds the details. Pressing download hides the
 * button, shows a popup with a progress bar, and starts a MuiltDown that reports back through
 * handler: what 0 carries progress, while ERROR and DOWNLOAD_FINISH end the run. The static
 * clientIsDown and ringIsDown flags mark a running download across activity instances, so
 * reopening the screen keeps the download button hidden and back stays blocked until the run ends.
 * A finished client file is opened with the package installer, and a finished ring file is passed
 * to UpdateRingActivity.
 */
package com.drararia.eton.fun.avtivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drararia.eton.fun.R;
import com.drararia.eton.fun.network.MuiltDown;
import com.drararia.eton.fun.network.rsp.UpdateAppRspParser;
import com.drararia.eton.fun.utils.DipToPxUtil;

import java.io.File;

public class DownAppActivity extends BaseActivity implements View.OnClickListener {
	private PopupWindow popu;
	/**
	 * Static, so progress updates reach the bar of whichever instance ran initView last.
	 */
	private static ProgressBar pb;
	private static TextView tv_progress;
	protected static final int ERROR = 404;
	public static final int DOWNLOAD_FINISH = 200;
	private Button bt_download;
	private Button bt_stop;
	private TextView tvFileSize;
	private String uri;
	private String strprocess;
	private int process;
	public int totallen;
	/* 判断下载的是客户端还是铃声的标志 */
	public static boolean clientIsDown = false;
	public static boolean ringIsDown = false;
	public static int CLIENT = 1;// 客户端
	public static int RING = 2;// 铃声
	private int DEVICETYPE; // 操作标志
	private Button bt_cancel;
	private TextView tvSoftVersion;
	private TextView tvUpdateContent;
	private MuiltDown down;

	private UpdateAppRspParser.ringArchives ringArch;
	private UpdateAppRspParser.clientArchives clintArch;

	private Handler popupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				popu.showAtLocation((View) findViewById(R.layout.downapplayout),
						Gravity.BOTTOM, 0, 0);
				popu.update();
				break;

			default:
				break;
			}
		}
	};

	private static Handler proHadn = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {

		}

	};

	/**
	 * Runs on the main thread and receives MuiltDown's messages, so every branch may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Restores the download button and clears the flag for the current type, so a retry is
			// possible.
			if (msg.what == ERROR) {
				Toast.makeText(getApplicationContext(), "获取文件长度失败", Toast.LENGTH_SHORT).show();
				bt_download.setClickable(true);
				bt_download.setVisibility(View.VISIBLE);
				bt_download.setEnabled(true);
				if (DEVICETYPE == CLIENT) {
					clientIsDown = false;
				} else {
					ringIsDown = false;
				}
			} else if (msg.what == DOWNLOAD_FINISH) {
				bt_download.setClickable(true);
				bt_download.setEnabled(true);
				bt_download.setVisibility(View.VISIBLE);
				/* 跟新客户端 */
				if (DEVICETYPE == CLIENT) {
					clientIsDown = false;
					Toast.makeText(getApplicationContext(), "下载完成",
							Toast.LENGTH_SHORT).show();
					// msg.obj holds the downloaded file path, and the VIEW intent with the APK
					// MIME type hands it to the system installer.
					String fileName = (String) msg.obj;
					Intent i = new Intent();
					i.setAction("android.intent.action.VIEW");
					i.setDataAndType(Uri.fromFile(new File(fileName)),
							"application/vnd.android.package-archive");
					startActivity(i);
					/* 跟新铃声 */
				} else if (DEVICETYPE == RING) {
					ringIsDown = false;
					// 铃声下载成功 跳转到铃声安装页面
					Intent intent = new Intent(getApplicationContext(),
							UpdateRingActivity.class);
					String path = (String) msg.obj;
					intent.putExtra("ringUri", path);
					startActivity(intent);
				}

			} else if (msg.what == 0) {
				// Both values get 1 added so that a total of 0 cannot cause a division by zero.
				// Example: arg1 499 and arg2 999 give 500*100/1000 = 50%. The product is an int,
				// so it stays exact only while total2*100 fits in an int.
				int total2 = msg.arg1 + 1;
				int totallen2 = msg.arg2 + 1;
				// 获取当前进度大小
				process = (total2 * 100) / totallen2;
				strprocess = process + "%";
				tv_progress.setText(strprocess);
				// 设置进度条
				pb.setMax(totallen2);
				pb.setProgress(total2);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.downapplayout);
		initView();
		Intent intent = getIntent();
		// A missing extra yields 0, which falls into the error branch and finishes the activity.
		DEVICETYPE = intent.getIntExtra("deviceType", 0);
		if (DEVICETYPE == CLIENT) {
			clintArch = (UpdateAppRspParser.clientArchives) intent.getSerializableExtra("updateInfo");
			tvSoftVersion.setText(clintArch.getVersionName());
			String size = Formatter.formatFileSize(getApplicationContext(),
					clintArch.getSize());
			tvFileSize.setText(new StringBuilder(String.valueOf(size)).toString());
			tvUpdateContent.setText(new StringBuilder(String.valueOf(clintArch.getRenewal())).append("\r\n")
					.append(clintArch.getRevised()).toString());
			uri = clintArch.getUrl();
			totallen = clintArch.size;
			// 在当前正在下载客户端的情况下 进入当前界面 应该显示界面中进度条
			if (DownAppActivity.clientIsDown) {
				bt_download.setClickable(false);
				bt_download.setEnabled(false);
				bt_download.setVisibility(View.GONE);
				pb.setMax(totallen);
				pb.setProgress(0);
			}
		} else if (DEVICETYPE == RING) {
			ringArch = (UpdateAppRspParser.ringArchives) intent.getSerializableExtra("updateInfo");
			tvSoftVersion.setText(ringArch.getVersionName());
			String size = Formatter.formatFileSize(getApplicationContext(),
					ringArch.getSize());
			tvFileSize.setText(new StringBuilder(String.valueOf(size)).toString());
			tvUpdateContent.setText(new StringBuilder(String.valueOf(ringArch.getRenewal())).append("\r\n")
					.append(ringArch.getRevised()).toString());
			uri = ringArch.getUrl();
			totallen = ringArch.getSize();
			// 在当前正在下载铃声的情况下 进入当前界面 应该显示界面中进度条
			if (DownAppActivity.ringIsDown) {
				bt_download.setClickable(false);
				bt_download.setEnabled(false);
				bt_download.setVisibility(View.GONE);
				pb.setMax(totallen);
				pb.setProgress(0);
			}
		} else {
			Toast.makeText(getApplicationContext(), "升级出错", Toast.LENGTH_SHORT)
					.show();
			finish();
		}
		super.onCreate(savedInstanceState);
	}

	// 初始化界面的控件
	private void initView() {
		// The popup is built from its own layout, so pb, tv_progress and bt_cancel are looked up
		// in pview rather than in the activity layout.
		View pview = View.inflate(getApplicationContext(),
				R.layout.progressbarlay, null);
		popu = new PopupWindow(pview);

		popu.setWidth(getWindowManager().getDefaultDisplay().getWidth());
		// The popup takes the full screen width and a height of 210 dip converted to pixels.
		popu.setHeight(DipToPxUtil.convertDIP2PX(getApplicationContext(), 210));
		bt_download = (Button) findViewById(R.id.bt_download);
		bt_stop = (Button) findViewById(R.id.bt_stop);
		pb = (ProgressBar) pview.findViewById(R.id.pb);
		bt_download.setOnClickListener(this);
		bt_stop.setOnClickListener(this);
		tvFileSize = (TextView) findViewById(R.id.tv_file_size);
		tvUpdateContent = (TextView) findViewById(R.id.down_upContent);
		tvSoftVersion = (TextView) findViewById(R.id.tv_version_name);
		tv_progress = (TextView) pview.findViewById(R.id.tv_jd);
		back = (Button) findViewById(R.id.bt_title_back);
		back.setOnClickListener(this);
		bt_cancel = (Button) pview.findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_back:
			finish();
			break;
		case R.id.bt_download:
			String path = "http://update-server.example"
					+ uri;
			if ("".equals(path)) {
				Toast.makeText(this, "路径不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			// The button is disabled and hidden first so that a second tap cannot start a parallel
			// download.
			bt_download.setClickable(false);
			bt_download.setEnabled(false);
			bt_download.setVisibility(View.GONE);
			popu.showAtLocation(bt_download, Gravity.BOTTOM, 0, 0);
			// The downloader receives the activity's handler and the popup's progress bar.
			down = new MuiltDown(getApplicationContext(), handler, pb);
			// 分别判断当前正在下载的是客户端还是铃声
			if (DEVICETYPE == CLIENT) {
				down.startDown(uri, clintArch.getSize());
				clientIsDown = true;
			} else if (DEVICETYPE == RING) {
				ringIsDown = true;
				down.startDown(uri, ringArch.getSize());
			}
			break;
		case R.id.bt_stop:
			if (down != null) {
				down.isStop = true;
			}
			// The button and the flag are reset even when no download object exists.
			bt_download.setClickable(true);
			bt_download.setEnabled(true);
			bt_download.setVisibility(View.VISIBLE);
			if (DEVICETYPE == CLIENT) {
				clientIsDown = false;
			} else {
				ringIsDown = false;
			}
			break;
		case R.id.bt_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the popup window does not outlive the activity.
		popu.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public String getFileName(String path) {
		// Takes everything after the last slash. With no slash, lastIndexOf gives -1, so start is
		// 0 and the whole path is returned. Example: "a/b/c.apk" gives "c.apk".
		int start = path.lastIndexOf("/") + 1;
		return path.substring(start);
	}

	/**
	 * 捕获返回键，当有下载任务的时候不应该提供其他操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// While either download flag is set, back is consumed with a notice, whichever type this
		// screen shows.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (clientIsDown || ringIsDown)) {
			Toast.makeText(getApplicationContext()
					, "有下载任务在下载中", Toast.LENGTH_SHORT).show();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}
