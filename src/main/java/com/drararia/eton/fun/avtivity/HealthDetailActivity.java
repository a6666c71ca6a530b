/*
 * Shows a web page in a WebView, using the "url" extra of the launching intent, with JavaScript
 * and zoom turned on. Links load inside the same WebView. Loading start and completion are sent to
 * a handler that drives a loading indicator. The back key steps back through the WebView history
 * before it leaves the screen. If the extra is null or empty, the activity finishes at once.
 */
package com.drararia.eton.fun.avtivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.drararia.eton.fun.R;

/**
 * @Description 健康资讯的详情页
 */
public class HealthDetailActivity extends BaseActivity implements View.OnClickListener{
	WebView wb;
	private WebSettings settings;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.helath_detail_layout);
		
		// Message 0 shows the progress dialog pd and message 1 dismisses it. Other codes are ignored.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						pd.show();
						break;
					case 1:
						pd.dismiss();
						break;
					}
				}
				super.handleMessage(msg);
			};
		};
		wb = (WebView)findViewById(R.id.wv_health_content);
		// settings must be read before setWeb, which changes only this object.
		settings = wb.getSettings();
		setWeb();
		// Returning true keeps every clicked link inside this WebView instead of handing it to
		// another app. The same call also posts message 0.
		wb.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				wb.loadUrl(url);
				handler.sendEmptyMessage(0);
				return true;
			}
			
		});
		wb.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only full progress posts message 1, so earlier progress values leave the handler
				// alone.
				if(newProgress==100){
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		String url = getIntent().getStringExtra("url");
		// A null or empty extra means there is nothing to show, so the activity closes.
		if(url!=null&&!"".equals(url)){
			wb.loadUrl(url);
		}else{
			finish();
		}
		super.onCreate(savedInstanceState);
		back=(Button)findViewById(R.id.bt_title_back);
		back.setOnClickListener(this);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setWeb(){
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// A back press with history available goes back one page and is consumed. Back with no
		// history, and every other key, get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && wb.canGoBack()) {
			wb.goBack();
			flag = true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK) {      
			flag = super.onKeyDown(keyCode, event);
		} else {
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_back:
			finish();
			break;
		}
		
	}

}
