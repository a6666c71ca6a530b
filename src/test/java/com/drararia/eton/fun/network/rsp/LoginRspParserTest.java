/*
 * Checks the reply parsers and request URL building without a network. A login reply is parsed
 * into a User, which is then saved, updated, read back and written out as JSON. A user-info reply
 * is parsed field by field. Request URLs are built with and without a logged-in user. tearDown
 * restores BasicConfig.user and BasicConfig.HOST_URL, since the URL test changes both statics.
 */
package com.drararia.eton.fun.network.rsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drararia.eton.fun.bean.User;
import com.drararia.eton.fun.config.BasicConfig;
import com.drararia.eton.fun.network.req.HealthReq;
import com.drararia.eton.fun.network.req.StartReq;
import com.drararia.eton.fun.utils.JsonUtils;
import com.mirilin.etonband.activity.welcome.WelcomeActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginRspParserTest {

	/**
	 * Keys are unquoted and strings single-quoted, which org.json's lenient JSONObject parser
	 * accepts.
	 */
	private static final String REPLY = "{success:true,errCode:0,msg:'',lkey:'K1',isNew:true,user:{id:7,euid:'42',"
			+ "nickName:'小明',userName:'xm',sex:1,height:170,weight:60,birthday:'1990-01-02',avatar:'http://h/a.png',firstStartTime:''}}";

	/**
	 * Read when the test object is built, before any test changes it, so tearDown can put it back.
	 */
	private final String host = BasicConfig.HOST_URL;

	@After
	public void tearDown() {
		BasicConfig.user = null;
		BasicConfig.HOST_URL = host;
	}

	/** The login reply fills User; it saves as a row of SQLFactory's table, reads back through getAll and updates in place. */
	@Test
	public void loginReplyUserSavesReadsAndUpdates() throws Exception {
		WelcomeActivity.context = RuntimeEnvironment.getApplication();
		LoginRspParser parser = (LoginRspParser) new LoginRspParser().parse(new JSONObject(REPLY));
		assertTrue(parser.isNewUser);
		User user = parser.mUser;
		assertEquals("K1", user.getLkey());
		assertEquals("小明", user.getNickName());
		assertEquals(1, user.getSex());
		assertEquals(170, user.getHeight());
		assertEquals("1990-01-02", user.getBirthday());
		assertEquals("http://h/a.png", user.getAvatarUrl());
		assertEquals("", user.getFirstStartTime());

		user.seteUid(42);
		// save returns the new row's id as a long, and it must be positive.
		user.setId((int) user.save());
		assertTrue(user.getId() > 0);
		// The double quote makes the update, the read-back and the JSON output all handle
		// escaping.
		user.setNickName("大\"明");
		user.setAvatarIsUpload(true);
		// update reports one changed row.
		assertEquals(1, user.update());

		List<?> all = user.getAll(null);
		// A single row shows the update replaced the saved row instead of adding one.
		assertEquals(1, all.size());
		User row = (User) all.get(0);
		assertEquals(user.getId(), row.getId());
		assertEquals(42, row.geteUid());
		assertEquals("大\"明", row.getNickName());
		assertEquals("K1", row.getLkey());
		assertEquals(60, row.getWeight());
		assertTrue(row.isAvatarIsUpload());

		// As JSON the row reads back whole: quoted keys, escaped text, and fields without a getX.
		String json = JsonUtils.ObjToJson(row);
		// The key is written as eUid, with that capitalisation.
		assertTrue(json.contains("\"eUid\":42"));
		JSONObject back = new JSONObject(json);
		assertEquals("大\"明 42 true", back.getString("nickName") + " " + back.getInt("eUid") + " " + back.getBoolean("avatarIsUpload"));
	}

	/** A user-info reply fills its fields, the last login time among them. */
	@Test
	public void userInfoReplyFillsItsFields() throws Exception {
		PlanRunUserResParser p = (PlanRunUserResParser) new PlanRunUserResParser().parse(new JSONObject(
				"{success:true,userName:'xm',interestName:'跑步',lastLoginTime:'2015-03-01 10:05:00',userId:7}"));
		assertEquals("xm 跑步 2015-03-01 10:05:00 7", p.userName + " " + p.interestName + " " + p.lastLoginTime + " " + p.userId);
	}

	/** Request URLs start at BasicConfig.HOST_URL and carry the logged-in user's LKEY. */
	@Test
	public void toUrlWithAndWithoutUser() {
		// Port 9 is never contacted; toUrl only builds the string.
		BasicConfig.HOST_URL = "http://127.0.0.1:9";
		BasicConfig.user = null;
		HealthReq get = new HealthReq("/x/health/list", false);
		get.setType(2);
		// A request with no parameters and no user gets no query string at all.
		assertEquals("http://127.0.0.1:9/x/client/start", new StartReq("/x/client/start", true).toUrl());
		assertEquals("http://127.0.0.1:9/x/health/list?type=2", get.toUrl());

		BasicConfig.user = new User();
		BasicConfig.user.setLkey("K1");
		// toUrl reads BasicConfig.user when it is called, so the request built before the user was
		// set still gains LKEY: after ? when there are no other parameters, after & when there
		// are.
		assertEquals("http://127.0.0.1:9/x/client/start?LKEY=K1", new StartReq("/x/client/start", true).toUrl());
		assertEquals("http://127.0.0.1:9/x/health/list?type=2&LKEY=K1", get.toUrl());
	}
}
