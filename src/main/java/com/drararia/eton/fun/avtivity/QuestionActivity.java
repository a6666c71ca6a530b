/*
 * Shows a help page in a WebView with a loading indicator: the remote page when a network is
 * available, otherwise a bundled asset page. Link clicks stay inside the WebView and show pd
 * through the handler, and full progress hides it again. The back key steps through page history
 * before closing the screen.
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
import com.drararia.eton.fun.network.util.NetConstants;
import com.drararia.eton.fun.utils.NetworkUtils;

public class QuestionActivity extends BaseActivity implements View.OnClickListener
{

	WebView wb;
	private WebSettings settings;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Created before the WebView callbacks that post to it are registered: what 0 shows pd and
		// what 1 dismisses it.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (!(Thread.currentThread().isInterrupted()))
				{
					switch (msg.what)
					{
					case 0:
						pd.show();
						break;
					case 1:
						pd.dismiss();
						break;
					default:

					}
				}
				super.handleMessage(msg);
			}
		};
		setContentView(R.layout.question_layout);
		wb = (WebView) findViewById(R.id.wv_health_content);
		settings = wb.getSettings();
		setWeb();
		
		wb.setWebViewClient(new WebViewClient()
		{
			// Loading the URL here and returning true keeps every link inside this WebView instead
			// of handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				wb.loadUrl(url);
				handler.sendEmptyMessage(0);
				return true;
			}
		});
		wb.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				// Only a value of exactly 100 counts as finished, so pd stays up through partial
				// progress.
				if (newProgress == 100)
				{
					handler.sendEmptyMessage(1);// 如果全部载入,隐藏进度对话框
				}
				super.onProgressChanged(view, newProgress);
			}

		});

		if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
		{
			wb.loadUrl(NetConstants.QUESTION_URL);
		} else
		{
			wb.loadUrl("file:///android_asset/qa.htm");
		}
		// The views and WebView are set up before super.onCreate, and pd is touched only after it.
		super.onCreate(savedInstanceState);
		pd.setMessage("载入中");
		pd.show();

		back = (Button) findViewById(R.id.bt_title_back);
		back.setOnClickListener(this);

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWeb()
	{
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
	}

	/**
	 * Back first walks the WebView history and closes the activity only when there is none; both
	 * cases consume the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 按返回键操作并且能回退网页
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wb.canGoBack())
		{
			// 后退
			wb.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.bt_title_back:
			finish();
			break;
		default:

		}
	}

}
