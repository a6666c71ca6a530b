/*
 * Displays the static wangdian layout with a single back button that closes it; there is no other
 * state or logic.
 */
package com.mirilin.etonband.activity.welcome;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.drararia.eton.fun.R;

/**
 * 还没有手环：告诉用户到哪里购买
 */
public class WangDianActivity extends Activity {

	private Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wangdian);
		backButton = (Button) findViewById(R.id.wangdian_but_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
