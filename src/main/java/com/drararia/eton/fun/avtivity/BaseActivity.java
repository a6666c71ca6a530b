/*
 * Base class for the app's screens. Each onCreate creates the shared spinner-style ProgressDialog
 * pd. showAlert shows an info dialog for any activity from any thread by posting to a static
 * Handler.
 */
package com.drararia.eton.fun.avtivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import com.drararia.eton.fun.R;

public class BaseActivity extends Activity{
	
	
	/**
	 * Shared across all activities and reused only while its owner matches the calling activity.
	 */
	private static AlertDialog mAlertDialog;
	/**
	 * Created when the class is first initialized, so it is bound to that thread's looper.
	 */
	static final Handler handler = new Handler();
	public Button back;
	
	/*=============网络请求等待框=============*/
	public static ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// pd is static, so each subclass's onCreate replaces it, and it always belongs to the most
		// recently created activity.
		pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("数据载入中，请稍候！");
		super.onCreate(savedInstanceState);
	}

	/**
	 * 给予用户一些提示信息
	 * 
	 * @param title
	 * @param msg
	 */
	public static void showAlert(final String title, final String msg, final Activity activity) {
		handler.post(new Runnable() {
			public void run() {
				// A finishing activity gets no dialog at all.
				if (!activity.isFinishing()) {
					if (mAlertDialog == null || mAlertDialog.getOwnerActivity() != activity) {
						mAlertDialog = new AlertDialog.Builder(activity).setPositiveButton(R.string.ok, null)
								.create();
						mAlertDialog.setOwnerActivity(activity);
						mAlertDialog.setTitle(title);
                        mAlertDialog.setIcon(android.R.drawable.ic_dialog_info);
						mAlertDialog.setMessage(msg);
						mAlertDialog.show();
					} else if (mAlertDialog != null && !mAlertDialog.isShowing()) {
						mAlertDialog.setTitle(title);
						mAlertDialog.setMessage(msg);
						mAlertDialog.show();
					}
				}
			}
		});

	}
	

}
