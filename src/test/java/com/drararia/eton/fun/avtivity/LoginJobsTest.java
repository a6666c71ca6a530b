/*
 * Runs the app's login flows end to end under Robolectric and follows each screen that gets
 * started. A launcher tap opens the user centre's LoginScreen, a name is typed, and the test then
 * checks the screen reached, the local User table, the band database and the records BackendServer
 * keeps. Every test starts the server, installs the user centre, then calls restart() to reset the
 * process-wide statics, so a login left by one test cannot carry into the next. The helpers
 * idle(), next() and serverUser() handle asynchronous work by polling. Each round runs the main
 * looper and sleeps briefly, and after a bounded number of rounds the test fails.
 */
package com.drararia.eton.fun.avtivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drararia.eton.fun.R;
import com.drararia.eton.fun.bean.User;
import com.drararia.eton.fun.config.BasicConfig;
import com.drararia.eton.fun.utils.PhoneMsgUtil;
import com.mirilin.etonband.Hosts;
import com.mirilin.etonband.activity.MainSlidingMenuActivity;
import com.mirilin.etonband.activity.welcome.LoginActivity;
import com.mirilin.etonband.activity.welcome.RegisterActivity;
import com.mirilin.etonband.activity.welcome.WelcomeActivity;
import com.mirilin.util.database.DBManager;
import com.mirilin.util.database.DatabaseHelper;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.BackendServer;
import standin.ucenter.LoginScreen;
import standin.ucenter.UserCentre;

