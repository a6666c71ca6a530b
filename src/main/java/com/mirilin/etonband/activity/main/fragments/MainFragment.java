/*
 * Drives the main dashboard screen: two balloons, for sleep and movement, whose height shows a
 * percentage. Alongside them sit a day picker that steps relative to today, a panel that switches
 * between a normal and a compact height, and bottom buttons that open other screens. onCreateView
 * inflates the layout, and onActivityCreated then reads the user and step goal from the host
 * activity. It derives every distance from the screen height, binds the widgets through iniWidgets
 * and places both balloons at 0%. onResume adds the touch handler that flips compact mode, and the
 * click listener looks up daily sums in DBManager to move the balloons. The lastLocation fields
 * carry each balloon's resting margin from one animation to the next, and flagChangeable picks
 * which percent-to-margin formula applies, so it must be flipped before a balloon is moved.
 */
package com.mirilin.etonband.activity.main.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.drararia.eton.fun.R;
import com.mirilin.etonband.activity.MainSlidingMenuActivity;
import com.mirilin.etonband.activity.MoveDetailsActivity;
import com.mirilin.etonband.activity.SleepDetailsActivity;
import com.mirilin.etonband.activity.SyncDataActivity;
import com.mirilin.etonband.util.bean.UserRecord;
import com.mirilin.util.database.DBManager;

import java.util.Calendar;
import java.util.List;

public class MainFragment extends Fragment
{
	// 窗口的宽和高
	private int screenWidth = 0;
	/**
	 * Height in pixels from the display metrics; every vertical distance (balloon scale, text
	 * offset, panel margin) is a fraction of it, so the layout scales with the screen.
	 */
	private int screenHeight = 0;

	private MainSlidingMenuActivity parentActivity = null;// 上一级ACTIVITY
	private View parentView = null;// 上一级VIEW
	private RelativeLayout parentRelativeLayout = null;

	// 上一级view的外观属性
	private float downY_temp = 0;
	private float lastYofParentRelativeLayout = 0;
	private float newYofParentRelativeLayout = 0;

	// toggle按钮
	private ImageView img_toggle = null;

	private TextView text_username_top = null;
	private String username = "alex";


	// 气球显示属性
	private TextView balloon_sleep_text = null;
	private ImageView balloon_sleep_img = null;
	private TextView balloon_move_text = null;
	private ImageView balloon_move_img = null;
	private LayoutParams balloon_sleep_text_layoutParams = null;
	private LayoutParams balloon_sleep_img_layoutParams = null;
	private LayoutParams balloon_move_img_layoutParams = null;
	private LayoutParams balloon_move_text_layoutParams = null;

	/**
	 * Top margin, in pixels, where the move balloon last came to rest; newYBalloonMove pins the
	 * view back to it before each new animation, so each slide starts where the previous one
	 * visually ended.
	 */
	private int lastLocation_balloon_move = 0;
	private int lastLocation_balloon_move_text = 0;
	private int lastLocation_balloon_sleep = 0;
	private int lastLocation_balloon_sleep_text = 0;
	/**
	 * Negative, so the label sits above its balloon; with a 1280-pixel screen it is about -15.9
	 * pixels.
	 */
	private float balloon_text_offsetY = 0;// text与气球的差值
	/**
	 * Pixels per percentage point in normal mode, since the full 0–100 range spans 100 units; with
	 * a 1280-pixel screen it is 5.0, so 0% to 100% travels 500 pixels.
	 */
	private float unitDistance = 0;
	/**
	 * Top margin of a balloon at 100% in normal mode; about 108.47 pixels on a 1280-pixel screen.
	 */
	private float myBalloonTopMargin = 0;


	// changeable 部分的显示属性
	private LinearLayout changeableLinearLayout = null;
	private LayoutParams changeableLinearlayout_layoutParams = null;
	private int changeableLinearLayoutTopMargin = 0;
	/**
	 * True while compact mode is on; the date picker's touch handler flips it, and both
	 * percent-to-margin methods read it to choose their formula.
	 */
	private boolean flagChangeable = false;


