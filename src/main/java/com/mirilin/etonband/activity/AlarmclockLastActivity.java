/*
 * Loads the online user's alarm settings from the database, lets the user edit them, and writes
 * them back. onCreate unpacks the stored record into fields: minutes since midnight become mHour
 * and mMinute, the cycle bitmask becomes the seven day flags plus an on/off bit, and the
 * smart-sleep range stays in minutes. The switch, the range list, the repeat dialog and the time
 * picker each change only those fields and their labels. Nothing is stored until the done label is
 * released, when save packs the fields back into the same user object and updates the database.
 */
package com.mirilin.etonband.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import obdavex.widget.MySlipSwitch;

import com.drararia.eton.fun.R;
import com.mirilin.etonband.application.MyApplication;
import com.mirilin.etonband.util.bean.User;
import com.mirilin.util.database.DBManager;

public class AlarmclockLastActivity extends Activity {

	/**
	 * Dialog ids passed to showDialog; SHOW_TIMEPICK is instead a Handler message code whose
	 * handling ends in showing TIME_DIALOG_ID.
	 */
	private static final int DIALOG = 1;
	private static final int TIME_DIALOG_ID = 3;
	private static final int SHOW_TIMEPICK = 2;
	private static final int DIALOG_ZHOUQI = 4;
	private TextView wangchengBtn;
	private MySlipSwitch slipswitch_MSL;
	private Button button2;
	private Button button3;
	private int mHour;
	private int mMinute;
	/**
	 * Repeat days: flags[i] mirrors bit i (0 to 6) of the stored cycle value, and save rebuilds
	 * those bits from this array.
	 */
	boolean[] flags = new boolean[7];
	private int alarmclockMode = 1; // 闹铃显示模式
	private String[] items = null;

	private TextView text_topic = null;
	private TextView showTime = null;
	private Button button1 = null;
	private TextView zhouqiText;
	private TextView shuimeditText;
	private Button fanhuiBtn;

	private int alarmclockCycle = 0x0000FF;
	/**
	 * Smart-sleep range in minutes; the range dialog only ever sets 0, 10, 20 or 30, and 0 is
	 * labelled as off.
	 */
	private int alarmclockRange = 10;
	private User userInfo = null;
	private DBManager dbManager = null;

	/**
	 * Labels for five, six and seven repeat days; their indices are the choices of the repeat
	 * dialog and line up with the day counts tested in onCreate.
	 */
	private final String[] alarmclockCycleStr = {"一 二 三 四 五", " 一 二 三 四 五 六","一 二 三 四 五 六 日"};
	private String userName = "";
	/**
	 * Alarm on/off state, read from bit 7 of the stored cycle and written back as 0x80 by save.
	 */
	private boolean isSwitch = false;
	private LinearLayout alarmclock_content_linearlayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to come before setContentView, or Android throws, so the layout
		// is set only after the window is configured.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alarmclock_layout);

		alarmclock_content_linearlayout = (LinearLayout) findViewById(R.id.alarmclock_content_linearlayout);

		zhouqiText = (TextView) findViewById(R.id.zhouqitext);

		shuimeditText = (TextView) findViewById(R.id.shuimeditText);

		userName = ((MyApplication) getApplication()).getUsernameOnline();
		Log.i("AlarmclockActivity", "userName-->" + userName);
		dbManager = new DBManager(this);
		 // The rest of onCreate reads from this record, and save later writes into the same object
		 // before passing it to updateUserInfo.
		 userInfo = dbManager.queryUser(userName);
		
		alarmclockRange = userInfo.getUserAlarmclockRange();
		if(alarmclockRange == 0){
			shuimeditText.setText("关闭");
		}else{
			// A range of 20 shows as "20分钟".
			shuimeditText.setText(new StringBuilder(alarmclockRange + "").append("分钟"));
		}

		int time = userInfo.getUserAlarmclock();
		// The stored time is minutes since midnight: 450 gives hour 7 and minute 30.
		mHour = time/60;
		mMinute = time%60;
		

