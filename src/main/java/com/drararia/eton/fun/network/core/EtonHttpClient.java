/*
 * Runs one request on a background thread and hands the filled parser back to the caller's
 * Handler. The worker passes the request's service name to the parser, sends the request through
 * HttpConnection, and parses any JSON reply. It then posts the parser as obj and a result code as
 * what to an internal Handler. That Handler copies both into a new Message for the caller. The
 * caller reads the outcome from what and the details from the parser.
 */
package com.drararia.eton.fun.network.core;

import android.os.Handler;
import android.os.Message;

import com.drararia.eton.fun.network.req.BaseReq;
import com.drararia.eton.fun.network.rsp.BaseRspParser;
import com.drararia.eton.fun.network.util.NetConstants;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class EtonHttpClient {
	private static final String TAG = "EtonHttpClient";
	private Handler mainHandler;
	private Handler mCaller;
	private Thread mThread;

	public EtonHttpClient(Handler caller) {
		// A Handler built with no Looper argument binds to the Looper of the thread that runs this
		// constructor, so that thread must have one. Replies are then handled on that thread.
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A new Message is needed because the Looper recycles msg once handleMessage
				// returns, and a message still in use cannot be sent again.
				Message respMsg = new Message();
				respMsg.obj = msg.obj;
				respMsg.what = msg.what;
				mCaller.sendMessage(respMsg);
			}
		};
		mCaller = caller;
	}

	public void sendAsyncWithLocalData(final BaseReq request,
			final BaseRspParser rspParser) {
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Message resMessage = new Message();
				// Stays RSP_ERROR when sendRequest returns null, for example after a socket
				// timeout that HttpConnection swallows. In that case no message is set on the
				// parser.
				int retCode = NetConstants.RSP_ERROR;
				String resMsg;
				try {
					rspParser.setServiceName(request.getServiceName());
					HttpConnection httpC = new HttpConnection();
					JSONObject resp = httpC.sendRequest(request);
					if (resp != null) {
						rspParser.parse(resp);
						if (rspParser.isSuccess()) {
							retCode = NetConstants.RSP_SUCCESSED;
						} else {
							retCode = rspParser.getErrCode();
						}
					}
				} catch (JSONException e) {
					retCode = NetConstants.RSP_ERROR;
					resMsg = e.getMessage();
					rspParser.setMsg(resMsg);
				} catch (IOException e) {
					retCode = NetConstants.RSP_ERROR;
					resMsg = e.getMessage();
					rspParser.setMsg(resMsg);
				} catch (Exception e) {
					retCode = NetConstants.RSP_ERROR;
					resMsg = e.getMessage();
					rspParser.setMsg(resMsg);
				}
				resMessage.obj = rspParser;
				resMessage.what = retCode;
				mainHandler.sendMessage(resMessage);
			}
		});
		// Each call starts a new thread and replaces mThread, so several requests can run at once.
		mThread.start();
	}
}
