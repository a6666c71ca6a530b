/*
 * Runs two storage paths under Robolectric with the application context. The first goes through
 * DBManager: one user table that is read back by name, and one record table per user that is
 * summed by day and event code. The first test creates each user's table before saving into it and
 * closes the database at the end. The second goes from SyncRingData's ring records to UserSport
 * rows, which are then read back ordered by id and updated by id.
 */
package com.mirilin.util.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drararia.eton.fun.bean.UserSport;
import com.drararia.eton.fun.utils.SyncRingData;
import com.mirilin.etonband.util.bean.User;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	/** A registered user reads back from the user table, and each user's records sum in its own table. */
	@Test
	public void registerQueryAndSumPerUserTable() throws Throwable {
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		User amy = new User();
		amy.setUserName("amy");
		amy.setUserSex("女");
		amy.setUserHeight(160);
		amy.setUserWeight(50);
		amy.setUserBirthdayYear(1990);
		amy.setUserMoveGoal(8000);
		amy.setUserSleepGoal(480);
		amy.setUserMoveRange(160);
		amy.setSN("SN1");
		assertTrue(db.registerUser(amy));
		// A name with a double quote gets a table of its own, and the sums below check that its
		// rows stay apart from amy's.
		db.createTableOfUserName("amy");
		db.createTableOfUserName("o\"k");

		// Weight and name are set at registration but never asserted, so only the fields checked
		// here are covered.
		User read = db.queryUser("amy");
		assertEquals("女", read.getUserSex());
		assertEquals(160, read.getUserHeight());
		assertEquals(1990, read.getUserBirthdayYear());
		assertEquals(8000, read.getUserMoveGoal());
		assertEquals(480, read.getUserSleepGoal());
		assertEquals(160, read.getUserMoveRange());
		assertEquals("SN1", read.getSN());
		assertTrue(db.queryUserIsExist("amy"));
		assertFalse(db.queryUserIsExist("bob"));
		// An unknown name gives null, not an empty User.
		assertNull(db.queryUser("bob"));

		// On 2014-3-5 amy gets two records with code 1 (120 and 30) and one with code 3 (7), and
		// on 3-6 one with code 1 (500). Summing by day and code gives 120 + 30 = 150 for code 1
		// and 7 for code 3. The 500 on day 6 is left out, and day 7, which has no rows, gives 0.
		db.saveUser("amy", 2014, 3, 5, 8, 10, 1, 120);
		db.saveUser("amy", 2014, 3, 5, 9, 0, 1, 30);
		db.saveUser("amy", 2014, 3, 5, 9, 10, 3, 7);
		db.saveUser("amy", 2014, 3, 6, 8, 10, 1, 500);
		db.saveUser("o\"k", 2014, 3, 5, 8, 10, 1, 1000);
		assertEquals(150, db.sum("amy", 2014, 3, 5, 1));
		assertEquals(7, db.sum("amy", 2014, 3, 5, 3));
		// The 1000 saved for o"k shows neither here in amy's sum nor there in this one, so each
		// user's records are summed only within that user's table.
		assertEquals(1000, db.sum("o\"k", 2014, 3, 5, 1));
		assertEquals(0, db.sum("amy", 2014, 3, 7, 1));
		db.closeDb();
	}

	/** The ring sync saves a sport row at each change of minute; a loaded row's id updates that row. */
	@Test
	public void ringSportRowsReadBackWithTheirIds() {
		SyncRingData sync = new SyncRingData(RuntimeEnvironment.getApplication(), null);
		// The first row by id is expected to hold 30 steps, which is the 10 and 20 of 8:05 added
		// together, and the second row is the one that is updated below.
		sync.addRingData(9, 2014, 3, 5, 8, 5, 1, 10);
		sync.addRingData(9, 2014, 3, 5, 8, 5, 1, 20);
		sync.addRingData(9, 2014, 3, 5, 8, 6, 1, 30);
		sync.addRingData(9, 2014, 3, 5, 8, 7, 1, 40);
		sync.sevaSportData(RuntimeEnvironment.getApplication(), 9);
		UserSport sport = new UserSport(RuntimeEnvironment.getApplication());
		// getAll("id") orders the rows by id, so index 1 is the second row saved. Copying its id
		// and start time into a fresh UserSport makes update() aim at that row.
		UserSport second = (UserSport) sport.getAll("id").get(1);
		sport.setId(second.getId());
		sport.setSteps(70);
		sport.setStartTime(second.getStartTime());
		// update() gives the number of rows changed, so this checks that exactly one row matched.
		assertEquals(1, sport.update());
		List<?> all = sport.getAll("id");
		// The first row still holds 30, so the update changed only the row whose id matched.
		assertEquals(30, ((UserSport) all.get(0)).getSteps());
		assertEquals(70, ((UserSport) all.get(1)).getSteps());
	}
}