		int cycle = userInfo.getUserAlarmclockCycle();
		items = getResources().getStringArray(R.array.zhouqi);
		int j = 0;
		// Counts the set bits among bits 0 to 6, for example cycle 190 (0xBE) sets flags 1 to 5,
		// so j is 5 and bit 7 turns isSwitch on; only counts of 5, 6 or 7 change the label, any
		// other count leaves the layout's text.
		for (int i = 0; i < flags.length; i++) 
		{
			if(1 == ((cycle>>i) & 0x00000001))
			{
				flags[i] = true;
				j++;
			}
			
		}
		if(j==5) {
			zhouqiText.setText(alarmclockCycleStr[0]);
		}
		if(j==6) {
			zhouqiText.setText(alarmclockCycleStr[1]);
		}
		if(j==7) {
			zhouqiText.setText(alarmclockCycleStr[2]);
		}
		
		if(1 == ((cycle>>7) & 0x00000001))
		{
			isSwitch = true;
		}
		
		
		fanhuiBtn = (Button) findViewById(R.id.fanhuiButton);
		fanhuiBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		text_topic = (TextView)findViewById(R.id.alarmclock_topic);
		text_topic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		slipswitch_MSL = (MySlipSwitch) this.findViewById(R.id.main_myslipswitch);
		slipswitch_MSL.setImageResource(R.drawable.switch_on,
                R.drawable.switch_off, R.drawable.switch_slip);
		slipswitch_MSL.setSwitchState(isSwitch);
		
		// The settings area is shown only while the switch is on; the listener keeps isSwitch and
		// the visibility in step.
		hideContent(isSwitch);
		
