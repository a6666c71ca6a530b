/*
 * Tests the screens opened from the main screen's side menu, against BackendServer. setUp logs in
 * directly with a LoginReq, saves the returned User row with the server's lkey, and registers a
 * band user with firmware 0102 and its table. It then opens MainSlidingMenuActivity for that user.
 * Several screens keep lists and flags in static fields, so setUp resets them before each test.
 * Menu clicks replace the fragment in the main content frame, which content() reads. Screens
 * started from there are built with open() or from the next started intent. waitFor() polls the
 * looper until asynchronous replies have arrived.
 */
package com.drararia.eton.fun.avtivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drararia.eton.fun.R;
import com.drararia.eton.fun.adapter.HealthAdapter;
import com.drararia.eton.fun.bean.User;
import com.drararia.eton.fun.config.BasicConfig;
import com.drararia.eton.fun.network.core.HttpConnection;
import com.drararia.eton.fun.network.req.LoginReq;
import com.drararia.eton.fun.network.rsp.HealthRspParser;
import com.drararia.eton.fun.network.util.NetConstants;
import com.drararia.eton.fun.utils.JsonUtils;
import com.drararia.eton.fun.view.QExListView;
import com.mirilin.etonband.Hosts;
import com.mirilin.etonband.activity.MainSlidingMenuActivity;
import com.mirilin.etonband.activity.main.fragments.MainFragment_last;
import com.mirilin.util.database.DBManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.server.BackendServer;

