/*
 * Handles the user-center broadcasts. On the login-success action it reads the user info from
 * Login.mUCenterService, which must already be bound. It then either logs the user out again and
 * clears BasicConfig.user when the isCancel extra is true, or sends the token, id and name to the
 * app's server through Login.loginServer. The exit action is only logged.
 */
package com.drararia.eton.fun.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.fentator.ucenter.aidl.ECloundUserInfo;
import com.drararia.eton.fun.avtivity.Login;
import com.drararia.eton.fun.config.BasicConfig;
import com.drararia.eton.fun.network.req.LoginReq;
import com.drararia.eton.fun.network.util.NetConstants;
import com.drararia.eton.fun.utils.LogUtil;

/**
 * 类说明 ：登陆广播
 */
public class LoginResult extends BroadcastReceiver {

	private static String TAG = "LoginResult";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// isCancel is false when the extra is missing.
		boolean isCancel = intent.getBooleanExtra("isCancel", false);
		if ("com.fentator.ucenter.LOGIN_SUCCESS".equals(action)) {
			// Set before the cancel check, so it is true even when the login is then cancelled.
			Login.isLogin = true;
			ECloundUserInfo info;

			try {
				info = Login.mUCenterService.getUserInfo();
				if (isCancel) {
					Login.mUCenterService.logoutWithUser("0", info.userId, true);
					BasicConfig.user = null;
				} else {
					LogUtil.logE(TAG, "登录成功");
					LoginReq logreq = new LoginReq(NetConstants.LOGIN_URL, true);
					logreq.setEtonToken(info.etonToken);
					logreq.setEuid(info.userId);
					logreq.setUserName(info.userName);
					logreq.setPassword("eyo");// 随便填
					LogUtil.logE(TAG, "userid" + info.userId + "  ;userName"
							+ info.userName);
					Login.getIncetence(context).loginServer(logreq);

				}

			} catch (RemoteException e) {
				// Only RemoteException is caught; a null service would throw out of onReceive.
				e.printStackTrace();
			}

		} else if ("com.fentator.ucenter.userexit".equals(action)) {
			LogUtil.logE(TAG, "用戶注销");

		}
	}

}