/** The login jobs from the launcher, with the server's and the user centre's stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	/**
	 * The order matters here. restart() runs last, so the statics are already cleared before any
	 * activity reads them.
	 */
	@Before
	public void setUp() throws Exception {
		Hosts.startServer();
		Hosts.installUserCentre();
		restart();
	}

	@After
	public void tearDown() {
		// Only the server is stopped here. Statics are reset by restart() at the start of the next
		// test, not at teardown.
		Hosts.stopServer();
	}

	@Test
	public void newUserLogsInThroughUserCentre() throws Exception {
		// setup() runs create, start and resume, so the launcher's views exist before login()
		// clicks them.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// For a name with no stored profile, the screen the login leads to is the profile form.
		Activity info = login(welcome, "xiaoming");
		assertTrue(info instanceof UserInfoActivity);
		assertEquals("信息设置", ((TextView) info.findViewById(R.id.tv_info_title)).getText().toString());
		assertTrue(welcome.isFinishing());
		// The user centre gives the id as a string, while the local row stores it as an int, so it
		// is parsed before comparing.
		String euid = UserCentre.getSignedIn().userId;
		// The start report reaches the server asynchronously, so this polls until firstStartTime
		// is set rather than reading it once.
		JSONObject server = serverUser(euid, "firstStartTime");
		assertEquals("xiaoming", server.getString("userName"));
		// One launch gives exactly one start report. The known-user test expects 2 after a second
		// launch.
		assertEquals(1, BackendServer.getStartReports().size());
		// Only the shape yyyy-MM-dd HH:mm:ss is checked, because the value depends on the clock.
		assertTrue(server.getString("firstStartTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// A single local row, keyed by the server's euid and carrying the lkey the server issued,
		// shows the login stored the account exactly once.
		List<?> rows = new User(info).getAll(null);
		assertEquals(1, rows.size());
		assertEquals(Integer.parseInt(euid), ((User) rows.get(0)).geteUid());
		assertEquals(server.getString("lkey"), ((User) rows.get(0)).getLkey());
	}

	@Test
	public void firstRunProfileIsSavedAndSent() throws Exception {
		UserInfoActivity info = (UserInfoActivity) login(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), "xiaoming");
		String euid = UserCentre.getSignedIn().userId;
		// Finish with an empty nickname must be refused: a toast appears, the form stays open,
		// nothing is started and the stored nickname stays empty.
		info.findViewById(R.id.wancheng).performClick();
		idle();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(info.isFinishing());
		// getNextStartedActivity consumes the queue. Null here means the refused press launched no
		// screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("", ((User) new User(info).getAll(null).get(0)).getNickName());

		MainSlidingMenuActivity main = fillProfile(info);
		// The main screen's login name is the euid prefixed with e_. The same key names the band
		// user and the per-user table checked below.
		assertEquals("e_" + euid, main.getLoginUsername());
		User row = (User) new User(info).getAll(null).get(0);
		// Traced from fillProfile: sex item 1 is stored as 1. Picker month index 4 becomes 5 in
		// 1990-5-20, since DatePicker months count from zero. Interest item 2 is stored as id 3.
		assertEquals("小明 170 65 1 1990-5-20 3", row.getNickName() + " " + row.getHeight() + " " + row.getWeight()
				+ " " + row.getSex() + " " + row.getBirthday() + " " + row.getInterestId());
		// Polls until the server record carries interestId, so the profile fields are compared
		// only after they have arrived.
		JSONObject server = serverUser(euid, "interestId");
		assertEquals("小明 170 65 1 1990-5-20 3", server.getString("nickName") + " " + server.getInt("height") + " "
				+ server.getInt("weight") + " " + server.getInt("sex") + " " + server.getString("birthday") + " "
				+ server.getInt("interestId"));
		// The band database keeps its own copy. There the sex is text rather than the number 1,
		// and the birthday is split into year, month and day.
		DBManager band = new DBManager(info);
		com.mirilin.etonband.util.bean.User bandUser = band.queryUser("e_" + euid);
		// The band database is closed right after the query; the same pattern is used wherever
		// DBManager is opened.
		band.closeDb();
		assertEquals("女 170 65 1990-5-20", bandUser.getUserSex() + " " + bandUser.getUserHeight() + " " + bandUser.getUserWeight()
				+ " " + bandUser.getUserBirthdayYear() + "-" + bandUser.getUserBirthdayMonth() + "-" + bandUser.getUserBirthdayDay());
		// The table lookup in sqlite_master confirms that a table named after the login key was
		// created.
		Cursor tables = new DatabaseHelper(info).getReadableDatabase()
				.rawQuery("select name from sqlite_master where type='table' and name=?", new String[] { "e_" + euid });
		assertEquals(1, tables.getCount());
		tables.close();
	}

	@Test
	public void knownUserGoesStraightToMainScreen() throws Exception {
		fillProfile((UserInfoActivity) login(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), "xiaoming"));
		String euid = UserCentre.getSignedIn().userId;
		// restart() leaves the local database, shared preferences and the user centre's sign-in in
		// place. Only a fresh process's statics are cleared.
		restart();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// With a stored profile, the same button goes straight to the main screen: next() returns
		// it with no LoginScreen in between.
		welcome.findViewById(R.id.youyig).performClick();
		Activity main = next();
		assertTrue(main instanceof MainSlidingMenuActivity);
		assertEquals("e_" + euid, ((MainSlidingMenuActivity) main).getLoginUsername());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The second launch adds a second start report to the one from the first.
		assertEquals(2, BackendServer.getStartReports().size());
		assertEquals(BackendServer.getUser(euid).getString("lkey"), BasicConfig.user.getLkey());
		assertEquals("小明", BasicConfig.user.getNickName());
		// Logging in again keeps a single local row instead of adding one.
		assertEquals(1, new User(main).getAll(null).size());
	}

	@Test
	public void switchUserAndLogOut() throws Exception {
		MainSlidingMenuActivity main = fillProfile((UserInfoActivity) login(
				Robolectric.buildActivity(WelcomeActivity.class).setup().get(), "xiaoming"));
		// confirm() presses the menu item, checks the question, accepts it and waits for the
		// sign-out.
		confirm(main, R.id.left_menu_item_switch_user, "你确定要更改用户？");
		assertTrue(next() instanceof WelcomeActivity);
		assertLoggedOut(main);

		restart();
		// The account now has a profile, so login() returns the main screen, not the form.
		main = (MainSlidingMenuActivity) login(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), "xiaoming");
		assertNotNull(BasicConfig.user);
		confirm(main, R.id.left_menu_item_logout, "你确定退出？");
		// Logout starts no screen; it only finishes the main screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertLoggedOut(main);
	}

	@Test
	public void storedNameGoesStraightToMainScreen() throws Exception {
		fillProfile((UserInfoActivity) login(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), "xiaoming"));
		String euid = UserCentre.getSignedIn().userId;
		restart();
		// Even with an empty loginUsername extra, the launcher finishes at once and opens the main
		// screen for the account logged in before.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class).putExtra("loginUsername", "");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
		assertTrue(welcome.isFinishing());
		MainSlidingMenuActivity main = (MainSlidingMenuActivity) next();
		assertEquals("e_" + euid, main.getLoginUsername());
		// This path sends no start report, so only the one from the first launch remains.
		assertEquals(1, BackendServer.getStartReports().size());
	}

	@Test
	public void localLoginAndRegister() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ViewPager pager = (ViewPager) login.findViewById(R.id.login_viewpager);
		ViewGroup dots = (ViewGroup) login.findViewById(R.id.login_viewpager_indicator);
		// The local login screen has three pager pages, with one dot each.
		assertEquals(3, dots.getChildCount());
		// After one swipe the pager is on page 1, and only dot 1 uses the select drawable.
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		for (int i = 0; i < 3; i++) {
			assertEquals(i == 1 ? R.drawable.select : R.drawable.normal,
					shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}

		EditText name = (EditText) login.findViewById(R.id.name);
		name.setText("xiaohong");
		// An unknown name shows an alert and starts nothing.
		login.findViewById(R.id.denglu).performClick();
		assertEquals("用户名不存在,请注册用户！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		name.setText("");
		login.findViewById(R.id.cjyh).performClick();
		// The name field is cleared before cjyh is pressed. The field is then expected to be
		// refilled from the registration result.
		RegisterActivity register = (RegisterActivity) next();
		((EditText) register.findViewById(R.id.register_user_name_edit)).setText("xiaohong");
		((EditText) register.findViewById(R.id.register_user_height_eidt)).setText("160");
		((EditText) register.findViewById(R.id.register_user_weight_edit)).setText("50");
		register.findViewById(R.id.register_finish_but).performClick();
		assertTrue(register.isFinishing());
		// Robolectric does not pass results back by itself, so the register screen's result is
		// handed to the login screen here. The login screen then writes the new name into its
		// field.
		shadowOf(login).receiveResult(register.getIntent(), shadowOf(register).getResultCode(),
				shadowOf(register).getResultIntent());
		assertEquals("xiaohong", name.getText().toString());

		login.findViewById(R.id.denglu).performClick();
		MainSlidingMenuActivity main = (MainSlidingMenuActivity) next();
		// A locally registered account keeps its plain name, with no e_ prefix.
		assertEquals("xiaohong", main.getLoginUsername());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		DBManager band = new DBManager(login);
		// The height typed at registration is what the band database holds.
		assertEquals(160, band.queryUser("xiaohong").getUserHeight());
		band.closeDb();
	}

	/** The start report's device fields: the SIM's subscriber id as IMSI, the platform's release as OV. */
	@Test
	public void deviceInfoNamesSubscriberAndRelease() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId("460001234567890");
		shadowOf(tm).setSimSerialNumber("89860012345678901234");
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		// Fields in the info string are delimited by &, so matching with the & on both sides
		// checks one whole field.
		String info = PhoneMsgUtil.getDeviceInfoStr(RuntimeEnvironment.getApplication());
		// The failure message is the full info string, so a mismatch shows every field.
		assertTrue(info, info.contains("&IMSI=460001234567890&"));
		assertTrue(info, info.contains("&OV=15&"));
	}

	/** The login button on the launcher, and the user centre's login screen when it opens. */
	private static Activity login(WelcomeActivity welcome, String userName) throws Exception {
		// The launcher's button opens the user centre's LoginScreen. The name is typed into it
		// before its login button is pressed.
		welcome.findViewById(R.id.youyig).performClick();
		LoginScreen screen = (LoginScreen) next();
		screen.getNameField().setText(userName);
		screen.getLoginButton().performClick();
		// What comes next depends on the account: UserInfoActivity for a new one,
		// MainSlidingMenuActivity once it has a profile.
		return next();
	}

	private static MainSlidingMenuActivity fillProfile(UserInfoActivity info) throws Exception {
		((EditText) info.findViewById(R.id.register_user_name_edit)).setText("小明");
		info.findViewById(R.id.register_sex_but).performClick();
		// Item 1 of the sex dialog is stored as sex 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		info.findViewById(R.id.register_user_birthday_but).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 4 counts from zero, so the saved birthday reads 1990-5-20.
		date.updateDate(1990, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the looper work the date dialog posted before the next fields are typed.
		idle();
		((EditText) info.findViewById(R.id.register_user_height_eidt)).setText("170");
		((EditText) info.findViewById(R.id.register_user_weight_edit)).setText("65");
		info.findViewById(R.id.bt_info_like).performClick();
		// Item 2 of the interest dialog is saved as interest id 3.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		info.findViewById(R.id.wancheng).performClick();
		// A complete form finishes the profile screen before the main screen is started.
		assertTrue(info.isFinishing());
		return (MainSlidingMenuActivity) next();
	}

	private static void confirm(Activity main, int button, String question) throws Exception {
		main.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Sign-out completes after the click, so this polls for up to 100 rounds until the user
		// centre reports no sign-in. If it never clears, assertLoggedOut fails.
		for (int i = 0; i < 100 && UserCentre.getSignedIn() != null; i++) {
			idle();
		}
	}

	private static void assertLoggedOut(Activity main) {
		assertNull(UserCentre.getSignedIn());
		assertNull(BasicConfig.user);
		assertTrue(main.isFinishing());
		// The default is null, so this tells an emptied loginUsername apart from one that was
		// removed.
		assertEquals("", main.getSharedPreferences("etonBand", 0).getString("loginUsername", null));
	}

	/**
	 * Drags from x 300 to 50 in five moves of 50 px, 10 ms apart, and lifts at t+60. The drag is
	 * long and fast enough for ViewPager to turn one page.
	 */
	private static void swipeLeft(ViewPager pager) {
		long t = SystemClock.uptimeMillis();
		int y = pager.getHeight() / 2;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		for (int i = 1; i <= 5; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 50, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, y, 0));
		// Lets the pager's settle scroll and page-change callbacks run before the test reads the
		// current page.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What a new start of the app's process clears: its statics and its registered receivers. */
	private static void restart() throws Exception {
		// The field login is private, so it is cleared through reflection.
		Field login = Login.class.getDeclaredField("login");
		login.setAccessible(true);
		login.set(null, null);
		Login.mUCenterService = null;
		Login.isLogin = true;
		BasicConfig.user = null;
		MainSlidingMenuActivity.loginUsername = "";
		// Without this, receivers registered by earlier activities would still receive broadcasts
		// after the reset.
		shadowOf(RuntimeEnvironment.getApplication()).clearRegisteredReceivers();
	}

	/** The server's user once it has the key, taken while the server handles no request. */
	private static JSONObject serverUser(String euid, String key) throws Exception {
		// Polls up to 1000 rounds. optString gives "" for a missing key, so an absent or empty
		// value counts as not yet set.
		for (int i = 0; i < 1000; i++) {
			synchronized (BackendServer.class) {
				JSONObject user = BackendServer.getUser(euid);
				if (!"".equals(user.optString(key))) {
					// The copy is made while holding the server's class lock, so later writes by
					// the server cannot change what the test reads.
					return new JSONObject(user.toString());
				}
			}
			idle();
		}
		fail("the server has no " + key);
		return null;
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		// The sleep gives background threads time to deliver work to the main looper.
		Thread.sleep(10);
	}

	/** Waits for the next activity started, and starts it as Android would. */
	private static Activity next() throws Exception {
		for (int i = 0; i < 1000; i++) {
			idle();
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) {
				// The started intent is resolved through the package manager, which also covers
				// intents that name no class. The resolved activity is then built with the full
				// lifecycle.
				String cls = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
				return Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent).setup().get();
			}
		}
		// About 1000 rounds of 10 ms with no started activity ends the test here.
		fail("no activity started");
		return null;
	}
}
