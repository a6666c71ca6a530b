/*
 * Keeps a static reference to itself from onCreate so that static helpers can reach a Context. It
 * reads the logged-in name from the preferences written by the main screen and holds sleep and
 * move goals set by callers. getLocation turns the device's last known position into
 * locationBean's static fields, adding street, city and province names through Geocoder.
 */
package com.mirilin.etonband.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.drararia.eton.fun.bean.locationBean;

import java.io.IOException;
import java.util.List;

public class MyApplication extends Application {

	/**
	 * Set in onCreate; getLocation returns null while it is still unset.
	 */
	private static MyApplication instance;

	private int goalSleepMinute = 0;// 睡眠目标(分钟)
	private int goalMoveStep = 0;// 运动目标(步)

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * 当前登录的用户名，与欢迎页读取的 "etonBand"/"loginUsername" 相同
	 */
	public String getUsernameOnline() {
		SharedPreferences sharedPreferences = getSharedPreferences("etonBand",
				MODE_PRIVATE);
		// Returns an empty string when no name has been saved.
		return sharedPreferences.getString("loginUsername", "");
	}

	public void setGoalSleepMinute(int goalSleepMinute) {
		this.goalSleepMinute = goalSleepMinute;
	}

	public void setGoalMoveStep(int goalMoveStep) {
		this.goalMoveStep = goalMoveStep;
	}

	/**
	 * Fills locationBean's static fields from the newest last known location of the enabled
	 * providers, and names the place through Geocoder when it can.
	 * 
	 * @return a locationBean, or null when no location is known
	 */
	public static locationBean getLocation() {
		if (instance == null) {
			return null;
		}
		LocationManager locationManager = (LocationManager) instance
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		// getProviders(true) lists only enabled providers, and no new fix is requested, so the
		// result may be old or missing.
		for (String provider : locationManager.getProviders(true)) {
			Location last = locationManager.getLastKnownLocation(provider);
			// Keeps the fix with the latest timestamp: a fix at time 1000 loses to one at time
			// 2000, whatever provider each came from.
			if (last != null
					&& (location == null || last.getTime() > location.getTime())) {
				location = last;
			}
		}
		if (location == null) {
			return null;
		}
		locationBean.latitude = location.getLatitude();
		locationBean.longitude = location.getLongitude();
		// The names are cleared first, so a failed or empty geocode leaves blanks rather than
		// values from an earlier call.
		locationBean.addres = "";
		locationBean.city = "";
		locationBean.province = "";
		try {
			// Geocoder can block while it looks the address up; at most one result is requested.
			List<Address> addresses = new Geocoder(instance).getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				locationBean.addres = textOf(address.getThoroughfare());
				locationBean.city = textOf(address.getLocality());
				locationBean.province = textOf(address.getAdminArea());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Callers read the static fields, as MoveDetailsActivity does; a non-null return only
		// signals that a location was found.
		return new locationBean();
	}

	/**
	 * Turns missing address parts into empty strings.
	 */
	private static String textOf(String s) {
		return s == null ? "" : s;
	}
}
