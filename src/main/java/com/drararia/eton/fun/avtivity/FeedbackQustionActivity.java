/*
 * Collects feedback text from three input fields and posts it to the feedback endpoint, then
 * reports the server's answer as a toast. Clicking send reads and trims the fields, and
 * sendToServer stops with a toast if a required field is empty. Otherwise it builds a FeedbackReq
 * and sends it through an EtonHttpClient that holds the caller handler. The handler then receives
 * the parsed response on the main thread.
 */
package com.drararia.eton.fun.avtivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drararia.eton.fun.R;
import com.drararia.eton.fun.network.core.EtonHttpClient;
import com.drararia.eton.fun.network.req.FeedbackReq;
import com.drararia.eton.fun.network.rsp.BaseRspParser;
import com.drararia.eton.fun.network.rsp.HealthRspParser;
import com.drararia.eton.fun.network.util.NetConstants;

/**
 * 用户反馈页面
 */
public class FeedbackQustionActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Log tag used when the handler reports a failed interface call.
	 */
	String TAG = FeedbackQustionActivity.class.getSimpleName();
	/** 返回 */
	private TextView tv_back;
	/** 确定 */
	private TextView tv_send;
	/** 联系方式编辑框 */
	private EditText et_contact;
	/** 优点编辑框 */
	private EditText et_merit;
	/** 缺点编辑框 */
	private EditText et_defect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.feedback_qustion);
		initView();
		super.onCreate(savedInstanceState);
	}

	/** 初始化控件 */
	private void initView() {
		et_contact = (EditText) findViewById(R.id.et_fbk_contact);
		et_merit = (EditText) findViewById(R.id.et_fbk_merit);
		et_defect = (EditText) findViewById(R.id.et_fbk_defect);
		tv_back = (TextView) findViewById(R.id.tv_feedback_back);
		tv_send = (TextView) findViewById(R.id.tv_feedback_send);
		tv_back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_feedback_back:
			finish();
			break;

		case R.id.tv_feedback_send:
			// Each value is the trimmed text, so input made only of spaces becomes "" and fails
			// the empty checks in sendToServer.
			String merit = et_merit.getText().toString().trim() + "";
			String defect = et_defect.getText().toString().trim() + "";
			String contact = et_contact.getText().toString().trim() + "";
			// The argument order is defect, merit, contact, which differs from the order the
			// fields are read above.
			sendToServer(defect, merit, contact);
			break;
		}
	}

	/**
	 * 发送到服务器
	 * 
	 * @param defect
	 * @param merit
	 * @param contact
	 */
	private void sendToServer(String defect, String merit, String contact) {
		// The checks run in order: a missing defect or contact shows the first toast, and only
		// then is a missing merit reported. Each check returns before any request is built.
		if (defect.equals("") || contact.equals("")) {
			Toast.makeText(getApplicationContext(), "缺点或联系方式不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (merit.equals("") || contact.equals("")) {
			Toast.makeText(getApplicationContext(), "优点或联系方式不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The client is given the caller handler, which is where the response message arrives.
		EtonHttpClient hc = new EtonHttpClient(caller);
		// The request uses the same FEEDBACK_URL constant that the handler later looks for in the
		// service name.
		FeedbackReq rq = new FeedbackReq(NetConstants.FEEDBACK_URL, true);
		rq.defect = defect;
		rq.merit = merit;
		rq.contact = contact;
		// An empty anonymous HealthRspParser subclass is passed as the response parser.
		hc.sendAsyncWithLocalData(rq, new HealthRspParser() {
		});
	}

	/**
	 * msg.obj is cast to BaseRspParser, so every message sent here must carry one. Messages whose
	 * what is not RSP_SUCCESSED are ignored.
	 */
	Handler caller = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			BaseRspParser rs = (BaseRspParser) msg.obj;
			String serviceName = rs.getSerName();
			if (msg.what == NetConstants.RSP_SUCCESSED) {
				// The match is by containment, so any service name that includes the feedback URL
				// counts as this request.
				if (serviceName.contains(NetConstants.FEEDBACK_URL)) {
					Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
				} else {
					Log.e(TAG, "访问接口:" + serviceName + " 出错了，错误码:"
							+ rs.getErrCode() + ",原因如下:" + rs.getMsg());
					Toast.makeText(getApplicationContext(), rs.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
