/*
 * Sends requests through EtonHttpClient against a local BackendServer started by Hosts, then
 * checks both what the server recorded and the Message that reaches the caller's Handler. Each
 * test starts the server and clears BasicConfig.user in setUp, and tearDown undoes both. send
 * clears the collected messages, starts the request and hands off to await, which idles the main
 * looper until the Handler has a copy. The sync test instead polls BackendServer.getSyncs(), and
 * the proxy test registers a telephony provider whose query always throws SecurityException.
 */
package com.drararia.eton.fun.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drararia.eton.fun.bean.User;
import com.drararia.eton.fun.bean.UserSport;
import com.drararia.eton.fun.config.BasicConfig;
import com.drararia.eton.fun.db.DBBean;
import com.drararia.eton.fun.network.core.EtonHttpClient;
import com.drararia.eton.fun.network.req.BaseReq;
import com.drararia.eton.fun.network.req.FeedbackReq;
import com.drararia.eton.fun.network.req.HealthReq;
import com.drararia.eton.fun.network.req.SetInfoReq;
import com.drararia.eton.fun.network.rsp.BaseRspParser;
import com.drararia.eton.fun.network.rsp.HealthRspParser;
import com.drararia.eton.fun.network.rsp.SetRspParser;
import com.drararia.eton.fun.network.util.NetConstants;
import com.drararia.eton.fun.utils.SyncRingData;
import com.mirilin.etonband.Hosts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.BackendServer;

/** Requests sent through EtonHttpClient as the screens send them: what the server gets, and failures reaching the caller's Handler with their code. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {
	private final List<Message> got = new ArrayList<Message>();
	/** Collects what reaches it, like the screens' caller Handlers. */
	private final Handler caller = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A copy is kept because the Looper recycles the delivered Message once handleMessage
			// returns.
			got.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() throws Exception {
		Hosts.startServer();
		// With no user, request URLs carry no LKEY, so a test that needs one sets its own user.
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
		// The server rejects an unknown LKEY, and the client reports the server's errCode as
		// msg.what as well as on the parser, with the request's URL constant as getSerName.
		Message msg = send(new SetInfoReq(NetConstants.SET_INFO_URL, true), new SetRspParser());
		BaseRspParser p = (BaseRspParser) msg.obj;
		assertEquals(BackendServer.ERR_LKEY, msg.what);
		assertEquals(BackendServer.ERR_LKEY, p.getErrCode());
		assertFalse(p.isSuccess());
		assertEquals(NetConstants.SET_INFO_URL, p.getSerName());

		// With the server stopped the connection fails, and the caller gets what 0 and a non-null
		// message instead of nothing.
		Hosts.stopServer();
		msg = send(new HealthReq(NetConstants.HEALTH, true), new HealthRspParser());
		assertEquals(0, msg.what);
		assertNotNull(((BaseRspParser) msg.obj).getMsg());
	}

	/** Band records summed per minute into the sport table; those rows are what the sync sends. */
	@Test
	public void ringDataIsSummedPerMinuteAndSent() throws Exception {
		SyncRingData sync = new SyncRingData(RuntimeEnvironment.getApplication(), null);
		// Two records fall in minute 10:05 (10 and 20) and two in 10:06 (30 and 40), so the
		// expected totals are 30 and 70, one row per minute.
		sync.addRingData(7, 2015, 3, 1, 10, 5, 1, 10);
		sync.addRingData(7, 2015, 3, 1, 10, 5, 1, 20);
		sync.addRingData(7, 2015, 3, 1, 10, 6, 1, 30);
		sync.addRingData(7, 2015, 3, 1, 10, 6, 1, 40);
		// The 7 here matches the first argument of each addRingData call.
		sync.sevaSportData(RuntimeEnvironment.getApplication(), 7);
		for (DBBean row : new UserSport(RuntimeEnvironment.getApplication()).getAll(null)) {
			// The sent array is built from sync.sports, so the saved table rows are placed there
			// before syncing.
			sync.sports.add((UserSport) row);
		}
		sync.syncDataToServer();
		// The upload finishes off the test thread, so this polls for up to about ten seconds; if
		// nothing arrives, get(0) below fails.
		for (int i = 0; i < 1000 && BackendServer.getSyncs().isEmpty(); i++) {
			Thread.sleep(10);
		}
		JSONArray sent = BackendServer.getSyncs().get(0).getJSONArray("sport");
		StringBuilder got = new StringBuilder();
		for (int i = 0; i < sent.length(); i++) {
			got.append(sent.getJSONObject(i).getLong("steps")).append(' ').append(sent.getJSONObject(i).getString("startTime")).append('|');
		}
		assertEquals("30 2015-3-1 10:5:00|70 2015-3-1 10:6:00|", got.toString());
	}

	/** A GET request's values arrive as they were, spaces, '&', '=' and Chinese text included. */
	@Test
	public void getValuesArriveAsSent() throws Exception {
		FeedbackReq req = new FeedbackReq(NetConstants.FEEDBACK_URL, false);
		req.merit = "准 & 快=好";
		req.defect = "a+b";
		req.contact = "138 0000";
		// A reply that succeeds reaches the caller as what 1.
		assertEquals(1, send(req, new SetRspParser()).what);
		JSONObject got = BackendServer.getFeedback().get(0);
		assertEquals("准 & 快=好|a+b|138 0000", got.getString("advantage") + "|" + got.getString("advice") + "|" + got.getString("contact"));
		// The test never sets updateTime, so the request fills it, in the form yyyy-MM-dd
		// HH:mm:ss.
		assertTrue(got.getString("updateTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	/** On a mobile network where the platform denies the APN settings, the proxy lookup finds none. */
	@Test
	public void proxyLookupWithApnSettingsDenied() {
		// DeniedApnProvider is registered under the telephony authority, so every APN query
		// reaches its throwing query method.
		Robolectric.setupContentProvider(DeniedApnProvider.class, "telephony");
		// The lookup passes only if Util.proxy absorbs the SecurityException and returns an empty
		// list.
		assertEquals(0, Util.proxy(RuntimeEnvironment.getApplication()).size());
	}

	/** The platform's APN settings, which apps may no longer read. */
	public static class DeniedApnProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Every query fails this way, whatever the URI or projection.
			throw new SecurityException("No permission to access APN settings");
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Message send(BaseReq req, BaseRspParser parser) throws Exception {
		// Clearing first makes sure the message returned belongs to this request and not an
		// earlier one.
		got.clear();
		new EtonHttpClient(caller).sendAsyncWithLocalData(req, parser);
		return await();
	}

	/** Idles the main looper until a message reaches the caller. */
	private Message await() throws Exception {
		// Each round runs the queued main-thread work and then waits 10 ms, about ten seconds in
		// all before the AssertionError.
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
