/*
 * Shows one day's movement from intent extras: the record list, the date, the chart's start and
 * end times and the step goal. onCreate builds the chart view once and wires the share and close
 * buttons. onResume recomputes the step total, the percentage of the goal and the advice text each
 * time the screen comes back. Sharing takes a screenshot, refreshes the location and posts both
 * with a message that names the place.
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

import obdavex.widget.MyMoveDetailsDescribe;

import com.drararia.eton.fun.R;
import com.drararia.eton.fun.bean.locationBean;
import com.drararia.eton.fun.share.BaiduShared;
import com.drararia.eton.fun.utils.PrintScreen;
import com.mirilin.etonband.application.MyApplication;
import com.mirilin.etonband.util.bean.OneRecord;

import java.util.List;

/**
 * 运动详情：当天的步数直方图，步数合计与运动目标的比较
 */
public class MoveDetailsActivity extends Activity {
	private ImageButton shared;
	// 直方图布局
	private LinearLayout linearLayout_histogram = null;
	// 具体数据显示文本框
	private TextView text_totalStep = null;
	private TextView text_goalStep = null;
	private TextView text_percentMove = null;
	// 建议文本框
	private TextView text_care = null;
	// 运动详细信息结束按钮
	private Button toggle = null;
	// 运动的日期显示
	private TextView text_date = null;

	// 运动详细信息保存
	private List<OneRecord> moveDetailsList = null;
	// 设定的运动目标（步）
	private int goalMoveValue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将当前activity全屏化
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_move_details);

		linearLayout_histogram = (LinearLayout) findViewById(R.id.move_details_linearlayout_histogram);
		text_totalStep = (TextView) findViewById(R.id.move_details_text_step);
		text_goalStep = (TextView) findViewById(R.id.move_details_text_goal);
		text_percentMove = (TextView) findViewById(R.id.move_details_text_percent);
		text_care = (TextView) findViewById(R.id.move_details_text_care);
		toggle = (Button) findViewById(R.id.move_details_toggle);
		text_date = (TextView) findViewById(R.id.move_details_date);

		Intent intent = getIntent();
		// onResume iterates this list, so the caller has to send the extra.
		moveDetailsList = intent.getParcelableArrayListExtra("moveDetailsList");

		// Month and day default to 1 when their extras are absent.
		int moveEndMonth = intent.getIntExtra("moveEndMonth", 1);
		int moveEndDay = intent.getIntExtra("moveEndDay", 1);
		text_date.setText(moveEndMonth + "月 " + moveEndDay + "日");

		// A missing goal stays 0, which the percentage step clamps to 100.
		goalMoveValue = intent.getIntExtra("moveGoalStep", 0);

		// 运动过程样式描述
		linearLayout_histogram.addView(new MyMoveDetailsDescribe(this,
				moveDetailsList, intent.getIntExtra("moveStartHour", 0),
				intent.getIntExtra("moveStartMinute", 0),
				intent.getIntExtra("moveEndHour", 0),
				intent.getIntExtra("moveEndMinute", 0)));

		shared = (ImageButton) findViewById(R.id.bt_detail_shared);
		shared.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BaiduShared shared = new BaiduShared(MoveDetailsActivity.this);
				Bitmap bm = PrintScreen.printScreen(MoveDetailsActivity.this);
				// Used for its side effect of filling locationBean's static fields; when no
				// location is known those fields keep whatever value they had before.
				MyApplication.getLocation();
				String addres = locationBean.addres;
				String message = "我在" + addres + "市穿戴易悠智能手环运动计步，晒晒运动情况:";
				shared.pic_share_box_style("运动详情", message, bm);
			}
		});

		// 退出运动详细信息界面按钮
		toggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MoveDetailsActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 每次恢复时重新统计，避免重复累加；只有事件码1和2计为步数
		int totalStepValue = 0;
		// Counts under other event codes are skipped; an empty list gives 0.
		for (int i = 0; i < moveDetailsList.size(); i++) {
			if (moveDetailsList.get(i).getEventCode() == 1
					|| moveDetailsList.get(i).getEventCode() == 2) {
				totalStepValue += moveDetailsList.get(i).getCount();
			}
		}
		text_totalStep.setText(totalStepValue + "");
		text_goalStep.setText(goalMoveValue + "");

		// A goal of 0 gives Infinity, which is clamped to 100.
		int percentValue = (int) (((float) totalStepValue) * 100 / goalMoveValue);
		// Worked case: 4500 steps with a goal of 6000 gives 75; 9000 steps gives 150, which is
		// shown as 100.
		if (percentValue >= 100) {
			percentValue = 100;
		}
		text_percentMove.setText(percentValue + "");

		// Bands are 100, 61–99, 31–60 and 1–30: 75 picks the second message, 45 the third, and 0
		// falls to the last, the no-synced-data text.
		if (percentValue >= 100) {
			text_care.setText("今天的运动目标已经完成，继续保持！晒晒报表，让小伙伴们羡慕羡慕！");
		} else if (percentValue > 60) {
			text_care.setText("离目标不远了，饭后散散步就能完成今天的目标。");
		} else if (percentValue > 30) {
			text_care.setText("运动量偏少，上下班多走几步，少坐电梯多爬楼梯。");
		} else if (percentValue >= 1) {
			text_care.setText("今天运动太少了，起来走一走，活动活动筋骨吧！");
		} else {
			text_care.setText("非常遗憾，我们未检测您更新的同步数据，故不能提供运动详情。");
		}
	}
}
