/*
 * Lets the logged-in user review and edit height and weight. onActivityCreated loads the user's
 * record through DBManager, fills the fields and shows health advice chosen from the body mass
 * index; when no record exists it falls back to empty sex, zero sizes and a 2000-1-1 birthday. The
 * finish button re-reads the edited fields, recomputes the index and advice, and writes name,
 * height and weight back into the loaded record before updating the database. The back button only
 * toggles the host's sliding menu.
 */
package com.mirilin.etonband.activity.main.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drararia.eton.fun.R;
import com.mirilin.etonband.activity.MainSlidingMenuActivity;
import com.mirilin.etonband.util.bean.User;
import com.mirilin.util.database.DBManager;

import java.util.Calendar;

public class SettingFragment extends Fragment {

	private static final int DATE_DIALOG = 0;
	private static final int DIALOG_SLEEP_START = 1;
	private static final int DIALOG_SLEEP_END = 2;

	private View parentView = null;
	private ImageView user_portrait_img = null;
	private TextView user_name_text = null;
	private TextView user_sex_text = null;
	private Button but_user_sex = null;
	private EditText user_height_edit = null;
	private EditText user_weight_edit = null;
	private TextView user_birthday_text = null;
	private Button but_user_birthday = null;
	private Button but_back = null;
	private Button but_finish = null;
	
	private Calendar c = null;
	private TextView text_health_care = null;
	
	//设定自己的监听器
	private MyOnClickListener myOnClickListener = null;
	
	//用户
	private String user_name = "";
	private String user_sex = "";
	private int user_height = 0;
	private int user_weight = 0;
	/**
	 * These defaults stay in effect when queryUser finds no record, and they then appear in the
	 * birthday text.
	 */
	private int user_birthday_year= 2000;
	private int user_birthday_month = 1;
	private int user_birthday_day = 1;
	
	private DBManager dbManager= null;
	private User userInfo = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//用户名字
		user_name = ((MainSlidingMenuActivity)getActivity()).getLoginUsername();
		//数据库管理类
		dbManager = new DBManager(getActivity());
		userInfo = dbManager.queryUser(user_name);
		// Without a stored record the fields keep their initial values and userInfo stays null,
		// which later makes saving end with a failure toast.
		if(userInfo!=null){
			user_sex = userInfo.getUserSex();
			user_height = userInfo.getUserHeight();
			user_weight = userInfo.getUserWeight();
			user_birthday_year = userInfo.getUserBirthdayYear();
			user_birthday_month = userInfo.getUserBirthdayMonth();
			user_birthday_day = userInfo.getUserBirthdayDay();	
		}
		//设定自己的按钮事件
		myOnClickListener = new MyOnClickListener();
		//设定控件id
		user_portrait_img = (ImageView)parentView.findViewById(R.id.setting_fragment_user_portrait_img);
		user_name_text = (TextView)parentView.findViewById(R.id.setting_fragment_user_name_text);
		user_height_edit = (EditText) parentView.findViewById(R.id.setting_fragment_user_height_edit);
		user_weight_edit = (EditText) parentView.findViewById(R.id.setting_fragment_user_weight_edit);
		user_sex_text = (TextView) parentView.findViewById(R.id.setting_fragment_user_sex_text);
		user_birthday_text = (TextView) parentView.findViewById(R.id.setting_fragment_user_birthday_text);
		
		text_health_care = (TextView)parentView.findViewById(R.id.setting_fragment_user_care_text);
		//initial data
		user_name_text.setText(user_name);
		user_sex_text.setText(user_sex);
		user_height_edit.setText(user_height + "");
		user_weight_edit.setText(user_weight + "");
		user_birthday_text.setText(user_birthday_year+"-"+user_birthday_month+"-"+user_birthday_day);
		
		// Height is taken in centimetres, so squaring it and dividing by 10000 gives square
		// metres. For example, 170 cm and 65 kg give h = 2.89 and an index of 22 after truncation.
		float h = user_height*user_height/10000f;
		int bmi = (int)(user_weight/h);
		text_health_care.setText(getHealthCare(bmi));
		
