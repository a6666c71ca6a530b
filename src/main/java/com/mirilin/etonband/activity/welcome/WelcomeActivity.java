/*
 * Entry screen of the band app: it sends a signed-in user straight to MainSlidingMenuActivity, and
 * otherwise shows three buttons. The jump needs both a "loginUsername" extra on the launching
 * intent and a non-empty name stored in the "etonBand" preferences. The name passed on is the
 * stored one, not the extra. Two buttons open ShouHuan1Activity and WangDianActivity; the third
 * hands this activity to the Login instance and binds its service.
 */
package com.mirilin.etonband.activity.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.drararia.eton.fun.R;
import com.drararia.eton.fun.avtivity.Login;
import com.mirilin.etonband.activity.MainSlidingMenuActivity;

public class WelcomeActivity extends Activity {

	private Button yigshouhuan;

	private Button haimyButton;

	private Button youyigButton;
	/**
	 * Set to the current instance in every onCreate, so it points at the most recently created
	 * welcome screen.
	 */
	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WelcomeActivity.context = this;
		if (null != getIntent().getStringExtra("loginUsername")
				&& !"".equals(getLoginUsername())) {
			Intent i = new Intent(WelcomeActivity.this,
					MainSlidingMenuActivity.class);
			i.putExtra("loginUsername", getLoginUsername());
			startActivity(i);
			// finish() does not return from onCreate, so the layout and listeners below are still
			// set up before the activity closes.
			finish();
		}
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		yigshouhuan = (Button) findViewById(R.id.yigshouhuan);
		haimyButton = (Button) findViewById(R.id.haimy);
		youyigButton = (Button) findViewById(R.id.youyig);

		yigshouhuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WelcomeActivity.this,
						ShouHuan1Activity.class);
				startActivity(intent);

			}
		});
		haimyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WelcomeActivity.this,
						WangDianActivity.class);
				startActivity(intent);

			}
		});

		youyigButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Login login = Login.getIncetence(WelcomeActivity.this);
				// The same activity serves both as Login's activity and as the context passed to
				// the bind call.
				login.setActivity(WelcomeActivity.this);
				login.bindUCenterService(WelcomeActivity.this);

			}
		});

	}

	/**
	 * 获取存储在sharedPreferences中的用户名
	 * 
	 * @return 用户名
	 */
	private String getLoginUsername() {
		// A missing key yields "", which the check in onCreate treats as not logged in.
		SharedPreferences sharedPreferences = getSharedPreferences("etonBand",
				MODE_PRIVATE);
		String username = sharedPreferences.getString("loginUsername", "");
		return username;
	}

}