	// 日期选择显示属性
	private RelativeLayout datepickerRelativeLayout = null;
	private TextView datepickerText = null;
	private ImageView datepickerPrevious = null;
	private ImageView datepickerNext = null;

	private MyButOnClickListener myButOnClickListener = null;
	private int[] location = new int[2];// 获取屏幕的坐标
	private int datePicker_currentYear = 2013;// 当前选中的year
	private int datePicker_currentMonth = 1;// 当前选中的month
	private int datePicker_currentDay = 1;// 当前选中的day
	/**
	 * Days relative to today: 0 is today, the previous button subtracts one and the next button
	 * adds one, and findYesterdayOrMore always applies it to the current day, so it must hold the
	 * running total.
	 */
	private int offsetDay = 0;// 欲调整多少天

	// 根据时间列出运动记录的ListView的属性
	private ListView myListview = null;
	private MyListviewAdapter myListviewAdapter = null;
	private int listview_count = 14;// listView项目个数

	// 底部按钮
	private TextView bottomSetAlarmclock = null;
	private TextView bottomSetGoal = null;
	private TextView bottomSyncData = null;


	private DBManager dbManager = null;

	/**
	 * Divisor for every movement percentage, read from the host activity in onActivityCreated.
	 */
	private int goalMoveStep = 0;// 运动目标
	private int goalSleepMinute = 0;// 休眠目标

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host to be a MainSlidingMenuActivity; any other host throws
		// ClassCastException here.
		parentActivity = (MainSlidingMenuActivity) getActivity();
		username = parentActivity.getLoginUsername();
		goalMoveStep = parentActivity.getGoalMoveStep();

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Example with a 1280-pixel screen: unitDistance 5.0, myBalloonTopMargin 108.47 and
		// balloon_text_offsetY -15.9; these must be set before any percent-to-margin call below.
		unitDistance = (float) (screenHeight / 256.0);
		myBalloonTopMargin = (float) (screenHeight / 11.8);
		balloon_text_offsetY = (float) (-screenHeight / 80.5);

		// Built before the widgets get their listeners, because the date-stepping clicks query it.
		dbManager = new DBManager(parentActivity);
		// Needs parentView from onCreateView, and must run before the lines below because it fills
		// the layout-params fields they write to.
		iniWidgets();

		// //////////气球属性出事化////////////////
		lastLocation_balloon_sleep_text = percentToBalloonTextOffsetY(0);
		// With flagChangeable still false, 0% gives unitDistance*100+myBalloonTopMargin, the
		// lowest spot; on a 1280-pixel screen that is 608 for a balloon and 592 for its text.
		lastLocation_balloon_sleep = percentToBalloonOffsetY(0);
		lastLocation_balloon_move_text = percentToBalloonTextOffsetY(0);
		lastLocation_balloon_move = percentToBalloonOffsetY(0);

		// The views are pinned at these margins because every later animation translates relative
		// to the stored lastLocation values, which must match where the views really are.
		balloon_sleep_text_layoutParams.topMargin = lastLocation_balloon_sleep_text;
		balloon_sleep_text.setLayoutParams(balloon_sleep_text_layoutParams);
		balloon_sleep_img_layoutParams.topMargin = lastLocation_balloon_sleep;
		balloon_sleep_img.setLayoutParams(balloon_sleep_img_layoutParams);
		balloon_move_text_layoutParams.topMargin = lastLocation_balloon_move_text;
		balloon_move_text.setLayoutParams(balloon_move_text_layoutParams);
		balloon_move_img_layoutParams.topMargin = lastLocation_balloon_move;
		balloon_move_img.setLayoutParams(balloon_move_img_layoutParams);

