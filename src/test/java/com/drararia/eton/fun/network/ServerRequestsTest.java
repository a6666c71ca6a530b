package com.drararia.eton.fun.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drararia.eton.fun.bean.User;
import com.drararia.eton.fun.config.BasicConfig;
import com.drararia.eton.fun.network.core.EtonHttpClient;
import com.drararia.eton.fun.network.req.BaseReq;
import com.drararia.eton.fun.network.req.HealthReq;
import com.drararia.eton.fun.network.req.SetInfoReq;
import com.drararia.eton.fun.network.rsp.BaseRspParser;
import com.drararia.eton.fun.network.rsp.HealthRspParser;
import com.drararia.eton.fun.network.rsp.SetRspParser;
import com.drararia.eton.fun.network.util.NetConstants;
import com.mirilin.etonband.Hosts;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.BackendServer;

/** A failed request, sent through EtonHttpClient as the screens send it, reaches the caller's Handler with its code. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {
	private final List<Message> got = new ArrayList<Message>();
	/** Collects what reaches it, like the screens' caller Handlers. */
	private final Handler caller = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			got.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() throws Exception {
		Hosts.startServer();
		BasicConfig.user = null;
	}

	@After
	public void tearDown() {
		Hosts.stopServer();
		BasicConfig.user = null;
	}

	@Test
	public void failuresReachTheCallerWithTheirCode() throws Exception {
		BasicConfig.user = new User();
		BasicConfig.user.setLkey("nosuchkey");
		Message msg = send(new SetInfoReq(NetConstants.SET_INFO_URL, true), new SetRspParser());
		BaseRspParser p = (BaseRspParser) msg.obj;
		assertEquals(BackendServer.ERR_LKEY, msg.what);
		assertEquals(BackendServer.ERR_LKEY, p.getErrCode());
		assertFalse(p.isSuccess());
		assertEquals(NetConstants.SET_INFO_URL, p.getSerName());

		Hosts.stopServer();
		msg = send(new HealthReq(NetConstants.HEALTH, true), new HealthRspParser());
		assertEquals(0, msg.what);
		assertNotNull(((BaseRspParser) msg.obj).getMsg());
	}

	private Message send(BaseReq req, BaseRspParser parser) throws Exception {
		got.clear();
		new EtonHttpClient(caller).sendAsyncWithLocalData(req, parser);
		return await();
	}

	/** Idles the main looper until a message reaches the caller. */
	private Message await() throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!got.isEmpty()) {
				return got.get(0);
			}
			Thread.sleep(10);
		}
		throw new AssertionError("nothing reached the caller");
	}
}
