/*
 * Opens a Bluetooth control connection to a device in the background and reports the outcome to
 * UpdateRingActivity.handler. doInBackground connects an insecure RFCOMM socket on channel 1,
 * stops discovery, sends message 8 and starts a NykoGamepadDriver thread on the socket's streams
 * if the connection worked, or sends message 9 if it did not. The static reflection handles are
 * resolved once when the class loads and are null when the platform lacks the member, and then the
 * matching create method throws NoSuchMethodException. The sockets are static, so every instance
 * and the driver see the last connection made.
 */
package com.drararia.eton.fun.bluetooth.updatering;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.os.Message;
import android.os.ParcelUuid;

import com.drararia.eton.fun.avtivity.UpdateRingActivity;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public  class NykoBTConnector extends AsyncTask<Void, Void, Void> {

	// Define instance of the NykoGamepadDriver class
	NykoGamepadDriver nykoDriver;
	/**
	 * Read only once, at the start of doInBackground, so terminateConnectionAttempts must be
	 * called before the task runs to have any effect.
	 */
	private boolean terminate = false;
	private boolean isConnected;
	/**
	 * Shared by all instances; after doInBackground it holds a connected socket, or null when
	 * connecting failed.
	 */
	public static BluetoothSocket controlSocket = null;
	public static BluetoothSocket interruptSocket = null;
	private boolean usingSPP = false;
	public static final int SPP_INTERRUPT_CHANNEL = 17;
	public static final int HIDP_INTERRUPT_CHANNEL = 19;
	private UUID uuid;
	private final BluetoothDevice hostDevice;
	/**
	 * Resolved at class load through the public-method lookup, which swallows errors, so a missing
	 * method leaves this null instead of failing class initialisation.
	 */
	private static final Method _createInsecureRfcommSocket = getMethod(
			BluetoothDevice.class, "createInsecureRfcommSocket",
			new Class[] { int.class });
	private static final Method _createRfcommSocket = getMethod(
			BluetoothDevice.class, "createRfcommSocket",
			new Class[] { int.class });

	/**
	 * Constructor found with getDeclaredConstructor and made accessible, so it can be called even
	 * if it is not public; both L2CAP factories depend on it.
	 */
	private static final Constructor<?> _socketConstructor = getConstructor(
			BluetoothSocket.class, new Class<?>[] { int.class, int.class,
					boolean.class, boolean.class, BluetoothDevice.class,
					int.class, ParcelUuid.class });

	/**
	 * uuid must not be null; it is compared with Constants.SPP_UUID before parsing, and
	 * UUID.fromString throws IllegalArgumentException on a malformed string.
	 */
	public NykoBTConnector(BluetoothDevice dev, String uuid) {
		hostDevice = (dev);
		isConnected = false;
		usingSPP = (uuid.equals(Constants.SPP_UUID));
		this.uuid = UUID.fromString(uuid);
	}

	/**
	 * Has no effect until a connection has succeeded, because nykoDriver is only assigned in the
	 * success branch of doInBackground.
	 */
	public void stopDriverThread() {
		if (nykoDriver != null)
			nykoDriver.terminateDriver();
	}

	/**
	 * Set 'terminate' to true to prevent attempts to retry the connection
	 */
	public void terminateConnectionAttempts() {
		terminate = true;
	}

	/**
	 * Calls cls.getMethod(...) without throwing an exception
	 * 
	 * @param cls
	 *            Class of bluetooth device
	 * @param method
	 *            Method to use
	 * @param signature
	 *            Parameter types of the method
	 * @return Method to create socket, null if exception was thrown
	 */
	private static Method getMethod(Class<?> cls, String method,
			Class<?>[] signature) {
		Method m = null;
		try {
			m = cls.getMethod(method, signature);
		} catch (Exception e) {
			/* ignore */
		}
		return m;
	}

	/**
	 * Gets a declared constructor of cls and makes it accessible, without
	 * throwing an exception
	 * 
	 * @param cls
	 *            Class of the socket
	 * @param signature
	 *            Parameter types of the constructor
	 * @return Constructor for sockets, null if exception was thrown
	 */
	private static Constructor<?> getConstructor(Class<?> cls,
			Class<?>[] signature) {
		Constructor<?> c = null;
		try {
			c = cls.getDeclaredConstructor(signature);
			if (!c.isAccessible())
				c.setAccessible(true);
		} catch (Exception e) {
			/* ignore */
		}
		return c;
	}

	/**
	 * Turns any failure, including a missing constructor, into a null return.
	 */
	private BluetoothSocket initInsecureLCAPSocket(int channel) {
		BluetoothSocket returns = null;
		try {
			returns = createInsecureLCAPSocket(channel);
		} catch (Exception e) {
			/* ignore */
		}
		return returns;
	}

	public UUID getUuid() {
		return uuid;
	}

	public void setUuid(UUID uuid) {
		this.uuid = uuid;
		this.initInsecureLCAPSocket(HIDP_INTERRUPT_CHANNEL);
	}

	public boolean isConnected() {
		return isConnected;
	}

	/**
	 * Unwraps InvocationTargetException so callers see the real exception, such as an IOException,
	 * from the platform method; a cause that is an Error stays wrapped.
	 */
	public BluetoothSocket createInsecureRfcommSocket(int port)
			throws Exception {
		if (_createInsecureRfcommSocket != null) {
			try {
				return (BluetoothSocket) _createInsecureRfcommSocket.invoke(
						hostDevice, Integer.valueOf(port));
			} catch (InvocationTargetException e) {
				Throwable target = e.getCause();
				if (target instanceof Exception) {
					throw (Exception) target;
				}
				throw e;
			}
		} else {
			throw new NoSuchMethodException("createInsecureRfcommSocket");
		}
	}

	public BluetoothSocket createRfcommSocket(int port) throws Exception {
		if (_createRfcommSocket != null) {
			try {
				return (BluetoothSocket) _createRfcommSocket.invoke(hostDevice,
						Integer.valueOf(port));
			} catch (InvocationTargetException e) {
				Throwable target = e.getCause();
				if (target instanceof Exception) {
					throw (Exception) target;
				}
				throw e;
			}
		} else {
			throw new NoSuchMethodException("createRfcommSocket");
		}
	}

	/**
	 * Same as createInsecureLCAPSocket except that both boolean constructor arguments are TRUE
	 * here and FALSE there.
	 */
	public BluetoothSocket createLCAPSocket(int port) throws Exception {
		if (_socketConstructor != null) {
			try {
				// 3 = L2CAP socket type
				return (BluetoothSocket) _socketConstructor.newInstance(
						3, -1, Boolean.TRUE,
						Boolean.TRUE, hostDevice, port, null);
			} catch (InvocationTargetException e) {
				Throwable target = e.getCause();
				if (target instanceof Exception) {
					throw (Exception) target;
				}
				throw e;
			}
		} else {
			throw new NoSuchMethodException("new BluetoothSocket");
		}
	}

	public BluetoothSocket createInsecureLCAPSocket(int port) throws Exception {
		if (_socketConstructor != null) {
			try {
				// 3 = L2CAP socket type
				return (BluetoothSocket) _socketConstructor.newInstance(
						3, -1, Boolean.FALSE,
						Boolean.FALSE, hostDevice, port, null);
			} catch (InvocationTargetException e) {
				Throwable target = e.getCause();
				if (target instanceof Exception) {
					throw (Exception) target;
				}
				throw e;
			}
		} else {
			throw new NoSuchMethodException("new BluetoothSocket");
		}
	}

	@Override
	protected Void doInBackground(Void... params) {

		if (!terminate) {

			try {
	            // Looks the method up again on the runtime class instead of using the cached
	            // handle, and asks for channel 1.
	            Method m = hostDevice.getClass().getMethod (  
	                    "createInsecureRfcommSocket", new Class[] { int.class } );//控制通道
	            controlSocket =(BluetoothSocket) m.invoke( hostDevice, 0x0001);

	            // connect blocks until the link is up or throws; on any failure the socket is
	            // closed and set to null, so the branch below reports 9.
	            controlSocket.connect(); 

	        }
	        catch (Exception e) 
	        {
	        	System.out.println(e.toString());
	        	if (controlSocket != null) {
	        		try {
	        			controlSocket.close();
	        		} catch (IOException e1) {
	        		}
	        		controlSocket = null;
	        	}
	        }

				// Discovery is stopped and listeners removed whether or not the connection worked.
				BluetoothInstance.get().stopDiscovery();
				BluetoothInstance.get().unregisterListeners();

				if (controlSocket != null) {

					// Static flag that the driver loop reads.
					BluetoothManager.connectedToGamepad = true;
					Message msg = new Message();
					msg.what = 8;

					UpdateRingActivity.handler.sendMessage(msg);
					try {
						// The driver gets its own thread, and keeping it in nykoDriver lets
						// stopDriverThread end it; passing false selects the HID loop. If getting
						// a stream fails, no driver starts even though 8 was already sent.
						new Thread(nykoDriver = new NykoGamepadDriver(
								controlSocket.getInputStream(),controlSocket.getOutputStream(), false))
								.start();
					} catch (Exception e) {
					}

				} else {
					UpdateRingActivity.handler.sendEmptyMessage(9);
				}

		}
		return null;
	}
}