		// /////////Changeable 默认属性////////////
		changeableLinearLayoutTopMargin = (int) (screenHeight * 0.6);
		// Normal-mode panel position at 60% of the height, e.g. 768 pixels on a 1280-pixel screen;
		// the touch handler restores this same value when compact mode ends.
		changeableLinearlayout_layoutParams.topMargin = changeableLinearLayoutTopMargin;
		changeableLinearLayout
				.setLayoutParams(changeableLinearlayout_layoutParams);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The query result is only used for the logged count.
		List<UserRecord> list = dbManager.queryRecord(username, 2013, 9, 23);
		int size = list.size();
		Log.i("MainFragment", "userRecord.size-->" + size);
		// Set on each resume; a view keeps one touch listener, so the new one replaces the old.
		datepickerRelativeLayout.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Only ACTION_DOWN flips the mode, so one tap toggles once and the later move and
				// up events of the same touch change nothing.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					flagChangeable = !flagChangeable;
					if (flagChangeable)
					{
						parentRelativeLayout
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.histogram_background_ratio_20));
						// Compact mode lifts the panel to 35% of the height, e.g. 448 pixels on a
						// 1280-pixel screen.
						changeableLinearLayoutTopMargin = (int) (screenHeight * 0.35);

						// The flag is already flipped, so these use the compact formula: 50% gives
						// unitDistance*25+myBalloonTopMargin, about 233 pixels on a 1280-pixel
						// screen.
						newYBalloonSleep(50);
						newYBalloonMove(50);

					} else
					{
						parentRelativeLayout.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.bg));
						changeableLinearLayoutTopMargin = (int) (screenHeight * 0.6);
						newYBalloonSleep(0);
						newYBalloonMove(0);
					}
					changeableLayout();
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflated without attaching, since the fragment manager adds the returned view; it is
		// kept in parentView for iniWidgets.
		parentView = inflater.inflate(R.layout.main_fragment, container, false);
		return parentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	private void iniWidgets()
	{
		// One listener instance serves every clickable view and tells them apart by view id.
		myButOnClickListener = new MyButOnClickListener();

		parentRelativeLayout = (RelativeLayout) parentView
				.findViewById(R.id.main_fragment_relativelayout);

		text_username_top = (TextView) parentView
				.findViewById(R.id.main_fragment_text_user_name);
		// username already holds the host's login name, because onActivityCreated sets it before
		// calling this method.
		text_username_top.setText(username);
		img_toggle = (ImageView) parentView
				.findViewById(R.id.main_fragment_but_toggle);
		img_toggle.setOnClickListener(myButOnClickListener);

		balloon_sleep_text = (TextView) parentView
				.findViewById(R.id.main_fragment_balloon_sleep_text);
		
		balloon_sleep_img = (ImageView) parentView
				.findViewById(R.id.main_fragment_balloon_sleep);
		balloon_move_text = (TextView) parentView
				.findViewById(R.id.main_fragment_balloon_move_text);
		balloon_move_img = (ImageView) parentView
				.findViewById(R.id.main_fragment_balloon_move);
		balloon_sleep_img.setOnClickListener(myButOnClickListener);
		balloon_move_img.setOnClickListener(myButOnClickListener);

		// These casts to RelativeLayout.LayoutParams need each view to sit directly in a
		// RelativeLayout in the layout file, or they throw ClassCastException.
		balloon_sleep_text_layoutParams = (LayoutParams) balloon_sleep_text
				.getLayoutParams();
		balloon_sleep_img_layoutParams = (LayoutParams) balloon_sleep_img
				.getLayoutParams();
		balloon_move_text_layoutParams = (LayoutParams) balloon_move_text
				.getLayoutParams();
		balloon_move_img_layoutParams = (LayoutParams) balloon_move_img
				.getLayoutParams();

		changeableLinearLayout = (LinearLayout) parentView
				.findViewById(R.id.main_fragment_linearlayout_changeable);
		changeableLinearlayout_layoutParams = (LayoutParams) changeableLinearLayout
				.getLayoutParams();

		datepickerRelativeLayout = (RelativeLayout) parentView
				.findViewById(R.id.main_fragment_datepicker_relativelayout);
		datepickerRelativeLayout.getLocationOnScreen(location);
		datepickerText = (TextView) parentView
				.findViewById(R.id.main_fragment_datepicker_text);
		// Called only after datepickerText is bound, because it writes the label; offsetDay is 0
		// here, so today is shown.
		findYesterdayOrMore(offsetDay);
		datepickerPrevious = (ImageView) parentView
				.findViewById(R.id.main_fragment_img_previous);
		datepickerNext = (ImageView) parentView
				.findViewById(R.id.main_fragment_img_next);

		datepickerPrevious.setOnClickListener(myButOnClickListener);
		datepickerNext.setOnClickListener(myButOnClickListener);

		myListview = (ListView) parentView
				.findViewById(R.id.main_fragment_listview);
		// The history list starts hidden.
		myListview.setVisibility(View.GONE);

		bottomSetAlarmclock = (TextView) parentView
				.findViewById(R.id.main_fragment_bottom_set_alarmclock);
		bottomSetGoal = (TextView) parentView
				.findViewById(R.id.main_fragment_bottom_set_addGoal);
		bottomSyncData = (TextView) parentView
				.findViewById(R.id.main_fragment_bottom_syncData);

		bottomSetAlarmclock.setOnClickListener(myButOnClickListener);
		bottomSetGoal.setOnClickListener(myButOnClickListener);
		bottomSyncData.setOnClickListener(myButOnClickListener);
	}

	private class MyButOnClickListener implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			switch (id)
			{
			// Handed to the host activity's toggle(); the null check skips it if the host is
			// missing.
			case R.id.main_fragment_but_toggle:
				Log.i("MainFragment", "toggle-->");
				if (parentActivity != null)
				{
					parentActivity.toggle();
				}
				break;
			case R.id.main_fragment_balloon_sleep:
				// The login name travels as the "username" extra so the details screen can look up
				// that user.
				Intent intentSleep = new Intent(
						parentActivity.getApplicationContext(),
						SleepDetailsActivity.class);
				intentSleep.putExtra("username", username);
				parentActivity.startActivity(intentSleep);
				break;
			case R.id.main_fragment_balloon_move:
				Intent intentMove = new Intent(
						parentActivity.getApplicationContext(),
						MoveDetailsActivity.class);
				intentMove.putExtra("username", username);
				parentActivity.startActivity(intentMove);
				break;
			// Steps one day back, then sums event type 1 for the newly shown day and lifts the
			// move balloon to that share of the goal; the sleep balloon goes to a fixed 10%.
			case R.id.main_fragment_img_previous:
				offsetDay--;
				findYesterdayOrMore(offsetDay);
				int eventSum = dbManager.sum(username, datePicker_currentYear,
						datePicker_currentMonth, datePicker_currentDay, 1);
				Log.i("MainFragment", "eventSum-->" + eventSum);
				// The float cast keeps the fraction: 3000 steps against a 10000 goal gives 0.3*100
				// = 30, where integer division would give 0.
				int percent = (int) ((float) eventSum / goalMoveStep * 100);
				newYBalloonSleep(10);
				newYBalloonMove(percent);
				break;
			// Same as the previous-day case one day forward, with the sleep balloon going to a
			// fixed 30%.
			case R.id.main_fragment_img_next:
				offsetDay++;
				findYesterdayOrMore(offsetDay);
				eventSum = dbManager.sum(username, datePicker_currentYear,
						datePicker_currentMonth, datePicker_currentDay, 1);
				Log.i("MainFragment", "eventSum-->" + eventSum);
				percent = (int) ((float) eventSum / goalMoveStep * 100);
				newYBalloonSleep(30);
				newYBalloonMove(percent);
				break;
			// The alarm and goal buttons have listeners but do nothing here.
			case R.id.main_fragment_bottom_set_alarmclock:
				break;
			case R.id.main_fragment_bottom_set_addGoal:
				break;
			// Opens the sync screen without extras, only when a host activity is present.
			case R.id.main_fragment_bottom_syncData:
				if (parentActivity != null)
				{
					Intent intent = new Intent(
							parentActivity.getApplicationContext(),
							SyncDataActivity.class);
					parentActivity.startActivity(intent);
				}
				break;
			}
		}
	}

	/**
	 * 根据百分比转化为气球的top margin
	 * 
	 * @param percent
	 *            百分比
	 * @return
	 */

	private int percentToBalloonOffsetY(int percent)
	{
		int myOffsetY = 0;
		myOffsetY = (int) (unitDistance * 100 + myBalloonTopMargin);
		// Normal mode maps 0–100 onto 100 units, with the margin shrinking as percent grows so the
		// balloon rises; with unitDistance 5 and top 108.47, 40% gives 5*60+108.47 = 408. Compact
		// mode starts at 50 units and moves at half speed, so 40% gives 250+108.47-100 = 258.
		// Nothing clamps the input, so values over 100 give smaller, even negative, margins.
		if (!flagChangeable)
		{
			myOffsetY = (int) (unitDistance * (100 - percent) + myBalloonTopMargin);
		} else
		{
			myOffsetY = (int) (unitDistance * 50 + myBalloonTopMargin - unitDistance
					* percent / 2);
		}
		return myOffsetY;
	}

	/**
	 * 根据百分比转化为气球文字的top margin
	 * 
	 * @param percent
	 *            百分比
	 * @return
	 */
	private int percentToBalloonTextOffsetY(int percent)
	{
		int myOffsetY = 0;
		myOffsetY = (int) (unitDistance * 100 + myBalloonTopMargin + balloon_text_offsetY);
		// Same formulas as percentToBalloonOffsetY, shifted by balloon_text_offsetY; 40% in normal
		// mode with the example numbers gives 408.47-15.9 = 392.
		if (!flagChangeable)
		{
			myOffsetY = (int) (unitDistance * (100 - percent)
					+ myBalloonTopMargin + balloon_text_offsetY);
		} else
		{
			myOffsetY = (int) (unitDistance * 50 + myBalloonTopMargin
					+ balloon_text_offsetY - unitDistance * percent / 2);
		}
		return myOffsetY;
	}

	/**
	 * 改变changeable LinearLayout的高度范围
	 * 
	 */
	public void changeableLayout()
	{
		// onTouch 设置中改变
		changeableLinearlayout_layoutParams.topMargin = changeableLinearLayoutTopMargin;
		// Reassigning the params asks the view to lay out again, which puts the new topMargin into
		// effect.
		changeableLinearLayout.setLayoutParams(changeableLinearlayout_layoutParams);

	}

	/**
	 * 调整日期
	 * 
	 * @param offsetDays
	 */
	public void findYesterdayOrMore(int offsetDays)
	{
		Calendar calender = Calendar.getInstance();
		// Calendar.add rolls across months and years, so on the first day of a month an offset of
		// -1 gives the last day of the previous month.
		calender.add(Calendar.DAY_OF_MONTH, offsetDays);
		datePicker_currentYear = calender.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1; the log line below prints the raw zero-based
		// value.
		datePicker_currentMonth = calender.get(Calendar.MONTH) + 1;
		datePicker_currentDay = calender.get(Calendar.DAY_OF_MONTH);
		Log.i("EtonBand",
				"calender-->" + calender.get(Calendar.MONTH) + ","
						+ calender.get(Calendar.DAY_OF_MONTH));
		datepickerText.setText(datePicker_currentMonth + " 月 "
				+ datePicker_currentDay + " 日");
	}

	/**
	 * View 动画Translate Animation 设置
	 * 
	 * @param newPercent
	 */
	public void newYBalloonSleep(final int newPercent)
	{
		// Both targets are computed under the current flagChangeable, so the mode must be set
		// before calling.
		final int newY_balloon = percentToBalloonOffsetY(newPercent);
		final int newY_balloonText = percentToBalloonTextOffsetY(newPercent);

		// 设置 top margin
		balloon_sleep_img_layoutParams.topMargin = lastLocation_balloon_sleep;
		// The image and text are snapped to the last stored target first: after a fill-after
		// animation a view is only drawn at its end point while its margin still holds the old
		// start, so this makes the layout match what was on screen.
		balloon_sleep_img.setLayoutParams(balloon_sleep_img_layoutParams);
		balloon_sleep_text_layoutParams.topMargin = lastLocation_balloon_sleep_text;
		balloon_sleep_text.setLayoutParams(balloon_sleep_text_layoutParams);

		// 设置平移
		Animation translateAnimation = new TranslateAnimation(0, 0, 0,
				newY_balloon - lastLocation_balloon_sleep);
		// 设置停留位置
		translateAnimation.setFillAfter(true);
		// The views slide for 800 ms by the new target minus the previous resting margin, e.g.
		// 408-608 = -200 pixels, which is upward; fill-after keeps them drawn at the end point.
		translateAnimation.setDuration(800);
		translateAnimation.setAnimationListener(new AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// The label changes only when the slide ends, so it shows the old percentage while
				// it moves.
				balloon_sleep_text.setText(newPercent + "%");
			}
		});
		balloon_sleep_img.startAnimation(translateAnimation);
		// Both views share one animation and so move by the balloon's delta; the text's margin
		// differs from the balloon's only by the constant balloon_text_offsetY, so the same delta
		// fits it up to rounding.
		balloon_sleep_text.startAnimation(translateAnimation);
		// 本次停留位置设定为下次动画起始位置
		lastLocation_balloon_sleep = newY_balloon;
		lastLocation_balloon_sleep_text = newY_balloonText;
	}

	/**
	 * Mirrors newYBalloonSleep for the move balloon and its label, with the move balloon's own
	 * lastLocation fields.
	 */
	public void newYBalloonMove(final int newPercent)
	{
		final int newY_balloon = percentToBalloonOffsetY(newPercent);
		final int newY_balloonText = percentToBalloonTextOffsetY(newPercent);

		balloon_move_img_layoutParams.topMargin = lastLocation_balloon_move;
		balloon_move_img.setLayoutParams(balloon_move_img_layoutParams);
		balloon_move_text_layoutParams.topMargin = lastLocation_balloon_move_text;
		balloon_move_text.setLayoutParams(balloon_move_text_layoutParams);

		Animation translateAnimation = new TranslateAnimation(0, 0, 0,
				newY_balloon - lastLocation_balloon_move);
		// 设置停留位置
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(800);
		translateAnimation.setAnimationListener(new AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				balloon_move_text.setText(newPercent + "%");
			}
		});

		balloon_move_img.startAnimation(translateAnimation);
		balloon_move_text.startAnimation(translateAnimation);
		lastLocation_balloon_move = newY_balloon;
		lastLocation_balloon_move_text = newY_balloonText;
	}

	/**
	 * Builds rows for the history list; each getView call looks up the row's child views and fills
	 * them with content chosen by position.
	 */
	private class MyListviewAdapter extends BaseAdapter
	{
		private Context context = null;

		private ImageView img_userPortrait = null;
		private TextView text_userName = null;
		private TextView text_syncDate = null;
		private ImageView img_rightMark = null;
		private TextView text_rightMark = null;

		private TextView text_step = null;
		private TextView text_distance = null;
		private TextView text_goal = null;
		private TextView text_burn = null;

		private int lastRecordYear = 2013;
		private int lastRecordMonth = 1;
		private int lastRecordDay = 1;
		private int lastRecordHour = 0;
		private int lastRecordMinute = 0;
		private String itemMoveSyncTime = null;
		private int itemMoveStep = 0;
		private int itemMoveDistance = 0;
		private int itemMovePercent = 0;
		private int itemMoveCalorie = 0;

		private String itemSleepSyncTime = null;
		private int itemSleepStep = 0;
		private int itemSleepDistance = 0;
		private int itemSleepPercent = 0;
		private int itemSleepCalorie = 0;

		public MyListviewAdapter(Context context)
		{
			super();
			this.context = context;
			// The result of this query is not kept, so the lastRecord fields hold their initial
			// values.
			dbManager.quertLastRecordOfTable(username);
		}

		@Override
		public int getCount()
		{
			return listview_count;
		}

		@Override
		public Object getItem(int position)
		{
			// No row object is exposed; every position gives null.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			Log.i("MainFragment.ListView", "itemId-->" + position);
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled row is reused as is, and a fresh one is inflated only when none is
			// offered.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.main_fragment_listview_adapter, null);
			}
			// The lookups run on every call, even for recycled rows, and the found views go into
			// adapter fields, so those fields only point at the row being bound right now.
			img_userPortrait = (ImageView) convertView
					.findViewById(R.id.listview_adapter_user_portrait);
			text_userName = (TextView) convertView
					.findViewById(R.id.listview_adapter_user_name);
			text_syncDate = (TextView) convertView
					.findViewById(R.id.listview_adapter_synctime_text);
			img_rightMark = (ImageView) convertView
					.findViewById(R.id.listview_adapter_right_mark_img);
			text_rightMark = (TextView) convertView
					.findViewById(R.id.listview_adapter_right_mark_text);
			text_step = (TextView) convertView
					.findViewById(R.id.listview_adapter_move_step);
			text_distance = (TextView) convertView
					.findViewById(R.id.listview_adapter_move_distance);
			text_goal = (TextView) convertView
					.findViewById(R.id.listview_adapter_move_goal);
			text_burn = (TextView) convertView
					.findViewById(R.id.listview_adapter_move_burn);

			text_userName.setText(username);
			Log.i("MainFragmentListview", "getView.position-->" + position);
			switch (position)
			{
			case 0:
				UserRecord userRecord = dbManager.queryFirstRecordOfEvent(
						username, 2013, 9, 21, 2);
				Log.i("MainFragmentListview",
						"item0.userRecord-->" + userRecord.getDay() + ","
								+ userRecord.getHour() + ","
								+ userRecord.getMinute());
				// The minute is not zero-padded, so 10 hours 5 minutes reads "10:5".
				itemMoveSyncTime = lastRecordMonth + "月" + lastRecordDay
						+ "日 " + lastRecordHour + ":" + lastRecordMinute;

				text_syncDate.setText(itemMoveSyncTime + "同步");
				img_rightMark.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.icon_move));
				text_rightMark.setText("已运动");
				itemMoveStep = dbManager.sum(username, lastRecordYear,
						lastRecordMonth, lastRecordDay, 1);
				text_step.setText(itemMoveStep + "\n步");
				text_step.setBackgroundResource(R.drawable.move_step);
				// Integer division: 7001 steps gives 3500.
				itemMoveDistance = itemMoveStep / 2;
				text_distance.setText(itemMoveDistance + "\n 公里");
				text_distance.setBackgroundResource(R.drawable.move_distance);
				// Float division before scaling: 2500 steps against a 10000 goal gives 25.
				itemMovePercent = (int) (((float) itemMoveStep) / goalMoveStep * 100);
				text_goal.setText(itemMovePercent + "\n%");
				text_goal.setBackgroundResource(R.drawable.move_goal);
				// Fixed calorie figure, not derived from the steps.
				itemMoveCalorie = 3600;
				text_burn.setText(itemMoveCalorie + "\n 卡路里");
				text_burn.setBackgroundResource(R.drawable.move_burn);
				break;
			// The query result is only logged; every text in this row is fixed.
			case 1:
				userRecord = dbManager.queryFirstRecordOfEvent(username, 2013,
						9, 22, 2);

				Log.i("MainFragmentListview",
						"item1.userRecord-->" + userRecord.getDay() + ","
								+ userRecord.getHour() + ","
								+ userRecord.getMinute());
				itemMoveSyncTime = "9月16日";
				text_syncDate.setText("5月11日 10:25 AM同步");
				img_rightMark.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.icon_sleep));
				text_rightMark.setText("已睡眠");
				text_step.setText("1000\n小时");
				text_step.setBackgroundResource(R.drawable.sleep_light);
				text_distance.setText("8\n 次");
				text_distance.setBackgroundResource(R.drawable.sleep_wakeup);
				text_goal.setText("15\n%");
				text_goal.setBackgroundResource(R.drawable.sleep_goal);
				text_burn.setText("36\n小时");
				text_burn.setBackgroundResource(R.drawable.sleep_deep);
				break;
			// Positions 2–5 show fixed values, alternating between the movement style and the
			// sleep style; higher positions hit no case and keep whatever the recycled or freshly
			// inflated row already shows.
			case 2:
				Log.i("MainFragmentListview", "item2-->");
				text_syncDate.setText("5月10日 10:25 AM同步");
				img_rightMark.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.icon_move));
				text_rightMark.setText("已运动");
				text_step.setText("1000\n步");
				text_step.setBackgroundResource(R.drawable.move_step);
				text_distance.setText("80\n 公里");
				text_distance.setBackgroundResource(R.drawable.move_distance);
				text_goal.setText("15\n%");
				text_goal.setBackgroundResource(R.drawable.move_goal);
				text_burn.setText("3600\n 卡路里");
				text_burn.setBackgroundResource(R.drawable.move_burn);
				break;
			case 3:
				Log.i("MainFragmentListview", "item3-->");
				text_syncDate.setText("5月11日 10:25 AM同步");
				img_rightMark.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.icon_sleep));
				text_rightMark.setText("已睡眠");
				text_step.setText("1000\n小时");
				text_step.setBackgroundResource(R.drawable.sleep_light);
				text_distance.setText("8\n 次");
				text_distance.setBackgroundResource(R.drawable.sleep_wakeup);
				text_goal.setText("15\n%");
				text_goal.setBackgroundResource(R.drawable.sleep_goal);
				text_burn.setText("36\n小时");
				text_burn.setBackgroundResource(R.drawable.sleep_deep);
				break;
			case 4:
				Log.i("MainFragmentListview", "item4-->");
				text_syncDate.setText("5月10日 10:25 AM同步");
				img_rightMark.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.icon_move));
				text_rightMark.setText("已运动");
				text_step.setText("1000\n步");
				text_step.setBackgroundResource(R.drawable.move_step);
				text_distance.setText("80\n 公里");
				text_distance.setBackgroundResource(R.drawable.move_distance);
				text_goal.setText("15\n%");
				text_goal.setBackgroundResource(R.drawable.move_goal);
				text_burn.setText("3600\n 卡路里");
				text_burn.setBackgroundResource(R.drawable.move_burn);
				break;
			case 5:
				Log.i("MainFragmentListview", "item5-->");
				text_syncDate.setText("5月11日 10:25 AM同步");
				img_rightMark.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.icon_sleep));
				text_rightMark.setText("已睡眠");
				text_step.setText("1000\n小时");
				text_step.setBackgroundResource(R.drawable.sleep_light);
				text_distance.setText("8\n 次");
				text_distance.setBackgroundResource(R.drawable.sleep_wakeup);
				text_goal.setText("15\n%");
				text_goal.setBackgroundResource(R.drawable.sleep_goal);
				text_burn.setText("36\n小时");
				text_burn.setBackgroundResource(R.drawable.sleep_deep);
				break;

			}

			return convertView;
		}
	}

	/**
	 * Groups the values one movement row shows together with the user's profile fields.
	 */
	private class MyListviewItemMoveHolder
	{
		private int syncYear = 0;
		private int syncMonth = 0;
		private int syncDay = 0;
		private int moveStep = 0;
		private int moveDistance = 0;
		private int movePercent = 0;
		private int moveCalorie = 0;

		private String userName = null;
		private String userSex = null;
		private int userHeight = 0;
		private int userWidth = 0;
		private String userBirthday = null;
	}

	/**
	 * 获取图片的路径
	 * 
	 * @param data
	 * @return
	 */
	public String getPicturePath(Intent data)
	{
		// 得到图片的路径
		Uri uri_Image = null;
		// 获取选择是的uri
		uri_Image = data.getData();
		// Cursor 中存储了照片资源可以通过返回的结果匹配对应的ID进而获得照片保存的位置 返回的是一条数据

		String[] filePathColumn =
		{ MediaStore.Images.Media.DATA };
		// 创建游标
		Cursor cousor = getActivity().getContentResolver().query(uri_Image,
				filePathColumn, null, null, null);
		// The projection asks only for MediaStore's DATA column, so the first row holds the file
		// path of the image the Intent points to.
		cousor.moveToFirst();
		// 获得列表第一项（这里只有一项）
		int columnIndex = cousor.getColumnIndex(filePathColumn[0]);
		// The path is read by the column's index, found by name just above.
		String picturePath = cousor.getString(columnIndex);
		// The cursor is closed once the string is read out, so no resources stay open after
		// return.
		cousor.close();
		return picturePath;
	}

	/**
	 * Task types are Integer inputs and progress with a String result; doInBackground returns null
	 * and the other callbacks only call their super methods.
	 */
	private class MyUpdateAsyncTask extends AsyncTask<Integer, Integer, String>
	{

		@Override
		protected String doInBackground(Integer... params)
		{
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
		}

	}

}
