/*
 * Shows the details of one sleep period passed in the launching intent: a list of records, the end
 * date, the start and end times, and a goal in minutes. onCreate reads these extras, shows the
 * date and adds a histogram view built from the records and times. onResume recounts the records
 * into total sleep, wake-ups and deep sleep, derives a quality percentage from deep sleep against
 * the goal, and chooses an advice line from that percentage. The share button captures the screen
 * and hands it, with a message that includes a location text, to the sharing helper.
 */
package com.mirilin.etonband.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import obdavex.widget.MySleepDetailsDescribe;

import com.drararia.eton.fun.R;
import com.drararia.eton.fun.bean.locationBean;
import com.drararia.eton.fun.share.BaiduShared;
import com.drararia.eton.fun.utils.PrintScreen;
import com.mirilin.etonband.application.MyApplication;
import com.mirilin.etonband.util.bean.OneRecord;

import java.util.Date;
import java.util.List;

public class SleepDetailsActivity extends Activity {
	private ImageButton shared;
	// 直方图布局
	private LinearLayout linearLayout_histogram = null;
	// 具体数据显示文本框
	private TextView text_totalSleep = null;
	private TextView text_wakeup = null;
	private TextView text_percentSleep = null;
	private TextView text_deepSleep = null;

	// 建议文本框
	private TextView text_care = null;
	// 睡眠详细信息结束按钮
	private Button toggle = null;
	// 睡眠时间的日期显示
	private TextView text_date = null;
	
	// 睡眠信息数据保存
	private int totalSleepValue = 0;
	private int wakeupValue = 0; // 清醒次数
	private int percentValue = 0; // 睡眠质量
	private int deepsleepValue = 0; // 深度睡眠时间

	// 睡眠详细信息保存
	private List<OneRecord> sleepDetailsList = null;

