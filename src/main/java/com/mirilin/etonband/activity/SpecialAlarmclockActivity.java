/*
 * Shows two reminder slots, each filled from GuanAiTiXingActivity. Each button launches that
 * activity for a result with its own request code, 1 or 2. onActivityResult uses the code to
 * choose which text view gets the three returned strings. A result with request code 10086 closes
 * this screen.
 */
package com.mirilin.etonband.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drararia.eton.fun.R;

public class SpecialAlarmclockActivity extends Activity {
	private ImageButton kinship_crea = null;
	private TextView tv;
	private Button qinqingxianglingBtn;
	private TextView tv1;
	private Button qinqingxianglingoneBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guanai);

		kinship_crea = (ImageButton) findViewById(R.id.kinship_crea);
		kinship_crea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SpecialAlarmclockActivity.this.finish();
			}
		});

		tv = (TextView) findViewById(R.id.tv);
		tv1 = (TextView) findViewById(R.id.tv1);

		qinqingxianglingBtn = (Button) findViewById(R.id.qinqingxiangling);
		qinqingxianglingoneBtn = (Button) findViewById(R.id.qinqingxianglingone);
		qinqingxianglingBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SpecialAlarmclockActivity.this,
						GuanAiTiXingActivity.class);
				// Request code 1 routes the result to tv, and 2 routes it to tv1, so both buttons
				// can share the target activity.
				startActivityForResult(intent, 1);
			}
		});

		qinqingxianglingoneBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SpecialAlarmclockActivity.this,
						GuanAiTiXingActivity.class);
				startActivityForResult(intent, 2);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result that is not RESULT_OK leaves the slot's text unchanged.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// The display order is maioshu, zhouqi, riqi.
				String maioshustr = data.getStringExtra("maioshu");
				String zhouqistr = data.getStringExtra("zhouqi");
				String riqistr = data.getStringExtra("riqi");
				tv.setText(maioshustr + "\n" + zhouqistr + "\n" + riqistr);
			}
			break;

		case 2:
			if (resultCode == RESULT_OK) {
				String maioshustr = data.getStringExtra("maioshu");
				String zhouqistr = data.getStringExtra("zhouqi");
				String riqistr = data.getStringExtra("riqi");
				tv1.setText(maioshustr + "\n" + zhouqistr + "\n" + riqistr);
			}

			break;
		// Finishes whatever the result code or data.
		case 10086:
			finish();
			break;
		}

	}
}
