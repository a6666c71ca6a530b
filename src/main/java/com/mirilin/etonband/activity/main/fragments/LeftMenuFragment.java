/*
 * Builds the sliding app's left menu. Once the host activity exists, onActivityCreated reads the
 * logged-in name from the MainSlidingMenuActivity host, opens a DBManager and binds every menu
 * button to one shared listener. That listener maps the clicked view id either to a new content
 * fragment, which switchFragment hands to the host's switchContent, or to a confirmation dialog
 * for switching user or exiting. Both dialogs end the session through Login and clear the host's
 * stored login name before finishing the host activity. The fragment assumes its host is a
 * MainSlidingMenuActivity, and the casts in onActivityCreated fail otherwise.
 */
package com.mirilin.etonband.activity.main.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drararia.eton.fun.R;
import com.drararia.eton.fun.avtivity.HealthTabFragment;
import com.drararia.eton.fun.avtivity.HelpActivity;
import com.drararia.eton.fun.avtivity.Login;
import com.drararia.eton.fun.avtivity.UserInfoFragment;
import com.drararia.eton.fun.avtivity.VersionInfoActivity;
import com.mirilin.etonband.activity.MainSlidingMenuActivity;
import com.mirilin.etonband.activity.welcome.WelcomeActivity;
import com.mirilin.util.database.DBManager;

import java.util.Calendar;

public class LeftMenuFragment extends Fragment {
	private View parentView = null;
	/**
	 * Holds the fragment chosen by the latest click; it is reassigned on each click and read once
	 * at the end of onClick.
	 */
	private Fragment newContent = null;
	/**
	 * Keeps the most recently created dialog; a new one is built on every click of the switch-user
	 * or exit items.
	 */
	private Dialog dialog = null;
	private MainSlidingMenuActivity parentActivity = null;
	private DBManager dbManager = null;
	private String user_name = "";
	
	//设计页面的按钮控件
	private Button but_home = null;
	private Button but_health_salon = null;
	private Button but_fun_medal = null;
	private Button but_userinfo_setting = null;
	private Button but_switch_user = null;
	private Button but_about_fun = null;
	private Button but_logout = null;
	
