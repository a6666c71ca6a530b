/*
 * Runs a blocking RFCOMM connect on its own thread and reports the outcome to a Handler. Two
 * volatile flags set from other threads steer the loop. doConnect(false) stops it and discards a
 * socket that connects in the meantime. doAgainConnect(true) makes it retry every second after a
 * failure instead of reporting 101. The connected socket is handed over inside the message, so the
 * receiver owns it from then on.
 */
package com.mypower.btUtils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import com.drararia.eton.fun.bluetooth.updatering.Constants;

import java.io.IOException;
import java.util.UUID;

/**
 * 蓝牙客户端连接线程：在串口 UUID 上连接手环，成功报告 102(obj 为已连接的 BluetoothSocket)，失败报告 101
 */
public class BluetoothClientConnectThread extends Thread {

	private static final int MSG_CONNECT_FAIL = 101;
	private static final int MSG_CONNECT_SUCCEED = 102;
	private static final long RETRY_DELAY = 1000;

	private final Handler handler;
	private final BluetoothDevice device;
	private volatile boolean isConnect = true;// 为 false 时停止连接
	private volatile boolean isAgainConnect = false;// 为 true 时一直重连直到成功

	public BluetoothClientConnectThread(Handler handler, BluetoothDevice device) {
		this.handler = handler;
		this.device = device;
	}

	/** false 停止连接 */
	public void doConnect(boolean connect) {
		isConnect = connect;
	}

	/** true 时失败后一直重连直到成功 */
	public void doAgainConnect(boolean againConnect) {
		isAgainConnect = againConnect;
	}

	@Override
	public void run() {
		while (isConnect) {
			BluetoothSocket socket = null;
			try {
				socket = device.createRfcommSocketToServiceRecord(UUID
						.fromString(Constants.SPP_UUID));
				socket.connect();
				// connect blocks, so a stop may have been requested while it ran; a socket that
				// connects late is closed and nothing is reported.
				if (!isConnect) {
					socket.close();
					return;
				}
				handler.obtainMessage(MSG_CONNECT_SUCCEED, socket).sendToTarget();
				return;
			} catch (IOException e) {
				Log.i("BtClientConnect", "connect.exception-->" + e);
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			// Without retry, a failure is reported once unless a stop was requested, and then the
			// thread ends.
			if (!isAgainConnect) {
				if (isConnect) {
					handler.obtainMessage(MSG_CONNECT_FAIL).sendToTarget();
				}
				return;
			}
			try {
				// An interrupt during the pause ends the thread without sending any message.
				Thread.sleep(RETRY_DELAY);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
