/*
 * Shows the band's serial number, the app version and a ring version built from the stored user's
 * serial number, and checks a server for newer app and ring builds. initView reads the logged-in
 * user from the local database and parses its stored MCU version as hex into ringCode. onStart and
 * the check button both call reqestUpdate, which hands the Handler caller to CheckUpdate. caller
 * compares the returned version codes with BasicConfig.versionCode and ringCode, then shows or
 * hides the two update buttons. Those buttons open DownAppActivity with the archive kept from the
 * last successful reply. The dialog pd is created in initView, so onCreateView must run before
 * onStart or any reply.
 */
package com.drararia.eton.fun.avtivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drararia.eton.fun.R;
import com.drararia.eton.fun.config.BasicConfig;
import com.drararia.eton.fun.network.rsp.BaseRspParser;
import com.drararia.eton.fun.network.rsp.UpdateAppRspParser;
import com.drararia.eton.fun.network.util.NetConstants;
import com.drararia.eton.fun.utils.CheckUpdate;
import com.drararia.eton.fun.utils.NetworkUtils;
import com.mirilin.etonband.activity.MainSlidingMenuActivity;
import com.mirilin.etonband.util.bean.User;
import com.mirilin.util.database.DBManager;

/**
 * 固件与APP版本信息
 * 
 */
@SuppressLint("HandlerLeak")
public class VersionInfoActivity extends Fragment implements View.OnClickListener {
	/**
	 * 查看版本信息
	 */
	private TextView tv_version_seriz, tv_version_fun,tv_version_ring;
	private Button bt_update_fun,bt_update_ring,checkBt,back;
	/**
	 * 控制器型号，型号+控制器版本
	 */
	private int ringCode;
	/**
	 * Shared by the check button, the no-network notice and caller. Only caller and the button
	 * ever change what it shows or whether it is showing.
	 */
	private ProgressDialog pd;
	private String TAG = "VersionInfoActivity";
	/**
	 * Replaced on every successful update reply, even with null. They are read only when an update
	 * button builds its Intent.
	 */
	private UpdateAppRspParser.clientArchives clintArch;
	private UpdateAppRspParser.ringArchives ringArch;
	
