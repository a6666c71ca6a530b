/*
 * Part of the wristband's stand-in: a Robolectric shadow of BluetoothAdapter whose discovery
 * finds the bands in range, broadcasting what the phone's Bluetooth stack would.
 */
package standin.band;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@Implements(BluetoothAdapter.class)
public class ShadowBandAdapter extends ShadowBluetoothAdapter {

	private final List<BluetoothDevice> inRange = new ArrayList<BluetoothDevice>();

	void putInRange(BluetoothDevice device) {
		if (!inRange.contains(device)) {
			inRange.add(device);
		}
	}

	/** Discovery: started, one found per band in range, finished, broadcast after this returns. */
	@Implementation
	protected boolean startDiscovery() {
		// This returns true even with Bluetooth off, and discovery ends at once. Android returns
		// false when the adapter is off, and its scan runs for seconds.
		super.startDiscovery();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Context context = RuntimeEnvironment.getApplication();
				context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
				for (BluetoothDevice device : inRange) {
					context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
							.putExtra(BluetoothDevice.EXTRA_DEVICE, device)
							.putExtra(BluetoothDevice.EXTRA_NAME, device.getName())
							.putExtra(BluetoothDevice.EXTRA_CLASS, device.getBluetoothClass()));
				}
				context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
			}
		});
		return true;
	}
}
