/*
 * Lets the user pick a nightly sleep goal in hours and a daily step goal on two seek bars, then
 * saves both. The bars start from the values stored for the user named in the launching intent.
 * Each bar works on an offset scale: its progress is the goal minus the goal's minimum, and the
 * step bar also counts in ticks of 100 steps; four helper methods convert in each direction. The
 * bar listeners keep sleep_goal_time and move_goal_step current. The save button copies them into
 * the application object, with sleep in minutes, and then into the database through save(); the
 * DBManager opened in onCreate is closed in onDestroy.
 */
package com.mirilin.etonband.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drararia.eton.fun.R;
import com.mirilin.etonband.application.MyApplication;
import com.mirilin.etonband.util.bean.User;
import com.mirilin.util.database.DBManager;

public class AddGoalActivity extends Activity {
	/**
	 * With these bounds the sleep bar has 12 - 5 = 7 positions beyond zero, so it covers 5 to 12
	 * hours in whole hours.
	 */
	private static final int MAX_SLEEP = 12;//最大睡眠
	private static final int MIN_SLEEP = 5;//最小睡眠
	private static final int MAX_MOVE = 20000;//最大步数
	private static final int MIN_MOVE = 2000;//最小步数
	private ImageView img_back = null;//返回键
	private TextView text_topic = null;//标题
	private TextView but_save = null;//保存键

	private SeekBar sleep_seekBar = null;//睡眠滚动条
	private SeekBar move_seekBar = null;//运动滚动条
	
	private TextView sleep_goal_text = null;//显示睡眠目标
	private TextView move_goal_text = null;//显示运动目标

	/**
	 * Both goals stay 0 when no user row is found. The bar listeners overwrite them, and save()
	 * and the save button read them.
	 */
	private int sleep_goal_time = 0;//睡眠目标值
	private int move_goal_step = 0;//运动目标值

	private DBManager dbManager = null;//数据库管理类
	private User user = null;

	private String userName = "";//用户名称
	
	private int sleep_seekBar_width = 0;//seekBar的宽度
	private int move_seekBar_width = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_add_goal_layout);

		img_back=(ImageView)findViewById(R.id.add_goal_back);
		text_topic = (TextView) findViewById(R.id.add_goal_topic);
		but_save=(TextView)findViewById(R.id.add_goal_save);
		sleep_seekBar = (SeekBar) findViewById(R.id.add_goal_sleep_seek_bar);
		move_seekBar = (SeekBar) findViewById(R.id.add_goal_move_seek_bar);
		sleep_goal_text = (TextView) findViewById(R.id.add_goal_sleep_text);
		move_goal_text = (TextView) findViewById(R.id.add_goal_move_text);

		sleep_seekBar_width = sleep_seekBar.getWidth();
		Log.i("AddGoalActivity", "sleep_seekBar_width-->" + sleep_seekBar_width);
		
		userName=getIntent().getStringExtra("userName");
		dbManager = new DBManager(AddGoalActivity.this);
		// A null result leaves the goals at 0 and makes save() report failure instead of writing.
		user = dbManager.queryUser(userName);
		if (user != null) {
			sleep_goal_time = user.getUserSleepGoal();
			move_goal_step = user.getUserMoveGoal();
		}
		sleep_goal_text.setText("设定睡眠目标："+sleep_goal_time+" 小时");
		move_goal_text.setText("设定运动目标 : "+move_goal_step+" 步");
		
		sleep_seekBar.setMax(MAX_SLEEP-MIN_SLEEP);
		// For a stored goal of 8 hours, the progress is 8 - 5 = 3.
		sleep_seekBar.setProgress(sleepValueToProgress(sleep_goal_time));
		sleep_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {//监听滚动条事件
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Progress 3 gives 3 + 5 = 8 hours, the inverse of the mapping used when
						// the bar was set up.
						sleep_goal_time = progressToSleepValue(progress);
						sleep_goal_text.setText("设定睡眠目标："+ sleep_goal_time + " 小时");
					}
				});
		
		move_seekBar.setMax((MAX_MOVE-MIN_MOVE)/100);
		//滚动条的刻度最大为180，每格100步，对应2000——20000之间
		move_seekBar.setProgress(moveValueToProgress(move_goal_step)/100);
		move_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {//监听滚动条事件
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// The tick count is scaled back by 100 before the offset is added: 60
						// ticks give 6000 + 2000 = 8000. A goal set on the bar is therefore always
						// 2000 plus a multiple of 100.
						move_goal_step = progressToMoveValue(progress*100);	
						move_goal_text.setText("设定运动目标 : " + move_goal_step + " 步");
					}
				});
		img_back.setOnClickListener(new View.OnClickListener() {//返回键监听
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Tapping the title also closes the screen, the same as the back image.
		text_topic.setOnClickListener(new View.OnClickListener() {//返回键监听
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Returning true consumes every touch event. The text greys while pressed, and the release
		// clicks the button.
		but_save.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					((TextView)view).setTextColor(Color.GRAY);
				}
				if(event.getAction()==MotionEvent.ACTION_UP){
					((TextView)view).setTextColor(Color.WHITE);
					view.performClick();
				}
				return true;
			}
		});
		but_save.setOnClickListener(new View.OnClickListener() {//保存键监听
					@Override
					public void onClick(View v) {
						MyApplication myApplication = (MyApplication)getApplicationContext();
						// The application object stores sleep in minutes, so 8 hours becomes 480.
						// It is updated before the database write, so it keeps the new goals even
						// when save() reports failure.
						myApplication.setGoalSleepMinute(sleep_goal_time*60);
						myApplication.setGoalMoveStep(move_goal_step);
						save();
					}
				});
	}

	/**
	 * Writes the two current goals back under the user read in onCreate. The toast reports the
	 * result of updateUserInfo, or a failure when no user row was found.
	 */
	private void save() {
		if (user == null) {
			Toast.makeText(getApplicationContext(),"保存失败!",Toast.LENGTH_SHORT).show();
			return;
		}
		// The name from the launching intent is written onto the row object before the update.
		user.setUserName(userName);
		user.setUserSleepGoal(sleep_goal_time);
		user.setUserMoveGoal(move_goal_step);
		if (dbManager.updateUserInfo(user)) {
			Toast.makeText(getApplicationContext(),"保存成功!",Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(),"保存失败!",Toast.LENGTH_SHORT).show();	
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the DBManager created in onCreate. Any save after this point would use a closed
		// manager.
		dbManager.closeDb();
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}
	
	/**
	 * Neither this method nor the other three converters clamps its result; they only shift the
	 * value by the range minimum.
	 */
	private int sleepValueToProgress(int sleepValue){
		int progress = sleepValue-MIN_SLEEP;
		return progress;
	}
	
	private int progressToSleepValue(int progress){
		int sleepValue = progress+MIN_SLEEP;
		return sleepValue;
	}
	
	private int moveValueToProgress(int moveValue){
		int progress = moveValue-MIN_MOVE;
		return progress;
	}
	
	private int progressToMoveValue(int progress){
		int moveValue = progress + MIN_MOVE;
		return moveValue;
	}
}
