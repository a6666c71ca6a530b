/*
 * Shows four alarm slots, each with an add button, an edit image, a text label and an on/off
 * switch. One shared click listener opens SleepAlarmclockSettingActivity when either the add
 * button or the edit image of slot n is pressed, using n as the request code. onActivityResult
 * then uses that code to fill the label of slot n with the three strings returned and to hide its
 * add button. Switch positions are kept only in the four boolean fields; each switch's listener
 * updates its own field. No code in this class stores the switch states or the label texts
 * anywhere else.
 */
package com.mirilin.etonband.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import obdavex.widget.MySlipSwitch;

import com.drararia.eton.fun.R;

/**
 * 睡眠模式中添加闹钟界面
 */

public class AlarmclockAdditionActivity extends Activity {

	private ImageButton imgBut_back = null;// 返回键
	private ImageButton imgBut_delete = null;// 清除键

	private ImageButton imgBut_add_1 = null;// 添加按钮
	private ImageButton imgBut_add_2 = null;// 添加按钮
	private ImageButton imgBut_add_3 = null;// 添加按钮
	private ImageButton imgBut_add_4 = null;// 添加按钮

	private RelativeLayout alarmclockInfo_1 = null;// 闹钟1
	private RelativeLayout alarmclockInfo_2 = null;// 闹钟2
	private RelativeLayout alarmclockInfo_3 = null;// 闹钟3
	private RelativeLayout alarmclockInfo_4 = null;// 闹钟4

	private ImageButton alarmclock_edit_img_1 = null;
	private ImageButton alarmclock_edit_img_2 = null;
	private ImageButton alarmclock_edit_img_3 = null;
	private ImageButton alarmclock_edit_img_4 = null;

	/**
	 * A single instance serves all eight buttons, and it tells them apart by view id.
	 */
	private MyAlarmclockEditOnClicklistener myAlarmclockEditOnClickListener = null;

	private TextView textview_1 = null;
	private TextView textview_2 = null;
	private TextView textview_3 = null;
	private TextView textview_4 = null;

	private MySlipSwitch switch_1 = null;
	private MySlipSwitch switch_2 = null;
	private MySlipSwitch switch_3 = null;
	private MySlipSwitch switch_4 = null;

