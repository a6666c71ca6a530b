package com.mirilin.etonband;

import com.drararia.eton.fun.config.BasicConfig;
import com.drararia.eton.fun.network.util.NetConstants;

import standin.server.BackendServer;

/** What the host does for tests and the start example: starts the stand-ins and points the settings at them. */
public class Hosts {

	/** Starts the backend server's stand-in on 127.0.0.1 and points the app's server settings at it. */
	public static String startServer() throws Exception {
		String base = BackendServer.start();
		BasicConfig.HOST_URL = base;
		NetConstants.AVATAR_UPLOAD_URL = base + "/x/user/uploadAvatar";
		NetConstants.QUESTION_URL = base + "/qa.htm";
		return base;
	}

	public static void stopServer() {
		BackendServer.stop();
	}
}