	//设计自己的监听器
	private MyOnClickListener myOnClickListener = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.left_menu_layout, null);
		return parentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so parentView already holds the inflated menu layout that the
		// button lookups below depend on.
		super.onActivityCreated(savedInstanceState);
		//获得当前的Activity
		this.parentActivity = (MainSlidingMenuActivity)getActivity();
		//获得用户名
		user_name = ((MainSlidingMenuActivity)getActivity()).getLoginUsername();
		dbManager = new DBManager(parentActivity);
		//获得按钮的控件id
		but_home = (Button)parentView.findViewById(R.id.left_menu_item_home);
		but_health_salon = (Button)parentView.findViewById(R.id.left_menu_item_health_salon);
		but_fun_medal = (Button)parentView.findViewById(R.id.left_menu_item_fun_medal);
		but_userinfo_setting = (Button)parentView.findViewById(R.id.left_menu_item_userinfo_setting);
		but_switch_user = (Button)parentView.findViewById(R.id.left_menu_item_switch_user);
		but_about_fun = (Button)parentView.findViewById(R.id.left_menu_item_about_fun);
		but_logout = (Button)parentView.findViewById(R.id.left_menu_item_logout);
		
		//监听自己的按钮
		myOnClickListener = new MyOnClickListener();
		// One listener instance serves all seven buttons and tells them apart by view id.
		but_home.setOnClickListener(myOnClickListener);
		but_health_salon.setOnClickListener(myOnClickListener);
		but_fun_medal.setOnClickListener(myOnClickListener);
		but_userinfo_setting.setOnClickListener(myOnClickListener);
		but_switch_user.setOnClickListener(myOnClickListener);
		but_about_fun.setOnClickListener(myOnClickListener);
		but_logout.setOnClickListener(myOnClickListener);
		
	}
	
	/**
	 * 删除数据
	 */
	private Dialog createDeleteDataDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("警告!");
		builder.setMessage("你的运动、睡眠记录将被删除，只保留近一个月的记录。确定要删除吗？");  
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//获得当前日期的年-月
				Calendar calendar = Calendar.getInstance();
				int y = calendar.get(Calendar.YEAR);
				int m = calendar.get(Calendar.MONTH)-1;
				dbManager.deleteDatas(user_name,y, m);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		    public void onClick(DialogInterface dialog, int whichButton)  
		    {  
		    }  
		});
		return builder.create();		
	}
	
	/**
	 * 更改用户
	 */
	private Dialog createSwitchUserDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("警告!");
		builder.setMessage("你确定要更改用户？");  
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//登录页面
				Intent intentLogin = new Intent(parentActivity.getApplicationContext(),
						WelcomeActivity.class);
				// The welcome screen is started before the host finishes so that it takes the
				// host's place. The stored login name is cleared and cancelLogin is called so the
				// session ends as well.
				parentActivity.startActivity(intentLogin);
				parentActivity.setLoginUsername("");
				//结束
				parentActivity.finish();
				Login.getIncetence(getActivity()).cancelLogin(getActivity());
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		    public void onClick(DialogInterface dialog, int whichButton)  
		    {  
		    }  
		});
		return builder.create();		
	}
	
	/**
	 * 退出程序
	 */
	private Dialog createLogoutDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("警告!");
		builder.setMessage("你确定退出？");  
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Exiting ends the session and clears the name the same way as switching user, but
				// starts no activity, so finishing the host opens nothing new from here.
				Login.getIncetence(getActivity()).cancelLogin(getActivity());
				parentActivity.setLoginUsername("");
				parentActivity.finish();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		    public void onClick(DialogInterface dialog, int whichButton)  
		    {  
		    }  
		});
		return builder.create();		
	}
	
	private void switchFragment(Fragment fragment) {
		// Returns quietly when the fragment is detached and ignores hosts that are not
		// MainSlidingMenuActivity, so a click arriving then does nothing.
		if (getActivity() == null)
			return;
		if (getActivity() instanceof MainSlidingMenuActivity) {
			MainSlidingMenuActivity slidingActivity = (MainSlidingMenuActivity) getActivity();
			slidingActivity.switchContent(fragment);
		}
	}
	
	
	
	private class MyOnClickListener implements View.OnClickListener
	{
		
		@Override
		public void onClick(View v) {
			// Each content item builds a fresh fragment and sets
			// MainSlidingMenuActivity.topFragment to 100, while the switch-user and exit items
			// show a confirmation dialog instead.
			int id = v.getId();
			switch(id)
			{
				case R.id.left_menu_item_home:
				{
					newContent = new MainFragment_last();
					MainSlidingMenuActivity.topFragment = 100;
					break;
				}
				case R.id.left_menu_item_health_salon:
				{
					newContent = new HealthTabFragment();
					MainSlidingMenuActivity.topFragment = 100;
					 break;
				}
				case R.id.left_menu_item_fun_medal:
				{
					newContent = new VersionInfoActivity();
					MainSlidingMenuActivity.topFragment = 100;
					break;
				}
				case R.id.left_menu_item_userinfo_setting:
				{
					newContent = new UserInfoFragment();
					MainSlidingMenuActivity.topFragment = 100;
					break;
				}
				case R.id.left_menu_item_switch_user:
				{
					// newContent is a field that survives between clicks, so it must be cleared
					// here; otherwise the fragment from an earlier click would be switched in
					// again below.
					newContent = null;
					dialog = createSwitchUserDialog();
					dialog.show();
					break;
				}
				case R.id.left_menu_item_about_fun:
				{
					newContent = new HelpActivity();
					MainSlidingMenuActivity.topFragment = 100;
					break;
				}
				case R.id.left_menu_item_logout:
				{
					newContent = null;
					dialog = createLogoutDialog();
					dialog.show();					
					break;
				}
				default:
				{
					break;
				}
			}
			// Only content items reach switchFragment, because the dialog items have set
			// newContent to null.
			if(newContent!=null)
			{
				switchFragment(newContent);
			}
		}
		
	}

}
