package com.drararia.eton.fun.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;

import com.drararia.eton.fun.bean.User;
import com.drararia.eton.fun.config.BasicConfig;
import com.drararia.eton.fun.network.core.EtonHttpClient;
import com.drararia.eton.fun.network.req.BaseReq;
import com.drararia.eton.fun.network.req.FeedbackReq;
import com.drararia.eton.fun.network.req.FirstStartTimeReq;
import com.drararia.eton.fun.network.req.HealthReq;
import com.drararia.eton.fun.network.req.LoginReq;
import com.drararia.eton.fun.network.req.SetInfoReq;
import com.drararia.eton.fun.network.rsp.BaseRspParser;
import com.drararia.eton.fun.network.rsp.HealthRspParser;
import com.drararia.eton.fun.network.rsp.LoginRspParser;
import com.drararia.eton.fun.network.rsp.SetRspParser;
import com.drararia.eton.fun.network.rsp.UpdateAppRspParser;
import com.drararia.eton.fun.network.util.NetConstants;
import com.drararia.eton.fun.utils.CheckUpdate;
import com.mirilin.etonband.Hosts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.BackendServer;

/** The app's requests, sent through EtonHttpClient, UploadUtil and MuiltDown as the screens send them, reaching the server stand-in. */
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
		BasicConfig.versionCode = 1;
	}

	@After
	public void tearDown() {
		Hosts.stopServer();
		BasicConfig.user = null;
		BasicConfig.versionCode = 1;
	}

	@Test
	public void loginCreatesTheUserThenFindsItAndItsLkeyCarriesSetInfo() throws Exception {
		LoginRspParser first = login();
		assertTrue(first.isNewUser);
		assertEquals("13800000000", first.mUser.getUserName());
		assertEquals("", first.mUser.getFirstStartTime());
		assertEquals(BackendServer.getUser("1001").getString("lkey"), first.mUser.getLkey());

		BasicConfig.user = first.mUser;
		SetInfoReq info = new SetInfoReq(NetConstants.SET_INFO_URL, true);
		info.setNickName("小明");
		info.setHeight(172);
		assertEquals(1, send(info, new SetRspParser()).what);
		assertEquals(1, send(new FirstStartTimeReq(NetConstants.FIRSTTIME_URL, true, "2024-05-01 08:00:00"),
				new SetRspParser()).what);

		LoginRspParser again = login();
		assertFalse(again.isNewUser);
		assertEquals("小明", again.mUser.getNickName());
		assertEquals(172, again.mUser.getHeight());
		assertEquals("2024-05-01 08:00:00", again.mUser.getFirstStartTime());
		assertEquals(1, BackendServer.getUsers().size());
	}

	@Test
	public void healthListForEachType() throws Exception {
		HealthRspParser sport = health(1);
		assertEquals(Arrays.asList("运动常识", "步行与跑步"), sport.groups);
		assertEquals(Arrays.asList("运动前要热身", "运动后如何补水"), sport.childs.get(0));
		assertTrue(new String(get(sport.urls.get("跑步的正确姿势")), "UTF-8").contains("脚落在身体下方"));
		assertEquals(Arrays.asList("睡眠常识", "改善睡眠"), health(2).groups);
	}

	@Test
	public void upgradeOffersOnlyNewerArchives() throws Exception {
		UpdateAppRspParser p = checkUpdate(2);
		assertEquals("V1.0.1", p.clintArch.getVersionName());
		assertEquals(BackendServer.resource("fun-1.0.1.apk").length, p.clintArch.getSize());
		assertNull(p.ringArch);

		BasicConfig.versionCode = 2;
		p = checkUpdate(1);
		assertNull(p.clintArch);
		assertEquals(2, p.ringArch.getVersionCode());
	}

	@Test
	public void feedbackArrivesWithAllThreeTexts() throws Exception {
		FeedbackReq rq = new FeedbackReq(NetConstants.FEEDBACK_URL, true);
		rq.merit = "计步准确";
		rq.defect = "表带太硬";
		rq.contact = "13900000000";
		assertEquals(1, send(rq, new HealthRspParser() {
		}).what);
		JSONObject fk = BackendServer.getFeedback().get(0);
		assertEquals("计步准确", fk.getString("advantage"));
		assertEquals("表带太硬", fk.getString("advice"));
		assertEquals("13900000000", fk.getString("contact"));
	}

	@Test
	public void uploadedAvatarComesBackFromItsUrl() throws Exception {
		BasicConfig.user = login().mUser;
		File face = RuntimeEnvironment.getApplication().getFileStreamPath("13800000000faceIcon.jpg");
		byte[] picture = new byte[3000];
		new java.util.Random(7).nextBytes(picture);
		FileOutputStream out = new FileOutputStream(face);
		out.write(picture);
		out.close();

		JSONObject reply = new JSONObject(UploadUtil.getInstance().uploadSubmit(
				NetConstants.AVATAR_UPLOAD_URL + "?LKEY=" + BasicConfig.user.getLkey(), null, face));
		assertTrue(reply.getBoolean("success"));
		assertArrayEquals(picture, get(reply.getString("avatarUrl")));
		assertEquals(reply.getString("avatarUrl"), BackendServer.getUser("1001").getString("avatar"));
	}

	@Test
	public void muiltDownFileEqualsTheServedOne() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UpdateAppRspParser.ringArchives ring = checkUpdate(1).ringArch;
		got.clear();
		new MuiltDown(RuntimeEnvironment.getApplication(), caller, new ProgressBar(RuntimeEnvironment.getApplication()))
				.startDown(ring.getUrl(), ring.getSize());
		Message done = await(MuiltDown.DOWNLOAD_FINISH);
		assertEquals(MuiltDown.DOWNLOAD_FINISH, done.what);
		assertArrayEquals(BackendServer.resource("eyo-fw-2.bin"), Files.readAllBytes(new File((String) done.obj).toPath()));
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

	private LoginRspParser login() throws Exception {
		LoginReq req = new LoginReq(NetConstants.LOGIN_URL, true);
		req.setEuid("1001");
		req.setUserName("13800000000");
		Message msg = send(req, new LoginRspParser());
		assertEquals(1, msg.what);
		return (LoginRspParser) msg.obj;
	}

	private HealthRspParser health(int type) throws Exception {
		HealthReq req = new HealthReq(NetConstants.HEALTH, true);
		req.setType(type);
		Message msg = send(req, new HealthRspParser());
		assertEquals(1, msg.what);
		return (HealthRspParser) msg.obj;
	}

	private UpdateAppRspParser checkUpdate(int ringCode) throws Exception {
		got.clear();
		new CheckUpdate().reqestUpdate(RuntimeEnvironment.getApplication(), caller, ringCode);
		Message msg = await(-1);
		assertEquals(1, msg.what);
		return (UpdateAppRspParser) msg.obj;
	}

	private Message send(BaseReq req, BaseRspParser parser) throws Exception {
		got.clear();
		new EtonHttpClient(caller).sendAsyncWithLocalData(req, parser);
		return await(-1);
	}

	/** Idles the main looper until a message with this what (any, for -1) reaches the caller, or 404. */
	private Message await(int what) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : got) {
				if (what == -1 || m.what == what || m.what == 404) {
					return m;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("nothing reached the caller");
	}

	private static byte[] get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int len; (len = in.read(buf)) != -1;) {
			bout.write(buf, 0, len);
		}
		in.close();
		return bout.toByteArray();
	}
}
