/*
 * Displays the bundled service agreement page from the assets folder in a WebView, with JavaScript
 * and zoom enabled. A local Handler turns page events into showing the shared progress dialog
 * (message 0, on link clicks) and dismissing it (message 1, at 100 percent progress). The back key
 * steps through the WebView history before it closes the screen.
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

public class ClauseActivity extends BaseActivity implements View.OnClickListener{
	WebView wb;
	private WebSettings settings;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created first because the WebView callbacks registered below post to it.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				if(!Thread.currentThread().isInterrupted()){
					switch (msg.what) {
					case 0:
						pd.show();
						break;
					case 1:
						pd.dismiss();
						break;
					default:
						break;
					}
				}
				
				super.handleMessage(msg);
				};
			};
		setContentView(R.layout.help_clause);
		wb=(WebView) findViewById(R.id.wv_health_content);
		settings = wb.getSettings();
		setWeb();
		//设置Web视图    
		wb.setWebViewClient(new WebViewClient(){  
		    @Override       
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {    
		         // Every clicked link loads in this same WebView and shows the progress dialog.
		         // Returning true tells the WebView that the click was handled here.
		         wb.loadUrl(url);  
		         //如果不需要其他对点击链接事件的处理返回true，否则返回false    
		         handler.sendEmptyMessage(0);
		         return true;  
		     } 
		});    
		wb.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(newProgress==100){
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		wb.loadUrl("file:///android_asset/ServiceAgreement.htm");
		super.onCreate(savedInstanceState);
		// Must come after super.onCreate, since BaseActivity assigns pd there.
		pd.setMessage("载入中");
		pd.show();
		back = (Button) findViewById(R.id.bt_title_back);
		back.setOnClickListener(this);
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void setWeb(){
		//设置运行JavaScript
		settings.setJavaScriptEnabled(true);
		//是否设置缩放 
		settings.setSupportZoom(true);//设置网页是否允许缩放 
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back walks the page history first and finishes the activity when there is no history;
        // either way the key is consumed. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && wb.canGoBack()) { //表示按返回键 时的操作 
        	wb.goBack(); //后退 
        }else if(keyCode == KeyEvent.KEYCODE_BACK){
        	finish();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_back:
			finish();
			break;

		default:
			break;
		}
	}
}