		slipswitch_MSL.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				isSwitch = isSwitchOn;
				hideContent(isSwitchOn);
			}
		});
		
		
		wangchengBtn = (TextView) findViewById(R.id.wangcheng);
		wangchengBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Presses are handled here: the text turns grey while down, and on release it
				// turns white and save runs; returning true consumes the touch events.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					((TextView) v).setTextColor(Color.GRAY);
				}
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					((TextView) v).setTextColor(Color.WHITE);

					//完成后,将数据更新到数据库
					save();
				}
				return true;
			}
		});
		wangchengBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		button2 = (Button) findViewById(R.id.button2);
		button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlarmclockLastActivity.this.showDialog(DIALOG);
			}
		});
		button3 = (Button) findViewById(R.id.button3);
		button3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlarmclockLastActivity.this.showDialog(DIALOG_ZHOUQI);
			}
		});

		// 初始化界面按钮等
		initializeViews();
		// initializeViews must run first because updateTimeDisplay writes to showTime, which only
		// initializeViews looks up.
		setTimeOfDay();
	
	}
	

	/**
	 * 将数据存数据库
	 */
	private void save()
	{
		// Packs the state in the same layout onCreate reads: 0x80 for the switch plus 2^i for each
		// set day. With the switch on and days 1 to 5 set, cycle is 128 + 62 = 190.
		int cycle = 0;
		if(isSwitch)
		{
			cycle = cycle + 0x80;
		}
		for (int i = 0; i < flags.length; i++)
		{
			if(flags[i])
			{
				// Math.pow returns a double; for i up to 6 it is exact, so the cast loses nothing.
				cycle = (int) (cycle + Math.pow(2,i));
			}
			
		}
		userInfo.setUserAlarmclockCycle(cycle);
		// Converts back to minutes since midnight, so 7:30 becomes 450.
		userInfo.setUserAlarmclock(mHour * 60 + mMinute);
		userInfo.setUserAlarmclockRange(alarmclockRange);
		// The toast reports the boolean result of the update; the activity stays open either way.
		boolean isSucceed = dbManager.updateUserInfo(userInfo);
		if(isSucceed)
		{
			Toast.makeText(getApplicationContext(), "保存成功!", Toast.LENGTH_SHORT).show();
		}else
		{
			Toast.makeText(getApplicationContext(), "保存失败!", Toast.LENGTH_SHORT).show();
		}
		
	}

	
	
	private void defineTextColor(TextView text, boolean isChecked)
	{
		if(isChecked)
		{
			text.setTextColor(Color.BLACK);
		}else
		{
			text.setTextColor(Color.GRAY);
		}
	}
	private void hideContent(boolean isHide)
	{
		// Despite the parameter name, true makes the content visible; INVISIBLE keeps its space in
		// the layout while it is hidden.
		if(isHide)
		{
			alarmclock_content_linearlayout.setVisibility(View.VISIBLE);
		}else
		{
			alarmclock_content_linearlayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 初始化界面
	 */
	private void initializeViews() {
		showTime = (TextView) findViewById(R.id.showTime);
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The click goes through dateandtimeHandler instead of opening the dialog
				// directly; if the view were not button1, what would stay 0 and the handler would
				// ignore it.
				Message msg = new Message();
				if (button1.equals((Button) v)) {
					msg.what = SHOW_TIMEPICK;
				}
				dateandtimeHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 设置初始时间
	 */
	private void setTimeOfDay() {
		updateTimeDisplay();
	}

	/**
	 * 更新时间显示
	 */
	private void updateTimeDisplay() {
		// Minutes are zero-padded and hours are not: hour 7 and minute 5 show as 7:05.
		showTime.setText(new StringBuilder().append(mHour).append(":")
				.append(mMinute < 10 ? "0" + mMinute : mMinute));
		getClock();
	}

	/**
	 * 输出所显示的时间
	 */
	public void getClock() {
		// Prints the text just set by updateTimeDisplay to standard output.
		String time = showTime.getText().toString();
		System.out.println(time);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle("智能睡眠范围");
			// List positions 0 to 3 map to 0, 10, 20 and 30 minutes, while the label shows the
			// list text itself, so the array and this mapping must stay in the same order.
			builder.setItems(R.array.alarmclockRange, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String hoddy = getResources().getStringArray(
							R.array.alarmclockRange)[which];

					if (which == 0) {
						alarmclockRange = 0;
					}

					if (which == 1) {
						alarmclockRange = 10;
					}
					if (which == 2) {
						alarmclockRange = 20;
					}
					if (which == 3) {
						alarmclockRange = 30;
					}

					shuimeditText.setText("" + hoddy);

				}
			});
			dialog = builder.create();
			break;
		case TIME_DIALOG_ID:
			// Built once with the current time; onPrepareDialog resets it to mHour and mMinute
			// before every later showing.
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour,
					mMinute, true);
			break;
		case DIALOG_ZHOUQI:
			AlertDialog.Builder zhouqiBuilder = new AlertDialog.Builder(this);
			zhouqiBuilder.setIcon(R.drawable.ic_launcher);
			zhouqiBuilder.setTitle("重复");
			// The initial selection follows the number of set day flags (6 or 7, else five days).
			// showDialog also reuses the dialog after it is first created.
			int days = 0;
			for (int i = 0; i < flags.length; i++)
			{
				if (flags[i]) days++;
			}
			zhouqiBuilder.setSingleChoiceItems(alarmclockCycleStr, days == 7 ? 2 : days == 6 ? 1 : 0, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.i("AlarmclockLastActivity","select-->"+alarmclockCycleStr[which]);
					zhouqiText.setText(alarmclockCycleStr[which]);
					// Index 0 sets flags 1 to 5 and clears 0 and 6; index 1 sets 1 to 6 and clears
					// 0; index 2 sets all seven. The resulting counts of 5, 6 and 7 are what
					// onCreate and the initial selection count.
					if(which == 0)
					{
						for(int i = 5;i>0;i--)
						{
							flags[i] = true;
						}
						flags[0] = false;
						flags[6] = false;
					}
					if(which == 1)
					{
						for(int i = 6;i>0;i--)
						{
							flags[i] = true;
						}
						flags[0] = false;
					}
					if(which == 2)
					{
						for(int i = 0;i<7;i++)
						{
							flags[i] = true;
						}
					}
					
					dialog.dismiss();
				}
			});
			dialog = zhouqiBuilder.create();
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);
			break;
		default:
			break;
		}
	}

	/**
	 * 实现时间设置监听器
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Only the fields and label change here; the chosen time reaches the database when
			// save runs.
			mHour = hourOfDay;
			mMinute = minute;
			updateTimeDisplay();
		}
	};
	/**
	 * 创建handler对象 接收到对应的消息后，调用相应的方法显示
	 */
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only SHOW_TIMEPICK is acted on; any other code is dropped.
			switch (msg.what) {
			case SHOW_TIMEPICK:
				showDialog(TIME_DIALOG_ID);
				break;
			default:
				break;
			}
		}
	};
}
