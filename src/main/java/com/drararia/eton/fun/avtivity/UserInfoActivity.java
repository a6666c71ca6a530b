/*
 * Shows and edits the logged-in user's profile: nickname, sex, height, weight, birthday, interest
 * and avatar photo. Everything is read from the shared BasicConfig.user at creation, and the
 * activity finishes at once if there is none. Focus changes on the height and weight fields
 * recompute BMI, which also fills the step and sleep goal fields as a side effect. The confirm
 * button validates the input and writes it into the same User object. It then reports the profile
 * to the server through EtonHttpClient, whose reply reaches the caller handler. It saves the goals
 * into the local DBManager database, opens MainSlidingMenuActivity, and uploads the avatar file
 * with AsyncUpload if it is not yet uploaded.
 */
package com.drararia.eton.fun.avtivity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drararia.eton.fun.R;
import com.drararia.eton.fun.bean.User;
import com.drararia.eton.fun.config.BasicConfig;
import com.drararia.eton.fun.network.UploadUtil;
import com.drararia.eton.fun.network.core.EtonHttpClient;
import com.drararia.eton.fun.network.req.SetInfoReq;
import com.drararia.eton.fun.network.rsp.BaseRspParser;
import com.drararia.eton.fun.network.rsp.SetRspParser;
import com.drararia.eton.fun.network.util.NetConstants;
import com.drararia.eton.fun.utils.BitmapUtils;
import com.drararia.eton.fun.utils.LogUtil;
import com.mirilin.etonband.activity.MainSlidingMenuActivity;
import com.mirilin.util.database.DBManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnFocusChangeListener so that the height and weight fields recompute BMI whenever
 * either one gains or loses focus.
 */
public class UserInfoActivity extends BaseActivity implements OnFocusChangeListener {

	protected static final String TAG = "UserInfoActivity";

	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;
	/**
	 * Request code passed to startActivityForResult for PhotoCapture; onActivityResult compares
	 * the returned result code against this same value.
	 */
	public static final int PICREQUESTCODE = 100;

	// 标志位，请求码
	protected static final int TO_UPLOAD_FILE = 1; // 标志请求码用以标识文件上传
	protected static final int UPLOAD_FILE_DONE = 2; // 文件上传完

	public static final int TO_SELECT_PHOTO = 3;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	private EditText nameEdit;
	private TextView sexTt;
	private EditText heightEdit;
	private EditText weightEdit;
	private TextView birthdayText;

	private TextView user_like_tv;
	private Button user_Like_Bt;
	/**
	 * Interest id, 1-based. It is loaded from the user in initView, replaced by which + 1 when a
	 * dialog item is picked, and written back to the user on confirm.
	 */
	private int currentLike = 1;
	private EditText user_age_et;

	public Button wanchengButton;
	public Button fanhuiButton;

	private User user;
	private ImageView faceImage;

	private static final int DATE_DIALOG = 0;
	private static final int DIALOG = 1;
	private static final int DIALOGLIKE = 2;
	private Button dateBtn = null;
	private Button userSexBut = null;

	/**
	 * Created afresh each time the date dialog is built, so the picker opens on today's date
	 * rather than on the stored birthday.
	 */
	private Calendar c = null;
	/**
	 * Both goals are set only by getHealthCare; they stay 0 if BMI was never computed, and save
	 * writes whatever they hold.
	 */
	private int userGoalMove = 0;
	private int userGoalSleep = 0;
	private int userHeight = 0;
	private int userWeight = 0;
	// 夜间睡眠开始、结束时间
	private int nightSleep_start_hour = 22;
	private int nightSleep_start_minute = 10;
	private int nightSleep_end_hour = 8;
	private int nightSleep_end_minute = 10;

	private TextView text_health_care = null;
	private TextView text_health = null;

	/**
	 * Birthday parts are changed only by the date picker; the month is 1-based. Without a pick,
	 * save's new-user record gets 2000-1-1.
	 */
	private int userBirthdayYear = 2000;
	private int userBirthdayMonth = 1;
	private int userBirthdayDay = 1;

