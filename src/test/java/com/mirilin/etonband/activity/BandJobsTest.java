/*
 * Runs the band screens under Robolectric against a Band object reached through the shadowed
 * Bluetooth classes, then checks both the screens and what the band received. startSetUp and
 * startSync walk the screens from the launcher or home screen, and start and open record the
 * latest ActivityController in screen so tearDown can stop it. await idles the main looper until a
 * condition holds or time runs out, and any assertions follow it. setUp clears the static
 * Bluetooth and update flags that would otherwise carry over from one test to the next.
 */
package com.mirilin.etonband.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drararia.eton.fun.R;
import com.drararia.eton.fun.avtivity.Login;
import com.drararia.eton.fun.avtivity.UpdateRingActivity;
import com.drararia.eton.fun.bluetooth.updatering.BluetoothManager;
import com.mirilin.etonband.Hosts;
import com.mirilin.etonband.activity.welcome.RegisterActivity;
import com.mirilin.etonband.activity.welcome.ShouHuan1Activity;
import com.mirilin.etonband.util.bean.User;
import com.mirilin.util.database.DBManager;
import com.mirilin.util.database.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.band.Band;
import standin.band.ShadowBandAdapter;
import standin.band.ShadowBandDevice;
import standin.band.ShadowBandSocket;
import standin.server.BackendServer;

