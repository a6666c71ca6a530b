/*
 * Reflection helpers: createBond finds the public no-argument createBond method on the given
 * class, invokes it on the device and returns its boolean result; printAllInform logs every public
 * method of a class.
 */
package com.mypower.btUtils;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.lang.reflect.Method;

public class BtClsUtils {

	/**
	 * 通过反射调用 BluetoothDevice.createBond() 发起配对
	 */
	public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice)
			throws Exception {
		Method createBondMethod = btClass.getMethod("createBond");
		// Lookup or invocation failures go to the caller as exceptions; the cast expects a Boolean
		// result.
		Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
		return returnValue.booleanValue();
	}

	/**
	 * 打印类的所有方法
	 */
	public static void printAllInform(Class<?> clsShow) {
		Method[] methods = clsShow.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Log.i("BtClsUtils", "method " + i + "-->" + methods[i].toString());
		}
	}
}
