/*
 * Launches the app's launcher screen under Robolectric with a local server, the user centre and a
 * bonded band, then writes a screenshot to target/start.png and prints the visible texts. The
 * order matters: Hosts sets up the server and user centre before the activity starts, and
 * stopServer runs in finally so the server stops even when launching fails. printTexts walks the
 * view tree depth first, printing each shown TextView that has text.
 */
package com.mirilin.etonband;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.band.Band;
import standin.band.ShadowBandAdapter;
import standin.band.ShadowBandDevice;
import standin.band.ShadowBandSocket;

/**
 * The app's start, with Robolectric as its host: starts the stand-ins, points the server settings
 * at this machine, launches the manifest's launcher activity, saves a screenshot and prints the
 * texts on screen. An example, not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { ShadowBandDevice.class, ShadowBandSocket.class, ShadowBandAdapter.class })
public class StartExample {

	@Test
	public void start() throws Exception {
		Hosts.startServer();
		Hosts.installUserCentre();
		// The address, the two version numbers and the serial are the same ones BandJobsTest uses.
		Hosts.installBand(new Band("00:11:22:33:44:55", 0x0102, 0x0304, "2014061800000007"), true);
		try {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			// The launcher is found from the manifest through the MAIN and LAUNCHER intent, and
			// get(0) throws if the package has none.
			ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(main, 0).get(0);
			Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name)
					.asSubclass(Activity.class);
			// setup takes the activity through create, start and resume before its views are read.
			Activity activity = Robolectric.buildActivity(cls, main).setup().get();
			// Idling runs work the activity posted to the main thread during start-up.
			shadowOf(android.os.Looper.getMainLooper()).idle();

			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			// The root is measured exactly and laid out at 480 by 800, the bitmap's size, so draw
			// fills the whole image.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			root.draw(new Canvas(bitmap));
			// The path is relative to the working directory, and FileOutputStream throws if target
			// does not exist.
			File shot = new File("target/start.png");
			FileOutputStream out = new FileOutputStream(shot);
			// For PNG the quality value is ignored, since the format is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();

			System.out.println("Started " + cls.getName() + "; screenshot " + shot.getAbsolutePath());
			printTexts(root);
		} finally {
			Hosts.stopServer();
		}
	}

	private static void printTexts(View view) {
		// Hidden views and empty texts are skipped, so only what a user would see is printed.
		if (view instanceof TextView && view.isShown()) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				System.out.println("  " + text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
