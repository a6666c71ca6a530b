/*
 * Drives BluetoothCommunThread on a Robolectric RFCOMM socket whose input the test feeds through
 * getInputStreamFeeder, and collects every message the thread posts to a main-looper Handler. The
 * thread is expected to post 104 once it is running, 103 for each whole frame (arg1 holds the
 * frame's length and obj its bytes), and 105 when the input ends. The handler runs only when the
 * test idles the main looper, so waitFor sleeps and idles in turns until the expected count is
 * reached.
 */
package com.mypower.btUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluetoothCommunThreadTest {

	private final List<Message> got = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The looper recycles msg after handleMessage returns, so a copy is kept instead.
			got.add(Message.obtain(msg));
		}
	};

	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			b[i] = (byte) values[i];
		}
		return b;
	}

	private void waitFor(int count) throws InterruptedException {
		// This waits for up to 500 rounds of 10 ms, about 5 seconds, then asserts the exact count,
		// so an extra message fails the test as well.
		for (int i = 0; i < 500 && got.size() < count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, got.size());
	}

	/** Waits until the thread has taken every byte written so far, so the next write comes in another read. */
	private static void waitRead(InputStream in) throws Exception {
		// While available() is above zero the thread has not yet read everything written; the last
		// 20 ms gives it time to handle what it has read.
		for (int i = 0; i < 500 && in.available() > 0; i++) {
			Thread.sleep(10);
		}
		Thread.sleep(20);
	}

	private void assertFrame(Message msg, byte[] frame) {
		assertEquals(103, msg.what);
		assertEquals(frame.length, msg.arg1);
		assertArrayEquals(frame, (byte[]) msg.obj);
	}

	/** 104 when up; whole frames as 103 whether split across reads, two in one read or after noise; 105 when the link drops. */
	@Test
	public void splitsFramesAndReportsLink() throws Exception {
		// This UUID is the standard Serial Port Profile UUID.
		BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
				.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		OutputStream band = shadowOf(socket).getInputStreamFeeder();
		BluetoothCommunThread thread = new BluetoothCommunThread(handler, socket);
		thread.start();
		waitFor(1);
		assertEquals(104, got.get(0).what);

		// Each frame is 0xAA, a length byte, that many body bytes, a check byte and 0x55. count
		// has length 3 and check 0xB1 = 0x03 + 0x81 + 0x01 + 0x2C. date has length 2 and check
		// 0x85 = 0x02 + 0x83 + 0x00.
		byte[] count = bytes(0xAA, 0x03, 0x81, 0x01, 0x2C, 0xB1, 0x55);
		byte[] date = bytes(0xAA, 0x02, 0x83, 0x00, 0x85, 0x55);
		// Only the first 4 of count's 7 bytes are sent. waitRead makes sure the thread has read
		// them, and the size stays 1, so no message is posted for a partial frame.
		band.write(count, 0, 4);
		band.flush();
		waitRead(socket.getInputStream());
		assertEquals(1, got.size());
		// The last 3 bytes complete the frame, which must arrive as one 103 message holding all 7
		// bytes.
		band.write(count, 4, 3);
		band.flush();
		waitFor(2);
		assertFrame(got.get(1), count);

		// date and count go out back to back in one write and must come out as two messages, in
		// that order.
		byte[] two = new byte[count.length + date.length];
		System.arraycopy(date, 0, two, 0, date.length);
		System.arraycopy(count, 0, two, date.length, count.length);
		band.write(two);
		band.flush();
		waitFor(4);
		assertFrame(got.get(2), date);
		assertFrame(got.get(3), count);

		// Junk comes before a real frame: a stray 0x55, then 0xAA with length 0 and two more
		// bytes. Only the date frame may be reported.
		band.write(bytes(0x00, 0x55, 0xAA, 0x00, 0x12, 0x34));
		band.write(date);
		band.flush();
		waitFor(5);
		assertFrame(got.get(4), date);

		// Closing the feeder ends the socket's input. The thread must then post 105 and stop
		// within the 5-second join.
		band.close();
		waitFor(6);
		assertEquals(105, got.get(5).what);
		thread.join(5000);
		assertTrue(!thread.isAlive());
	}
}
