package com.fentator.ucenter.aidl;

import com.fentator.ucenter.aidl.ECloundUserInfo;

/**
 * The user-centre app's remote service (action com.fentator.ucenter.remoteservice).
 */
interface IOuterRemoteAPI {
	boolean getLogInState();
	ECloundUserInfo getUserInfo();
	void logoutWithUser(String requestType, String userId, boolean flag);
}
