/*
 * Opens the sliding-menu main activity for a freshly registered user and walks it through its
 * content changes: the login name and move goal it reads, the home content it starts on, a menu
 * item that swaps the content and hides the menu, slides that open and close the menu on a screen
 * without a menu button, and the lifeline view drawing that user's records. Hosts.startServer runs
 * before each test and stopServer after it, and slide builds finger-like touch sequences sent to
 * the activity.
 */
package com.mirilin.etonband.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.drararia.eton.fun.R;
import com.drararia.eton.fun.avtivity.HelpActivity;
import com.mirilin.etonband.Hosts;
import com.mirilin.etonband.activity.main.fragments.LifelineFragment;
import com.mirilin.etonband.activity.main.fragments.MainFragment_last;
import com.mirilin.etonband.util.bean.User;
import com.mirilin.util.database.DBManager;

import obdavex.widget.MyLifelineView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainSlidingMenuActivityTest {

	/** 健康沙龙 asks the server for its articles. */
	@Before
	public void setUp() throws Exception {
		// Runs before every test; tearDown stops it again even when a test fails.
		Hosts.startServer();
	}

	@After
	public void tearDown() {
		Hosts.stopServer();
	}

	/** The main screen opens on the home content for the user it came in with; a menu item switches the content and closes the menu, and a slide opens it again. */
	@Test
	public void opensWithUserAndMenuSwitchesContent() {
		// topFragment is static, so it is reset here rather than inheriting the value another test
		// left behind.
		MainSlidingMenuActivity.topFragment = 0;
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		User tom = new User();
		tom.setUserName("tom");
		tom.setUserMoveGoal(8000);
		db.registerUser(tom);
		db.createTableOfUserName("tom");
		// The database is closed before the activity starts, so the activity reads the user row
		// through its own access.
		db.closeDb();

		// The loginUsername extra is what the activity takes its static login name from.
		MainSlidingMenuActivity main = Robolectric.buildActivity(MainSlidingMenuActivity.class,
				new Intent().putExtra("loginUsername", "tom")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tom", MainSlidingMenuActivity.loginUsername);
		// The goal comes from the row registered above, not from any default.
		assertEquals(8000, main.getGoalMoveStep());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_sliding_menu_content) instanceof MainFragment_last);

		View menu = main.findViewById(R.id.main_sliding_menu_frame);
		assertTrue(menu.getVisibility() != View.VISIBLE);
		// The toggle button on the home content opens the menu frame.
		main.findViewById(R.id.main_fragment_but_toggle).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		main.findViewById(R.id.left_menu_item_about_fun).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_sliding_menu_content) instanceof HelpActivity);
		// The menu item records its content in the static topFragment, here 100.
		assertEquals(100, MainSlidingMenuActivity.topFragment);
		assertTrue(menu.getVisibility() != View.VISIBLE);

		// 健康沙龙 has no menu button: a slide to the right opens the menu, one to the left closes it.
		main.findViewById(R.id.left_menu_item_health_salon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With the menu closed by the item click, only the slide can show it again.
		slide(main, 20, 400);
		assertEquals(View.VISIBLE, menu.getVisibility());
		slide(main, 400, 20);
		assertTrue(menu.getVisibility() != View.VISIBLE);
		// The menu is left open here so the home item below is shown both to swap the content and
		// to close the menu.
		slide(main, 20, 400);
		main.findViewById(R.id.left_menu_item_home).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_sliding_menu_content) instanceof MainFragment_last);
		assertTrue(menu.getVisibility() != View.VISIBLE);

		// The lifeline as content draws tom's records.
		main.switchContent(new LifelineFragment());
		shadowOf(Looper.getMainLooper()).idle();
		View line = ((ViewGroup) main.findViewById(R.id.lifeline_main_relativelayout)).getChildAt(0);
		// No assertion follows: the check is that drawing the lifeline with the user's records
		// completes without an exception.
		line.draw(new Canvas(Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888)));
		// Built in code with the context alone, it draws the signed-in user's records.
		line = new MyLifelineView(main);
		// A view built in code has no size until laid out, and drawing it unlaid out would have
		// nothing to draw into.
		line.layout(0, 0, 720, 400);
		line.draw(new Canvas(Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888)));
	}

	/** A quick horizontal slide across the screen, as a finger makes it. */
	private static void slide(MainSlidingMenuActivity main, float fromX, float toX) {
		// Down, moves and up share one down time, as events of one gesture must.
		long t = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		// Four moves at fifths of the way: from 20 to 400 they land at 96, 172, 248 and 324, 10 ms
		// apart, with the up at 400 after 50 ms.
		for (int i = 1; i <= 4; i++) {
			main.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 300, 0));
		}
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 300, 0));
	}
}
