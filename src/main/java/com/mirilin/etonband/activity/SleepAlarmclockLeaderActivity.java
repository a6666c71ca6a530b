/*
 * Introductory screen with two tabs, one explaining the smart alarm and one explaining movement
 * reminders, each with a button into its settings screen. onCreate fills the two explanatory texts
 * from the string fields and routes every clickable view to one shared listener, which dispatches
 * on the view id. The sleep tab shows the sleep panel and switches the bottom strip to the first
 * tab image. The move tab hides the sleep panel and shows the second image.
 */
package com.mirilin.etonband.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drararia.eton.fun.R;

public class SleepAlarmclockLeaderActivity extends Activity {
	
	private Button toggle = null;
	private TextView sleep_tab = null;
	private TextView move_tab = null;
	private Button setting_sleep_but = null;
	private Button setting_move_but = null;
	
	private RelativeLayout setting_sleep_relativelayout = null;
	private RelativeLayout setting_move_relativelayout = null;
	
	private LinearLayout bottom_linearLayout = null;
	
	private TextView text_move_care_long = null;
	private TextView text_sleep_care_long = null;
	
	/**
	 * Fixed explanatory texts that are set in code, not read from resources.
	 */
	private String sleep_care = "若设定的响铃时间为七点半,智能范围设定为二十分钟。手环将根据您的睡眠状态,在七点十分到七点半之间,判断出唤醒最佳时刻点,给您最亲切的唤醒体验。\n赶快体验吧！";
	private String move_care = "没关系啦！从现在起，就由手环来陪伴您适时运动。您可以轻松设定智能提醒时间的始末范围、间隔时间。\n赶快体验吧！";
	/**
	 * One listener instance, shared by all five clickable views.
	 */
	private MyButtonOnClickListener myButOnClickListener = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// This must come before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sleep_alarmclock_leader);
		
		myButOnClickListener = new MyButtonOnClickListener();
		
		toggle = (Button)this.findViewById(R.id.sleep_alarmclock_leader_toggle);
		
		this.text_move_care_long = (TextView)this.findViewById(R.id.alarmclock_leader_move_care_text);
		this.text_sleep_care_long = (TextView)this.findViewById(R.id.alarmclock_leader_sleep_care_long_text);
		this.text_move_care_long.setText(move_care);
		this.text_sleep_care_long.setText(sleep_care);
		
		sleep_tab = (TextView)this.findViewById(R.id.sleep_alarmclock_leader_sleep_tab);
		move_tab = (TextView)this.findViewById(R.id.sleep_alarmclock_leader_move_tab);
		
		setting_sleep_but = (Button)this.findViewById(R.id.sleep_alarmclock_leader_setting_alarmclock_but);
		setting_move_but = (Button)this.findViewById(R.id.sleep_alarmclock_leader_setting_move_but);
		
		sleep_tab.setOnClickListener(myButOnClickListener);
		move_tab.setOnClickListener(myButOnClickListener);
		setting_sleep_but.setOnClickListener(myButOnClickListener);
		setting_move_but.setOnClickListener(myButOnClickListener);
		
		toggle.setOnClickListener(myButOnClickListener);
		// The toggle stays wired to finish the activity but is hidden with GONE, so it takes no
		// space and cannot be tapped.
		toggle.setVisibility(View.GONE);
		
		setting_sleep_relativelayout = (RelativeLayout)this.findViewById(R.id.sleep_alarmclock_leader_sleeps_relativelayout);
		setting_move_relativelayout = (RelativeLayout)this.findViewById(R.id.sleep_alarmclock_leader_move_relativelayout);
		bottom_linearLayout = (LinearLayout)this.findViewById(R.id.alarmclock_leader_bottom_linearlayout);
	}
	
	/**
	 * Dispatches by view id. The tab cases only change visibility and the background, while the
	 * two setting buttons start another activity and leave this one on the back stack.
	 */
	private class MyButtonOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id){
			case R.id.sleep_alarmclock_leader_setting_alarmclock_but:
				Intent intent = new Intent(SleepAlarmclockLeaderActivity.this,AlarmclockLastActivity.class);
				startActivity(intent);
				break;
			case R.id.sleep_alarmclock_leader_sleep_tab:
				setting_sleep_relativelayout.setVisibility(View.VISIBLE);
				bottom_linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.alarmclock_leader_bottom_tab_1));
				
				break;
			case R.id.sleep_alarmclock_leader_toggle:
				SleepAlarmclockLeaderActivity.this.finish();
				
				break;
			case R.id.sleep_alarmclock_leader_move_tab:
				// Only the sleep panel's visibility changes; setting_move_relativelayout is never
				// touched in this class.
				setting_sleep_relativelayout.setVisibility(View.GONE);
				bottom_linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.alarmclock_leader_bottom_tab_2));
				
				break;
			case R.id.sleep_alarmclock_leader_setting_move_but:
				// Opens the movement-reminder editor, which loads and saves the user's settings on
				// its own.
				Intent intent_moveAlert = new Intent(SleepAlarmclockLeaderActivity.this,ShiZhiTxing.class);
				startActivity(intent_moveAlert);
				break;
			}
		}
	}
}