	/**
	 * Every switch is created from these fields, so each one starts in the off state. The values
	 * last only as long as this activity instance.
	 */
	private boolean switch_1_state = false;
	private boolean switch_2_state = false;
	private boolean switch_3_state = false;
	private boolean switch_4_state = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleep_alarmclock_addition);
		myAlarmclockEditOnClickListener = new MyAlarmclockEditOnClicklistener();
		imgBut_add_1 = (ImageButton) findViewById(R.id.sleep_alarmclock_addition_imgbut_add_1);
		imgBut_add_2 = (ImageButton) findViewById(R.id.sleep_alarmclock_addition_imgbut_add_2);
		imgBut_add_3 = (ImageButton) findViewById(R.id.sleep_alarmclock_addition_imgbut_add_3);
		imgBut_add_4 = (ImageButton) findViewById(R.id.sleep_alarmclock_addition_imgbut_add_4);

		imgBut_add_1.setOnClickListener(myAlarmclockEditOnClickListener);
		imgBut_add_2.setOnClickListener(myAlarmclockEditOnClickListener);
		imgBut_add_3.setOnClickListener(myAlarmclockEditOnClickListener);
		imgBut_add_4.setOnClickListener(myAlarmclockEditOnClickListener);

		alarmclockInfo_1 = (RelativeLayout) findViewById(R.id.sleep_alarmclock_addition_relativelayout_1);
		alarmclockInfo_2 = (RelativeLayout) findViewById(R.id.sleep_alarmclock_addition_relativelayout_2);
		alarmclockInfo_3 = (RelativeLayout) findViewById(R.id.sleep_alarmclock_addition_relativelayout_3);
		alarmclockInfo_4 = (RelativeLayout) findViewById(R.id.sleep_alarmclock_addition_relativelayout_4);

		textview_1 = (TextView) findViewById(R.id.sleep_alarmclock_addition_textview_1);
		textview_2 = (TextView) findViewById(R.id.sleep_alarmclock_addition_textview_2);
		textview_3 = (TextView) findViewById(R.id.sleep_alarmclock_addition_textview_3);
		textview_4 = (TextView) findViewById(R.id.sleep_alarmclock_addition_textview_4);

		switch_1 = (MySlipSwitch) findViewById(R.id.sleep_alarmclock_addition_switch_1);
		switch_1.setImageResource(R.drawable.button_switch_on,
				R.drawable.button_switch_off, R.drawable.button_switch_slip);
		switch_1.setSwitchState(switch_1_state);
		// The same setup is repeated for switches 2 to 4. Each listener writes only to its own
		// state field.
		switch_1.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				switch_1_state = isSwitchOn;
			}
		});
		switch_2 = (MySlipSwitch) findViewById(R.id.sleep_alarmclock_addition_switch_2);
		switch_2.setImageResource(R.drawable.button_switch_on,
				R.drawable.button_switch_off, R.drawable.button_switch_slip);
		switch_2.setSwitchState(switch_2_state);
		switch_2.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				switch_2_state = isSwitchOn;
			}
		});
		switch_3 = (MySlipSwitch) findViewById(R.id.sleep_alarmclock_addition_switch_3);
		switch_3.setImageResource(R.drawable.button_switch_on,
				R.drawable.button_switch_off, R.drawable.button_switch_slip);
		switch_3.setSwitchState(switch_3_state);
		switch_3.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				switch_3_state = isSwitchOn;
			}
		});
		switch_4 = (MySlipSwitch) findViewById(R.id.sleep_alarmclock_addition_switch_4);
		switch_4.setImageResource(R.drawable.button_switch_on,
				R.drawable.button_switch_off, R.drawable.button_switch_slip);
		switch_4.setSwitchState(switch_4_state);
		switch_4.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				switch_4_state = isSwitchOn;
			}
		});

		alarmclock_edit_img_1 = (ImageButton) findViewById(R.id.sleep_alarmclock_addition_img_1);
		alarmclock_edit_img_2 = (ImageButton) findViewById(R.id.sleep_alarmclock_addition_img_2);
		alarmclock_edit_img_3 = (ImageButton) findViewById(R.id.sleep_alarmclock_addition_img_3);
		alarmclock_edit_img_4 = (ImageButton) findViewById(R.id.sleep_alarmclock_addition_img_4);

		alarmclock_edit_img_1.setOnClickListener(myAlarmclockEditOnClickListener);
		alarmclock_edit_img_2.setOnClickListener(myAlarmclockEditOnClickListener);
		alarmclock_edit_img_3.setOnClickListener(myAlarmclockEditOnClickListener);
		alarmclock_edit_img_4.setOnClickListener(myAlarmclockEditOnClickListener);
	}

	/**
	 * The request code names the slot. img_n and imgbut_add_n both map to n, so editing a slot and
	 * adding to it fill the same slot when the result comes back.
	 */
	private class MyAlarmclockEditOnClicklistener implements
			View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			Intent intent = new Intent(getApplicationContext(),
					SleepAlarmclockSettingActivity.class);
			// The value stays -1 only for a view id not listed below. With a negative request
			// code, Android launches the screen but never delivers its result to onActivityResult.
			int requestCode_edit_alarmclock = -1;

			switch (id) {
			case R.id.sleep_alarmclock_addition_img_1:
				requestCode_edit_alarmclock = 1;
				break;
			case R.id.sleep_alarmclock_addition_imgbut_add_1:
				requestCode_edit_alarmclock = 1;
				break;
			case R.id.sleep_alarmclock_addition_img_2:
				requestCode_edit_alarmclock = 2;
				break;
			case R.id.sleep_alarmclock_addition_imgbut_add_2:
				requestCode_edit_alarmclock = 2;
				break;
			case R.id.sleep_alarmclock_addition_img_3:
				requestCode_edit_alarmclock = 3;
				break;
			case R.id.sleep_alarmclock_addition_imgbut_add_3:
				requestCode_edit_alarmclock = 3;
				break;
			case R.id.sleep_alarmclock_addition_img_4:
				requestCode_edit_alarmclock = 4;
				break;
			case R.id.sleep_alarmclock_addition_imgbut_add_4:
				requestCode_edit_alarmclock = 4;
				break;
			default:
				break;
			}
			// The intent carries no extras, so the setting screen receives nothing about the
			// slot's current label or switch state.
			startActivityForResult(intent, requestCode_edit_alarmclock);// 启动下个页面返回返回数据
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code equals the slot number chosen in the click listener, so case 1 updates
		// slot 1, and so on.
		switch (requestCode) {
		case 1:
			// Extras are read only on RESULT_OK. A cancelled or other result leaves the slot as it
			// was, and data is not touched.
			if (resultCode == RESULT_OK) {
				// The label shows clock, abc and zhouqi in that order, one per line. If an extra
				// is missing, string concatenation prints the text "null" in its place.
				String intervalStr = data.getStringExtra("abc");
				String stringDate = data.getStringExtra("clock");
				String zhouqistr = data.getStringExtra("zhouqi");
				// Once hidden, the add button is never made visible again in this class. After
				// that the slot can be reopened only through its edit image.
				imgBut_add_1.setVisibility(View.GONE);
				textview_1.setText(stringDate + "\n" + intervalStr + "\n"
						+ zhouqistr);

			}
			break;
		// Slots 2 to 4 repeat the slot 1 handling with their own add button and label.
		case 2:
			if (resultCode == RESULT_OK) {
				String intervalStr = data.getStringExtra("abc");
				String stringDate = data.getStringExtra("clock");
				String zhouqistr = data.getStringExtra("zhouqi");
				imgBut_add_2.setVisibility(View.GONE);
				textview_2.setText(stringDate + "\n" + intervalStr + "\n"
						+ zhouqistr);
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				String intervalStr = data.getStringExtra("abc");
				String stringDate = data.getStringExtra("clock");
				String zhouqistr = data.getStringExtra("zhouqi");
				imgBut_add_3.setVisibility(View.GONE);
				textview_3.setText(stringDate + "\n" + intervalStr + "\n"
						+ zhouqistr);

			}
			break;
		case 4:
			if (resultCode == RESULT_OK) {
				String intervalStr = data.getStringExtra("abc");
				String stringDate = data.getStringExtra("clock");
				String zhouqistr = data.getStringExtra("zhouqi");
				imgBut_add_4.setVisibility(View.GONE);
				textview_4.setText(stringDate + "\n" + intervalStr + "\n"
						+ zhouqistr);

			}
			break;
		default:
			break;
		}
	}
}
