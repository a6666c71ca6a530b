/*
 * Shows a full-screen lifeline page for the user named in the launching Intent's userName extra.
 * onCreate opens a DBManager and passes it, with the name, to a MyLifelineView that it adds to the
 * layout. onDestroy closes that database, so the view can use it only while the activity lives.
 * The public setters fill the step and distance counters, and the toggle button just finishes the
 * activity.
 */
package com.mirilin.etonband.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import obdavex.widget.MyLifelineView;

import com.drararia.eton.fun.R;
import com.mirilin.util.database.DBManager;

public class LifelineActivity extends Activity {


	private String username = null;
	private Button butToggle = null;
	
	private RelativeLayout lifeline_main_view_relativelayout = null;
	private MyLifelineView myLifelineView = null;
	private DBManager dbManager = null;
	
	private int totalStep = 0;
	private int totalSleeptime = 0;
	private int totalDistance = 0;
	
	private TextView textTotalStep = null;
	private TextView textTotalDistance = null;
	
	private TextView textStepCount = null;
	private TextView textDistanceCount= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags( 
                WindowManager.LayoutParams.FLAG_FULLSCREEN ,  
                 WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		setContentView(R.layout.lifeline_fragment_last);
		
		//获取传递过来的值
		Intent intent = this.getIntent();
		username = intent.getStringExtra("userName");
		
		
		dbManager = new DBManager(this);
		
		myLifelineView = new MyLifelineView(this, username, dbManager);
		
		lifeline_main_view_relativelayout = (RelativeLayout) findViewById(R.id.lifeline_main_relativelayout);
		lifeline_main_view_relativelayout.addView(myLifelineView);
		
		
		textTotalStep = (TextView)findViewById(R.id.lifeline_text_accumulate_step);
		textTotalDistance = (TextView)findViewById(R.id.lifeline_text_accumulate_distance);
		
		textStepCount = (TextView)findViewById(R.id.lifeline_text_accumulate_step_count);
		textDistanceCount = (TextView)findViewById(R.id.lifeline_text_accumulate_distance_count);
	
		butToggle = (Button) findViewById(R.id.lifeline_fragment_toggle);
		butToggle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(android.view.View v) {
				finish();
			}
		});
		
		
	}
	
	
	/**
	 * 设置总的步数
	 * @param step
	 */
	public void setTotalStep(int step)
	{
		Log.i("LifelineFragment", "totalStep-->"+step);
		textStepCount.setText( step +" ");
		// Distance is half the step count by integer division: 1001 steps display as 500.
		int distance = step/2;
		setTotalDistance(distance);
	}
	
	
	
	/**
	 * 设置总的流逝距离
	 * @param distance
	 */
	public void setTotalDistance(int distance)
	{
		textDistanceCount.setText( distance +" ");
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This is the same manager handed to the view in onCreate, so closing it here ends the
		// view's database access as well.
		dbManager.closeDb();
	}
	
}