	private TextView tv_update_content;
	/**
	 * Sent as the "deviceType" extra, and used by setIntent to pick which archive goes in
	 * "updateInfo".
	 */
	public static int CLIENT = 1;  //客户端类型识别
	public static int RING = 2;    //指环类型识别
	Handler caller = new Handler() {
		// Only what == 1 is read. A failed request (any other value) only dismisses the dialog,
		// and not while the phone has no network, so the no-network notice stays.
		public void handleMessage(Message msg) {
			BaseRspParser parser = (BaseRspParser) msg.obj;
			String serviceName = parser.getSerName();
			if (msg.what == NetConstants.RSP_SUCCESSED) {
				if (NetConstants.UPDATE_URL.equals(serviceName)) {
					int version;
					UpdateAppRspParser update = (UpdateAppRspParser) parser;
				    clintArch = update.clintArch;
				    ringArch = update.ringArch;
				    
				    if(clintArch != null){
				    	 version =clintArch.getVersionCode();
				    	// The button appears only when the server code is strictly greater. For
				    	// example, a local 5 against a server 6 shows it, and 6 against 6 hides
				    	// it. A null archive leaves its button as it was.
				    	if(BasicConfig.versionCode < version){
				    		bt_update_fun.setVisibility(View.VISIBLE);
				    	}else{
				    		bt_update_fun.setVisibility(View.INVISIBLE);
				    	}
				    }
				    if(ringArch != null){
				    	 version =ringArch.getVersionCode();
				    	 if(ringCode < version){
				    	    bt_update_ring.setVisibility(View.VISIBLE);
					   	}else{
					   		bt_update_ring.setVisibility(View.INVISIBLE);
					   	}
				    }
				    pd.dismiss();
				} else {
					// A success reply for any other service is only logged, and the dialog keeps
					// showing.
					Log.e(TAG, "访问接口:" + serviceName + " 出错了，错误码:"
							+ parser.getErrCode() + ",原因如下:" + parser.getMsg());
				}
			} else if (NetworkUtils.isNetworkAvailable(pd.getContext())) {
				pd.dismiss();
			}

		}

	};
	 @Override
	public void onStart() {
		 // Runs each time the fragment starts, so a check is sent even after the no-network notice
		 // was shown.
		 reqestUpdate(ringCode);
		 super.onStart();
	 }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.versioninfo, null);
		initView(v);
		if(!NetworkUtils.isNetworkAvailable(getActivity())){
    		   // Reuses the spinner dialog as a notice by replacing its checking message.
    		   pd.setMessage("手机没有网络");
    		   pd.show();
    	}
		return v;
	}
	

	private void initView(View v) {
		checkBt = (Button) v.findViewById(R.id.bt_version_check);
		checkBt.setOnClickListener(this);
        
		// Must be built before onCreateView checks the network and before onStart's request can be
		// answered.
		pd = new ProgressDialog(getActivity());
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("正在检测新版本");
		bt_update_fun = (Button) v.findViewById(R.id.bt_update_fun);
		bt_update_ring = (Button) v.findViewById(R.id.bt_update_ring);
		tv_version_seriz = (TextView) v.findViewById(R.id.tv_version_seriz);
		tv_version_fun = (TextView) v.findViewById(R.id.tv_version_fun);
		tv_version_ring = (TextView) v.findViewById(R.id.tv_version_ring);
		
		
		tv_version_fun.setText(BasicConfig.versionName);
		bt_update_fun.setOnClickListener(this);
		bt_update_ring.setOnClickListener(this);
		
		back = (Button) v.findViewById(R.id.bt_title_back);
		back.setOnClickListener(this);
		//初始化数据数据
		
		DBManager dbManager = new DBManager(getActivity());
		// With no stored user, the serial and ring fields keep their layout text and ringCode
		// stays 0.
		User user = dbManager.queryUser(MainSlidingMenuActivity.loginUsername);
		if (user != null) {
			// Concatenating with "" shows a null SN as the text "null".
			tv_version_seriz.setText(user.getSN()+"");
			String code = user.getMcu_version();
			// A null or empty version leaves ringCode at 0. The sync stores it as four hex digits.
			if(code!=null&&!"".equals(code))
			ringCode = Integer.parseInt(code, 16);
			
			// 取序列号末5位，格式化为 v1.2.3.4.5
			String snStr = user.getSN() == null ? "" : user.getSN();
			// A shorter SN is shown whole. Example: an SN ending in 12345 is shown as v1.2.3.4.5,
			// with a dot between digits but none after the last.
			snStr = snStr.substring(Math.max(0, snStr.length()-5),snStr.length());
			String temp = "v";
			for (int i = 0; i < snStr.length(); i++) {
				temp = temp + snStr.charAt(i);
				if (i < snStr.length() - 1) {
					temp = temp + ".";
				}
			}
			tv_version_ring.setText(temp);
		}

	}
	
	/**
	 * A device value other than CLIENT or RING gives an Intent with no extras.
	 */
	private Intent setIntent(int device){
		Intent intent = new Intent(getActivity(),
				DownAppActivity.class);
		if(device == CLIENT){
			intent.putExtra("updateInfo", clintArch);
			intent.putExtra("deviceType", CLIENT);
		}else if(device == RING){
			intent.putExtra("updateInfo", ringArch);
			intent.putExtra("deviceType", RING);
		}
		return intent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_back:
			  ((MainSlidingMenuActivity) getActivity()).toggle();
			break;
		case R.id.bt_update_ring:
			startActivity(setIntent(RING));
			break;
		case R.id.bt_update_fun:
			startActivity(setIntent(CLIENT));
			break;
		case R.id.bt_version_check:
			// The dialog is shown only if it is not already up, but every tap still sends another
			// request.
			if(!pd.isShowing()){
				pd.show();
			}

			reqestUpdate(ringCode);
			break;
		default:
			break;
			
		}
	}

	private void reqestUpdate(int ringCode) {
		CheckUpdate update = new CheckUpdate();
		// A new CheckUpdate is made for each request, and the reply arrives through caller.
		update.reqestUpdate(getActivity(),caller,ringCode);
	}
	
}
