/*
 * Checks the move and sleep windows OnedayInfo finds for a user whose bedtime is 22:00 and wake-up
 * 08:00. clockAt moves the JVM default zone so the clock reads a chosen time, record stores band
 * records a given number of days back in that zone, and info builds OnedayInfo on a daemon thread
 * with a 20 second limit so an endless search fails instead of hanging. assertWindows prints each
 * window end as today or yesterday with hour and minute, and steps and the sleep sums check what
 * the windows hold. MainJobsTest reuses clockAt and record.
 */
package com.mirilin.etonband.util.onedayRecord;

import static org.junit.Assert.assertEquals;

import com.mirilin.etonband.util.bean.OneRecord;
import com.mirilin.util.database.DBManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The move and sleep windows OnedayInfo finds around midnight and the wake-up time (08:00). */
@RunWith(RobolectricTestRunner.class)
public class OnedayInfoTest {
	/**
	 * Kept so tearDown can undo clockAt's shift for every test after this one.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();
	private DBManager db;

	@Before
	public void setUp() {
		db = new DBManager(RuntimeEnvironment.getApplication());
		db.createTableOfUserName("amy");
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(ZONE);
		db.closeDb();
	}

	/** Moves the default time zone so that the clock reads h:m:00 now. */
	public static void clockAt(int h, int m) {
		// Milliseconds since UTC midnight; epoch time counts no leap seconds, so this is the UTC
		// time of day.
		long now = new Date().getTime() % 86400000L;
		// The offset is target minus now: at 09:30 UTC a call for 12:00 gives 43200000 - 34200000
		// = +2.5 h, and a target earlier than UTC gives a negative offset; the zone has no
		// daylight saving.
		TimeZone.setDefault(new SimpleTimeZone((int) ((h * 60 + m) * 60000L - now), "clock"));
	}

