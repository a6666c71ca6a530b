/*
 * Runs one HTTP GET or POST off the UI thread and passes the outcome to a ResponsListener.
 * getJsonFroWeb stores the context, listener and method flag in fields and then starts an AsyncWeb
 * task. The background step reads those fields and sets resultCode, and the completion step on the
 * UI thread reports the text and the code together.
 */
package com.drararia.eton.fun.network;

import android.content.Context;
import android.os.AsyncTask;

public class AsyncRequst {

	private Context mContext;
	private boolean isPost;
	private int resultCode = 0;
	ResponsListener mResListener;
	
	public void getJsonFroWeb(Context context, ResponsListener resListener,
			String url, String params, boolean isPost){
		
		this.mContext = context;
		this.mResListener = resListener;
		this.isPost = isPost;
		AsyncWeb async = new AsyncWeb();
		async.execute(url,params);
		
	}
	
	
	class AsyncWeb extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			String param = params[1];
			HttpConnect httpConnect = new HttpConnect();
			if (isPost) {
				resultCode = httpConnect.post(mContext, url, param, 1, null);
			} else {
				resultCode = httpConnect.get(mContext, url, 1, null);
			}
			
			// a non-zero result code is returned as the response text
			String resJsonStr = "";
			// For example, a result of -200 gives the text "-200"; only a code of 0 makes the body
			// from content() the result.
			if (resultCode != 0) {
				resJsonStr = resJsonStr + resultCode;
			}else {
				resJsonStr = httpConnect.content();
			}
			return resJsonStr;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (mResListener != null) {
				mResListener.respons(result, resultCode);
			}
			super.onPostExecute(result);
		}
		
	}
	
	
}
