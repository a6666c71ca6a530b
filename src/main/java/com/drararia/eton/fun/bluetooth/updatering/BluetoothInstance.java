/*
 * Keeps one process-wide instance tied to an activity, and creating it registers a broadcast
 * receiver on that activity straight away. The receiver starts discovery when the adapter turns on
 * and records discovery start and end in BluetoothManager. It also hands the first device named
 * BAND_NAME to BluetoothManager.startPairingHIDMote. All adapter wrappers return false when the
 * device has no Bluetooth adapter. Call initInstance before get, and unregisterListeners before
 * the activity goes away.
 */
package com.drararia.eton.fun.bluetooth.updatering;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * The adapter and discovery receiver behind BluetoothManager: discovery hands the band
 * (BAND_NAME) to BluetoothManager.startPairingHIDMote.
 */
public class BluetoothInstance {

	private static final String BAND_NAME = "ZTB_headset";
	private static BluetoothInstance instance;

	private final Activity activity;
	/**
	 * getDefaultAdapter returns null on hardware without Bluetooth, which is why every wrapper
	 * below checks for it.
	 */
	private final BluetoothAdapter adapter;
	private NykoBTConnector btConnector;
	/**
	 * Lets unregisterListeners run twice harmlessly, since Android rejects unregistering a
	 * receiver that is not registered.
	 */
	private boolean registered = false;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Log.i(Constants.DEBUG, "found " + device.getName() + "," + device.getAddress());
				// A device with no name never matches, because equals on the constant is false for
				// null. The flag checks keep a second find of the band, or a find while connected,
				// from pairing again.
				if (BAND_NAME.equals(device.getName())
						&& !BluetoothManager.hasFoundGamepad()
						&& !BluetoothManager.isConnectedToGamepad()) {
					// Set before pairing starts so that later ACTION_FOUND broadcasts from the
					// same scan are ignored.
					BluetoothManager.setFoundGamepad(true);
					BluetoothManager.startPairingHIDMote(device);
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				BluetoothManager.setSearchingForGamepad(true);
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				BluetoothManager.setSearchingForGamepad(false);
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// initBluetooth only starts the adapter; scan once it is on
				if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON
						&& !BluetoothManager.hasFoundGamepad()) {
					startDiscovery();
				}
			}
		}
	};

	private BluetoothInstance(Activity activity) {
		this.activity = activity;
		this.adapter = BluetoothAdapter.getDefaultAdapter();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		activity.registerReceiver(receiver, filter);
		registered = true;
	}

	/** Starts listening for the band on behalf of activity, replacing any earlier instance. */
	public static synchronized void initInstance(Activity activity) {
		// Unregisters the old receiver first so that the previous activity keeps none registered.
		if (instance != null) {
			instance.unregisterListeners();
		}
		instance = new BluetoothInstance(activity);
	}

	/**
	 * Returns null until initInstance has run.
	 */
	public static synchronized BluetoothInstance get() {
		return instance;
	}

	public boolean isOn() {
		return adapter != null && adapter.isEnabled();
	}

	/** Turns the adapter on; true when it has begun starting. */
	public boolean initBluetooth() {
		return adapter != null && adapter.enable();
	}

	public boolean isDiscovering() {
		return adapter != null && adapter.isDiscovering();
	}

	public boolean startDiscovery() {
		return adapter != null && adapter.startDiscovery();
	}

	public boolean stopDiscovery() {
		return adapter != null && adapter.cancelDiscovery();
	}

	public synchronized void unregisterListeners() {
		if (registered) {
			activity.unregisterReceiver(receiver);
			registered = false;
		}
	}

	/** Keeps the connector working on the band, ending the attempts of the one before it. */
	public void setBTConnector(NykoBTConnector connector) {
		// Passing the same connector again keeps it running; only a different connector ends the
		// old attempts.
		if (btConnector != null && btConnector != connector) {
			btConnector.terminateConnectionAttempts();
		}
		btConnector = connector;
	}
}
