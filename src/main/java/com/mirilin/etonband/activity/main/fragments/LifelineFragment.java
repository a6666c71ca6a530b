/*
 * Shows the logged-in user's lifeline. onActivityCreated creates a MyLifelineView from the user
 * name and a DBManager, adds it to the layout, looks up the step and distance text views and wires
 * a toggle button to the host's sliding menu. setTotalStep and setTotalDistance write into those
 * text views, so they need onActivityCreated to have run first. The DBManager opened here is
 * closed in onDestroy.
 */
package com.mirilin.etonband.activity.main.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import obdavex.widget.LifelineView;
import obdavex.widget.MyLifelineView;

import com.drararia.eton.fun.R;
import com.mirilin.etonband.activity.MainSlidingMenuActivity;
import com.mirilin.util.database.DBManager;

public class LifelineFragment extends Fragment
{
	private View parentView = null;
	private Context context = null;
	//父类的activity
	private MainSlidingMenuActivity parentActivity = null;
	private String username = null;
	private Button butToggle= null;
	private LifelineView myLifeline = null;
	private RelativeLayout lifeline_main_view_relativelayout = null;
	//画布
	private MyLifelineView myLifelineView = null;
	private int totalStep = 0;
	private int totalSleeptime = 0;
	private int totalDistance = 0;
	private TextView textTotalStep = null;
	private TextView textTotalDistance = null;
	private TextView textStepCount = null;
	private TextView textDistanceCount = null;
	private DBManager dbManager = null;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// The cast assumes the host is a MainSlidingMenuActivity; the login name read from it goes
		// unchanged to the drawing view.
		parentActivity = (MainSlidingMenuActivity)getActivity();
		username = parentActivity.getLoginUsername();
		dbManager = new DBManager(context);
		myLifelineView = new MyLifelineView(context,username,dbManager);
		lifeline_main_view_relativelayout = (RelativeLayout)parentView.findViewById(R.id.lifeline_main_relativelayout);
		// The drawing view is created in code and appended as the last child of the relative
		// layout inflated in onCreateView.
		lifeline_main_view_relativelayout.addView(myLifelineView);
		textTotalStep = (TextView)parentView.findViewById(R.id.lifeline_text_accumulate_step);
		textTotalDistance = (TextView)parentView.findViewById(R.id.lifeline_text_accumulate_distance);
		textStepCount = (TextView)parentView.findViewById(R.id.lifeline_text_accumulate_step_count);
		textDistanceCount = (TextView)parentView.findViewById(R.id.lifeline_text_accumulate_distance_count);
		
		butToggle = (Button)parentView.findViewById(R.id.lifeline_fragment_toggle);
		butToggle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				MainSlidingMenuActivity mainLift = (MainSlidingMenuActivity)getActivity();
				mainLift.toggle();
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//布局最上层
		parentView = inflater.inflate(R.layout.lifeline_fragment_last, container,false);
		return parentView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// dbManager is still null if the fragment is destroyed before onActivityCreated ran, hence
		// the check.
		if(dbManager!=null)
			dbManager.closeDb();
	}
	
	@Override
	public View getView()
	{
		return super.getView();
	}
	
	public void setTotalStep(int step)
	{
		Log.i("LifelineFragment","totalStep-->"+step);
		textStepCount.setText(step + " ");
		//根据步数设定里程
		int distance = step/2;
		setTotalDistance(distance);
		
	}
	
	public void setTotalDistance(int distance)
	{
		textDistanceCount.setText(distance + " ");
	}
	
	public void setTotalSleeptime(double hour)
	{
		String totalString = String.format("累计睡眠:%5.1f", hour);
	}
	
	
	
	
}
