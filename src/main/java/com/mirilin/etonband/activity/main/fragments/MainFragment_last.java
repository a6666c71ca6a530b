/*
 * Shows a daily progress screen in which two balloons rise with the share of the movement goal and
 * the sleep goal reached. onActivityCreated measures the screen, derives the pixel scale for the
 * balloons, binds the views and opens the DBManager. Each onResume then loads the user's goals and
 * one day's records through OnedayInfo, totals steps and sleep minutes, turns them into
 * percentages and animates both balloons. onPause clears the lists and totals that onResume adds
 * to, and onDestroy closes the database. Taps go through one listener, which toggles the sliding
 * menu or opens a detail, goal, report, alarm or sync screen using the window and lists loaded in
 * onResume.
 */
package com.mirilin.etonband.activity.main.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drararia.eton.fun.R;
import com.drararia.eton.fun.config.BasicConfig;
import com.mirilin.etonband.activity.MainSlidingMenuActivity;
import com.mirilin.etonband.activity.SleepDetailsActivity;
import com.mirilin.etonband.util.bean.OneRecord;
import com.mirilin.etonband.util.bean.User;
import com.mirilin.etonband.util.bean.UserRecord;
import com.mirilin.etonband.util.onedayRecord.OnedayInfo;
import com.mirilin.util.database.DBManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainFragment_last extends Fragment {
	// for widgets' animation
	private int screenWidth = 0,screenHeight = 0; // the screen size

	// widgets
	private MainSlidingMenuActivity parentActivity = null;
	/**
	 * Root view inflated in onCreateView; iniWidgets looks every widget up from it, so
	 * onCreateView must have run before onActivityCreated.
	 */
	private View parentView = null;

	private RelativeLayout parentRelativeLayout = null;
	private float downY_temp = 0f;
	private float lastYofParentRelativeLayout = 0f;
	private float newYofParentRelativeLayout = 0f;

	private ImageView img_toggle = null;
	private TextView text_username_top = null;
	private String username = "sample_user";

	// top label
	private TextView balloon_sleep_text = null;	
	private ImageView balloon_sleep_img = null;
	private TextView balloon_move_text = null;
	private ImageView balloon_move_img = null;

	private RelativeLayout.LayoutParams 
	balloon_sleep_text_layoutParams = null, balloon_sleep_img_layoutParams = null,
	balloon_move_img_layoutParams = null, balloon_move_text_layoutParams = null;

	/**
	 * Top margin, in pixels, where each balloon image and its label ended the previous animation.
	 * Both start at 0, so the first onResume animates each balloon down from the top of the
	 * layout.
	 */
	private int lastLocation_balloon_move = 0, lastLocation_balloon_move_text = 0,
	lastLocation_balloon_sleep = 0, lastLocation_balloon_sleep_text = 0;

	/**
	 * Pixel scale filled in onActivityCreated: the label lift above its balloon, the pixels per
	 * percent point, and the margin at which a balloon at 100% sits.
	 */
	private float  balloon_text_offsetY = 0, unitDistance = 0, myBalloonTopMargin = 0;

	private LinearLayout changeableLinearLayout = null;
	private RelativeLayout.LayoutParams changeableLinearlayout_layoutParams = null;
	private int changeableLinearLayoutTopMargin = 0;
	/**
	 * Selects the compressed mapping in the two percent-to-offset helpers, which uses half the
	 * travel per percent point.
	 */
	private boolean flagChangeable = false;

	private MyButOnClickListener myButOnClickListener = null;

	private int[] location = new int[2];
	private int datePicker_currentYear = 2013, datePicker_currentMonth = 1,
	datePicker_currentDay = 1, datePicker_currentHour = 0, datePicker_currentMinute = 0; 

	private int offsetDay = 0;

	/********************** alarmclock ******************/

	private static final String[] ALARMCLOCK = {"智能睡眠提醒", "运动休闲提醒"};


	private ImageView imgAlarmclock = null;
	private ImageView imgAddGoal = null;
	private ImageView imgReport = null;
	private ImageView imgSync = null;

	// get data from database
	private User userInfo = null;
	private DBManager dbManager = null;
	/**
	 * Goals come from the user row in onResume, with the sleep goal turned from hours into
	 * minutes; the real totals are added to in onResume and reset to 0 in onPause.
	 */
	private int goalMoveStep = 0, goalSleepMinute = 0, realMoveStep = 0, realSleepMinute = 0; 


	// get location info
	private int balloon_sleep_img_left = 0, balloon_sleep_img_right = 0, balloon_sleep_img_top = 0
	, balloon_sleep_img_bottom = 0, balloon_sleep_img_height = 0;

	/**
	 * Date and time parts of the movement window, filled by onResume from OnedayInfo and sent with
	 * the movement detail Intent.
	 */
	private int moveStartY = 0, moveStartM = 0, moveStartD = 0, moveStartH = 0, moveStartMi = 0
	, moveEndY = 0, moveEndM = 0, moveEndD = 0, moveEndH = 0, moveEndMi = 0;
	/**
	 * Date and time parts of the sleep window, filled the same way and sent with the sleep detail
	 * Intent.
	 */
	private int sleepStartY = 0, sleepStartM = 0, sleepStartD = 0, sleepStartH = 0, sleepStartMi = 0
	, sleepEndY = 0, sleepEndM = 0, sleepEndD = 0, sleepEndH = 0, sleepEndMi = 0;
	private List<OneRecord> listOfMove = null;
	private List<OneRecord> listOfSleep = null;
	private boolean flagSleepStart_isBandDatas = false;
	private boolean flagSleepEnd_isBandDatas = false;	

	/**
	 * Set by a balloon tap and cleared in onResume, so repeated taps before the detail screen
	 * covers this one start only one activity.
	 */
	public boolean balloon_click_handling = false;	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {	
		super.onActivityCreated(savedInstanceState);	

		parentActivity = (MainSlidingMenuActivity)getActivity();
		username = parentActivity.getLoginUsername();	

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);	

		this.screenWidth = displayMetrics.widthPixels;
		this.screenHeight = displayMetrics.heightPixels;	
		Log.i("MainFragment","screenWidth,height-->"+this.screenWidth+","+this.screenHeight);
		// The scale grows with screen height so the balloons keep the same relative positions. For
		// a 1940 px screen: unitDistance 10, top margin about 232.3, label offset about -24.1.
		this.unitDistance = (float)(this.screenHeight/194.0);
		this.myBalloonTopMargin = (float)(screenHeight/8.35);
		this.balloon_text_offsetY = (float)(-this.screenHeight/80.5);

		// Must run after parentView exists and before onResume, which moves the balloons through
		// the layout params stored here.
		iniWidgets();

		// The DBManager is created only once, and onResume queries it on every call.
		if(dbManager==null)
			dbManager = new DBManager(parentActivity);		

	}

	@Override
	public void onPause() {
		super.onPause();	
		// onResume adds to realMoveStep and realSleepMinute instead of assigning them, so
		// resetting them here keeps the next onResume from counting the same records twice.
		listOfMove.clear();		
		listOfSleep.clear();	
		realMoveStep = 0;
		realSleepMinute = 0;
		Log.i("MainFragment","onPause-->");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();		
		if(dbManager!=null)
			dbManager.closeDb();
	}

	@Override
	public void onResume() {
		super.onResume();

		balloon_click_handling = false;

		// The start and end settings are minutes past midnight; for example 1350 stands for 22:30.
		userInfo = dbManager.queryUser(username);
		goalMoveStep = userInfo.getUserMoveGoal();
		goalSleepMinute = userInfo.getUserSleepGoal()*60;

		int sleepStartMins = userInfo.getUserSleepStart();
		int sleepEndMins = userInfo.getUserSleepEnd();

		// OnedayInfo works out the move and sleep windows and their record lists from the database
		// and these two settings; the fields below copy its results.
		OnedayInfo onedayInfo = new OnedayInfo(dbManager, username, 
				sleepStartMins, sleepEndMins);
		listOfMove = onedayInfo.getListOfMove();	
		moveStartY = onedayInfo.getMoveStartY();
		moveStartM = onedayInfo.getMoveStartM();
		moveStartD = onedayInfo.getMoveStartD();
		moveStartH = onedayInfo.getMoveStartH();
		moveStartMi = onedayInfo.getMoveStartMi();
		moveEndY = onedayInfo.getMoveEndY();
		moveEndM = onedayInfo.getMoveEndM();
		moveEndD = onedayInfo.getMoveEndD();
		moveEndH = onedayInfo.getMoveEndH();
		moveEndMi = onedayInfo.getMoveEndMi();

		listOfSleep = onedayInfo.getListOfSleep();
		sleepStartY = onedayInfo.getSleepStartY();
		sleepStartM = onedayInfo.getSleepStartM();
		sleepStartD = onedayInfo.getSleepStartD();
		sleepStartH = onedayInfo.getSleepStartH();
		sleepStartMi = onedayInfo.getSleepStartMi();
		sleepEndY = onedayInfo.getSleepEndY();
		sleepEndM = onedayInfo.getSleepEndM();
		sleepEndD = onedayInfo.getSleepEndD();
		sleepEndH = onedayInfo.getSleepEndH();
		sleepEndMi = onedayInfo.getSleepEndMi();



		Log.i("MainFragment","moveStartY,M,D,H,Mi-->"+moveStartY+","+
				moveStartM+","+moveStartD+","+moveStartH+","+moveStartMi);
		Log.i("MainFragment","moveEndY,M,D,H,Mi-->"+moveEndY+","+
				moveEndM+","+moveEndD+","+moveEndH+","+moveEndMi);

		Log.i("MainFragment","sleepStartY,M,D,H,Mi-->"+sleepStartY+","+
				sleepStartM+","+sleepStartD+","+sleepStartH+","+sleepStartMi);
		Log.i("MainFragment","sleepEndY,M,D,H,Mi-->"+sleepEndY+","+
				sleepEndM+","+sleepEndD+","+sleepEndH+","+sleepEndMi);

		// Only records with event code 1 or 2 add to the step total. The single | checks both
		// comparisons, and the result is the same as with ||.
		for(int i=0; i<listOfMove.size();i++){
			if(listOfMove.get(i).getEventCode() == 1 | listOfMove.get(i).getEventCode() == 2)
			{
				realMoveStep += listOfMove.get(i).getCount();
			}
		}

		for(int i=0; i<listOfSleep.size();i++){
			if(listOfSleep.get(i).getEventCode() == 3 | listOfSleep.get(i).getEventCode() == 4)
			{
				// each sleep record with a count below 5 adds 10 minutes of sleep
				if(listOfSleep.get(i).getCount()<5)
					realSleepMinute += 10;
			}
		}

		Log.i("MainFragment","realMoveStep-->"+realMoveStep);
		Log.i("MainFragment","realSleepMinute-->"+realSleepMinute);
		// Float division keeps small ratios: 40 steps toward a 10000-step goal is 0.4, cut to 0 by
		// the cast, then raised to 1 so any activity shows. With a goal of 0, any positive total
		// gives Infinity, which casts to Integer.MAX_VALUE and is capped to 100 below; a total of
		// 0 gives NaN, which casts to 0.
		int percentMove =  (int)((((float)realMoveStep))*100/goalMoveStep);
		if(percentMove==0&&realMoveStep>0)
			percentMove = 1;
		// For example, 3 qualifying sleep records make 30 minutes; against an 8-hour goal of 480
		// minutes this gives 6.25, cast to 6.
		int percentSleep = (int)(((float)realSleepMinute)*100/goalSleepMinute);

		// Both percentages are capped at 100 so a balloon never goes above its top margin.
		if(percentMove>=100)
			percentMove = 100;
		if(percentSleep>100)
			percentSleep = 100;
		newYBalloonSleep(percentSleep);
		newYBalloonMove(percentMove);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		parentView = inflater.inflate(R.layout.main_fragment_last_layout, container, false);

		return parentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void iniWidgets(){

		myButOnClickListener = new MyButOnClickListener();

		// The lookups need the ids to be in main_fragment_last_layout; a missing id gives null,
		// and the cast or the listener call on it would then throw.
		parentRelativeLayout = (RelativeLayout)parentView.findViewById(R.id.main_fragment_relativelayout);

		text_username_top = (TextView)parentView.findViewById(R.id.main_fragment_text_user_name);
		// The nickname is shown only when BasicConfig holds a user; otherwise the text from the
		// layout stays.
		if(BasicConfig.user != null)
			text_username_top.setText(BasicConfig.user.getNickName());
		img_toggle = (ImageView)parentView.findViewById(R.id.main_fragment_but_toggle);
		img_toggle.setOnClickListener(myButOnClickListener);

		balloon_sleep_text = (TextView)parentView.findViewById(R.id.main_fragment_balloon_sleep_text);
		balloon_sleep_img = (ImageView)parentView.findViewById(R.id.main_fragment_balloon_sleep);
		balloon_move_text = (TextView)parentView.findViewById(R.id.main_fragment_balloon_move_text);
		balloon_move_img = (ImageView)parentView.findViewById(R.id.main_fragment_balloon_move);
		balloon_sleep_img.setOnClickListener(myButOnClickListener);
		balloon_move_img.setOnClickListener(myButOnClickListener);

		// These casts need the views to sit directly in a RelativeLayout. The same params objects
		// are changed and reapplied each time a balloon moves.
		balloon_sleep_text_layoutParams = (RelativeLayout.LayoutParams)balloon_sleep_text.getLayoutParams();
		balloon_sleep_img_layoutParams = (RelativeLayout.LayoutParams)balloon_sleep_img.getLayoutParams();
		balloon_move_text_layoutParams = (RelativeLayout.LayoutParams)balloon_move_text.getLayoutParams();
		balloon_move_img_layoutParams = (RelativeLayout.LayoutParams)balloon_move_img.getLayoutParams();

		imgAlarmclock = (ImageView)parentView.findViewById(R.id.main_fragment_last_alarmclock);
		imgAddGoal = (ImageView)parentView.findViewById(R.id.main_fragment_last_add_goal);
		imgReport = (ImageView)parentView.findViewById(R.id.main_fragment_last_report);
		imgSync = (ImageView)parentView.findViewById(R.id.main_fragment_last_sync);
		imgAlarmclock.setOnClickListener(myButOnClickListener);
		imgAddGoal.setOnClickListener(myButOnClickListener);
		imgReport.setOnClickListener(myButOnClickListener);
		imgSync.setOnClickListener(myButOnClickListener);
	}

	/**
	 * Maps a percentage to a top margin, so a higher percentage gives a smaller margin and a
	 * higher balloon. With unitDistance 10 and margin 232.34, 40% gives 10*60+232.34 = 832 in the
	 * normal mode, and 500+232.34-200 = 532 in the changeable mode, where 0% to 100% covers only
	 * half the range.
	 */
	private int percentToBalloonOffsetY(int newPercent){
		int newY_balloon = 0;
		if(!flagChangeable)
			newY_balloon = (int)(unitDistance*(100-newPercent)+myBalloonTopMargin);
		else
			newY_balloon = (int)(unitDistance*50+myBalloonTopMargin-unitDistance*newPercent/2);

		return newY_balloon;
	}

	/**
	 * Same mapping as percentToBalloonOffsetY plus balloon_text_offsetY, so each label sits a
	 * fixed distance above its balloon. With a 1940 px screen and 40%, it gives 832.34-24.1, cast
	 * to 808.
	 */
	private int percentToBalloonTextOffsetY(int newPercent){
		int newY_balloonText = 0;		

		if(!flagChangeable)
			newY_balloonText = (int)(unitDistance*(100-newPercent)+myBalloonTopMargin+balloon_text_offsetY);
		else		
			newY_balloonText = (int)(unitDistance*50+myBalloonTopMargin+balloon_text_offsetY-unitDistance*newPercent/2);
		return newY_balloonText;
	}

	/**
	 * Copies the stored top margin into the layout's params and reapplies them so the layout
	 * moves. Both changeableLinearLayout and its params must be assigned first.
	 */
	public void changeableLayout(){
		changeableLinearlayout_layoutParams.topMargin = changeableLinearLayoutTopMargin;
		changeableLinearLayout.setLayoutParams(changeableLinearlayout_layoutParams);
	}

	/**
	 * offsetDays is added to today through Calendar, so -1 on 1 March rolls back to the last day
	 * of February. MONTH is zero-based, hence the +1; the log below prints the raw zero-based
	 * month.
	 */
	public void findYesterdayOrMore(int offsetDays){
		Calendar calender = Calendar.getInstance();

		calender.add(Calendar.DATE, offsetDays);
		datePicker_currentYear = calender.get(calender.YEAR);
		datePicker_currentMonth = calender.get(calender.MONTH)+1;
		datePicker_currentDay = calender.get(calender.DAY_OF_MONTH);
		datePicker_currentHour = calender.get(calender.HOUR_OF_DAY);
		datePicker_currentMinute = calender.get(calender.MINUTE);

		Log.i("EtonBand","calender-->"+calender.get(calender.MONTH)+","+calender.get(calender.DAY_OF_MONTH));
	}

	/**
	 * Puts the balloon back at the margin where its last animation ended, then animates it by the
	 * difference to the new target. When the animation ends, the real margin becomes the target
	 * and the animation is cleared, so the view stays in place without jumping.
	 */
	public void newYBalloonSleep(final int newPercent){	
		final int newY_balloon = percentToBalloonOffsetY(newPercent);
		final int newY_balloonText = percentToBalloonTextOffsetY(newPercent);
		balloon_sleep_img_layoutParams.topMargin = lastLocation_balloon_sleep;
		balloon_sleep_img.setLayoutParams(balloon_sleep_img_layoutParams);
		balloon_sleep_text_layoutParams.topMargin = lastLocation_balloon_sleep_text;
		balloon_sleep_text.setLayoutParams(balloon_sleep_text_layoutParams);
		Log.i("MainFragment","OnAnimationBefore  sleepBalloon.top,bottom,left,right-->"
				+balloon_sleep_img_layoutParams.topMargin+","+balloon_sleep_img_layoutParams.bottomMargin
				+","+balloon_sleep_img_layoutParams.leftMargin+","+balloon_sleep_img_layoutParams.rightMargin);

		// The translation is relative to the current margin. For example, from 832 to 532 the
		// balloon moves -300 px over 800 ms.
		TranslateAnimation translateAnimation_sleep = new TranslateAnimation(0,0,0,newY_balloon-lastLocation_balloon_sleep);
		translateAnimation_sleep.setDuration(800);
		translateAnimation_sleep.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) { }

			// The percentage text is only updated once the balloon has arrived. The side margins
			// are set to 0 so only topMargin positions the image.
			public void onAnimationEnd(Animation animation) {			

				balloon_sleep_text.setText(newPercent+"%");
				balloon_sleep_img_layoutParams.topMargin = percentToBalloonOffsetY(newPercent);
				balloon_sleep_img_layoutParams.leftMargin =0;
				balloon_sleep_img_layoutParams.rightMargin = 0;
				balloon_sleep_img_layoutParams.bottomMargin = 0;
				balloon_sleep_img.setLayoutParams(balloon_sleep_img_layoutParams);
				balloon_sleep_img.clearAnimation();
			}			
		});

		balloon_sleep_img.startAnimation(translateAnimation_sleep);
		// The label uses the balloon's delta, which equals its own change apart from rounding.
		// fillAfter keeps it drawn at its end point, because its layout margin is only updated at
		// the start of the next call, from lastLocation_balloon_sleep_text.
		TranslateAnimation translateAnimation_sleep_text = new TranslateAnimation(0,0,0,newY_balloon-lastLocation_balloon_sleep);
		translateAnimation_sleep_text.setFillAfter(true);
		translateAnimation_sleep_text.setDuration(800);
		balloon_sleep_text.startAnimation(translateAnimation_sleep_text);



		// The targets are stored right away, before the animation finishes, so a call made during
		// an animation starts from the new targets.
		lastLocation_balloon_sleep = newY_balloon;
		lastLocation_balloon_sleep_text = newY_balloonText;

	}

	/**
	 * Same steps as newYBalloonSleep, applied to the movement balloon, its label and their own
	 * last-location fields.
	 */
	public void newYBalloonMove(final int newPercent){
		final int newY_balloon = percentToBalloonOffsetY(newPercent);
		final int newY_balloonText = percentToBalloonTextOffsetY(newPercent);
		balloon_move_img_layoutParams.topMargin = lastLocation_balloon_move;
		balloon_move_img.setLayoutParams(balloon_move_img_layoutParams);
		balloon_move_text_layoutParams.topMargin = lastLocation_balloon_move_text;
		balloon_move_text.setLayoutParams(balloon_move_text_layoutParams);

		TranslateAnimation translateAnimation_move = new TranslateAnimation(0,0,0,newY_balloon-lastLocation_balloon_move);
		translateAnimation_move.setDuration(800);
		translateAnimation_move.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) { }

			public void onAnimationEnd(Animation animation) {

				// Sets the movement percentage and fixes the image at its target margin, with the
				// side margins at 0, before the animation is cleared.
				balloon_move_text.setText(newPercent+"%");
				balloon_move_img_layoutParams.topMargin = percentToBalloonOffsetY(newPercent);
				balloon_move_img_layoutParams.leftMargin =0;
				balloon_move_img_layoutParams.rightMargin = 0;
				balloon_move_img_layoutParams.bottomMargin = 0;
				balloon_move_img.setLayoutParams(balloon_move_img_layoutParams);
				balloon_move_img.clearAnimation();
			}

		});
		balloon_move_img.startAnimation(translateAnimation_move);
		// The label moves by the balloon's delta and keeps its end position through fillAfter
		// until the next call resets its margin.
		TranslateAnimation translateAnimation_move_text = new TranslateAnimation(0,0,0,newY_balloon-lastLocation_balloon_move);
		translateAnimation_move_text.setFillAfter(true);
		translateAnimation_move_text.setDuration(800);
		balloon_move_text.startAnimation(translateAnimation_move_text);

		// These become the starting margins for the next newYBalloonMove call.
		lastLocation_balloon_move = newY_balloon;
		lastLocation_balloon_move_text = newY_balloonText;
	}

	/**
	 * Asks the content resolver for the "_data" column of the picked item's Uri and returns that
	 * value from the first row. The cursor is closed before returning, and the Intent must carry a
	 * data Uri.
	 */
	public String getPicturePath(Intent data){
		Uri uri_Image = data.getData();
		String[] filePathColumn = {"_data"};
		Cursor cursor = getActivity().getContentResolver().query(uri_Image, filePathColumn, null, null, null);
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = cursor.getString(columnIndex);
		cursor.close();
		return picturePath;
	}

	private class MyUpdateAsyncTask extends AsyncTask<Integer, Integer, String>{


		@Override
		protected String doInBackground(Integer... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}		

	}

	private class MyButOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			// Views are told apart by resource id; an id not listed below is ignored.
			int id = v.getId();
			switch(id){
			case R.id.main_fragment_but_toggle:
					Log.i("MainFragment","toggle-->");
					if(parentActivity!=null)
						parentActivity.toggle();
			break;

			// Opens the sleep detail screen with its date, start and end times, goal and records.
			// The flag blocks further balloon taps until onResume clears it.
			case R.id.main_fragment_balloon_sleep:
				if(!balloon_click_handling){
					balloon_click_handling = true;
					Intent intentSleep = 
							new Intent(parentActivity.getApplicationContext(),SleepDetailsActivity.class);
					// record which user is clicking
					intentSleep.putExtra("username", username);
					intentSleep.putExtra("sleepEndYear", sleepEndY);
					intentSleep.putExtra("sleepEndMonth", sleepEndM);
					intentSleep.putExtra("sleepEndDay", sleepEndD);

					intentSleep.putExtra("sleepStartHour", sleepStartH);
					intentSleep.putExtra("sleepStartMinute", sleepStartMi);
					intentSleep.putExtra("sleepEndHour", sleepEndH);
					intentSleep.putExtra("sleepEndMinute", sleepEndMi);
					intentSleep.putExtra("sleepGoalMinute", goalSleepMinute);

					Bundle bundle1 = new Bundle();
					// The cast needs listOfSleep to be an ArrayList whose elements are Parcelable
					// at run time, or a ClassCastException is thrown.
					bundle1.putParcelableArrayList("sleepDetailsList", (ArrayList<? extends Parcelable>) listOfSleep);
					intentSleep.putExtras(bundle1);

					parentActivity.startActivity(intentSleep);					
				}
				break;
			// Same as the sleep case, for the movement window, the step goal and the movement
			// records; it shares the same flag, so one tap blocks both balloons.
			case R.id.main_fragment_balloon_move:
				if(!balloon_click_handling){
					balloon_click_handling = true;
					Intent intentMove = new Intent(parentActivity.getApplicationContext(),
							com.mirilin.etonband.activity.MoveDetailsActivity.class);					

					intentMove.putExtra("username", username);					
					intentMove.putExtra("moveEndYear", moveEndY);
					intentMove.putExtra("moveEndMonth", moveEndM);
					intentMove.putExtra("moveEndDay", moveEndD);

					intentMove.putExtra("moveStartHour", moveStartH);
					intentMove.putExtra("moveStartMinute", moveStartMi);
					intentMove.putExtra("moveEndHour", moveEndH);
					intentMove.putExtra("moveEndMinute", moveEndMi);
					intentMove.putExtra("moveGoalStep", goalMoveStep);

					Bundle bundle = new Bundle();
					// As with sleep, listOfMove must be an ArrayList of Parcelable elements for
					// this cast to work.
					bundle.putParcelableArrayList("moveDetailsList", (ArrayList<? extends Parcelable>) listOfMove);
					intentMove.putExtras(bundle);
					parentActivity.startActivity(intentMove);
				}
				break;

			case R.id.main_fragment_last_alarmclock:
				Intent intentAlarmclock = new Intent(parentActivity.getApplicationContext(),
						com.mirilin.etonband.activity.SleepAlarmclockLeaderActivity.class);
				parentActivity.startActivity(intentAlarmclock);
				break;
			case R.id.main_fragment_last_add_goal:
				Intent intentAddGoal = new Intent(parentActivity.getApplicationContext(),
						com.mirilin.etonband.activity.AddGoalActivity.class);
				// This screen and the report screen read the key "userName", while the detail and
				// sync screens use "username".
				intentAddGoal.putExtra("userName", username);
				parentActivity.startActivity(intentAddGoal);
				break;

			case R.id.main_fragment_last_report:
				Intent intentLifeline = new Intent(parentActivity.getApplicationContext(),
						com.mirilin.etonband.activity.LifelineActivity.class);
				intentLifeline.putExtra("userName", username);
				parentActivity.startActivity(intentLifeline);
				break;

			// Unlike the other screen cases, this one checks parentActivity for null before
			// building the Intent.
			case R.id.main_fragment_last_sync:
				if(parentActivity!=null){
					Intent intent = new Intent(parentActivity.getApplicationContext(),
							com.mirilin.etonband.activity.SyncDataActivity.class);
					intent.putExtra("username", username);
					parentActivity.startActivity(intent);
				}

				break;
			}

		}

	}

	/**
	 * Sets the movement start to the time of today's first record with event code 4 and sets
	 * flagSleepEnd_isBandDatas to show it came from band records. Without such a record it uses
	 * today's date with the user's sleep-end setting, so 420 gives 7:00.
	 */
	private void definedMoveStart(){
		Calendar calender = Calendar.getInstance();
		int y = calender.get(Calendar.YEAR);
		int m = calender.get(Calendar.MONTH)+1;
		int d = calender.get(Calendar.DAY_OF_MONTH);
		int currentHour = calender.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calender.get(Calendar.MINUTE);
		
		UserRecord sleepToMoveRecord = 
				dbManager.queryFirstRecordOfEvent(username, y, m, d, 4);
		
		if(sleepToMoveRecord!=null){
			flagSleepEnd_isBandDatas = true;
			// use today's first record of event 4 as the move start
			moveStartY = sleepToMoveRecord.getYear();
			moveStartM = sleepToMoveRecord.getMonth();
			moveStartD = sleepToMoveRecord.getDay();
			moveStartH = sleepToMoveRecord.getHour();
			moveStartMi = sleepToMoveRecord.getMinute();
		}else{
			flagSleepEnd_isBandDatas = false;
			// use the user's setting time of sleep ending as the move start
			int sleepEnd = userInfo.getUserSleepEnd(); 
			moveStartY = y;
			moveStartM = m;
			moveStartD = d;
			moveStartH = sleepEnd/60;
			moveStartMi = sleepEnd%60;			
		}
	}
	
	/**
	 * Decides the movement end from the user's newest stored record. If that record's code is 1 or
	 * 4, the end is now; otherwise it is today's last code-2 record, or midnight today when there
	 * is none.
	 */
	private void definedMoveEnd(){
		Calendar calender = Calendar.getInstance();
		int y = calender.get(Calendar.YEAR);
		int m = calender.get(Calendar.MONTH)+1;
		int d = calender.get(Calendar.DAY_OF_MONTH);
		int currentHour = calender.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calender.get(Calendar.MINUTE);
		
		UserRecord lastRecord = 
				dbManager.quertLastRecordOfTable(username);
		// The user must have at least one stored record, because the code of the returned record
		// is read without a null check.
		boolean condition_nonMoveEnd_sleepStart = (lastRecord.getEventCode()==1) |
					(lastRecord.getEventCode()==4);
		// lastRecord == 1 or 4
		if(condition_nonMoveEnd_sleepStart){
			// use the current time as the move end
			moveEndY = y;
			moveEndM = m;
			moveEndD = d;
			moveEndH = currentHour;
			moveEndMi = currentMinute;
		}else{
			// use today's last record of event 2 as the move end
			UserRecord sleepToMoveRecord = 
					dbManager.queryLastRecordOfEvent(username, y, m, d, 2);
			if(sleepToMoveRecord!=null){
				moveEndY = sleepToMoveRecord.getYear();
				moveEndM = sleepToMoveRecord.getMonth();
				moveEndD = sleepToMoveRecord.getDay();
				moveEndH = sleepToMoveRecord.getHour();
				moveEndMi = sleepToMoveRecord.getMinute();
			}else{
				moveEndY = y;
				moveEndM = m;
				moveEndD = d;
				moveEndH = 0;
				moveEndMi = 0;	
			}
		}		
	}

	/**
	 * Sleep is taken to start on the previous calendar day: the last code-2 record of yesterday if
	 * there is one, otherwise yesterday's date with the user's sleep-start setting, so 1350 gives
	 * 22:30.
	 */
	private void definedSleepStart(){
		Calendar calender = Calendar.getInstance();	

		calender.add(Calendar.DATE, -1);
		int y = calender.get(Calendar.YEAR);
		int m = calender.get(Calendar.MONTH)+1;
		int d = calender.get(Calendar.DAY_OF_MONTH);
		int Hour = userInfo.getUserSleepStart()/60;
		int Minute = userInfo.getUserSleepStart()%60;
		
		UserRecord sleepRecord = dbManager.
				queryLastRecordOfEvent(username, y, m, d, 2);
		
		if(sleepRecord!=null){
			flagSleepStart_isBandDatas = true;
			sleepStartY = sleepRecord.getYear();
			sleepStartM = sleepRecord.getMonth();
			sleepStartD = sleepRecord.getDay();
			sleepStartH = sleepRecord.getHour();
			sleepStartMi = sleepRecord.getMinute();
		}else{
			flagSleepStart_isBandDatas = false;
			sleepStartY = y;
			sleepStartM = m;
			sleepStartD = d;
			sleepStartH = Hour;
			sleepStartMi = Minute;	
		}		
	}
	
	/**
	 * When the newest record's code is 3 or 2, sleep is treated as still going on and ends now.
	 * Otherwise the end is today's last code-4 record or, without one, today at the user's
	 * sleep-end setting; flagSleepEnd_isBandDatas records which of these two was used.
	 */
	private void definedSleepEnd(){
		Calendar calender = Calendar.getInstance();
		int y = calender.get(Calendar.YEAR);
		int m = calender.get(Calendar.MONTH)+1;
		int d = calender.get(Calendar.DAY_OF_MONTH);
		int currentHour = calender.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calender.get(Calendar.MINUTE);

		// Split from minutes past midnight: for example, 450 gives 7 and 30.
		int Hour = userInfo.getUserSleepEnd()/60;
		int Minute = userInfo.getUserSleepEnd()%60;
	
		UserRecord lastRecord = dbManager.
				quertLastRecordOfTable(username);
		boolean condition_noSleepEnd_sleepStart_withoutMove= (lastRecord.getEventCode()==3) |
				(lastRecord.getEventCode()==2);
		// lastRecord == 3 or 2
		if(condition_noSleepEnd_sleepStart_withoutMove){
			// use the current time as the sleep end
			sleepEndY = y;
			sleepEndM = m;
			sleepEndD = d;
			sleepEndH = currentHour;
			sleepEndMi = currentMinute;
		}else{
			// use today's last record of event 4 as the sleep end
			UserRecord sleepRecord = dbManager.
					queryLastRecordOfEvent(username, y, m, d, 4);
			if(sleepRecord!=null){
				flagSleepEnd_isBandDatas = true;
				sleepEndY = sleepRecord.getYear();
				sleepEndM = sleepRecord.getMonth();
				sleepEndD = sleepRecord.getDay();
				sleepEndH = sleepRecord.getHour();
				sleepEndMi = sleepRecord.getMinute();
			}else{
				flagSleepEnd_isBandDatas = false;
				// use the set-time
				sleepEndY = y;
				sleepEndM = m;
				sleepEndD = d;
				sleepEndH = Hour;
				sleepEndMi = Minute;					
			}
		}		
	}
}