	/**
	 * The layout is set before super.onCreate, and initView runs after both, so every findViewById
	 * call in initView sees the inflated views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.userinfo);
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView() {

		((TextView) findViewById(R.id.tv_info_title)).setText("信息设置");
		// Hides the title bar's back button; leaving goes through the fanhui button or the system
		// back key.
		back = (Button) findViewById(R.id.bt_title_back);
		back.setVisibility(View.INVISIBLE);
		// Edits on confirm mutate this same shared instance, so other readers of BasicConfig.user
		// see them at once.
		user = BasicConfig.user;
		if (user == null) {
			Toast.makeText(getApplicationContext(), "用户没有登录", Toast.LENGTH_SHORT)
					.show();
			// finish does not end this method; the else branch is what keeps view setup from
			// running without a user.
			finish();
		} else {
			faceImage = (ImageView) findViewById(R.id.userinfo_face_img);
			FileInputStream fStream;
			try {
				// Reads the avatar that setPicToView saved in app-private storage. If the file is
				// absent, the exception is printed and the layout's default image stays.
				fStream = openFileInput("faceIcon.jpg");
				Bitmap faceIcon = BitmapFactory.decodeStream(fStream);

				if (faceIcon != null)
					faceImage.setImageBitmap(BitmapUtils.toRoundBitmap(faceIcon));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			text_health = (TextView) findViewById(R.id.register_user_health_care);
			text_health_care = (TextView) findViewById(R.id.register_user_health_care_text);
			nameEdit = (EditText) findViewById(R.id.register_user_name_edit);
			nameEdit.setText(user.getNickName());
			sexTt = (TextView) findViewById(R.id.register_sex_text);
			// Sex is encoded as 0 for male and anything else for female; the confirm handler maps
			// the text back the same way.
			sexTt.setText(user.getSex() == 0 ? "男" : "女");
			heightEdit = (EditText) findViewById(R.id.register_user_height_eidt);
			heightEdit.setOnFocusChangeListener(this);
			heightEdit.setText(user.getHeight() + "");
			weightEdit = (EditText) findViewById(R.id.register_user_weight_edit);
			weightEdit.setOnFocusChangeListener(this);
			// BMI is shown only when both stored values are non-zero; otherwise the advice views
			// are hidden and the goals stay 0.
			if (user.getHeight() != 0 && user.getWeight() != 0) {
				userHeight = user.getHeight();
				userWeight = user.getWeight();
				updateBMI(true);
			} else {
				updateBMI(false);
			}
			weightEdit.setText(user.getWeight() + "");
			birthdayText = (TextView) findViewById(R.id.register_user_birthday_text);
			// Parsing then formatting pads the date, so "2000-1-5" is shown as "2000-01-05". On a
			// parse failure the text keeps its layout value.
			SimpleDateFormat simDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				birthdayText.setText(simDateFormat.format(simDateFormat
						.parse(user.getBirthday())));
			} catch (ParseException e2) {
				e2.printStackTrace();
			}
			faceImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserInfoActivity.this,
							PhotoCapture.class);
					UserInfoActivity.this.startActivityForResult(intent,
							PICREQUESTCODE);
				}
			});
			wanchengButton = (Button) findViewById(R.id.wancheng);
			wanchengButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checks run in order: nickname, height, weight. Each failure shows a toast
					// and returns before anything is stored.
					String namestr = nameEdit.getText().toString().trim();
					if ("".equals(namestr)) {
						Toast.makeText(getApplicationContext(), "昵称不能为空",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						user.setNickName(namestr);
					}
					String sexstr = sexTt.getText().toString().trim();
					user.setSex("男".equals(sexstr) ? 0 : 1);
					String height = heightEdit.getText().toString().trim();
					// Empty or "0" is rejected. Text such as "17a" passes this check but fails
					// isNumeric, so the user's height is simply left unchanged.
					if ("".equals(height) || "0".equals(height)) {
						Toast.makeText(getApplicationContext(), "身高不能为空",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						if (isNumeric(height)) {
							if (!"".equals(height))
								user.setHeight(Integer.parseInt(height));
						}
					}
					String weightstr = weightEdit.getText().toString().trim();
					if ("".equals(weightstr) || "0".equals(weightstr)) {
						Toast.makeText(getApplicationContext(), "体重不能为空",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						if (isNumeric(weightstr)) {
							if (!"".equals(height))
								user.setWeight(Integer.parseInt(weightstr));
						}
					}
					// Stored as shown: "yyyy-MM-dd" from initView, or unpadded like "1990-3-7"
					// after a date pick.
					String birthdaystr = birthdayText.getText().toString()
							.trim();

					user.setBirthday(birthdaystr);

					// The order after this is: local update, server report, finish, database save
					// (which also starts the main activity), then the avatar upload.
					user.setInterestId(currentLike);
					BasicConfig.user = user;
					user.update();
					reportSetUser(user);
					finish();
					save(user);
					// setPicToView clears this flag after a new photo, and AsyncUpload sets it
					// again once the server reports success.
					if (!user.isAvatarIsUpload()) {
						uploadAvatar(user);

					}
				}
			});
			fanhuiButton = (Button) findViewById(R.id.fanhui);
			fanhuiButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			user_like_tv = (TextView) findViewById(R.id.tv_info_like);

			// The id is reduced modulo 7 and setLikeText maps 0 to 1. So id 3 shows the third
			// entry and id 7 shows the first, while currentLike keeps the raw id.
			setLikeText(user_like_tv, user.getInterestId() % 7);
			currentLike = user.getInterestId();

			user_Like_Bt = (Button) findViewById(R.id.bt_info_like);
			user_Like_Bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// onCreateDialog is called directly on each click, so a new dialog is built
					// every time.
					onCreateDialog(DIALOGLIKE).show();
				}
			});
			userSexBut = (Button) findViewById(R.id.register_sex_but);
			userSexBut.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onCreateDialog(DIALOG).show();
				}
			});
			dateBtn = (Button) findViewById(R.id.register_user_birthday_but);
			dateBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onCreateDialog(DATE_DIALOG).show();
				}
			});
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							userBirthdayYear = year;
							// DatePicker months are 0-based. March arrives as 2 and is stored as
							// 3, giving text "1990-3-7".
							userBirthdayMonth = month + 1;
							userBirthdayDay = dayOfMonth;
							birthdayText.setText(year + "-" + (month + 1) + "-"
									+ dayOfMonth);

						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;
		case DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle("请选择性别");
			builder.setItems(R.array.spinnername,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The chosen entry is copied into sexTt. Confirm compares it with "男",
							// so any other entry is saved as 1.
							String hoddy = getResources()
									.getStringArray(R.array.spinnername)[which];
							sexTt.setText("" + hoddy);

						}
					});
			dialog = builder.create();
			break;
		case DIALOGLIKE:
			AlertDialog.Builder likeBuilder = new AlertDialog.Builder(this);
			likeBuilder.setIcon(R.drawable.ic_launcher);
			likeBuilder.setTitle("请选择爱好");
			likeBuilder.setItems(R.array.like,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String hoddy = getResources().getStringArray(
									R.array.like)[which];
							// which is 0-based and the interest id is 1-based, so picking the
							// third item gives id 3.
							currentLike = which + 1;
							user_like_tv.setText("" + hoddy);
						}
					});
			dialog = likeBuilder.create();
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Expects like from 1 to the length of the like array; 0 is treated as 1, and the entry at
	 * like - 1 is shown.
	 */
	private void setLikeText(TextView t, int like) {
		like = (like == 0) ? 1 : like;
		t.setText(getResources().getStringArray(R.array.like)[like - 1]);
	}