/** The menu's content screens, each reached from LeftMenuFragment in the main screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
	/**
	 * The band key is the euid 1001 with the e_ prefix, the same form the login flow produces.
	 */
	private static final String NAME = "e_1001";
	/**
	 * The base URL returned by Hosts.startServer(). Expected page URLs are built from it.
	 */
	private String base;
	private MainSlidingMenuActivity main;

	/** A login as the app's leaves it (User row with the server's lkey, band user, main screen), and a phone with an SD card. */
	@Before
	public void setUp() throws Exception {
		// Clears any session cookie from an earlier test, so the login request starts without it.
		base = Hosts.startServer();
		HttpConnection.sCookie = null;
		// At version code 1 the app update button shows. The firmware-only test raises this to 2
		// to hide it.
		BasicConfig.versionCode = 1;
		// The health lists are cached in statics. Empty lists make each test fetch them again.
		SportHealthFragment.groups = new ArrayList<String>();
		SleepHealthFragment.groups = new ArrayList<String>();
		// Clears download flags a previous test may have left set.
		DownAppActivity.clientIsDown = DownAppActivity.ringIsDown = false;
		// Downloads go to external storage, so the SD card must read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoginReq req = new LoginReq(NetConstants.LOGIN_URL, true);
		req.setEuid("1001");
		req.setUserName("zhang");
		JSONObject rsp = new HttpConnection().sendRequest(req);
		// The reply's user object fills a new User. The lkey and euid come from the reply and the
		// request.
		User user = (User) JsonUtils.JsonToObj(rsp.getJSONObject("user"), new User(RuntimeEnvironment.getApplication()));
		user.setLkey(rsp.getString("lkey"));
		user.seteUid(1001);
		// The id returned by save() is kept on the row object.
		user.setId((int) user.save());
		BasicConfig.user = user;
		com.mirilin.etonband.util.bean.User band = new com.mirilin.etonband.util.bean.User();
		band.setUserName(NAME);
		// Firmware 0102 is older than the firmware the server offers, so the ring update button
		// shows.
		band.setMcu_version("0102");
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		db.registerUser(band);
		db.createTableOfUserName(NAME);
		db.closeDb();
		// The main screen gets the band key through its loginUsername extra. idle() then runs the
		// work it posted while starting.
		main = Robolectric.buildActivity(MainSlidingMenuActivity.class,
				new Intent().putExtra("loginUsername", NAME)).setup().get();
		idle();
	}

	@After
	public void tearDown() {
		Hosts.stopServer();
		// Clears the login so no later test starts with this user.
		BasicConfig.user = null;
	}

	@Test
	public void healthSalonListsSportThenSleepArticles() throws Exception {
		// The salon first shows only its two collapsed group titles. Clicking row 0 expands group
		// 0 into its two articles below the title.
		click(main, R.id.left_menu_item_health_salon);
		HealthTabFragment tab = (HealthTabFragment) content();
		final QExListView list = (QExListView) tab.getView().findViewById(R.id.health_expandableListView);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals("运动常识|步行与跑步|", texts(list));
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		assertEquals("运动常识|运动前要热身|运动后如何补水|步行与跑步|", texts(list));
		// Row 1 is now group 0's first article, so the detail page loads base + /health/0_0.htm.
		list.getChildAt(1).performClick();
		HealthDetailActivity page = Robolectric.buildActivity(HealthDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(base + "/health/0_0.htm", shadowOf((WebView) page.findViewById(R.id.wv_health_content)).getLastLoadedUrl());

		// The sleep tab swaps in another list view, so the view is looked up again.
		tab.getView().findViewById(R.id.ll_title_sleep).performClick();
		idle();
		final QExListView sleep = (QExListView) tab.getView().findViewById(R.id.health_expandableListView);
		waitFor(() -> sleep.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals("睡眠常识|改善睡眠|", texts(sleep));
	}

	@Test
	public void lateSportReplyLeavesShownSleepListWhole() throws Exception {
		// Preloads three sleep groups with one article each. A sleep list that stays whole still
		// has group 2 after the sport reply.
		SleepHealthFragment.groups = new ArrayList<String>(Arrays.asList("睡眠常识", "改善睡眠", "午睡"));
		SleepHealthFragment.childs = new ArrayList<List<String>>();
		for (int i = 0; i < 3; i++) {
			SleepHealthFragment.childs.add(Arrays.asList("文章" + i));
		}
		// The sport reply is held on the main loop until the sleep tab is shown.
		main.findViewById(R.id.left_menu_item_health_salon).performClick();
		// Runs the fragment transaction without idling the looper, so the sport reply stays queued
		// as the existing comment describes.
		main.getSupportFragmentManager().executePendingTransactions();
		View tab = content().getView();
		tab.findViewById(R.id.ll_title_sleep).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		// waitFor idles the looper, which lets the late sport reply be delivered.
		waitFor(() -> SportHealthFragment.groups.size() == 2);
		QExListView sleep = (QExListView) tab.findViewById(R.id.health_expandableListView);
		// Expanding and collapsing group 2 works only if the shown sleep list still has three
		// groups.
		assertTrue(sleep.expandGroup(2));
		assertTrue(sleep.collapseGroup(2));
	}

	@Test
	public void healthReplyFillsAdapterGroupsAndChildren() throws Exception {
		HealthRspParser parser = new HealthRspParser();
		// Category B has no salonList and still becomes a group, with 0 children.
		parser.parse(new JSONObject("{success:true,catList:[{categoryName:'A',salonList:[{name:'a1',url:'u1'},"
				+ "{name:'a2',url:'u2'}]},{categoryName:'B'},{categoryName:'C',salonList:[{name:'c1',url:'u3'}]}]}"));
		HealthAdapter adapter = new HealthAdapter(main);
		adapter.groups = parser.groups;
		adapter.childs = parser.childs;
		adapter.urls = parser.urls;
		assertEquals(3, adapter.getGroupCount());
		assertEquals(2, adapter.getChildrenCount(0));
		assertEquals(0, adapter.getChildrenCount(1));
		assertEquals("c1", adapter.getChild(2, 0));
		// Child 1 of group 0 is a2, so its click starts a screen with url u2.
		adapter.getChildView(0, 1, false, null, null).performClick();
		assertEquals("u2", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

		parser = new HealthRspParser();
		// With success false, nothing is parsed even though catList is present.
		parser.parse(new JSONObject("{success:false,errCode:401,catList:[{categoryName:'A'}]}"));
		assertEquals(0, parser.groups.size());
	}

	@Test
	public void helpOpensItsPages() throws Exception {
		click(main, R.id.left_menu_item_about_fun);
		View help = content().getView();
		// The help screen's back button leaves the menu frame visible.
		help.findViewById(R.id.bt_title_back).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_sliding_menu_frame).getVisibility());
		// The first help screen has 6 pages and the guide has 3, each with one dot per page.
		assertEquals("6 6", pages(open(help, R.id.bt_help_know)));
		assertEquals("3 3", pages(open(help, R.id.bt_help_guide)));
		// The clause comes from the app's assets; the questions page comes from the server.
		assertEquals("file:///android_asset/ServiceAgreement.htm", loaded(open(help, R.id.bt_help_clause)));
		assertEquals(base + "/qa.htm", loaded(open(help, R.id.bt_help_question)));
	}

	@Test
	public void alertAfterAClosedScreenShowsOnTheOpenOne() throws Exception {
		ActivityController<KnowRingActivity> first = Robolectric.buildActivity(KnowRingActivity.class).setup();
		// The first alert is shown, dismissed and its screen destroyed. The next alert must appear
		// on the second screen, not the destroyed one.
		BaseActivity.showAlert("", "升级出错，请重试", first.get());
		idle();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		first.pause().stop().destroy();
		KnowRingActivity second = Robolectric.buildActivity(KnowRingActivity.class).setup().get();
		BaseActivity.showAlert("", "升级完成", second);
		idle();
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shown.isShowing());
		// The dialog's context wraps the activity, so its base context is compared.
		assertSame(second, ((ContextWrapper) shown.getContext()).getBaseContext());
	}

	@Test
	public void feedbackArrivesAtServer() throws Exception {
		FeedbackQustionActivity fb = openFeedback();
		fill(fb, "13800000000", "计步准", "耗电");
		click(fb, R.id.tv_feedback_send);
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject got = BackendServer.getFeedback().get(0);
		// The userId the server receives is 1, not the euid 1001.
		assertEquals("计步准 耗电 13800000000 1", got.getString("advantage") + " " + got.getString("advice") + " "
				+ got.getString("contact") + " " + got.getInt("userId"));
	}

	@Test
	public void feedbackRefusesEmptyFieldWithItsMessage() throws Exception {
		FeedbackQustionActivity fb = openFeedback();
		// An empty defect field is refused with one message and an empty merit field with another.
		// Both are refused before sending.
		fill(fb, "13800000000", "计步准", "");
		click(fb, R.id.tv_feedback_send);
		assertEquals("缺点或联系方式不能为空", ShadowToast.getTextOfLatestToast());
		fill(fb, "13800000000", "", "耗电");
		click(fb, R.id.tv_feedback_send);
		assertEquals("优点或联系方式不能为空", ShadowToast.getTextOfLatestToast());
		// Gives any stray send time to reach the server before checking that nothing arrived.
		Thread.sleep(200);
		assertEquals(0, BackendServer.getFeedback().size());
	}

	@Test
	public void profileEditsAreSavedSentAndPictureUploaded() throws Exception {
		BasicConfig.user.setNickName("老张");
		BasicConfig.user.setHeight(170);
		BasicConfig.user.setWeight(60);
		BasicConfig.user.setBirthday("1990-1-5");
		click(main, R.id.left_menu_item_userinfo_setting);
		View v = content().getView();
		// The birthday stored as 1990-1-5 is shown zero-padded as 1990-01-05.
		assertEquals("老张|男|1990-01-05|170|60|跑步|", texts(v, R.id.register_user_name_edit, R.id.register_sex_text,
				R.id.register_user_birthday_text, R.id.register_user_height_eidt, R.id.register_user_weight_edit, R.id.tv_info_like));
		((EditText) v.findViewById(R.id.register_user_name_edit)).setText("小张");
		((EditText) v.findViewById(R.id.register_user_height_eidt)).setText("172");
		((EditText) v.findViewById(R.id.register_user_weight_edit)).setText("65");
		v.findViewById(R.id.register_sex_but).performClick();
		// Sex item 1 saves as 1 and interest item 2 as 3.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		v.findViewById(R.id.bt_info_like).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		v.findViewById(R.id.register_user_birthday_but).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month index 2 becomes 3, so the saved birthday is 1990-3-7.
		date.updateDate(1990, 2, 7);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		v.findViewById(R.id.userinfo_face_img).performClick();
		Intent photo = shadowOf(main).getNextStartedActivity();
		PhotoCapture capture = Robolectric.buildActivity(PhotoCapture.class, photo).setup().get();
		// The camera result is a 40 by 30 bitmap returned to PhotoCapture.
		shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		// Robolectric does not chain results, so PhotoCapture's result is passed on to the main
		// screen by hand.
		shadowOf(main).receiveResult(photo, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		idle();
		ImageView face = (ImageView) v.findViewById(R.id.userinfo_face_img);
		// The shown picture's width is 30, the source bitmap's height.
		assertEquals(30, ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth());
		click(main, R.id.wancheng);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Saving returns the content frame to MainFragment_last.
		assertTrue(content() instanceof MainFragment_last);

		// The local avatar flag and the server's nickname are both set asynchronously, so this
		// waits for both.
		waitFor(() -> row().isAvatarIsUpload() && "小张".equals(BackendServer.getUser("1001").getString("nickName")));
		User row = row();
		// The server holds a single avatar, and its URL is the key read here.
		String url = BackendServer.getAvatars().keySet().iterator().next();
		assertEquals("小张 1 1990-3-7 172 65 3 " + url, row.getNickName() + " " + row.getSex() + " " + row.getBirthday()
				+ " " + row.getHeight() + " " + row.getWeight() + " " + row.getInterestId() + " " + row.getAvatarUrl());
		JSONObject got = BackendServer.getUser("1001");
		assertEquals("小张 1 1990-3-7 172 65 3 " + url, got.getString("nickName") + " " + got.getInt("sex") + " "
				+ got.getString("birthday") + " " + got.getInt("height") + " " + got.getInt("weight") + " "
				+ got.getInt("interestId") + " " + got.getString("avatar"));
		// The bytes uploaded match the local file. Its name starts with the login userName, zhang.
		assertArrayEquals(Files.readAllBytes(main.getFileStreamPath("zhangfaceIcon.jpg").toPath()), BackendServer.getAvatars().get(url));

		// Without the local copy the screen shows the picture from its URL.
		assertTrue(main.deleteFile("zhangfaceIcon.jpg"));
		click(main, R.id.left_menu_item_userinfo_setting);
		final ImageView shown = (ImageView) content().getView().findViewById(R.id.userinfo_face_img);
		// The picture loads from the URL, and its width of 30 shows the uploaded picture came
		// back.
		waitFor(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 30);
	}

	@Test
	public void profileKeepsStoredHobbyAndReadsSpacedWeight() throws Exception {
		BasicConfig.user.setNickName("老张");
		BasicConfig.user.setHeight(170);
		BasicConfig.user.setWeight(60);
		// Interest id 4 is stored and no hobby is picked. Saving must keep 4 both locally and on
		// the server.
		BasicConfig.user.setInterestId(4);
		click(main, R.id.left_menu_item_userinfo_setting);
		View v = content().getView();
		EditText weight = (EditText) v.findViewById(R.id.register_user_weight_edit);
		weight.setText("65 ");
		// Losing focus recomputes BMI: 65 / 1.70² ≈ 22.5, so the text starts with 22.
		weight.getOnFocusChangeListener().onFocusChange(weight, false);
		assertTrue(texts(v, R.id.register_user_health_care_text).startsWith("您的BMI指数=22"));
		((EditText) v.findViewById(R.id.register_user_name_edit)).setText("小张");
		click(main, R.id.wancheng);
		waitFor(() -> "小张".equals(BackendServer.getUser("1001").getString("nickName")));
		// The weight typed as "65 " with a trailing space is saved as 65.
		assertEquals("4 4 65", row().getInterestId() + " " + BackendServer.getUser("1001").getInt("interestId") + " " + row().getWeight());
	}

	@Test
	public void versionCheckShowsVersionsAndUpdateButtons() throws Exception {
		View v = openVersion().getView();
		// With version code 1 and firmware 0102, both update buttons show.
		assertEquals("2013102300010002|V1.0.0|v1.0.0.0.2|", texts(v, R.id.tv_version_seriz, R.id.tv_version_fun, R.id.tv_version_ring));
		assertEquals(View.VISIBLE, v.findViewById(R.id.bt_update_fun).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.bt_update_ring).getVisibility());

		// The sync stores the band's version as hex: 0a17 is newer than the archive's 0103.
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		com.mirilin.etonband.util.bean.User band = db.queryUser(NAME);
		band.setMcu_version("0a17");
		band.setSN("123");
		db.updateUserInfo(band);
		db.closeDb();
		// Reopening the version screen reads the band record again, now with 0a17 and an SN. That
		// hides the ring button and shows the version text v1.2.3.
		click(main, R.id.left_menu_item_fun_medal);
		final View newer = content().getView();
		waitFor(() -> newer.findViewById(R.id.bt_update_fun).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, newer.findViewById(R.id.bt_update_ring).getVisibility());
		assertEquals("v1.2.3|", texts(newer, R.id.tv_version_ring));

		// A check that fails closes its dialog.
		Hosts.stopServer();
		// With the server stopped, the check's progress dialog appears and must close when the
		// request fails.
		newer.findViewById(R.id.bt_version_check).performClick();
		final ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(pd.isShowing());
		waitFor(() -> !pd.isShowing());
	}

	@Test
	public void versionCheckWithOnlyFirmwareNewerShowsOnlyItsButton() throws Exception {
		// Version code 2 hides the app update button while firmware 0102 still shows the ring one.
		BasicConfig.versionCode = 2;
		View v = openVersion().getView();
		assertEquals(View.INVISIBLE, v.findViewById(R.id.bt_update_fun).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.bt_update_ring).getVisibility());
	}

	@Test
	public void appDownloadOpensInstallerOnDownloadedFile() throws Exception {
		openVersion().getView().findViewById(R.id.bt_update_fun).performClick();
		DownAppActivity down = Robolectric.buildActivity(DownAppActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("V1.0.1|1.91 kB|更新内容：优化运动数据同步\r\n修复睡眠统计的问题|",
				texts(down.getWindow().getDecorView(), R.id.tv_version_name, R.id.tv_file_size, R.id.down_upContent));
		// An earlier download stopped after 100 bytes of the sized file; this one goes on from there.
		File apk = new File(Environment.getExternalStorageDirectory(), "drarariaCach/fun-1.0.1.apk");
		apk.getParentFile().mkdirs();
		// The first 100 bytes of the real file are padded with zeros to 1915 bytes. Matching the
		// resource afterwards shows the resumed download wrote over the zero tail.
		Files.write(apk.toPath(), Arrays.copyOf(Arrays.copyOf(BackendServer.resource("fun-1.0.1.apk"), 100), 1915));
		// The progress file in the cache records 100 as the offset the download resumes from.
		Files.write(new File(main.getCacheDir(), "fun-1.0.1.apk1.txt").toPath(), "100".getBytes());
		Intent install = download(down);
		// The finished app download starts a view intent on the APK's file URI with the
		// package-archive MIME type.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(BackendServer.resource("fun-1.0.1.apk"), Files.readAllBytes(apk.toPath()));
		TextView progress = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.tv_jd);
		// The download's popup shows its progress as a percentage.
		assertTrue(progress.getText().toString().endsWith("%"));
	}

	@Test
	public void stoppedDownloadGivesBackDownloadButtonAndBackKey() throws Exception {
		openVersion().getView().findViewById(R.id.bt_update_fun).performClick();
		DownAppActivity down = Robolectric.buildActivity(DownAppActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		down.findViewById(R.id.bt_download).performClick();
		down.findViewById(R.id.bt_stop).performClick();
		// Stopping brings the download button back.
		assertEquals(View.VISIBLE, down.findViewById(R.id.bt_download).getVisibility());
		down.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// After the stop, the back key no longer raises the toast about a running download.
		assertNotEquals("有下载任务在下载中", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void firmwareDownloadEndsInUpdateRingScreen() throws Exception {
		openVersion().getView().findViewById(R.id.bt_update_ring).performClick();
		DownAppActivity down = Robolectric.buildActivity(DownAppActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The firmware download screen shows V0103, the version the server offers.
		assertEquals("V0103|", texts(down.getWindow().getDecorView(), R.id.tv_version_name));
		Intent ring = download(down);
		// A finished firmware download starts UpdateRingActivity with the absolute path of the
		// saved file as ringUri.
		assertEquals(UpdateRingActivity.class.getName(), ring.getComponent().getClassName());
		File bin = new File(Environment.getExternalStorageDirectory(), "drarariaCach/eyo-fw-0103.bin");
		assertEquals(bin.getAbsolutePath(), ring.getStringExtra("ringUri"));
		assertArrayEquals(BackendServer.resource("eyo-fw-0103.bin"), Files.readAllBytes(bin.toPath()));
	}

	@Test
	public void withoutNetworkScreensSaySoAndQuestionsComeFromAssets() throws Exception {
		Hosts.stopServer();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Stops the server and marks the active network as disconnected, so the screens take their
		// no-network paths.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, false));
		click(main, R.id.left_menu_item_health_salon);
		// The salon and version screens both show their progress dialog with the no-network
		// message.
		assertEquals("手机没有网络", shownProgressMessage());
		click(main, R.id.left_menu_item_fun_medal);
		assertEquals("手机没有网络", shownProgressMessage());
		click(main, R.id.left_menu_item_about_fun);
		// Offline, the questions page falls back to the asset copy of qa.htm.
		assertEquals("file:///android_asset/qa.htm", loaded(open(content().getView(), R.id.bt_help_question)));
	}

	private Fragment content() {
		// Menu clicks replace the fragment in this frame, so it always returns the current content
		// screen.
		return main.getSupportFragmentManager().findFragmentById(R.id.main_sliding_menu_content);
	}

	private Activity open(View screen, int button) {
		screen.findViewById(button).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		try {
			// The started intent is expected to name its class; that class is built with the
			// intent and the full lifecycle.
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		} catch (ClassNotFoundException e) {
			// Wrapping the exception lets callers use this without a throws clause.
			throw new AssertionError(e);
		}
	}

	/** Page count and dot count; after turning to page 2, also checks that only its dot is selected. */
	private static String pages(Activity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.login_viewpager);
		ViewGroup dots = (ViewGroup) a.findViewById(R.id.login_viewpager_indicator);
		// Needs at least three pages. After the turn, only dot 2 should use the select drawable.
		pager.setCurrentItem(2);
		for (int i = 0; i < dots.getChildCount(); i++) {
			assertEquals(i == 2 ? R.drawable.select : R.drawable.normal,
					shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
		return pager.getAdapter().getCount() + " " + dots.getChildCount();
	}

	private static String loaded(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.wv_health_content)).getLastLoadedUrl();
	}

	private static String shownProgressMessage() {
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(pd.isShowing());
		// The message of the most recent progress dialog, which must still be showing.
		return shadowOf(pd).getMessage().toString();
	}

	private FeedbackQustionActivity openFeedback() {
		click(main, R.id.left_menu_item_about_fun);
		// Feedback is opened from the help screen's feedback button.
		return (FeedbackQustionActivity) open(content().getView(), R.id.bt_help_feedback);
	}

	private static void fill(Activity fb, String contact, String merit, String defect) {
		((EditText) fb.findViewById(R.id.et_fbk_contact)).setText(contact);
		((EditText) fb.findViewById(R.id.et_fbk_merit)).setText(merit);
		((EditText) fb.findViewById(R.id.et_fbk_defect)).setText(defect);
	}

	private VersionInfoActivity openVersion() throws Exception {
		click(main, R.id.left_menu_item_fun_medal);
		final VersionInfoActivity ver = (VersionInfoActivity) content();
		// Waits until the server's reply has shown the ring button. This only happens when the
		// offered firmware is newer than the band's.
		waitFor(() -> ver.getView().findViewById(R.id.bt_update_ring).getVisibility() == View.VISIBLE);
		return ver;
	}

	/** Presses download and returns the screen the finished download starts. */
	private static Intent download(DownAppActivity down) throws Exception {
		click(down, R.id.bt_download);
		final ShadowActivity shadow = shadowOf(down);
		// Peeking leaves the intent queued, so the call below still returns it.
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		return shadow.getNextStartedActivity();
	}

	private static User row() {
		// setUp saved exactly one row, so the first row is this login's.
		return (User) new User(RuntimeEnvironment.getApplication()).getAll(null).get(0);
	}

	private static String texts(View v, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			// Each text is followed by |, including the last, which is why expected strings end in
			// |.
			sb.append(((TextView) v.findViewById(id)).getText()).append('|');
		}
		return sb.toString();
	}

	/** The texts of the list's rows, in order. */
	private static String texts(ViewGroup list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each row of the list is expected to be a TextView.
			sb.append(((TextView) list.getChildAt(i)).getText()).append('|');
		}
		return sb.toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs the work the click posted to the main looper, so callers see its effects at once.
		idle();
	}

	private static void idle() {
		// Unlike LoginJobsTest, this idle does not sleep; waitFor adds the sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 1000 rounds of looper work plus 10 ms sleeps, about 10 s in total.
		for (int i = 0; i < 1000 && !done.call(); i++) {
			idle();
			Thread.sleep(10);
		}
		idle();
		// The last idle and check turn a timeout into an assertion failure instead of passing
		// silently.
		assertTrue(done.call());
	}
}
