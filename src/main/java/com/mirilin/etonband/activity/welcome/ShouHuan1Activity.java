/*
 * First step of band setup, with three buttons: one opens the Bluetooth device search screen, one
 * opens the second setup step, and one closes this screen. Both forward buttons start the next
 * activity on top of this one without finishing it, so pressing back from either returns here.
 */
package com.mirilin.etonband.activity.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.drararia.eton.fun.R;
import com.mirilin.etonband.activity.SearchBluetoothDevices;

/**
 * 设置手环第一步：搜索并配对手环，然后进入第二步
 */
public class ShouHuan1Activity extends Activity {

	private Button searchButton;
	private Button nextButton;
	private Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shouhuan1);
		searchButton = (Button) findViewById(R.id.shouhuan1_but_search);
		nextButton = (Button) findViewById(R.id.shouhuan1_but_next);
		backButton = (Button) findViewById(R.id.shouhuan1_but_back);

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShouHuan1Activity.this,
						SearchBluetoothDevices.class);
				// The search screen is started without waiting for a result; nothing here checks
				// whether pairing succeeded.
				startActivity(intent);
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShouHuan1Activity.this,
						ShouHuan2Activity.class);
				// Moving on does not depend on a finished search, so the user can skip it.
				startActivity(intent);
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
