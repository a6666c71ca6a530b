package com.mirilin.etonband.application;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.mirilin.etonband.activity.MainSlidingMenuActivity;
import com.mirilin.etonband.util.bean.User;
import com.mirilin.util.database.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	/** The name online is the one the main screen came in with, and none after switching user. */
	@Test
	public void usernameOnlineFollowsStoredLogin() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertEquals("", app.getUsernameOnline());
		DBManager db = new DBManager(app);
		User amy = new User();
		amy.setUserName("amy");
		db.registerUser(amy);
		db.createTableOfUserName("amy");
		db.closeDb();

		MainSlidingMenuActivity main = Robolectric.buildActivity(MainSlidingMenuActivity.class,
				new Intent(app, MainSlidingMenuActivity.class).putExtra("loginUsername", "amy")).setup().get();
		assertEquals("amy", app.getUsernameOnline());
		main.setLoginUsername("");
		assertEquals("", app.getUsernameOnline());
	}
}