	/**
	 * Takes the bitmap from the "data" extra and saves it as JPEG at quality 75 to faceIcon.jpg.
	 * It marks the avatar as not uploaded and shows a rounded copy. A null bundle does nothing.
	 */
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			Drawable drawable = new BitmapDrawable(BitmapUtils.toRoundBitmap(photo));
			try {
				photo.compress(Bitmap.CompressFormat.JPEG, 75, openFileOutput(
						"faceIcon.jpg", Context.MODE_PRIVATE));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			user.setAvatarIsUpload(false);
			user.update();
			faceImage.setImageDrawable(drawable);
		}
	}

	/**
	 * "[0-9]*" also matches the empty string, which is why callers test for "" separately; signs
	 * and decimal points fail, so "65.5" is rejected.
	 */
	protected boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// setPicToView runs only when the result code equals PICREQUESTCODE and data is non-null;
		// the request code itself is not checked.
		if (resultCode == PICREQUESTCODE) {

			if (data != null) {
				setPicToView(data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/**
	 * 上传普通文件，不对应进度
	 */
	class AsyncUpload extends AsyncTask<File, Void, String> {

		/**
		 * Posts the file to the avatar URL with the user's LKEY as a query parameter. It returns
		 * "" when no user is logged in or the upload throws.
		 */
		@Override
		protected String doInBackground(File... params) {
			String result = "";
			UploadUtil uploadUtil = UploadUtil.getInstance();
			String url = null;
			if (BasicConfig.user != null) {
				url = NetConstants.AVATAR_UPLOAD_URL + "?LKEY="
						+ BasicConfig.user.getLkey();
				try {
					result = uploadUtil.uploadSubmit(url, null, params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// doInBackground runs off the main thread, so the toast is posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "用户没有登录",
								Toast.LENGTH_SHORT).show();
					}
				});
				result = "";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty or non-JSON result throws JSONException, which is caught, so the user is
			// left unchanged; only "success": true stores avatarUrl and sets the uploaded flag.
			LogUtil.logE(TAG, "上传完成" + result);
			try {
				JSONObject obj = new JSONObject(result);
				boolean isSuccess = obj.getBoolean("success");
				if (isSuccess) {
					user.setAvatar(obj.getString("avatarUrl"));
					user.setAvatarIsUpload(true);
					user.update();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Starts an upload only when faceIcon.jpg exists in the app's private files directory.
	 */
	protected void uploadAvatar(User user) {
		boolean isfaceExist = false;
		File facePath = getFileStreamPath("faceIcon.jpg");
		isfaceExist = facePath.exists();
		if (isfaceExist) {
			new AsyncUpload().execute(facePath);
		}
	}

	/**
	 * 根据身高体重计算BMI并显示建议
	 * */
	private void updateBMI(boolean isShow) {
		// Height in centimetres squared over 10000 gives square metres. For 170 cm and 65 kg:
		// 28900 / 10000 = 2.89, and 65 / 2.89 = 22.49, truncated to 22. The 0.001 floor avoids
		// division by zero.
		if (isShow) {
			Log.i("RegisterActivity", "userHeight,userWeight-->" + userHeight
					+ "," + userWeight);
			text_health.setVisibility(View.VISIBLE);
			text_health_care.setVisibility(View.VISIBLE);
			float h = userHeight * userHeight / 10000.0f;
			if (h == 0.0f) {
				h = 0.001f;
			}
			int bmi = (int) (userWeight / h);
			text_health_care.setText(getHealthCare(bmi));
			Log.i("RegisterActivity", "userBMI-->" + bmi);
		} else {
			text_health.setVisibility(View.INVISIBLE);
			text_health_care.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Thresholds are strict: BMI 22 takes the over-20 band with 10000 steps and 8 hours, and
	 * exactly 18 falls into the lowest band. Setting the goal fields here is why BMI must be
	 * computed before save for the goals to be non-zero.
	 */
	private String getHealthCare(int bmi) {
		StringBuffer healthCare = new StringBuffer("您的BMI指数");
		if (bmi > 35) {
			healthCare.append(">35");
			healthCare.append(" ，非常肥胖。建议您：");
			healthCare.append("\f\n");
			healthCare.append("每天至少走");
			healthCare.append("7000步");
			healthCare.append("，每晚保证睡眠");
			healthCare.append("8个小时");
			userGoalMove = 7000;
			userGoalSleep = 8;
		} else if (bmi > 25) {
			healthCare.append("=" + bmi);
			healthCare.append(" ，偏胖。建议您：");
			healthCare.append("\r\n");
			healthCare.append("每天至少走");
			healthCare.append("12000步");
			healthCare.append("，每晚保证睡眠");
			healthCare.append("8个小时");
			userGoalMove = 12000;
			userGoalSleep = 8;
		} else if (bmi > 20) {
			healthCare.append("=" + bmi);
			healthCare.append(" ，适中。建议您：");
			healthCare.append("\r\n");
			healthCare.append("平均每天走");
			healthCare.append("10000步");
			healthCare.append("，每晚保证睡眠");
			healthCare.append("8个小时");
			userGoalMove = 10000;
			userGoalSleep = 8;
		} else if (bmi > 18) {
			healthCare.append("=" + bmi);
			healthCare.append(" ，偏瘦。建议您：");
			healthCare.append("\r\n");
			healthCare.append("平均每天走");
			healthCare.append("6000步");
			healthCare.append("，每晚保证睡眠");
			healthCare.append("9个小时");
			userGoalMove = 6000;
			userGoalSleep = 9;
		} else {
			healthCare.append("<18");
			healthCare.append(" ，过轻。建议您：");
			healthCare.append("\t\n");
			healthCare.append("平均每天走");
			healthCare.append("7000步");
			healthCare.append("，每晚保证睡眠");
			healthCare.append("9个小时");

			userGoalMove = 7000;
			userGoalSleep = 9;
		}
		return healthCare.toString();

	}

	public void reportSetUser(User user) {

		// Copies the profile fields into a set-info request and sends it asynchronously; the reply
		// is delivered to the caller handler.
		EtonHttpClient client = new EtonHttpClient(caller);
		SetInfoReq rsq = new SetInfoReq(NetConstants.SET_INFO_URL, true);
		rsq.setAge(user.getAge());
		rsq.setBirthday(user.getBirthday());
		rsq.setSignature(user.getSignature());
		rsq.setEndTime(user.getEndTime());
		rsq.setHeight(user.getHeight());
		rsq.setInterestId(user.getInterestId());
		rsq.setNickName(user.getNickName());
		rsq.setSex(user.getSex());
		rsq.setStartTime(user.getStartTime());
		rsq.setWeight(user.getWeight());
		client.sendAsyncWithLocalData(rsq, new SetRspParser());

	}

	/**
	 * msg.obj is cast to BaseRspParser. A success for the set-info service is only logged, and a
	 * failure logs the error code and message.
	 */
	private Handler caller = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			BaseRspParser parser = (BaseRspParser) msg.obj;
			String serviceName = parser.getSerName();
			if (msg.what == NetConstants.RSP_SUCCESSED) {
				if (serviceName.contains(NetConstants.SET_INFO_URL)) {
					LogUtil.logE(TAG, "修改成功");
				}
			} else {
				Log.e(TAG, "访问接口:" + serviceName + " 出错了，错误码:"
						+ parser.getErrCode() + ",原因如下:" + parser.getMsg());
			}
		}
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Reads both fields whichever one changed focus. Only when both are non-empty digit
		// strings are the cached values updated and BMI shown; otherwise the advice is hidden.
		String wStr = weightEdit.getText().toString().trim();
		String hStr = heightEdit.getText().toString().trim();
		if (!"".equals(wStr) && !"".equals(hStr) && isNumeric(wStr) && isNumeric(hStr)) {
			userHeight = Integer.parseInt(hStr);
			userWeight = Integer.parseInt(wStr);
			updateBMI(true);
		} else {
			updateBMI(false);
		}
	}

	public void save(User user) {
		// The local username is "e_" plus the user's eUid. An existing record only gets its goals
		// updated, while a new one is created in full along with its own table.
		String namestr = "e_" + user.geteUid();
		DBManager dbManager = new DBManager(this);
		boolean idExist = dbManager.queryUserIsExist(namestr);
		if (idExist) {
			com.mirilin.etonband.util.bean.User u = dbManager
					.queryUser(namestr);
			u.setUserSleepGoal(userGoalSleep);
			u.setUserMoveGoal(userGoalMove);
			dbManager.updateUserInfo(u);
		} else {
			com.mirilin.etonband.util.bean.User u = new com.mirilin.etonband.util.bean.User();
			u.setUserName(namestr);
			u.setUserSex(user.getSex() == 0 ? "男" : "女");
			u.setUserHeight(user.getHeight());
			u.setUserWeight(user.getWeight());
			u.setUserBirthdayYear(userBirthdayYear);
			u.setUserBirthdayMonth(userBirthdayMonth);
			u.setUserBirthdayDay(userBirthdayDay);
			// Minutes since midnight: 22 * 60 + 10 = 1330 for the start and 8 * 60 + 10 = 490 for
			// the end.
			int sStart = nightSleep_start_hour * 60
					+ nightSleep_end_minute;
			u.setUserSleepStart(sStart);
			int sEnd = nightSleep_end_hour * 60
					+ nightSleep_end_minute;
			u.setUserSleepEnd(sEnd);
			u.setUserSleepGoal(userGoalSleep);
			u.setUserMoveGoal(userGoalMove);
			dbManager.registerUser(u);
			dbManager.createTableOfUserName(u.getUserName());
		}
		// The database is closed before the main activity is started with the username as the
		// "loginUsername" extra.
		dbManager.closeDb();
		Intent intent = new Intent();
		intent.setClass(this, MainSlidingMenuActivity.class);
		intent.putExtra("loginUsername", namestr);
		startActivity(intent);
	}
}
