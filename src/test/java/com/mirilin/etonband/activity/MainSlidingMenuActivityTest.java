package com.mirilin.etonband.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.drararia.eton.fun.R;
import com.drararia.eton.fun.avtivity.HelpActivity;
import com.mirilin.etonband.activity.main.fragments.MainFragment_last;
import com.mirilin.etonband.util.bean.User;
import com.mirilin.util.database.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainSlidingMenuActivityTest {

	/** The main screen opens on the home content for the user it came in with; a menu item switches the content and closes the menu. */
	@Test
	public void opensWithUserAndMenuSwitchesContent() {
		MainSlidingMenuActivity.topFragment = 0;
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		User tom = new User();
		tom.setUserName("tom");
		tom.setUserMoveGoal(8000);
		db.registerUser(tom);
		db.createTableOfUserName("tom");
		db.closeDb();

		MainSlidingMenuActivity main = Robolectric.buildActivity(MainSlidingMenuActivity.class,
				new Intent().putExtra("loginUsername", "tom")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tom", MainSlidingMenuActivity.loginUsername);
		assertEquals(8000, main.getGoalMoveStep());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_sliding_menu_content) instanceof MainFragment_last);

		View menu = main.findViewById(R.id.main_sliding_menu_frame);
		assertTrue(menu.getVisibility() != View.VISIBLE);
		main.findViewById(R.id.main_fragment_but_toggle).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		main.findViewById(R.id.left_menu_item_about_fun).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_sliding_menu_content) instanceof HelpActivity);
		assertEquals(100, MainSlidingMenuActivity.topFragment);
		assertTrue(menu.getVisibility() != View.VISIBLE);
	}
}