/** Setting up, pairing, syncing and updating the band, each from its screen, with the band's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowBandDevice.class, ShadowBandSocket.class, ShadowBandAdapter.class })
public class BandJobsTest {
	// USER names both the registered user and that user's record table, which rows() reads.
	private static final String USER = "e_7";
	private final Application app = RuntimeEnvironment.getApplication();
	// The two version numbers are reported to the user record as four hex digits: 0x0102 becomes
	// "0102" and 0x0304 becomes "0304".
	private final Band band = new Band("00:11:22:33:44:55", 0x0102, 0x0304, "2014061800000007");
	/** The job's screen, stopped after the test so its threads end. */
	private ActivityController<? extends Activity> screen;

	@Before
	public void setUp() {
		// These flags are static, so each test starts with no connection, no search and no update
		// in progress.
		BluetoothManager.setConnectedToGamepad(false);
		BluetoothManager.setFoundGamepad(false);
		BluetoothManager.setSearchingForGamepad(false);
		UpdateRingActivity.ringIsUpdating = false;
	}

	@After
	public void tearDown() {
		if (screen != null) {
			// Stopping the last screen ends its threads before the next test.
			screen.pause().stop().destroy();
		}
	}

	@Test(timeout = 60000)
	public void setUpSetsTheBandClockAndStartsLogin() throws Exception {
		Hosts.startServer();
		Hosts.installUserCentre();
		Login.isLogin = true;
		try {
			Activity ini = startSetUp();
			TextView progress = (TextView) ini.findViewById(R.id.ini_fun_text_progress);
			await(20, () -> "100%".contentEquals(progress.getText()));
			// One more idle runs the login start that follows the 100% progress.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("100%", progress.getText().toString());
			assertEquals(Login.ACTION_LOGIN, shadowOf(ini).getNextStartedActivity().getAction());
			// Setup sends the band only command 0x03.
			assertEquals(Arrays.asList(0x03), band.getReceivedCommands());
			Calendar now = Calendar.getInstance();
			int[] clock = band.getClock();
			// Calendar counts Sunday as 1 through Saturday as 7, and the band counts Monday as 1:
			// Sunday gives (1+5)%7+1 = 7 and Monday gives (2+5)%7+1 = 1. The month is zero-based
			// in Calendar, hence +1. The time fields are not compared because they can change
			// while the test runs.
			assertArrayEquals(new int[] { now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE),
					(now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1 }, new int[] { clock[0], clock[1], clock[2], clock[6] });
		} finally {
			Hosts.stopServer();
		}
	}

	@Test(timeout = 60000)
	public void setUpFailsWhenTheBandRefusesTheClock() throws Exception {
		band.refuse(0x03);
		Activity ini = startSetUp();
		await(20, () -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("同步失败!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// After a refusal the progress text is never filled in.
		assertEquals("", ((TextView) ini.findViewById(R.id.ini_fun_text_progress)).getText().toString());
	}

	@Test(timeout = 60000)
	public void pairingFindsTheBandAndBondsIt() throws Exception {
		// The band is in range but not yet bonded, so the click below must do the bonding.
		BluetoothDevice device = Hosts.installBand(band, false);
		Activity search = open(start(ShouHuan1Activity.class, new Intent()), R.id.shouhuan1_but_search);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) search.findViewById(R.id.search_listview);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(Band.NAME, ((TextView) row.findViewById(R.id.text_bluetooth_name)).getText().toString());
		assertEquals(R.drawable.icon_bt_band, shadowOf(((ImageView) row.findViewById(R.id.img_bluetooth_type))
				.getDrawable()).getCreatedFromResId());

		// Clicking the only row bonds the device, shows a toast and opens RegisterActivity.
		list.performItemClick(row, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BluetoothDevice.BOND_BONDED, device.getBondState());
		assertTrue(BluetoothAdapter.getDefaultAdapter().getBondedDevices().contains(device));
		assertTrue(ShadowToast.showedToast("配对成功"));
		assertEquals(RegisterActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * More records than 127 packets of 10 hold; their fields sweep the timestamp bits and counts
	 * above 255 (sent low byte first).
	 */
	@Test(timeout = 240000)
	public void syncFromHomeScreen() throws Exception {
		List<String> expected = new ArrayList<String>();
		// 127 packets of 10 hold 1270 records, so 1275 needs more. For example, i = 13 gives
		// {2014, 2, 14, 13, 13, 3, 3341}, and since 257 is 0x0101, each count has equal low and
		// high bytes.
		for (int i = 0; i < 1275; i++) {
			int[] r = { 2013 + i % 3, 1 + i % 12, 1 + i % 31, i % 24, i % 60, i % 5, i * 257 % 65536 };
			band.addRecord(r[0], r[1], r[2], r[3], r[4], r[5], r[6]);
			expected.add(Arrays.toString(r));
		}
		Activity sync = startSync(true);
		TextView done = (TextView) sync.findViewById(R.id.sync_data_but_cancel);
		await(200, () -> "完成".contentEquals(done.getText()));
		assertEquals("完成", done.getText().toString());
		assertEquals("100%", ((TextView) sync.findViewById(R.id.sync_data_progress_text)).getText().toString());

		List<Integer> commands = band.getReceivedCommands();
		// The first five commands are set-up commands, and everything after them is a 0x02 read.
		assertEquals(Arrays.asList(0x01, 0x11, 0x03, 0x0A, 0x0B), commands.subList(0, 5));
		assertEquals(Collections.nCopies(commands.size() - 5, 0x02), commands.subList(5, commands.size()));
		assertEquals(0, band.getRecordCount());
		// The first four values are the sleep and nap times startSync gives the user, and the
		// alarm carries its time 400, cycle 0x7f and range 20.
		assertArrayEquals(new int[] { 1350, 450, 720, 780, 30, 1 }, band.getSleepSettings());
		assertArrayEquals(new int[] { 400, 0x7f, 20 }, band.getAlarm());

		DBManager db = new DBManager(app);
		User user = db.queryUser(USER);
		db.closeDb();
		assertEquals(Arrays.asList("0102", "0304", "2014061800000007"),
				Arrays.asList(user.getMcu_version(), user.getBT_version(), user.getSN()));
		// Rows read in id order must equal the records in the order they were added.
		assertEquals(expected, rows());
	}

	@Test(timeout = 60000)
	public void syncRetriesThenFailsWhenTheBandStopsAnswering() throws Exception {
		band.addRecord(2014, 6, 18, 8, 30, 1, 300);
		// The band never answers a read, so every 0x02 goes unanswered.
		band.ignore(0x02);
		Activity sync = startSync(false);
		await(30, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "同步失败!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertEquals("同步失败!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		List<Integer> commands = band.getReceivedCommands();
		// After the five set-up commands come exactly five reads before the failure dialog
		// appears.
		assertEquals(Collections.nCopies(5, 0x02), commands.subList(5, commands.size()));
		// The record stays on the band, and nothing is stored in the table.
		assertEquals(1, band.getRecordCount());
		assertEquals(Collections.emptyList(), rows());
		assertFalse("完成".contentEquals(((TextView) sync.findViewById(R.id.sync_data_but_cancel)).getText()));
	}

	/** A band that misses every second read, never five in a row, still gives all its records. */
	@Test(timeout = 60000)
	public void syncOutlastsScatteredMissedReplies() throws Exception {
		for (int i = 0; i < 50; i++) {
			band.addRecord(2014, 6, 18, 8, i, 1, i);
		}
		Activity sync = startSync(false);
		TextView done = (TextView) sync.findViewById(R.id.sync_data_but_cancel);
		await(40, () -> {
			// The condition runs on every poll, every 20 ms: with an even command count the next
			// read is ignored, with an odd count it is answered.
			if (band.getReceivedCommands().size() % 2 == 0) {
				band.ignore(0x02);
			} else {
				band.answerAll();
			}
			return "完成".contentEquals(done.getText());
		});
		assertEquals("完成", done.getText().toString());
		assertEquals(50, rows().size());
	}

	@Test(timeout = 120000)
	public void firmwareUpdateSendsTheFileToTheBand() throws Exception {
		// The image is written into the app's files directory, and the screen reads it from the
		// path in the ringUri extra.
		byte[] image = BackendServer.resource("eyo-fw-0103.bin");
		File file = new File(app.getFilesDir(), "eyo-fw-0103.bin");
		FileOutputStream out = new FileOutputStream(file);
		out.write(image);
		out.close();
		Hosts.installBand(band, true);
		Activity update = start(UpdateRingActivity.class, new Intent().putExtra("ringUri", file.getPath()));
		update.findViewById(R.id.bt_update_ring).performClick();
		await(90, () -> !UpdateRingActivity.ringIsUpdating);
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("升级完成", shadowOf(alert).getMessage().toString());
		TextView progress = (TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_jd);
		assertEquals("100%", progress.getText().toString());
		assertArrayEquals(image, band.getFirmwareImage());
		// connect, packet number, read config, 1 + 36 image packets, update config
		assertEquals(Collections.nCopies(41, 0x09), band.getReceivedCommands());

		// Reopened while the band is still connected, the screen updates it again.
		screen.pause().stop().destroy();
		update = start(UpdateRingActivity.class, new Intent().putExtra("ringUri", file.getPath()));
		update.findViewById(R.id.bt_update_ring).performClick();
		await(90, () -> !UpdateRingActivity.ringIsUpdating);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("升级完成", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Commands add up across both runs, 2 × 41 = 82.
		assertEquals(Collections.nCopies(82, 0x09), band.getReceivedCommands());
	}

	/** A band gone off after discovery, then a too-short image, then a retry while connected: each failure ends the update. */
	@Test(timeout = 90000)
	public void firmwareUpdateReportsEachFailure() throws Exception {
		File file = new File(app.getFilesDir(), "short.bin");
		FileOutputStream out = new FileOutputStream(file);
		// Twenty bytes is too short for even one image packet.
		out.write(new byte[20]);
		out.close();
		// A band switched off cannot connect, so the first update fails before any command is
		// sent.
		band.setOn(false);
		Hosts.installBand(band, true);
		Activity update = start(UpdateRingActivity.class, new Intent().putExtra("ringUri", file.getPath()));
		update.findViewById(R.id.bt_update_ring).performClick();
		await(20, () -> !UpdateRingActivity.ringIsUpdating);
		assertFalse(UpdateRingActivity.ringIsUpdating);
		assertFalse(UpdateRingActivity.pd.isShowing());
		assertFalse(BluetoothManager.isConnectedToGamepad());

		band.setOn(true);
		// Each retry adds three commands, so the totals are 3 and then 6.
		for (int i = 1; i <= 2; i++) {
			update.findViewById(R.id.bt_update_ring).performClick();
			await(20, () -> !UpdateRingActivity.ringIsUpdating);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(!UpdateRingActivity.ringIsUpdating && update.findViewById(R.id.bt_update_ring).isEnabled());
			// connect, packet number, read config; the image is too short for the first image packet
			assertEquals(Collections.nCopies(3 * i, 0x09), band.getReceivedCommands());
		}
	}

	/** From the launcher's band set-up: next, initialise, initialise, pick the bonded band. */
	private Activity startSetUp() throws Exception {
		Hosts.installBand(band, true);
		// From ShouHuan1 the next button opens the second screen, whose initialise button opens
		// the screen returned here.
		Activity ini = open(open(start(ShouHuan1Activity.class, new Intent()), R.id.shouhuan1_but_next),
				R.id.shouhuan2_but_ini);
		ini.findViewById(R.id.ini_fun_but_ini).performClick();
		// Item 0 of the device dialog is the bonded band.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return ini;
	}

	/** The logged-in user's sync screen, from the home screen's sync icon or opened directly; sync, pick the band. */
	private Activity startSync(boolean fromHome) throws Exception {
		User user = new User();
		user.setUserName(USER);
		user.setUserSleepStart(1350);
		user.setUserSleepEnd(450);
		user.setUserAfternoonSleepStart(720);
		user.setUserAfternoonSleepEnd(780);
		user.setUserMoveRange(130);
		user.setUserAlarmclock(400);
		user.setUserAlarmclockCycle(0x7f);
		user.setUserAlarmclockRange(20);
		user.setUserSleepGoal(8);
		user.setUserMoveGoal(10000);
		DBManager db = new DBManager(app);
		// The user is registered before the table named after them is created, and both happen
		// before the screen opens.
		db.registerUser(user);
		db.createTableOfUserName(USER);
		db.closeDb();
		Hosts.installBand(band, true);
		// From home, the last-sync view on MainSlidingMenuActivity opens the sync screen;
		// otherwise SyncDataActivity is started directly with the username extra.
		Activity sync = fromHome ? open(start(MainSlidingMenuActivity.class, new Intent().putExtra("loginUsername", USER)),
				R.id.main_fragment_last_sync) : start(SyncDataActivity.class, new Intent().putExtra("username", USER));
		sync.findViewById(R.id.sync_data_but_ok).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return sync;
	}

	/** The user's table as year, month, day, hour, minute, event, count rows in order. */
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		// A separate helper reads the table and is closed after the cursor.
		DatabaseHelper helper = new DatabaseHelper(app);
		Cursor c = helper.getReadableDatabase().rawQuery(
				"select year, month, day, hour, minute, eventCode, count from " + USER + " order by id", null);
		while (c.moveToNext()) {
			int[] r = new int[7];
			for (int i = 0; i < 7; i++) {
				r[i] = c.getInt(i);
			}
			rows.add(Arrays.toString(r));
		}
		c.close();
		helper.close();
		return rows;
	}

	private Activity start(Class<? extends Activity> cls, Intent intent) {
		// Storing the controller in screen lets tearDown stop whichever screen opened last.
		screen = Robolectric.buildActivity(cls, intent).setup();
		return screen.get();
	}

	/** Clicks the view and starts the screen it opens. */
	private Activity open(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		// If the click starts no activity, next is null and the next line throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	/** Idles the main looper until done holds or the seconds pass. */
	private static void await(int seconds, BooleanSupplier done) throws InterruptedException {
		// On timeout await returns without failing, so the assertions after it report what went
		// wrong.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
