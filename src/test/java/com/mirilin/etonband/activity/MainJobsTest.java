/*
 * Drives the main screen and the screens its balloons and icons open, using one user's row and
 * record table in a fresh DBManager. Each test stores records through OnedayInfoTest.record after
 * clockAt has moved the default time zone to a fixed time of day, builds the home activity, then
 * follows clicks with open, which builds whatever activity the click started. The dialog helpers
 * act on the latest dialog Robolectric saw, so they must run right after the click that showed it.
 * Most steps idle the main looper so posted work lands before the assertions read texts, toasts or
 * the stored user row.
 */
package com.mirilin.etonband.activity;

import static com.mirilin.etonband.util.onedayRecord.OnedayInfoTest.clockAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drararia.eton.fun.R;
import com.mirilin.etonband.activity.main.fragments.SettingFragment;
import com.mirilin.etonband.util.bean.OneRecord;
import com.mirilin.etonband.util.bean.User;
import com.mirilin.etonband.util.onedayRecord.OnedayInfoTest;
import com.mirilin.util.database.DBManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's jobs, from the home balloons to the screens its icons open, on amy's records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainJobsTest {
	/**
	 * Captured once at class load, before any clockAt shift, so tearDown can put back the real
	 * zone; without it every later test would see the shifted clock.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();
	private DBManager db;

	@Before
	public void setUp() {
		// A new DBManager per test, closed in tearDown, holds the user row and the per-user record
		// table that every screen here reads.
		db = new DBManager(RuntimeEnvironment.getApplication());
		User u = new User();
		u.setUserName("amy");
		// Times are minutes since midnight: 1320 is 22:00 and 480 is 08:00; the goal and alarm
		// tests later overwrite these fields and read them back.
		u.setUserSleepStart(22 * 60);
		u.setUserSleepEnd(8 * 60);
		u.setUserMoveGoal(10000);
		u.setUserAlarmclockCycle(0);
		u.setUserMoveRange(45);
		db.registerUser(u);
		db.createTableOfUserName("amy");
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(ZONE);
		db.closeDb();
	}

	/**
	 * Passes this test's db, so records land in the same table the activities read.
	 */
	private void record(int daysBack, int h, int m, int event, int count) throws Throwable {
		OnedayInfoTest.record(db, daysBack, h, m, event, count);
	}

	/** A night from 22:35 to 06:45 (two deep, one light, one awake record) and 2000 steps after it. */
	private Activity homeOnADay() throws Throwable {
		// The clock must be set before any record is stored, because record takes today and
		// yesterday from the shifted default zone.
		clockAt(12, 0);
		record(1, 22, 35, 2, 0);
		record(1, 23, 5, 3, 2);
		record(1, 23, 15, 3, 10);
		record(1, 23, 25, 3, 20);
		record(0, 6, 45, 4, 3);
		// Only event 1 counts here are steps: 500 + 1500 make the 2000 the move balloon and move
		// details show.
		record(0, 7, 30, 1, 500);
		record(0, 9, 5, 1, 1500);
		return home();
	}

	/**
	 * setup() runs create, start and resume; the two seconds of idle let delayed main-looper work
	 * finish before a test looks at views.
	 */
	private static Activity home() {
		return idle(Robolectric.buildActivity(MainSlidingMenuActivity.class,
				new Intent().putExtra("loginUsername", "amy")).setup().get());
	}

	private static Activity idle(Activity a) {
		// idleFor advances Robolectric's main-looper clock as well as running due tasks, so work
		// posted with a delay of up to 2 s also runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return a;
	}

	/** Clicks the view and starts the screen the click asked for. */
	private static Activity open(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		// Returns the intent the click passed to startActivity; if the click started nothing it is
		// null and the next line throws.
		Intent i = shadowOf(from).getNextStartedActivity();
		// The class comes from the intent's component and the same intent is passed in, so the new
		// screen sees every extra the caller put on it.
		return idle(Robolectric.buildActivity(Class.forName(i.getComponent().getClassName())
				.asSubclass(Activity.class), i).setup().get());
	}

	/** Hands the result of a screen started for one back to the screen that started it. */
	private static void back(Activity from, Activity to) {
		// Replays the finished screen's result code and data into the caller's onActivityResult,
		// as if the caller had started it for a result.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle(a);
	}

	/**
	 * Some views react only to touch events, so a down and an up are dispatched instead of
	 * performClick.
	 */
	private static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle(a);
	}

	/**
	 * Each call clicks one item of the newest alert dialog; calling it again without a new dialog
	 * clicks another item of the same list.
	 */
	private static void pickItem(int which) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fails with a ClassCastException if the newest dialog is not a time picker.
	 */
	private static void pickTime(int h, int m) {
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(h, m);
		ok(d);
	}

	/**
	 * The positive button runs the dialog's listener, and the idle lets what it posts update the
	 * screen.
	 */
	private static void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Bitmap draw(View v) {
		// The view must already be laid out: a zero width or height makes createBitmap throw,
		// which is why the sleep chart test calls layout first.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	private static String today() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1, so the string matches the date label on the
		// details screens.
		return (c.get(Calendar.MONTH) + 1) + "月 " + c.get(Calendar.DATE) + "日";
	}

	@Test
	public void homeBalloonsShowTodaysStepsAndDeepSleepAgainstTheGoals() throws Throwable {
		Activity a = homeOnADay();
		// 2000 steps against the 10000 goal set in setUp.
		assertEquals("20%", text(a, R.id.main_fragment_balloon_move_text));
		// 45 ten-minute sleep windows with a count below 5, the empty ones carried on included, make 450 of 480 minutes.
		assertEquals("93%", text(a, R.id.main_fragment_balloon_sleep_text));
	}

	@Test
	public void sleepDetailsShowTheNightAndShareIt() throws Throwable {
		Activity a = open(homeOnADay(), R.id.main_fragment_balloon_sleep);
		assertEquals(today(), text(a, R.id.sleep_details_date));
		// 47 windows of 10 minutes count (45 deep, one light at 10, one wake-up at 20): 470
		// minutes show as 7.8 hours, 450 deep as 7.5, and 450 of 480 gives 93.75, shown as 93, so
		// the percentage is cut, not rounded.
		assertEquals("7.8 7.5 1 93", text(a, R.id.sleep_details_text_sack_time) + " " + text(a, R.id.sleep_details_text_deepsleep)
				+ " " + text(a, R.id.sleep_details_text_wakeup) + " " + text(a, R.id.sleep_details_text_percent));
		// Only the start of the care message is fixed, so the rest of its wording can change
		// without breaking the test.
		assertTrue(text(a, R.id.sleep_details_text_care).startsWith("较好的睡眠质量"));
		click(a, R.id.bt_detail_shared);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moveDetailsShowTheStepsAgainstTheGoal() throws Throwable {
		Activity a = open(homeOnADay(), R.id.main_fragment_balloon_move);
		assertEquals(today() + " 2000 10000 20", text(a, R.id.move_details_date) + " " + text(a, R.id.move_details_text_step)
				+ " " + text(a, R.id.move_details_text_goal) + " " + text(a, R.id.move_details_text_percent));
		assertTrue(text(a, R.id.move_details_text_care).startsWith("今天运动太少了"));
	}

	/** A window above 3000 steps draws the full-height bar, as tall as one just below 3000. */
	@Test
	public void moveDetailsDrawAFullBarAbove3000Steps() throws Throwable {
		// A single event 1 record of 3001 steps makes the only bar in the move histogram.
		clockAt(12, 0);
		record(0, 10, 5, 1, 3001);
		Activity a = open(home(), R.id.main_fragment_balloon_move);
		Bitmap b = draw(((ViewGroup) a.findViewById(R.id.move_details_linearlayout_histogram)).getChildAt(0));
		int red = 0;
		// Row 1 lies at the top of the bitmap, so any pure red pixel there means the bar reaches
		// the full height.
		for (int x = 0; x < b.getWidth(); x++)
			if (b.getPixel(x, 1) == 0xFFFF0000)
				red++;
		assertTrue(red > 0);
	}

	/** The sleep details count each 3 or 4 window as 10 minutes: above 15 a wake-up, below 5 deep; the chart draws them so. */
	@Test
	public void sleepDetailsCountSleepDeepSleepAndWakeUps() {
		// Pairs are event code and count; the event 1 and 2 windows take no sleep time and draw no
		// bar.
		int[][] windows = {{3, 4}, {3, 5}, {3, 15}, {3, 16}, {4, 0}, {1, 0}, {2, 30}};
		ArrayList<OneRecord> list = new ArrayList<OneRecord>();
		for (int[] w : windows) {
			OneRecord r = new OneRecord();
			r.setEventCode(w[0]);
			r.setCount(w[1]);
			list.add(r);
		}
		Activity a = idle(Robolectric.buildActivity(SleepDetailsActivity.class, new Intent()
				.putParcelableArrayListExtra("sleepDetailsList", list).putExtra("sleepGoalMinute", 60)).setup().get());
		// Five event 3 or 4 windows give 50 minutes (0.8 h), two below 5 give 20 deep minutes (0.3
		// h), one above 15 is the wake-up, and 20 of the 60 goal minutes make 33.
		assertEquals("0.8 0.3 1 33", text(a, R.id.sleep_details_text_sack_time) + " " + text(a, R.id.sleep_details_text_deepsleep)
				+ " " + text(a, R.id.sleep_details_text_wakeup) + " " + text(a, R.id.sleep_details_text_percent));
		assertTrue(text(a, R.id.sleep_details_text_care).startsWith("睡眠质量过低"));
		// Bars of 450, 1000 and 2000 units (3000 fill the 370 px above the base) for awake, light and
		// deep, the first window rightmost; sampled 40, 90 and 200 px above the base.
		View chart = ((ViewGroup) a.findViewById(R.id.sleep_details_linearlayout_histogram)).getChildAt(0);
		// The chart is laid out by hand at 700 by 400 so draw gets a real size and the base sits
		// where the sample rows expect.
		chart.layout(0, 0, 700, 400);
		Bitmap b = draw(chart);
		StringBuilder bars = new StringBuilder();
		for (int i = 0; i < windows.length; i++) {
			for (int y : new int[] {330, 280, 170}) {
				// Slots are 80 px wide from x 70 and sampled at their middle: window 0 at 70 + 480
				// + 40 = 590, window 6 at 110.
				int p = b.getPixel(70 + 80 * (6 - i) + 40, y);
				// Light and awake bars share a colour and differ only in height, so the awake
				// window shows as one L and two dots.
				bars.append(p == 0xFF3399FF ? 'D' : p == 0xFF66FFFF ? 'L' : '.');
			}
			bars.append(' ');
		}
		assertEquals("DDD LL. LL. L.. DDD ... ... ", bars.toString());
	}

	@Test
	public void goalsAreSavedToTheUsersRow() throws Throwable {
		Activity a = open(home(), R.id.main_fragment_last_add_goal);
		// The sleep text starts from the 8 hours stored in setUp, as 480 minutes of sleep end.
		assertEquals("设定睡眠目标：8 小时", text(a, R.id.add_goal_sleep_text));
		((SeekBar) a.findViewById(R.id.add_goal_sleep_seek_bar)).setProgress(4);
		((SeekBar) a.findViewById(R.id.add_goal_move_seek_bar)).setProgress(60);
		// The save only happens on the touch, so nothing reaches the row before this tap.
		tap(a, R.id.add_goal_save);
		// Sleep progress 4 shows 9 hours and move progress 60 shows 8000 steps, and the same
		// numbers are then read back from the row.
		assertEquals("设定睡眠目标：9 小时 设定运动目标 : 8000 步", text(a, R.id.add_goal_sleep_text) + " " + text(a, R.id.add_goal_move_text));
		User u = db.queryUser("amy");
		assertEquals("9 8000 保存成功!", u.getUserSleepGoal() + " " + u.getUserMoveGoal() + " " + ShadowToast.getTextOfLatestToast());

		// Without a row for the name there is nothing to save into.
		Activity none = idle(Robolectric.buildActivity(AddGoalActivity.class, new Intent().putExtra("userName", "nobody")).setup().get());
		// The name has no user row, so the save reports failure with a toast.
		tap(none, R.id.add_goal_save);
		assertEquals("保存失败!", ShadowToast.getTextOfLatestToast());
		MainSlidingMenuActivity main = (MainSlidingMenuActivity) home();
		// The static login name is moved to the missing user before the settings content is shown,
		// so its finish button has no row to update.
		main.setLoginUsername("nobody");
		main.switchContent(new SettingFragment());
		idle(main);
		click(main, R.id.setting_fragment_user_finish_but);
		assertEquals("设置失败!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smartAlarmIsSavedToTheUsersRow() throws Throwable {
		// The first open builds the alarm leader screen, and the second the alarm setting screen
		// it starts.
		Activity a = open(open(home(), R.id.main_fragment_last_alarmclock), R.id.sleep_alarmclock_leader_setting_alarmclock_but);
		// The settings stay hidden until the switch is turned on and the screen is finished.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.alarmclock_content_linearlayout).getVisibility());
		tap(a, R.id.main_myslipswitch);
		click(a, R.id.button1);
		pickTime(7, 30);
		click(a, R.id.button2);
		// Item 2 of the range list is the 20-minute choice shown below.
		pickItem(2);
		click(a, R.id.button3);
		// Item 0 of the cycle list gives the five weekdays shown below.
		pickItem(0);
		tap(a, R.id.wangcheng);
		assertEquals(View.VISIBLE, a.findViewById(R.id.alarmclock_content_linearlayout).getVisibility());
		assertEquals("7:30 20分钟 一 二 三 四 五", text(a, R.id.showTime) + " " + text(a, R.id.shuimeditText) + " " + text(a, R.id.zhouqitext));
		// The alarm is stored in minutes since midnight: 7:30 is 7 * 60 + 30 = 450.
		User u = db.queryUser("amy");
		// Monday to Friday are bits 1 to 5, the switch is bit 7: 0x80 + 0x3E.
		assertEquals("450 190 20", u.getUserAlarmclock() + " " + u.getUserAlarmclockCycle() + " " + u.getUserAlarmclockRange());
	}

	@Test
	public void moveReminderIsSavedToTheUsersRow() throws Throwable {
		// The move tab on the leader screen must be clicked before the move setting button starts
		// its screen.
		Activity leader = open(home(), R.id.main_fragment_last_alarmclock);
		click(leader, R.id.sleep_alarmclock_leader_move_tab);
		Activity a = open(leader, R.id.sleep_alarmclock_leader_setting_move_but);
		tap(a, R.id.main_myslipswitch);
		click(a, R.id.yundongBtn);
		// Item 1 of the reminder list is the 60-minute choice read into shown before the times are
		// set.
		pickItem(1);
		// Each row is a button and the hour and minute picked for it; the button's own text is
		// read back after the pick.
		int[][] times = {{R.id.move_remind_afternoon_but_start, 13, 0}, {R.id.move_remind_afternoon_but_end, 14, 5},
				{R.id.move_remind_night_but_start, 23, 0}, {R.id.move_remind_night_but_end, 7, 0}};
		String shown = text(a, R.id.yundongeditText);
		for (int[] t : times) {
			click(a, t[0]);
			pickTime(t[1], t[2]);
			shown += " " + text(a, t[0]);
		}
		tap(a, R.id.move_remind_save);
		assertEquals("60分钟 13:00 14:05 23:00 7:00", shown);
		User u = db.queryUser("amy");
		// Times are stored in minutes since midnight: 13:00 is 780, 14:05 is 845, 23:00 is 1380
		// and 7:00 is 420; the night end stays smaller than its start, and both replace the sleep
		// times stored in setUp.
		assertEquals("160 780 845 1380 420 保存成功", u.getUserMoveRange() + " " + u.getUserAfternoonSleepStart() + " "
				+ u.getUserAfternoonSleepEnd() + " " + u.getUserSleepStart() + " " + u.getUserSleepEnd() + " " + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void extraAlarmSlotShowsWhatWasChosenAndItsSwitchFlips() throws Throwable {
		// Built without an intent or user, as the slot screen needs neither.
		Activity a = idle(Robolectric.buildActivity(AlarmclockAdditionActivity.class).setup().get());
		Activity s = open(a, R.id.sleep_alarmclock_addition_imgbut_add_2);
		click(s, R.id.button1);
		pickTime(6, 5);
		click(s, R.id.button2);
		// Item 1 of the range list shows as 60 minutes.
		pickItem(1);
		click(s, R.id.button3);
		// Two clicks on the same day list choose two days, both shown in the slot text.
		pickItem(1);
		pickItem(3);
		click(s, R.id.wangcheng);
		back(s, a);
		// The slot text joins time, range and days with line breaks, taken from the result handed
		// back.
		assertEquals("6:05\n60分钟\n 周一 周三", text(a, R.id.sleep_alarmclock_addition_textview_2));
		// Once a slot is filled its add button is gone, so it cannot be opened again from here.
		assertEquals(View.GONE, a.findViewById(R.id.sleep_alarmclock_addition_imgbut_add_2).getVisibility());
		View sw = a.findViewById(R.id.sleep_alarmclock_addition_switch_2);
		tap(a, R.id.sleep_alarmclock_addition_switch_2);
		// The switch draws its green "on" background, the grey "off" one after a second tap.
		assertEquals(0xFF43A047, draw(sw).getPixel(sw.getWidth() / 2, sw.getHeight() / 2));
		tap(a, R.id.sleep_alarmclock_addition_switch_2);
		assertEquals(0xFF9E9E9E, draw(sw).getPixel(sw.getWidth() / 2, sw.getHeight() / 2));
	}

	@Test
	public void careReminderShowsOnTheFirstScreen() throws Throwable {
		Activity a = idle(Robolectric.buildActivity(SpecialAlarmclockActivity.class).setup().get());
		// The first screen's button starts the reminder form whose result it later shows.
		Activity g = open(a, R.id.qinqingxiangling);
		((EditText) g.findViewById(R.id.miaoshu)).setText("给妈妈打电话");
		click(g, R.id.zhouqie);
		// Three items are clicked on one list, yet only two days show in the result.
		pickItem(3);
		pickItem(1);
		pickItem(6);
		// The date button first shows a list, and item 3 of it leads to the date picker taken
		// below.
		click(g, R.id.riqBtn);
		pickItem(3);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 4 shows as 5 in the result.
		d.updateDate(2026, 4, 20);
		ok(d);
		click(g, R.id.kaiqi);
		back(g, a);
		assertEquals("给妈妈打电话\n周一 周六\n2026-5-20", text(a, R.id.tv));
	}

	@Test
	public void lifelineAddsUpTheStepsScrolledPast() throws Throwable {
		clockAt(12, 0);
		// Three step windows just before 12:00, summing to 300 + 100 + 50 = 450.
		record(0, 11, 45, 1, 300);
		record(0, 11, 55, 1, 100);
		record(0, 12, 0, 1, 50);
		Activity a = open(home(), R.id.main_fragment_last_report);
		View line = ((ViewGroup) a.findViewById(R.id.lifeline_main_relativelayout)).getChildAt(0);
		// The first draw has to happen before the drag, and both totals still read 0 after it.
		draw(line);
		assertEquals("0 |0 ", text(a, R.id.lifeline_text_accumulate_step_count) + "|" + text(a, R.id.lifeline_text_accumulate_distance_count));
		// 10 px of drag per ten-minute window: 30 px pass 12:00-12:10, 11:51-11:59 and 11:41-11:50.
		line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 130, 100, 0));
		draw(line);
		// All three windows pass by, giving 450 steps, and the distance shows 225, half the step
		// count here; both texts keep a trailing space.
		assertEquals("450 |225 ", text(a, R.id.lifeline_text_accumulate_step_count) + "|" + text(a, R.id.lifeline_text_accumulate_distance_count));
	}

	@Test
	public void seekBarDemoHasItsTwoBars() {
		Activity a = Robolectric.buildActivity(SeekBarDemoActivity.class).setup().get();
		// Each custom seek bar has its own maximum, 10 for sleep and 1000 for move.
		assertEquals(10, ((ManaMySeekBar) a.findViewById(R.id.seekBar)).getMax());
		assertEquals(1000, ((ManaMySeekBar1) a.findViewById(R.id.seekBaryundong)).getMax());
	}
}