		//完成
		but_finish = (Button)parentView.findViewById(R.id.setting_fragment_user_finish_but);
		but_finish.setOnClickListener(myOnClickListener);
		//返回
		but_back = (Button)parentView.findViewById(R.id.setting_fragment_user_back_but);
		but_back.setOnClickListener(myOnClickListener);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//布局最上层
		parentView = inflater.inflate(R.layout.setting_fragment, container,false);
		return parentView;
	}

	private void hideFragment() {
		if (getActivity() == null)
			return;
		if (getActivity() instanceof MainSlidingMenuActivity) {
			MainSlidingMenuActivity activity = (MainSlidingMenuActivity) getActivity();
			activity.hideContent(this);
		}
	}
	
	/**
	 * dialog选择生日
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// 创建DatePickerDialog实例，并返回
		case DATE_DIALOG:
			// 创建一个日历实例
			c = Calendar.getInstance();
			// 创建DatePickerDialog实例，并返回
			dialog = new DatePickerDialog(getActivity(),//instance of context
					new DatePickerDialog.OnDateSetListener() {
						// 单击dialog中的按钮时将触发该方法
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// 将用户选择的年月日显示到文本框中
							user_birthday_text.setText(year + "-"+ (month + 1) + "-" + dayOfMonth);
						}
					}, 
					// 设置初始日期
					c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
		case DIALOG_SLEEP_START:	
			break;
		case DIALOG_SLEEP_END:
			break;
		}

		return dialog;
	}
	
	private String getHealthCare(int bmi)
	{
		// Chooses one of five bands by the truncated index: above 35, 26 to 35, 21 to 25, 19 to
		// 20, and 18 or below. The middle three print the exact value and the outer two print a
		// fixed bound; each band appends a daily step target and nightly sleep hours.
		StringBuffer healthCare = new StringBuffer("您的BMI指数");
		if(bmi>35)
		{
			healthCare.append(">35");
			healthCare.append(" ，非常肥胖。建议您：");
			healthCare.append("\f\n");
			healthCare.append("平均每天走");
			healthCare.append("7000步");
			healthCare.append("，每晚保证睡眠");
			healthCare.append("8个小时");
		}
		else if(bmi>25)
		{
			healthCare.append("="+bmi);
			healthCare.append(" ，偏胖。建议您：");
			healthCare.append("\r\n");
			healthCare.append("平均每天走");
			healthCare.append("12000步");
			healthCare.append("，每晚保证睡眠");
			healthCare.append("8个小时");
		}
		else if(bmi>20)
		{
			healthCare.append("="+bmi);
			healthCare.append(" ，适中。建议您：");
			healthCare.append("\r\n");
			healthCare.append("平均每天走");
			healthCare.append("10000步");
			healthCare.append("，每晚保证睡眠");
			healthCare.append("8个小时");
		}
		else if(bmi>18)
		{
			healthCare.append("="+bmi);
			healthCare.append(" ，偏瘦。建议您：");
			healthCare.append("\r\n");
			healthCare.append("平均每天走");
			healthCare.append("6000步");
			healthCare.append("，每晚保证睡眠");
			healthCare.append("8个小时");
		}
		else
		{
			healthCare.append("<18");
			healthCare.append(" ，过轻。建议您：");
			healthCare.append("\t\n");
			healthCare.append("平均每天走");
			healthCare.append("7000步");
			healthCare.append("，每晚保证睡眠");
			healthCare.append("9个小时");
		}
		return healthCare.toString();
	}
	/**
	 * 自己设定的监听器
	 */
	private class MyOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id)
			{
				case R.id.setting_fragment_user_back_but:
				{
					// Back only toggles the sliding menu; any unsaved edits remain in the fields.
					MainSlidingMenuActivity mainLift = (MainSlidingMenuActivity)getActivity();
					mainLift.toggle();
					break;
				}
				case R.id.setting_fragment_user_finish_but:
				{
					// Both fields must be non-empty for either value to be taken. If one is blank,
					// neither stored value changes, and the blank field is refilled with the
					// previous value below.
					String hStr = user_height_edit.getText().toString().trim();
					String wStr = user_weight_edit.getText().toString().trim();
					if(!"".equals(hStr) && !"".equals(wStr))
					{
						user_height = Integer.parseInt(hStr);
						user_weight = Integer.parseInt(wStr);
					}
					//刷新数据控件信息
					if("".equals(hStr))
					{
						user_height_edit.setText(user_height+"");
					}
					if("".equals(wStr))
					{
						user_weight_edit.setText(user_weight+"");
					}
					float h = user_height*user_height/10000f;
					// A zero height would leave the division below without a meaningful result, so
					// h is raised to 0.001. For example, 60 kg then gives an index of 60000, which
					// falls in the top band.
					if(h==0)
					{
						h = 0.001f;
					}
					int bmi = (int)(user_weight/h);
					text_health_care.setText(getHealthCare(bmi));
					//保存数据
					if(userInfo == null)
					{
						// When no record was loaded in onActivityCreated nothing is saved, though
						// the advice computed above is still shown.
						Toast.makeText(getActivity(), "设置失败!", Toast.LENGTH_SHORT).show();
						break;
					}
					// Only name, height and weight are written into the record; its sex and
					// birthday stay as they were loaded.
					userInfo.setUserName(user_name);
					userInfo.setUserHeight(user_height);
					userInfo.setUserWeight(user_weight);
					//更新数据库
					if(dbManager.updateUserInfo(userInfo))
					{
						Toast.makeText(getActivity(), "设置成功!", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(getActivity(), "设置失败!", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				default:
				{
					break;
				}
			}
		}
	
	}
	
	

}
