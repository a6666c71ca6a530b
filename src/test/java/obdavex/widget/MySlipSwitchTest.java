/*
 * Checks the move-reminder screen's slide switch by sending it synthetic touch events. Setup
 * registers user amy with a move range of 60 and stores "amy" as loginUsername in the "etonBand"
 * preferences; both happen before the ShiZhiTxing activity is built. A tap and then a leftward
 * slide are sent to the switch, and after each the test reads the visibility of the settings
 * layout that the switch's listener shows or hides.
 */
package obdavex.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.drararia.eton.fun.R;
import com.mirilin.etonband.activity.ShiZhiTxing;
import com.mirilin.etonband.util.bean.User;
import com.mirilin.util.database.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySlipSwitchTest {

	private static void touch(View v, int action, float x) {
		long t = SystemClock.uptimeMillis();
		// Each event is sent at the view's vertical middle, and its down time and event time are
		// the same instant.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, v.getHeight() / 2f, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** On the move-reminder screen a tap turns the switch on and a slide to the left turns it off; the listener shows or hides the settings. */
	@Test
	public void tapAndSlideFlipAndTellListener() {
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		User amy = new User();
		amy.setUserName("amy");
		amy.setUserMoveRange(60);
		db.registerUser(amy);
		db.closeDb();
		RuntimeEnvironment.getApplication().getSharedPreferences("etonBand", 0).edit()
				.putString("loginUsername", "amy").commit();

		ShiZhiTxing screen = Robolectric.buildActivity(ShiZhiTxing.class).setup().get();
		// Runs any tasks posted to the main looper during setup before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		View sw = screen.findViewById(R.id.main_myslipswitch);
		View settings = screen.findViewById(R.id.alarmclock_move_content_linearlayout);
		// The switch starts off, so the settings begin hidden.
		assertEquals(View.INVISIBLE, settings.getVisibility());

		// A down and an up at the same x in the middle, with no move between them, count as a tap
		// and turn the switch on.
		touch(sw, MotionEvent.ACTION_DOWN, sw.getWidth() / 2f);
		touch(sw, MotionEvent.ACTION_UP, sw.getWidth() / 2f);
		assertEquals(View.VISIBLE, settings.getVisibility());

		// The slide starts 2 px inside the right edge and ends at x = 2, near the left edge, which
		// turns the switch off.
		touch(sw, MotionEvent.ACTION_DOWN, sw.getWidth() - 2);
		touch(sw, MotionEvent.ACTION_MOVE, 2);
		touch(sw, MotionEvent.ACTION_UP, 2);
		assertEquals(View.INVISIBLE, settings.getVisibility());
	}
}
