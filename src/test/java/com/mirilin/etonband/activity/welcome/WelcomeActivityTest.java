/*
 * Finds the app's launcher activity from the manifest and checks that its buttons start band setup
 * step 1, the shop screen and the login flow. The login branch is checked end to end: the test
 * polls the log for Login's reply message while idling the main looper, then asks BackendServer
 * for the start reports it received. Hosts starts the server before and stops it in finally, so a
 * failing assertion still stops it.
 */
package com.mirilin.etonband.activity.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.drararia.eton.fun.R;
import com.drararia.eton.fun.avtivity.Login;
import com.mirilin.etonband.Hosts;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import standin.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	/**
	 * Looks only at log entries tagged login and needs the exact message text; any other entry
	 * leaves it false.
	 */
	private static boolean replied() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("login")) {
			if ("启动上报成功".equals(item.msg)) {
				return true;
			}
		}
		return false;
	}

	/** The manifest's launcher opens; its buttons open band setup step 1, the shop screen and the login. */
	@Test
	public void launcherButtonsReachTheirScreens() throws Exception {
		Hosts.startServer();
		// Login's static fields are set to fixed values here, so the flow starts from them rather
		// than from what an earlier test left.
		ReflectionHelpers.setStaticField(Login.class, "login", null);
		Login.mUCenterService = null;
		Login.isLogin = true;
		try {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			// The first activity matching the main action and launcher category in this package
			// must be WelcomeActivity.
			String name = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(main, 0).get(0).activityInfo.name;
			assertEquals(WelcomeActivity.class.getName(), name);
			Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, main).setup().get();

			welcome.findViewById(R.id.yigshouhuan).performClick();
			Intent next = shadowOf(welcome).getNextStartedActivity();
			assertEquals(ShouHuan1Activity.class.getName(), next.getComponent().getClassName());
			assertNotNull(Robolectric.buildActivity(ShouHuan1Activity.class, next).setup().get()
					.findViewById(R.id.shouhuan1_but_search));

			welcome.findViewById(R.id.haimy).performClick();
			next = shadowOf(welcome).getNextStartedActivity();
			assertEquals(WangDianActivity.class.getName(), next.getComponent().getClassName());
			Activity shop = Robolectric.buildActivity(WangDianActivity.class, next).setup().get();
			shop.findViewById(R.id.wangdian_but_back).performClick();
			assertTrue(shop.isFinishing());

			// Login's start report reaches the server and its reply comes back to Login.
			welcome.findViewById(R.id.youyig).performClick();
			// Up to 500 rounds of 10 ms, about 5 seconds, for the reply to arrive; each round
			// idles the main looper so callbacks posted to it run.
			for (int i = 0; i < 500 && !replied(); i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(replied());
			// Exactly one start report must reach the server, and its m field must not be empty.
			List<JSONObject> reports = BackendServer.getStartReports();
			assertEquals(1, reports.size());
			assertFalse(reports.get(0).getString("m").isEmpty());
		} finally {
			// Runs even when an assertion above fails, so the server never outlives the test.
			Hosts.stopServer();
		}
	}
}
