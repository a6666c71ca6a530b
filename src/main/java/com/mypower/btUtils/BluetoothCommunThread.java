/*
 * Owns the streams of a connected socket. run opens them and reports the result, then reads in a
 * loop into a 1024-byte buffer and cuts complete frames off its front after each read. Each frame
 * is sent as a fresh array, so the buffer can be reused at once. writeObject may be called from
 * another thread; it is synchronized and does nothing until run has opened the output stream.
 * Setting isRun to false ends the loop once the current read returns, with no failure message.
 */
package com.mypower.btUtils;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 蓝牙通讯线程：通道建立报告 104，每收到一帧完整数据(0xAA 长度 数据 校验 0x55)报告 103(obj 为帧，arg1 为帧长)，
 * 断开报告 105
 */
public class BluetoothCommunThread extends Thread {

	private static final int MSG_READ_DATA = 103;
	private static final int MSG_COMMUN_SUCCEED = 104;
	private static final int MSG_COMMUN_FAIL = 105;

	private final Handler handler;
	private final BluetoothSocket socket;
	private InputStream inStream = null;
	private OutputStream outStream = null;
	private byte[] buf = new byte[1024];
	private int nValidData = 0;
	public volatile boolean isRun = true;

	public BluetoothCommunThread(Handler handler, BluetoothSocket socket) {
		this.handler = handler;
		this.socket = socket;
	}

	@Override
	public void run() {
		try {
			inStream = socket.getInputStream();
			outStream = socket.getOutputStream();
		} catch (IOException e) {
			Log.i("BtCommun", "stream.exception-->" + e);
			handler.obtainMessage(MSG_COMMUN_FAIL).sendToTarget();
			return;
		}
		handler.obtainMessage(MSG_COMMUN_SUCCEED).sendToTarget();
		while (isRun) {
			int length;
			try {
				// Each read appends after any bytes kept from an incomplete frame.
				length = inStream.read(buf, nValidData, buf.length - nValidData);
			} catch (IOException e) {
				Log.i("BtCommun", "read.exception-->" + e);
				length = -1;
			}
			// -1 stands for end of stream or a read error; failure is reported only while still
			// running, so a requested stop stays silent.
			if (length == -1) {
				if (isRun) {
					handler.obtainMessage(MSG_COMMUN_FAIL).sendToTarget();
				}
				break;
			}
			nValidData += length;
			splitFrames();
		}
	}

	/** 从缓冲区取出完整的帧，丢弃 0xAA 之前及不以 0x55 结尾的字节 */
	private void splitFrames() {
		while (nValidData > 0) {
			if (buf[0] != (byte) 0xAA) {
				drop(1);
				continue;
			}
			if (nValidData < 2) {
				return;
			}
			// The length byte counts data bytes only, and 4 is added for 0xAA, the length, the
			// check byte and 0x55: a length of 3 gives a 7-byte frame ending at index 6, and the
			// largest, 259 bytes, fits in the buffer.
			int frameLength = (buf[1] & 0xff) + 4;
			// Waits for more bytes while the frame is still incomplete.
			if (nValidData < frameLength) {
				return;
			}
			// A wrong end byte means this 0xAA was not a real start, so only that byte is dropped
			// and the search resumes one position later.
			if (buf[frameLength - 1] != (byte) 0x55) {
				drop(1);
				continue;
			}
			byte[] frame = new byte[frameLength];
			System.arraycopy(buf, 0, frame, 0, frameLength);
			drop(frameLength);
			handler.obtainMessage(MSG_READ_DATA, frameLength, -1, frame)
					.sendToTarget();
		}
	}

	private void drop(int count) {
		// Shifts the rest to the front so that buf[0] is always the next candidate start byte.
		System.arraycopy(buf, count, buf, 0, nValidData - count);
		nValidData -= count;
	}

	/** 写出原始字节 */
	public synchronized void writeObject(byte[] data) {
		if (outStream == null) {
			return;
		}
		try {
			outStream.write(data);
			outStream.flush();
		} catch (IOException e) {
			Log.i("BtCommun", "write.exception-->" + e);
		}
	}
}
