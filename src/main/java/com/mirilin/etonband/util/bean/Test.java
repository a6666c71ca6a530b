/*
 * Seeds and reads the local database through DBManager for manual checks. save() writes three days
 * of made-up records into table "yy", one for each ten-minute slot, with an event code and count
 * picked from the slot's hour. datatest() creates a table named "abcd", and queryTest() logs the
 * last record of table "uu". Each method builds its own DBManager from the test context.
 */
package com.mirilin.etonband.util.bean;

import android.test.AndroidTestCase;
import android.util.Log;

import com.mirilin.util.database.DBManager;

public class Test extends AndroidTestCase {
	public void datatest() throws Throwable {
		DBManager dbManager = new DBManager(getContext());
		dbManager.createTableOfUserName("abcd");
	}

	public void save() throws Throwable {
		DBManager dbManager = new DBManager(getContext());
		// 144 passes, 24 hours times 6 slots. i=0 gives h=1, m=10; i=13 gives hour 2, min 1, so
		// h=3, m=20; i=143 gives h=24, m=60. Hours run 1..24 and minutes 10..60, never 0.
		for (int i = 0; i < 24 * 6; i++) {

			int min = i % 6;
			int hour = i / 6;

			int h = 0 + 1 + hour;
			int m = 10 * min + 10;

			// Every slot falls into exactly one branch below (h<8; h==8 with m==10 or m>10;
			// 8<h<22; h==22 with m==10 or m>10; h>22), so these defaults are always replaced. The
			// non-short-circuit & gives the same result as && here.
			int code = 1;
			int count = 0;

			// 22点处哪一次 设置count = 0&&code = 2
			if (m == 10 & h == 22) {
				code = 2;
				count = 0;
			}
			// 22点而分钟大于10，设置count = 10&&code = 3
			if (m > 10 & h == 22) {
				code = 3;
				count = 10;
			}
			// 超过22点，设置count = 10&&code = 3
			if (h > 22) {
				code = 3;
				count = 10;
			}
			// 8点而分钟恰好是10，设置count = 0&&code = 4
			if (m == 10 & h == 8) {
				code = 4;
				count = 0;
			}
			// 8点而分钟大于10，设置count = 1200&&code = 1
			if (m > 10 & h == 8) {
				code = 1;
				count = 1200;
			}

			// 在8点之前，设置count = 10&&code = 2
			if (h < 8) {
				code = 2;
				count = 10;
			}
			// 在22点8点之间,设置count = 1200&&code = 1
			if (h < 22 & h > 8) {
				code = 1;
				count = 1200;
			}

			// All 144 records of this pass share the leading values 1, 2013, 10, 5; the later
			// passes differ only in the fourth value (6, 7), the counts and the early-hour code.
			UserRecord r = new UserRecord(1, 2013, 10, 5, h, m, code, count);
			dbManager.addRecord("yy", r);
		}

		// Same slot walk as the first pass; besides the counts, slots before 8 o'clock get code 3
		// here rather than 2.
		for (int i = 0; i < 24 * 6; i++) {

			int min = i % 6;
			int hour = i / 6;

			int h = 0 + 1 + hour;
			int m = 10 * min + 10;

			int code = 1;
			int count = 0;

			// 22点处哪一次 设置count = 0&&code = 2
			if (m == 10 & h == 22) {
				code = 2;
				count = 0;
			}
			// 22点而分钟大于10，设置count = 10&&code = 3
			if (m > 10 & h == 22) {
				code = 3;
				count = 10;
			}
			// 超过22点，设置count = 10&&code = 3
			if (h > 22) {
				code = 3;
				count = 10;
			}
			// 8点而分钟恰好是10，设置count = 0&&code = 4
			if (m == 10 & h == 8) {
				code = 4;
				count = 0;
			}
			// 8点而分钟大于10，设置count = 1000&&code = 1
			if (m > 10 & h == 8) {
				code = 1;
				count = 1000;
			}

			// 在8点之前，设置count = 10&&code = 3
			if (h < 8) {
				code = 3;
				count = 10;
			}
			// 在22点8点之间,设置count = 1000&&code = 1
			if (h < 22 & h > 8) {
				code = 1;
				count = 1000;
			}

			UserRecord r = new UserRecord(1, 2013, 10, 6, h, m, code, count);
			dbManager.addRecord("yy", r);
		}

		// Third pass repeats the second one with counts of 800.
		for (int i = 0; i < 24 * 6; i++) {

			int min = i % 6;
			int hour = i / 6;

			int h = 0 + 1 + hour;
			int m = 10 * min + 10;

			int code = 1;
			int count = 0;

			// 22点处哪一次 设置count = 0&&code = 2
			if (m == 10 & h == 22) {
				code = 2;
				count = 0;
			}
			// 22点而分钟大于10，设置count = 10&&code = 3
			if (m > 10 & h == 22) {
				code = 3;
				count = 10;
			}
			// 超过22点，设置count = 10&&code = 3
			if (h > 22) {
				code = 3;
				count = 10;
			}
			// 8点而分钟恰好是10，设置count = 0&&code = 4
			if (m == 10 & h == 8) {
				code = 4;
				count = 0;
			}
			// 8点而分钟大于10，设置count = 800&&code = 1
			if (m > 10 & h == 8) {
				code = 1;
				count = 800;
			}

			// 在8点之前，设置count = 10&&code = 3
			if (h < 8) {
				code = 3;
				count = 10;
			}
			// 在22点8点之间,设置count = 800&&code = 1
			if (h < 22 & h > 8) {
				code = 1;
				count = 800;
			}

			UserRecord r = new UserRecord(1, 2013, 10, 7, h, m, code, count);
			dbManager.addRecord("yy", r);
		}
	}

	public void queryTest() {
		DBManager dbManager = new DBManager(getContext());
		// Logs the eight fields of the returned record as one comma-separated line under tag
		// "test".
		UserRecord last = dbManager.quertLastRecordOfTable("uu");
		Log.i("test", "last.record-->" + last.getId() + ","
				+ last.getYear() + "," + last.getMonth() + "," + last.getDay() + ","
				+ last.getHour() + "," + last.getMinute() + "," + last.getEventCode() + ","
				+ last.getCount());
	}

}
