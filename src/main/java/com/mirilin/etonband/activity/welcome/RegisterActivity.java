package com.mirilin.etonband.activity.welcome;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import obdavex.widget.MyAlertDialog;

import com.drararia.eton.fun.R;
import com.mirilin.etonband.util.bean.User;
import com.mirilin.util.database.DBManager;

/**
 * 本地注册：用户名和个人资料存入user表，并为该用户建记录表；用户名以extra "registerUsername" 返回
 */
public class RegisterActivity extends Activity implements View.OnFocusChangeListener {

	private EditText nameEdit;
	private TextView sexText;
	private EditText heightEdit;
	private EditText weightEdit;
	private TextView birthdayText;
	private TextView text_health = null;
	private TextView text_health_care = null;

	/** 新用户，未填的项保留User的默认值 */
	private User user = new User();
	private int userGoalMove = 0;
	private int userGoalSleep = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);

		nameEdit = (EditText) findViewById(R.id.register_user_name_edit);
		sexText = (TextView) findViewById(R.id.register_sex_text);
		sexText.setText(getResources().getStringArray(R.array.spinnername)[0]);
		heightEdit = (EditText) findViewById(R.id.register_user_height_eidt);
		heightEdit.setOnFocusChangeListener(this);
		weightEdit = (EditText) findViewById(R.id.register_user_weight_edit);
		weightEdit.setOnFocusChangeListener(this);
		birthdayText = (TextView) findViewById(R.id.register_user_birthday_text);
		birthdayText.setText(user.getUserBirthdayYear() + "-" + user.getUserBirthdayMonth()
				+ "-" + user.getUserBirthdayDay());
		text_health = (TextView) findViewById(R.id.register_user_health_care);
		text_health_care = (TextView) findViewById(R.id.register_user_health_care_text);
		updateBMI();

		((Button) findViewById(R.id.register_sex_but)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
				builder.setTitle("请选择性别");
				builder.setItems(R.array.spinnername, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sexText.setText(getResources().getStringArray(R.array.spinnername)[which]);
					}
				});
				builder.create().show();
			}
		});

		((Button) findViewById(R.id.register_user_birthday_but)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DatePicker months are zero-based.
				new DatePickerDialog(RegisterActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						user.setUserBirthdayYear(year);
						user.setUserBirthdayMonth(month + 1);
						user.setUserBirthdayDay(dayOfMonth);
						birthdayText.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
					}
				}, user.getUserBirthdayYear(), user.getUserBirthdayMonth() - 1,
						user.getUserBirthdayDay()).show();
			}
		});

		((Button) findViewById(R.id.register_finish_but)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});

		((Button) findViewById(R.id.register_back_but)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void register() {
		String namestr = nameEdit.getText().toString().trim();
		if ("".equals(namestr)) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		int height = parseNumber(heightEdit);
		int weight = parseNumber(weightEdit);
		if (height == 0) {
			Toast.makeText(this, "身高不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (weight == 0) {
			Toast.makeText(this, "体重不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		DBManager dbManager = new DBManager(this);
		if (dbManager.queryUserIsExist(namestr)) {
			dbManager.closeDb();
			MyAlertDialog.builtAlert(this, "用户名已存在,请换一个用户名！");
			return;
		}
		// The goals follow the BMI advice shown on the screen.
		getHealthCare(height, weight);
		user.setUserName(namestr);
		user.setUserSex(sexText.getText().toString());
		user.setUserHeight(height);
		user.setUserWeight(weight);
		user.setUserMoveGoal(userGoalMove);
		user.setUserSleepGoal(userGoalSleep);
		dbManager.registerUser(user);
		// Each newly registered user gets its own table named after the user name.
		dbManager.createTableOfUserName(namestr);
		dbManager.closeDb();

		Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
		Intent data = new Intent();
		data.putExtra("registerUsername", namestr);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 0 for an empty or non-numeric field
	 */
	private int parseNumber(EditText edit) {
		String str = edit.getText().toString().trim();
		if (!str.matches("[0-9]{1,4}")) {
			return 0;
		}
		return Integer.parseInt(str);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		updateBMI();
	}

	/**
	 * 身高体重都填了才显示BMI建议
	 */
	private void updateBMI() {
		int height = parseNumber(heightEdit);
		int weight = parseNumber(weightEdit);
		int visibility = (height == 0 || weight == 0) ? View.INVISIBLE : View.VISIBLE;
		text_health.setVisibility(visibility);
		text_health_care.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			text_health_care.setText(getHealthCare(height, weight));
		}
	}

	/**
	 * Height in centimetres: 170 cm and 65 kg give 65 / 2.89, a BMI of 22. Also sets the goals.
	 */
	private String getHealthCare(int height, int weight) {
		int bmi = (int) (weight / (height * height / 10000f));
		String level;
		if (bmi > 35) {
			level = ">35 ，非常肥胖";
			userGoalMove = 7000;
			userGoalSleep = 8;
		} else if (bmi > 25) {
			level = "=" + bmi + " ，偏胖";
			userGoalMove = 12000;
			userGoalSleep = 8;
		} else if (bmi > 20) {
			level = "=" + bmi + " ，适中";
			userGoalMove = 10000;
			userGoalSleep = 8;
		} else if (bmi > 18) {
			level = "=" + bmi + " ，偏瘦";
			userGoalMove = 6000;
			userGoalSleep = 8;
		} else {
			level = "<18 ，过轻";
			userGoalMove = 7000;
			userGoalSleep = 9;
		}
		return "您的BMI指数" + level + "。建议您：\r\n平均每天走" + userGoalMove
				+ "步，每晚保证睡眠" + userGoalSleep + "个小时";
	}
}
