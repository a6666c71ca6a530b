package standin.ucenter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fentator.ucenter.aidl.ECloundUserInfo;
import com.fentator.ucenter.aidl.ExternalConstParam;
import com.fentator.ucenter.aidl.IOuterRemoteAPI;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the user-centre app (package com.fentator.ucenter), a sign-in service that is not
 * rebuilt: its remote service (action com.fentator.ucenter.remoteservice). Like the app on a phone
 * it keeps its accounts and the signed-in one apart from the app that binds to it.
 */
public class UserCentre extends Service {
	public static final String PACKAGE = "com.fentator.ucenter";

	private static final Map<String, ECloundUserInfo> accounts = new LinkedHashMap<String, ECloundUserInfo>();
	private static ECloundUserInfo signedIn;

	/** Forgets every account and signs out. */
	public static synchronized void reset() {
		accounts.clear();
		signedIn = null;
	}

	/** Signs in under this name, opening an account with the next user id on first use. */
	public static synchronized ECloundUserInfo signIn(String userName) {
		ECloundUserInfo info = accounts.get(userName);
		if (info == null) {
			info = new ECloundUserInfo();
			info.status = ExternalConstParam.GETUSERINFO_SUCCESS;
			info.userId = String.valueOf(10001 + accounts.size());
			info.userName = userName;
			info.nickname = userName;
			info.etonToken = UUID.randomUUID().toString();
			info.active = ExternalConstParam.IS_ACTIVESTATE;
			accounts.put(userName, info);
		}
		signedIn = info;
		return info;
	}

	/** The signed-in account, or null. */
	public static synchronized ECloundUserInfo getSignedIn() {
		return signedIn;
	}

	private final IOuterRemoteAPI.Stub binder = new IOuterRemoteAPI.Stub() {
		@Override
		public boolean getLogInState() {
			return getSignedIn() != null;
		}

		/** Signed out, an info with status GETUSERINFO_FAIL and no user. */
		@Override
		public ECloundUserInfo getUserInfo() {
			ECloundUserInfo info = getSignedIn();
			if (info == null) {
				info = new ECloundUserInfo();
				info.status = ExternalConstParam.GETUSERINFO_FAIL;
			}
			return info;
		}

		/** Signs the user out if signed in, and tells the apps with ACTION_INTENT_USEREXIT. */
		@Override
		public void logoutWithUser(String requestType, String userId, boolean flag) {
			synchronized (UserCentre.class) {
				if (signedIn == null || !signedIn.userId.equals(userId)) {
					return;
				}
				signedIn = null;
			}
			sendBroadcast(new Intent(ExternalConstParam.ACTION_INTENT_USEREXIT));
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
