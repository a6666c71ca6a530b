/*
 * Test-side setup shared by the tests and StartExample. startServer starts BackendServer and
 * writes its base URL into BasicConfig and NetConstants, so stopServer should follow, usually in a
 * finally block or an @After method. installUserCentre registers UserCentre's package, login
 * screen and bound service in Robolectric's package manager, and installBand turns Bluetooth on
 * before placing the band through ShadowBandDevice.
 */
package com.mirilin.etonband;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.drararia.eton.fun.avtivity.Login;
import com.drararia.eton.fun.config.BasicConfig;
import com.drararia.eton.fun.network.util.NetConstants;

import standin.band.Band;
import standin.band.ShadowBandDevice;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.BackendServer;
import standin.ucenter.LoginScreen;
import standin.ucenter.UserCentre;

/** What the host does for tests and the start example: starts the stand-ins and points the settings at them. */
public class Hosts {

	/** Starts the backend server's stand-in on 127.0.0.1 and points the app's server settings at it. */
	public static String startServer() throws Exception {
		// start returns the server's base URL, which becomes the prefix of every request.
		String base = BackendServer.start();
		BasicConfig.HOST_URL = base;
		// These two constants hold full URLs rather than paths under HOST_URL, so each is rebuilt
		// from the same base.
		NetConstants.AVATAR_UPLOAD_URL = base + "/x/user/uploadAvatar";
		NetConstants.QUESTION_URL = base + "/qa.htm";
		return base;
	}

	public static void stopServer() {
		BackendServer.stop();
	}

	/**
	 * Installs the user centre's stand-in, signed out: its package, its remote service for binding
	 * and its login screen for the intent Login starts (resolveActivity finds it).
	 */
	public static void installUserCentre() {
		// Reset first, so that each install starts signed out whatever an earlier test did.
		UserCentre.reset();
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = UserCentre.PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName screen = new ComponentName(UserCentre.PACKAGE, LoginScreen.class.getName());
		// The activity and its ACTION_LOGIN filter together let resolveActivity match the intent
		// Login starts to LoginScreen.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(screen);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(screen, new IntentFilter(Login.ACTION_LOGIN));
		Intent bind = new Intent(Login.ACTION_UCENTER_SERVICES).setPackage(UserCentre.PACKAGE);
		// A bindService call with ACTION_UCENTER_SERVICES and this package gets the binder
		// returned by UserCentre's onBind.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(UserCentre.PACKAGE, UserCentre.class.getName()),
				Robolectric.setupService(UserCentre.class).onBind(bind));
	}

	/**
	 * Turns the phone's Bluetooth on and puts the band's stand-in in range, bonded or not. The
	 * test's @Config names the shadows ShadowBandDevice, ShadowBandSocket and ShadowBandAdapter.
	 */
	public static BluetoothDevice installBand(Band band, boolean bonded) {
		// The adapter is enabled before the band is placed, and install returns the
		// BluetoothDevice.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		return ShadowBandDevice.install(band, bonded);
	}
}
