/*
 * Collects a name, sex, height, weight and birthday for a local account. Sex comes from a list
 * dialog over the spinnername array and the birthday from a date picker; both write into the
 * screen at once, and the date is also written into the pending User. register checks the form,
 * rejects a name that is already taken, then stores the user, creates that user's table and
 * returns the name to the caller.
 */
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
public class RegisterActivity extends Activity {

	private EditText nameEdit;
	private TextView sexText;
	private EditText heightEdit;
	private EditText weightEdit;
	private TextView birthdayText;

	/** 新用户，未填的项（包括运动、睡眠目标）保留User的默认值 */
	private User user = new User();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);

		nameEdit = (EditText) findViewById(R.id.register_user_name_edit);
		sexText = (TextView) findViewById(R.id.register_sex_text);
		// The text starts as the first entry of spinnername, so a user who never opens the chooser
		// registers with that value.
		sexText.setText(getResources().getStringArray(R.array.spinnername)[0]);
		heightEdit = (EditText) findViewById(R.id.register_user_height_eidt);
		weightEdit = (EditText) findViewById(R.id.register_user_weight_edit);
		birthdayText = (TextView) findViewById(R.id.register_user_birthday_text);
		// Shows the birthday that User holds by default.
		birthdayText.setText(user.getUserBirthdayYear() + "-" + user.getUserBirthdayMonth()
				+ "-" + user.getUserBirthdayDay());

		((Button) findViewById(R.id.register_sex_but)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
				builder.setTitle("请选择性别");
				builder.setItems(R.array.spinnername, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes the same array the items came from, so the text is always
						// one of its entries.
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
						// The date goes into user at once; register keeps it because it sets only
						// the name, sex, height and weight.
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
		// The name is trimmed, so a name made only of spaces counts as empty.
		String namestr = nameEdit.getText().toString().trim();
		if ("".equals(namestr)) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// parseNumber gives 0 for both blank and invalid text, so the "cannot be empty" messages
		// below also cover input such as "abc" or "12345".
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
		// The database is opened only after the form checks pass and is closed on both the
		// duplicate-name path and the success path.
		DBManager dbManager = new DBManager(this);
		if (dbManager.queryUserIsExist(namestr)) {
			dbManager.closeDb();
			MyAlertDialog.builtAlert(this, "用户名已存在,请换一个用户名！");
			return;
		}
		user.setUserName(namestr);
		user.setUserSex(sexText.getText().toString());
		user.setUserHeight(height);
		user.setUserWeight(weight);
		// The user row is written before the user's own table is created.
		dbManager.registerUser(user);
		// Each newly registered user gets its own table named after the user name.
		dbManager.createTableOfUserName(namestr);
		dbManager.closeDb();

		Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
		Intent data = new Intent();
		data.putExtra("registerUsername", namestr);
		// The caller reads the name in onActivityResult with RESULT_OK; the back button finishes
		// without a result.
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 0 for an empty or non-numeric field
	 */
	private int parseNumber(EditText edit) {
		String str = edit.getText().toString().trim();
		// Accepts one to four digits only, which also keeps parseInt from overflowing: "170" gives
		// 170, "0" passes but still gives 0, and signs, decimals or five digits give 0.
		if (!str.matches("[0-9]{1,4}")) {
			return 0;
		}
		return Integer.parseInt(str);
	}
}
