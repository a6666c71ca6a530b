/*
 * Callback that receives a request's response text together with its integer result code.
 */
package com.drararia.eton.fun.network;

public interface ResponsListener {

	public void respons(String result, int resultCode);
	
}
