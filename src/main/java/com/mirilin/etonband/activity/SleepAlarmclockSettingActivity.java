/*
 * Lets the user set up an alarm: an interval picked from a list, a time of day picked in a 24-hour
 * time picker, and repeat days picked in a multi-choice list, then returns all three as display
 * strings to the caller. The buttons open dialogs by id through showDialog, and onCreateDialog
 * builds each one. The time picker is reached indirectly, through a Handler message. mHour and
 * mMinute are shared by the time display, the picker's creation and onPrepareDialog, so the picker
 * always opens at the last shown time. flags keeps the checked repeat days across openings of that
 * dialog.
 */
package com.mirilin.etonband.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.drararia.eton.fun.R;

import java.util.Calendar;

public class SleepAlarmclockSettingActivity extends Activity {
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog; SHOW_TIMEPICK is a Handler
	 * message code rather than a dialog id.
	 */
	private static final int SHOW_TIMEPICK = 2;
	private static final int DIALOG = 1;
	private static final int TIME_DIALOG_ID = 3;
	private static final int ZHOUQI = 4;
	private ImageButton fanhuiBtn;
	private Button wangchengBtn;

	/** 时间间隔设置节点. */
	private TextView shuimeditText;
	private Button button2;

	/**
	 * One checked state per repeat-day entry, indexed by the dialog's which, so R.array.zhouqi
	 * must have at most seven entries; passing it to setMultiChoiceItems re-shows earlier choices
	 * as checked.
	 */
	boolean[] flags = new boolean[7];
	String[] items = null;
	private TextView zhouqiText;
	private Button button3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tianjianaozhong);
		fanhuiBtn = (ImageButton) findViewById(R.id.fanhuiButton);
		fanhuiBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		
		wangchengBtn = (Button) findViewById(R.id.wangcheng);
		wangchengBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The caller gets the interval under "abc", the time under "clock" and the repeat
				// days under "zhouqi", exactly as the text views show them, including any layout
				// default if the user picked nothing.
				intent.putExtra("abc", shuimeditText.getText().toString());
				intent.putExtra("clock", showTime.getText().toString());
				intent.putExtra("zhouqi", zhouqiText.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		shuimeditText = (TextView) findViewById(R.id.shuimeditText);
		button2 = (Button) findViewById(R.id.button2);
		button2.setOnClickListener(new OnClickListener() {// 时间间隔

					@Override
					public void onClick(View v) {
						showDialog(DIALOG);

					}
				});
		// Loaded here because the repeat-day listener builds its text from items, which would
		// otherwise still be null.
		items = getResources().getStringArray(R.array.zhouqi);
		zhouqiText = (TextView) findViewById(R.id.zhouqitext);
		button3 = (Button) findViewById(R.id.button3);
		button3.setOnClickListener(new OnClickListener() {// 重复周期的对话框
			@Override
			public void onClick(View v) {
				showDialog(ZHOUQI);
			}
		});

		// Must run before setTimeOfDay, because updateTimeDisplay writes into showTime, which is
		// only found here.
		initializeViews();
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		// setTimeOfDay reads the clock again and shows it, so the screen opens with the current
		// time, for example "9:05".
		setTimeOfDay();
	}

	private void initializeViews() {
		showTime = (TextView) findViewById(R.id.showTime);
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new OnClickListener() {// 选择时间
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						if (button1.equals((Button) v)) {
							// The handler then opens the time picker from
							// the main thread's message queue.
							msg.what = SHOW_TIMEPICK;
						}
						dateandtimeHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * Only SHOW_TIMEPICK opens a dialog; a message whose what stayed 0 is ignored.
	 */
	Handler dateandtimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_TIMEPICK:
				showDialog(TIME_DIALOG_ID);
				break;
			}
		}
	};

	private TextView showTime = null;
	private Button button1 = null;

	/**
	 * 设置显示时分
	 */
	private void setTimeOfDay() {
		final Calendar c = Calendar.getInstance();
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		updateTimeDisplay();
	}

	private int mHour;
	private int mMinute;

	/**
	 * 接收用户选择时间的回调函数
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateTimeDisplay();

		}
	};

	/**
	 * 更新显示时间
	 */
	private void updateTimeDisplay() {

		// Hours are not padded, but minutes are padded to two digits: 7 and 5 show as "7:05", and
		// 14 and 30 as "14:30".
		showTime.setText(new StringBuilder()
				.append(mHour)
				.append(":")
				.append(mMinute < 10 ? "0" + mMinute : mMinute));
		getClock();
	}

	public void getClock() {
		// Reads back the text just written and prints it to standard output; nothing else is done
		// with it.
		String time = showTime.getText().toString();
		System.out.println(time);
	}

	/*
	 * 负责处理对话框。
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// The framework calls this once per id and caches the dialog, so later showDialog calls
		// reuse it; an unknown id returns null.
		Dialog dialog = null;
		switch (id) {
		case DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle("闹钟间隔");
			builder.setItems(R.array.hobby,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is the position within R.array.hobby, so the same array is
							// read again to turn it into the shown label.
							String hoddy = getResources().getStringArray(
									R.array.hobby)[which];
							shuimeditText.setText("" + hoddy);
						}
					});
			dialog = builder.create();
			break;
		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour,
					mMinute, true);
			break;

		case ZHOUQI:
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setIcon(R.drawable.ic_launcher);
			builder1.setTitle("重复");
			builder1.setMultiChoiceItems(R.array.zhouqi, flags,
					new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which,
								boolean isChecked) {
							flags[which] = isChecked;
							// Starts with a space, appends each checked item plus a space, then
							// drops the last character: with the first and third entries A and C
							// checked, " A C " becomes " A C"; with none checked, " " becomes "".
							String result = " ";
							for (int i = 0; i < flags.length; i++) {
								if (flags[i]) {
									result += items[i] + " ";
								}
							}
							zhouqiText.setText(result.substring(0,
									result.length() - 1));
						}
					});
			// Only closes the dialog, because each click has already updated flags and zhouqiText.
			builder1.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dialog = builder1.create();
			break;
		}
		return dialog;
	}

	/*
	 * 在显示之前准备显示对话框
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);
			break;
		}
	}
}
