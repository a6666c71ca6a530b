/*
 * Part of the wristband's stand-in: a Robolectric shadow of BluetoothSocket whose far end is the
 * Band (a socket from ShadowBandDevice connects to its band; one without a band can't connect).
 */
package standin.band;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

@Implements(BluetoothSocket.class)
public class ShadowBandSocket extends ShadowBluetoothSocket {

	Band band;
	private Band.Link link;

	@Implementation
	protected void connect() throws IOException {
		if (band == null) {
			throw new IOException("no band answers");
		}
		link = band.connect();
	}

	@Implementation
	protected InputStream getInputStream() {
		return link.getInputStream();
	}

	@Implementation
	protected OutputStream getOutputStream() {
		return link.getOutputStream();
	}

	@Implementation
	protected boolean isConnected() {
		return link != null && link.isOpen();
	}

	@Implementation
	protected void close() {
		if (link != null) {
			link.close();
		}
	}
}
