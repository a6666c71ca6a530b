/*
 * Second step of band setup: one button starts IniFUN and the other closes this screen, with no
 * state kept.
 */
package com.mirilin.etonband.activity.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.drararia.eton.fun.R;

/**
 * 设置手环第二步：进入IniFUN初始化手环（IniFUN的返回键会重新打开本页）
 */
public class ShouHuan2Activity extends Activity {

	private Button iniButton;
	private Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shouhuan2);
		iniButton = (Button) findViewById(R.id.shouhuan2_but_ini);
		backButton = (Button) findViewById(R.id.shouhuan2_but_back);

		iniButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShouHuan2Activity.this, IniFUN.class);
				startActivity(intent);
				// Finishing right after starting IniFUN keeps this screen from staying underneath
				// it in the back stack.
				finish();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