	/** Stores a record of amy's daysBack days ago at h:m, as the band sync does. */
	public static void record(DBManager db, int daysBack, int h, int m, int event, int count) throws Throwable {
		Calendar c = Calendar.getInstance();
		// Calendar.add moves across month and year ends, so one day back from the 1st lands on the
		// last day of the month before.
		c.add(Calendar.DATE, -daysBack);
		// Months are stored 1 to 12, hence the +1 on Calendar's 0-based month.
		db.saveUser("amy", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE), h, m, event, count);
	}

	private static String at(int day, int h, int m) {
		// Only the day of month is compared with today's, so any other day, even two days back,
		// reads as yesterday.
		return (day == Calendar.getInstance().get(Calendar.DATE) ? "today " : "yesterday ") + h + ":" + m;
	}

	private static int steps(List<OneRecord> list) {
		// Only event codes 1 and 2 add to the total; sleep and wake counts are left out.
		int n = 0;
		for (OneRecord r : list)
			if (r.getEventCode() == 1 || r.getEventCode() == 2)
				n += r.getCount();
		return n;
	}

	/** Builds amy's OnedayInfo (bedtime 22:00, wake-up 08:00) on a thread of its own, so an endless walk times out. */
	private OnedayInfo info() throws Exception {
		// The constructor's 22 * 60 and 8 * 60 are the bedtime and wake-up in minutes since
		// midnight.
		FutureTask<OnedayInfo> task = new FutureTask<>(() -> new OnedayInfo(db, "amy", 22 * 60, 8 * 60));
		Thread thread = new Thread(task);
		// A daemon thread cannot keep the JVM running if a walk never ends.
		thread.setDaemon(true);
		thread.start();
		// Throws a TimeoutException after 20 seconds, failing the test instead of blocking it.
		return task.get(20, TimeUnit.SECONDS);
	}

	private void assertWindows(OnedayInfo i, String move, String sleep) {
		assertEquals(move, at(i.getMoveStartD(), i.getMoveStartH(), i.getMoveStartMi()) + " - "
				+ at(i.getMoveEndD(), i.getMoveEndH(), i.getMoveEndMi()));
		assertEquals(sleep, at(i.getSleepStartD(), i.getSleepStartH(), i.getSleepStartMi()) + " - "
				+ at(i.getSleepEndD(), i.getSleepEndH(), i.getSleepEndMi()));
	}

	/** The case that hung: move records just before the wake-up time make the walk back find one again. */
	@Test
	public void afterWakeUpTheMoveStartsAtTheWakeRecord() throws Throwable {
		// Noon is after the 08:00 wake-up, so the move window runs from the wake record to now.
		clockAt(12, 0);
		record(db, 1, 22, 35, 2, 0);
		record(db, 0, 6, 45, 4, 3);
		record(db, 0, 7, 10, 1, 120);
		record(db, 0, 7, 30, 1, 500);
		record(db, 0, 9, 5, 1, 1500);
		record(db, 0, 10, 0, 1, 1000);
		OnedayInfo info = info();
		assertWindows(info, "today 6:45 - today 12:0", "yesterday 22:35 - today 6:45");
		// 120 + 500 + 1500 + 1000 = 3120, all the step records after the 06:45 wake record.
		assertEquals(3120, steps(info.getListOfMove()));
	}

	@Test
	public void beforeWakeUpTheMoveDayStartsYesterday() throws Throwable {
		// 7:30 is before the 08:00 wake-up, so the move window has to begin on yesterday's wake
		// record.
		clockAt(7, 30);
		record(db, 1, 6, 50, 4, 2);
		record(db, 1, 7, 40, 1, 100);
		record(db, 1, 15, 5, 1, 200);
		record(db, 1, 16, 0, 1, 25);
		record(db, 1, 22, 35, 2, 0);
		record(db, 0, 7, 0, 1, 50);
		record(db, 0, 7, 10, 1, 400);
		OnedayInfo info = info();
		assertWindows(info, "yesterday 6:50 - today 7:30", "yesterday 22:35 - today 7:30");
		// 100 + 200 + 25 + 50 + 400 = 775; the 22:35 sleep record adds its count of 0.
		assertEquals(775, steps(info.getListOfMove()));
	}

	/** With no sleep record this month the move starts at the first record, on today's day number a month or more back: every day since counts. */
	@Test
	public void aMoveFromAnEarlierMonthKeepsEveryDaySince() throws Throwable {
		clockAt(12, 0);
		Calendar c = Calendar.getInstance();
		// Steps back one day at a time until the day of month matches today's again, a month back,
		// or more when the month between has no such day.
		int back = 0;
		do {
			c.add(Calendar.DATE, -1);
			back++;
		} while (c.get(Calendar.DATE) != Calendar.getInstance().get(Calendar.DATE));
		record(db, back, 21, 15, 4, 3);
		record(db, back, 21, 35, 1, 50);
		record(db, 1, 10, 5, 1, 300);
		record(db, 0, 7, 10, 1, 120);
		// 50 + 300 + 120 = 470; the wake record's count of 3 is not a step.
		assertEquals(470, steps(info().getListOfMove()));
	}

	/** Asleep from two nights back with no wake record since: the day between is part of the sleep. */
	@Test
	public void aSleepOverTwoNightsKeepsTheDayBetween() throws Throwable {
		clockAt(12, 0);
		// The search for the sleep start keeps to yesterday's month, so two days back must lie in it.
		if (Calendar.getInstance().get(Calendar.DATE) < 3)
			TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset() + 3 * 86400000, "clock"));
		// When today is the 1st or 2nd the shift above makes it the 4th or 5th, so two days back
		// stays in the same month.
		record(db, 2, 22, 35, 2, 0);
		record(db, 1, 23, 5, 3, 7);
		record(db, 0, 6, 45, 4, 3);
		int n = 0;
		for (OneRecord r : info().getListOfSleep())
			n += r.getCount();
		// 0 + 7 + 3 = 10: the sleep list holds both nights' records and the wake record, with
		// nothing added from the day between.
		assertEquals(10, n);
	}

	/** Asleep at bedtime: the sleep starts at the sleep record before it and, with no wake record yet, runs to now; the window up to midnight holds the 23:55 record. */
	@Test
	public void atMidnightTheSleepRunsFromYesterdayToNow() throws Throwable {
		// 0:05 is just after midnight, so yesterday's evening records are the night being
		// searched.
		clockAt(0, 5);
		record(db, 1, 21, 30, 2, 0);
		record(db, 1, 21, 45, 3, 3);
		record(db, 1, 23, 45, 3, 20);
		record(db, 1, 23, 55, 3, 7);
		record(db, 0, 0, 2, 3, 1);
		OnedayInfo info = info();
		assertEquals("yesterday 21:30 - today 0:5", at(info.getSleepStartD(), info.getSleepStartH(), info.getSleepStartMi())
				+ " - " + at(info.getSleepEndD(), info.getSleepEndH(), info.getSleepEndMi()));
		StringBuilder s = new StringBuilder();
		for (OneRecord r : info.getListOfSleep())
			s.append(r.getEventCode()).append('/').append(r.getCount()).append(' ');
		// Today's 0:02 record comes first, then yesterday's from 21:30; the 11 empty 3/0 windows
		// fill the 10-minute slots from 21:55 to 23:35 between the 21:45 and 23:45 records.
		assertEquals("3/1 2/0 3/3 3/0 3/0 3/0 3/0 3/0 3/0 3/0 3/0 3/0 3/0 3/0 3/20 3/7 ", s.toString());
	}
}
