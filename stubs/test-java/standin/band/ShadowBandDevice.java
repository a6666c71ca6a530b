/*
 * Part of the wristband's stand-in: a Robolectric shadow of BluetoothDevice whose serial-port
 * sockets reach the Band and whose bonding ends bonded, as the phone's Bluetooth stack would.
 * Name it in @Config(shadows = ...) with ShadowBandSocket and ShadowBandAdapter.
 */
package standin.band;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

@Implements(BluetoothDevice.class)
public class ShadowBandDevice extends ShadowBluetoothDevice {

	@RealObject
	private BluetoothDevice device;
	private Band band;

	/** Puts the band in range of the default adapter, bonded or not, and returns its device. */
	public static BluetoothDevice install(Band band, boolean bonded) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(band.getAddress());
		ShadowBandDevice shadow = Shadow.extract(device);
		shadow.band = band;
		shadow.setName(Band.NAME);
		shadow.setBluetoothClass(new BluetoothClass(Band.DEVICE_CLASS));
		shadow.setBondState(bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
		ShadowBandAdapter shadowAdapter = Shadow.extract(adapter);
		shadowAdapter.putInRange(device);
		shadow.bonded(bonded);
		return device;
	}

	@Implementation
	protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
		return socket();
	}

	/** The hidden method NykoBTConnector calls by reflection. */
	@Implementation
	protected BluetoothSocket createInsecureRfcommSocket(int port) {
		return socket();
	}

	private BluetoothSocket socket() {
		BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
		ShadowBandSocket shadow = Shadow.extract(socket);
		shadow.band = band;
		return socket;
	}

	/** Bonding with the band: BONDING now, BONDED a moment later, each broadcast. */
	@Implementation
	protected boolean createBond() {
		if (band == null || getBondState() != BluetoothDevice.BOND_NONE) {
			return false;
		}
		bondState(BluetoothDevice.BOND_BONDING);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				bonded(true);
				bondState(BluetoothDevice.BOND_BONDED);
			}
		});
		return true;
	}

	private void bondState(int state) {
		int previous = getBondState();
		setBondState(state);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
						.putExtra(BluetoothDevice.EXTRA_DEVICE, device)
						.putExtra(BluetoothDevice.EXTRA_BOND_STATE, state)
						.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous));
	}

	/** Keeps the adapter's bonded set (never null, as on a phone) holding this device or not. */
	private void bonded(boolean bonded) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> devices = new HashSet<BluetoothDevice>();
		if (adapter.getBondedDevices() != null) {
			devices.addAll(adapter.getBondedDevices());
		}
		if (bonded) {
			devices.add(device);
		}
		((ShadowBandAdapter) Shadow.extract(adapter)).setBondedDevices(devices);
	}
}