	// 睡眠结束时间的日期
	private int sleepEndYear = 0;
	private int sleepEndMonth = 0;
	private int sleepEndDay = 0;
	// 睡眠开始时间（时和分）
	private int sleepStartHour = 0;
	private int sleepStartMinute = 0;
	// 睡眠结束时间（时和分）
	private int sleepEndHour = 0;
	private int sleepEndMinute = 0;
	// 设定的睡眠总目标时间（分钟）
	private int goalSleepValue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将当前activity全屏化
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_sleep_details);

		// 初始化控件：
		linearLayout_histogram = (LinearLayout) findViewById(R.id.sleep_details_linearlayout_histogram);
		text_totalSleep = (TextView) findViewById(R.id.sleep_details_text_sack_time);
		text_wakeup = (TextView) findViewById(R.id.sleep_details_text_wakeup);
		text_percentSleep = (TextView) findViewById(R.id.sleep_details_text_percent);
		text_deepSleep = (TextView) findViewById(R.id.sleep_details_text_deepsleep);
		text_care = (TextView) findViewById(R.id.sleep_details_text_care);
		toggle = (Button) findViewById(R.id.sleep_details_toggle);
		text_date = (TextView) findViewById(R.id.sleep_details_date);

		// 读取数据并计算
		Intent intent = getIntent();

		// 睡眠详细信息
		sleepDetailsList = intent
				.getParcelableArrayListExtra("sleepDetailsList");

		// 睡眠时间的日期信息读取
		sleepEndYear = intent.getIntExtra("sleepEndYear", 2013);
		sleepEndMonth = intent.getIntExtra("sleepEndMonth", 1);
		sleepEndDay = intent.getIntExtra("sleepEndDay", 11);
		// The month is shown exactly as received, with no offset added.
		text_date.setText(sleepEndMonth + "月 " + sleepEndDay + "日");

		// 睡眠开始结束时间信息读取
		sleepStartHour = intent.getIntExtra("sleepStartHour", 0);
		sleepStartMinute = intent.getIntExtra("sleepStartMinute", 0);
		sleepEndHour = intent.getIntExtra("sleepEndHour", 8);
		sleepEndMinute = intent.getIntExtra("sleepEndMinute", 0);

		goalSleepValue = intent.getIntExtra("sleepGoalMinute", 480);

		// 睡眠过程样式描述
		linearLayout_histogram.addView(new MySleepDetailsDescribe(this,
				sleepDetailsList, sleepStartHour, sleepStartMinute, sleepEndHour,
				sleepEndMinute));
		
		shared = (ImageButton)findViewById(R.id.bt_detail_shared);
		shared.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The screen is captured when the button is clicked. The location text comes from
				// the static locationBean.addres, read after MyApplication.getLocation is called.
				BaiduShared shared = new BaiduShared(SleepDetailsActivity.this);
				long time = System.currentTimeMillis();
				Date date = new Date(time);
				String str = date.toLocaleString();
				Bitmap bm = PrintScreen.printScreen(SleepDetailsActivity.this);
				MyApplication.getLocation();
				String addres =locationBean.addres;
				String message = "我在"+addres+"市穿戴易悠智能手环运动计步，晒晒运动情况:";
				shared.pic_share_box_style("运动详情",message,bm);
			}
		});

		// 退出睡眠详细信息界面按钮
		toggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SleepDetailsActivity.this.finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 每次恢复时重新统计，避免重复累加
		totalSleepValue = 0;
		wakeupValue = 0;
		deepsleepValue = 0;

		// Only records with event code 3 or 4 count, and each one adds ten minutes of sleep. A
		// count above 15 is a wake-up, a count below 5 adds ten deep minutes, and a count from 5
		// to 15 adds neither. For example, counts 20, 3 and 10 give 30 total minutes, 1 wake-up
		// and 10 deep minutes.
		for (int i = 0; i < sleepDetailsList.size(); i++) {
			if (sleepDetailsList.get(i).getEventCode() == 3
					|| sleepDetailsList.get(i).getEventCode() == 4) {
				int count = sleepDetailsList.get(i).getCount();
				totalSleepValue += 10;
				if (count > 15) {
					wakeupValue++;
				} else {
					if (count < 5) {
						deepsleepValue += 10;
					}
				}
			}
		}

		// 睡眠时间显示
		String totalHour = String
				.format("%1$2.1f", (float) (totalSleepValue / 60.0));
		if (totalSleepValue == 0) {
			text_totalSleep.setText("" + totalSleepValue);
		} else {
			text_totalSleep.setText(totalHour);
		}

		// 清醒次数显示
		text_wakeup.setText(wakeupValue + "");

		// 深度睡眠计算及显示
		String deepHour = String
				.format("%1$2.1f", (float) (deepsleepValue / 60.0));
		if (deepsleepValue == 0) {
			text_deepSleep.setText("" + deepsleepValue);
		} else {
			text_deepSleep.setText(deepHour);
		}

		// 睡眠质量计算
		percentValue = (int) (((float) deepsleepValue / (float) goalSleepValue) * 100);
		if (percentValue >= 100) {
			percentValue = 100;
		}
		text_percentSleep.setText(percentValue + "");

		// 睡眠建议计算与显示
		if (percentValue >= 100) {
			text_care.setText("睡眠质量超好，堪比小猪。晒晒报表，让小伙伴们羡慕羡慕！");
		} else {
			if (percentValue > 90) {
				text_care.setText("较好的睡眠质量。睡觉之前的一个热水澡有助于你放松肌肉，可令你睡得更好。");
			} else {
				if (percentValue > 60) {
					text_care.setText("睡眠质量一般。睡前喝杯温牛奶，营造一个完全让自己放松的氛围试一试。");
				} else {
					if (percentValue > 30) {
						text_care.setText("睡眠质量过低。肯定白天运动不够，晚上都补回来啦。白天适当运动，可以有效改善睡眠！");
					} else {
						if (percentValue >= 1) {
							text_care.setText("碉堡了!24小时身体基本不打烊？神一样的人物，能否晒一晒报表，让大家求证求证。");
						} else {
							text_care.setText("非常遗憾，我们未检测您更新的同步数据，故不能提供睡眠详情。");
						}
					}
				}
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
