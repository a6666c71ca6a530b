/*
 * Shows and edits the logged-in user's profile (nickname, sex, height, weight, birthday, interest
 * and avatar), taken from BasicConfig.user. initView fills the widgets from that User and wires
 * the listeners. The dialogs from onCreateDialog and the photo result from onActivityResult change
 * only the widgets and a few fields until the finish button is pressed. That button copies the
 * widgets back into the User, persists it with update(), uploads a pending avatar through
 * AsyncUpload, and reports the profile with reportSetUser. Server replies for that report arrive
 * on the caller handler.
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
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.drararia.eton.fun.bean.User;
import com.drararia.eton.fun.config.BasicConfig;
import com.drararia.eton.fun.network.UploadUtil;
import com.drararia.eton.fun.network.Util;
import com.drararia.eton.fun.network.core.EtonHttpClient;
import com.drararia.eton.fun.network.req.SetInfoReq;
import com.drararia.eton.fun.network.rsp.BaseRspParser;
import com.drararia.eton.fun.network.rsp.SetRspParser;
import com.drararia.eton.fun.network.util.NetConstants;
import com.drararia.eton.fun.utils.BitmapUtils;
import com.drararia.eton.fun.utils.LogUtil;
import com.mirilin.etonband.activity.MainSlidingMenuActivity;
import com.mirilin.etonband.activity.main.fragments.MainFragment_last;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoFragment extends Fragment implements View.OnFocusChangeListener {

	/*完善个人资料*/
	private static final int DATE_DIALOG = 0;
	/**
	 * Dialog ids passed to onCreateDialog; DATE_DIALOG is 0, so any other id there returns a null
	 * dialog.
	 */
	private static final int DIALOG = 1;
	private static final int DIALOGLIKE = 2;
	protected static final String TAG = "UserInfoActivity";
	public static final int TO_SELECT_PHOTO = 3;
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2;
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	public Button wanchengButton;
	public Button fanhuiButton;
	private Button back;
	private TextView user_like_tv;//完善爱好的文本
	private Button user_Like_Bt;
	/**
	 * Interest id counted from 1, while dialog item indexes count from 0; initView overwrites this
	 * with the stored interest.
	 */
	private int currentLike = 1;//用户的爱好
	private EditText user_age_et;

	private User user;
	private ImageView faceImage;
	private Button dateBtn = null;
	private Button userSexBut = null;
	private Calendar c = null;

    private EditText nameEdit;//昵称
    private EditText heightEdit;//身高
    private EditText weightEdit;//体重
    private int userGoalMove = 0;
    private int userGoalSleep = 0;
    /**
     * Height and weight last read from the fields, used only by updateBMI; both stay 0 until a
     * stored or typed pair is accepted.
     */
    private int userHeight = 0;
    private int userWeight = 0;

    private TextView text_health_care = null;
    private TextView text_health = null;

    private TextView sexTt;
    private TextView birthdayText;

    /**
     * Written by the date dialog but not read in this class; the saved birthday comes from
     * birthdayText instead.
     */
    private int userBirthdayYear = 2000;
    private int userBirthdayMonth = 1;
    private int userBirthdayDay = 1;

    /**
     * Receives replies for reportSetUser; msg.obj is cast to BaseRspParser without a check, so
     * every message sent here must carry one.
     */
    private Handler caller = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BaseRspParser rsp = (BaseRspParser) msg.obj;   
            String serviceName = rsp.getSerName();
            
            // A success for any other service name is ignored without logging; every non-success
            // code is logged with the server's error code and message.
            if (msg.what == NetConstants.RSP_SUCCESSED) {
            	if (serviceName.contains(NetConstants.SET_INFO_URL)) {
            		// 修改成功了
                    LogUtil.logE(TAG, "修改成功");
                }
            }
            else
            {
                Log.e(TAG,"访问接口:" + serviceName + " 出错了，错误码:" + rsp.getErrCode()
                        + ",原因如下:" + rsp.getMsg());
            }
        }
    };
    private boolean isNewUser = false;

    public UserInfoFragment(){

    }
    /**
     * When Android recreates a fragment it calls the no-argument constructor, so after recreation
     * isNewUser is back to false.
     */
    public UserInfoFragment(boolean isNewUser){
        this.isNewUser = isNewUser;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Inflated with no parent, so layout params from the container are not applied to the root
		// view.
		View v=inflater.inflate(R.layout.userinfo, null);
		initView(v);
		return v;
	}
	/*初始化控件*/
	private void initView(View v){
		user = BasicConfig.user;
		// With no logged-in user only a toast is shown and none of the fields or listeners below
		// are set up.
		if (user==null) {
			Toast.makeText(getActivity(), "用户没有登录", Toast.LENGTH_SHORT).show();
		}else {
			faceImage = (ImageView) v.findViewById(R.id.userinfo_face_img);
			Bitmap bitMap = null;
			try {
				// The avatar cache file is named from the user name plus "faceIcon.jpg" in private
				// app storage; setPicToView writes this name and uploadAvatar reads it. A missing
				// file throws here and falls back to the remote URL.
				FileInputStream in = getActivity().openFileInput(user.getUserName()+"faceIcon"+".jpg");
				bitMap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(bitMap != null){
				faceImage.setImageBitmap(BitmapUtils.toRoundBitmap(bitMap));
			}else if(!"".equals(user.getAvatarUrl())){
				// Remote fallback, skipped when the avatar URL is the empty string; the callback
				// replaces the image once the download finishes.
				Util.getbitmap(user.getAvatarUrl(), new Util.loadBitmapListener() {
					@Override
					public void setBitmap(Bitmap bitMap) {
						faceImage.setImageBitmap(BitmapUtils.toRoundBitmap(bitMap));						
					}
				});
			}
			text_health = (TextView) v.findViewById(R.id.register_user_health_care);
			text_health_care = (TextView) v.findViewById(R.id.register_user_health_care_text);
	        nameEdit = (EditText) v.findViewById(R.id.register_user_name_edit);//昵称
	        String name = user.getNickName();
			// A nickname equal to the login name that contains one of these three substrings is
			// shown blank, so the user must type a nickname before saving.
			if((name.contains("qq")||name.contains("Baidu")||name.contains("sina"))&&name.equals(user.getUserName())){
				name = "";
			}
			nameEdit.setText(name);//昵称

	        sexTt = (TextView) v.findViewById(R.id.register_sex_text);
	        // Sex is stored as an int: 0 shows "男", any other value shows "女"; the save handler
	        // maps back the same way.
	        sexTt.setText(user.getSex()==0 ? "男" : "女");//性别

	        heightEdit = (EditText) v.findViewById(R.id.register_user_height_eidt);
	        heightEdit.setOnFocusChangeListener(this);
	        heightEdit.setText(user.getHeight()+"");//身高

	        weightEdit = (EditText) v.findViewById(R.id.register_user_weight_edit);
	        weightEdit.setOnFocusChangeListener(this);
	        /*
	         *用户填写完成身高和体重后提示用户约束条件和BMI测算结果 
	         */
	        if (user.getHeight() == 0 || user.getWeight() == 0) {
                updateBMI(false);
            }else {
                userHeight = user.getHeight();
                userWeight = user.getWeight();
                updateBMI(true);
            }
			weightEdit.setText(user.getWeight()+"");//体重

	        birthdayText = (TextView) v.findViewById(R.id.register_user_birthday_text);
	        //把日期转换成指定格式
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	        try {
				// Parsing then formatting normalizes the stored date to yyyy-MM-dd, e.g.
				// "1990-3-5" becomes "1990-03-05"; if parsing fails the text view keeps its layout
				// default.
				birthdayText.setText(sdf.format(sdf.parse(user.getBirthday())));//生日 
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			/*用户拍照或者从本地获取照片*/
	        faceImage.setOnClickListener(new View.OnClickListener() {

	            public void onClick(View v) {
	            	Intent intent = new Intent(getActivity(), PhotoCapture.class);
                    // The result comes back in onActivityResult, which tests the result code
                    // rather than the request code against this same value.
                    startActivityForResult(intent,PICREQUESTCODE);//这里的数字，是标记位，用于页面之间返回的时候的判断条件
	            }
	        });
	        back = (Button) v.findViewById(R.id.bt_title_back);

            // The casts to MainSlidingMenuActivity here and below require that activity as host;
            // any other host throws ClassCastException.
            back.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    ((MainSlidingMenuActivity)getActivity()).toggle();
                }
            });
	        // 完善资料完成（修改昵称，性别，生日，身高，体重，爱好）
	        wanchengButton = (Button) v.findViewById(R.id.wancheng);
			// Validation is nested: the first failing check (empty nickname, empty or "0" height,
			// empty or "0" weight) shows a toast and nothing later runs, so the User is not
			// modified past that point.
			wanchengButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String namestr = nameEdit.getText().toString().trim();//昵称获取到
					if("".equals(namestr)){
						Toast.makeText(getActivity(), "昵称不能为空", Toast.LENGTH_SHORT).show();
					}else {
						user.setNickName(namestr);
						String sexstr = sexTt.getText().toString().trim();//性别
						user.setSex((String.format("男")).equals(sexstr) ? 0 : 1);
						String height = heightEdit.getText().toString().trim();//身高
						if("".equals(height)||"0".equals(height)){
							Toast.makeText(getActivity(), "身高不能为空", Toast.LENGTH_SHORT).show();
						}else {
							// 把身高存入本地
							if(isNumeric(height)&&!"".equals(height)){
								user.setHeight(Integer.parseInt(height));
							}
							String weightstr = weightEdit.getText().toString().trim();//体重
							if("".equals(weightstr)||"0".equals(weightstr)){
								Toast.makeText(getActivity(), "体重不能为空", Toast.LENGTH_SHORT).show();
							}else {
								// 把体重存入本地
								if(isNumeric(weightstr)&&!"".equals(height)){
									user.setWeight(Integer.parseInt(weightstr));
								}
								String birthdaystr = birthdayText.getText().toString().trim();//生日
								user.setBirthday(birthdaystr);//设置生日
								// currentLike starts as the stored interest and changes when the
								// hobby dialog is used.
								user.setInterestId(currentLike);//设置爱好
								// Order matters: the edited User is republished and persisted
								// before the avatar upload and report read it, and the screen is
								// switched only afterward.
								BasicConfig.user = user;//把这个修改后的用户重新添加到系统中去
								user.update();
								// Only an avatar marked as not uploaded, as setPicToView marks it,
								// is sent.
								if (!user.isAvatarIsUpload()) {
									uploadAvatar(user);
								}
                                reportSetUser(user);
								Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_LONG).show();
                                ((MainSlidingMenuActivity)getActivity()).switchContent(new MainFragment_last());

							}
						}
					}
				}
			});
	        fanhuiButton = (Button) v.findViewById(R.id.fanhui);
			fanhuiButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    ((MainSlidingMenuActivity)getActivity()).toggle();
				}
			});
			// 爱好这一拦
			user_like_tv = (TextView) v.findViewById(R.id.tv_info_like);
			// The stored id is reduced modulo 7 before lookup, e.g. 3 gives item index 2, and 7
			// gives 0, which setLikeText turns into the first item.
			setLikeText(user_like_tv, user.getInterestId()%7);
			currentLike = user.getInterestId();
			user_Like_Bt = (Button) v.findViewById(R.id.bt_info_like);
			user_Like_Bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCreateDialog(DIALOGLIKE).show();
				}
			});

	        userSexBut = (Button) v.findViewById(R.id.register_sex_but);
	        userSexBut.setOnClickListener(new View.OnClickListener() {

	            public void onClick(View v) {
	                onCreateDialog(DIALOG).show();
	            }
	        });

	        dateBtn = (Button) v.findViewById(R.id.register_user_birthday_but);
	        dateBtn.setOnClickListener(new View.OnClickListener() {

	            public void onClick(View v) {
	                onCreateDialog(DATE_DIALOG).show();
	            }
	        });
		}
	}
	/**
	 * Builds a new dialog on every call; nothing is cached, so a dialog reflects current state
	 * each time it is opened.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DATE_DIALOG:
                // The date picker opens on today's date, not on the birthday already shown.
                c = Calendar.getInstance();
	            dialog = new DatePickerDialog(getActivity(),
	                    new DatePickerDialog.OnDateSetListener() {
	
	                        public void onDateSet(DatePicker dp, int year,
	                                int month, int dayOfMonth) {
	                            // 获取日历选择框里的日期
	                            userBirthdayYear = year;
	                            // DatePicker months are 0-based, so +1 is needed; picking 5 March
	                            // 2001 gives month 2 and text "2001-3-5", without the zero padding
	                            // initView uses.
	                            userBirthdayMonth = month + 1;
	                            userBirthdayDay = dayOfMonth;
	                            birthdayText.setText(year + "-" + (month + 1) + "-"
	                                    + dayOfMonth);
	                        }
	                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
	            break;
	        case DIALOG: {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setIcon(R.drawable.my_launcher);
                builder.setTitle("请选择性别");
                builder.setItems(R.array.spinnername,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the label changes here; the sex is turned back into 0 or 1
                                // from this text when saving.
                                String hoddy = getResources().getStringArray(R.array.spinnername)[which];
                                sexTt.setText(""+hoddy);
                            }

                        });
                dialog = builder.create();
                break;
            }
            case DIALOGLIKE: {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setIcon(R.drawable.my_launcher);
                builder.setTitle("请选择爱好");
                builder.setItems(R.array.like,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String hoddy = getResources().getStringArray(R.array.like)[which];
                                // Converts the 0-based item index to the 1-based interest id, e.g.
                                // the third item gives id 3.
                                currentLike = which + 1;
                                user_like_tv.setText(""+hoddy);
                            }
                        });
                dialog = builder.create();
                break;
            }
		}
		return dialog;
	}

	/*设置用户爱好的文字为用户第一次点击前默认的文字*/
	private void setLikeText(TextView t, int like){
		// An id of 0 is treated as 1 so that like-1 stays a valid array index.
		if (like == 0) like = 1;
		t.setText(getResources().getStringArray(R.array.like)[like-1]);
	}
	/*头像显示*/
	private void setPicToView(Intent picdata) {
        // The bitmap is read from the "data" extra; with no extras nothing is saved or shown.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(BitmapUtils.toRoundBitmap(photo));
            try {
            	FileOutputStream out = getActivity().openFileOutput(user.getUserName()+"faceIcon"+".jpg", Context.MODE_PRIVATE);
            	// Saved as JPEG at quality 75 under the same file name initView reads and
            	// uploadAvatar sends.
            	photo.compress(Bitmap.CompressFormat.JPEG, 75, out);
            	out.close();
			} catch (IOException e) {
				e.printStackTrace();
			} 
            // Marking the avatar not uploaded makes the next save in the finish handler upload it.
            user.setAvatarIsUpload(false);
            user.update();
            faceImage.setImageDrawable(drawable);
        }
	}
	/*判单是否为整数*/
	protected boolean isNumeric(String str) {
		// The star allows zero digits, so "" matches and callers must check for empty input
		// separately; signs, spaces and decimals do not match.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
	
	public static final int NONE = 0;
	// 调用照相机返回图片文件的回传Flag
	public static final int PHOTOHRAPH = 1;
	// 调用窗口选取相片返回的 回传Flag
	public static final int PHOTOZOOM = 2;
	// 结果回传Flag
	public static final int PHOTORESOULT = 3;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int PICREQUESTCODE = 100;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The photo is applied only when the result code equals PICREQUESTCODE and an intent was
		// returned.
		if (resultCode == PICREQUESTCODE) {
			if (data != null) {
				setPicToView(data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}
	protected void uploadAvatar(User user){
		// The file name comes from the fragment's user field; the upload is skipped when no cached
		// avatar file exists.
		File avatar = this.getActivity().getFileStreamPath(this.user.getUserName()+"faceIcon"+".jpg");
		if (avatar.exists()) {
			new AsyncUpload().execute(avatar);
		}
	}
	/**
	 * Uploads one file off the main thread and, on success, records the returned URL on the
	 * fragment's user.
	 */
	class AsyncUpload extends AsyncTask<File, Void, String>{
		@Override
		protected String doInBackground(File... files) {
			String result = "";
			UploadUtil uu = UploadUtil.getInstance();
			if (BasicConfig.user != null) {
				// The login key of the current global user is sent as the LKEY query parameter.
				String url = NetConstants.AVATAR_UPLOAD_URL+"?LKEY="+BasicConfig.user.getLkey();
				try {
					result = uu.uploadSubmit(url,null,files[0]);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}else {
				// Toasts must be shown on the main thread, so the not-logged-in message is posted
				// to the main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(faceImage.getContext(), "用户没有登录", Toast.LENGTH_SHORT).show();
					}
				});
			}

			// An empty result means no user or a failed upload; onPostExecute then gets a
			// JSONException and leaves the user unchanged.
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			LogUtil.logE(TAG,"上传完成" + result);
			try {
				JSONObject obj = new JSONObject(result);
				// The reply must contain a boolean "success"; "avatarUrl" is read only when that
				// flag is true.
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
    /*
     * 计算用户身高体重对应的BMI指数，并显示对应的健康建议
     */
    private void updateBMI(boolean isShow) {

        if(isShow){
            Log.i("RegisterActivity", "userHeight,userWeight-->"+userHeight+","+userWeight);
            text_health.setVisibility(View.VISIBLE);
            text_health_care.setVisibility(View.VISIBLE);
            // Height is in centimetres, so squaring and dividing by 10000 gives square metres; the
            // square is computed in int before the division.
            float h= userHeight*userHeight/10000f;
            // Guards the division: a typed height of "0" passes onFocusChange and would otherwise
            // divide by zero; weight 60 then gives 60000, the top band.
            if(h==0)h=0.001f;
            // Truncated toward zero, e.g. 170 cm and 65 kg give 65/2.89 ≈ 22.49, so bmi 22, the
            // middle band.
            int bmi=(int)(userWeight/h);
            text_health_care.setText(getHealthCare(bmi));
            Log.i("RegisterActivity", "userBMI-->" + bmi);
        }else {
            text_health.setVisibility(View.INVISIBLE);
            text_health_care.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 根据BMI指数显示结果.
     */
    private String getHealthCare(int bmi) {
        // Besides building the text, each band sets userGoalMove and userGoalSleep; the bands use
        // strict greater-than, so exactly 25 falls in the 20–25 band.
        StringBuffer healthCare = new StringBuffer("您的BMI指数");
        // 35以上：非常肥胖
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
        } // 25-35：偏胖
        else if (bmi > 25) {
            healthCare.append("="+bmi);
            healthCare.append(" ，偏胖。建议您：");
            healthCare.append("\r\n");
            healthCare.append("每天至少走");
            healthCare.append("12000步");
            healthCare.append("，每晚保证睡眠");
            healthCare.append("8个小时");
            userGoalMove = 12000;
            userGoalSleep = 8;
        } // 20-25：适中
        else if (bmi > 20) {
            healthCare.append("="+bmi);
            healthCare.append(" ，适中。建议您：");
            healthCare.append("\r\n");
            healthCare.append("平均每天走");
            healthCare.append("10000步");
            healthCare.append("，每晚保证睡眠");
            healthCare.append("8个小时");
            userGoalMove = 10000;
            userGoalSleep = 8;
        } // 18-20：偏瘦
        else if (bmi > 18) {
            healthCare.append("="+bmi);
            healthCare.append(" ，偏瘦。建议您：");
            healthCare.append("\r\n");
            healthCare.append("平均每天走");
            healthCare.append("6000步");
            healthCare.append("，每晚保证睡眠");
            healthCare.append("9个小时");
            userGoalMove = 6000;
            userGoalSleep = 8;
        } // 18及以下：过轻
        else {
            // Values of 18 and below, including 0 from very large heights, land here.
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
    /*上报修改信息*/
    public void reportSetUser(User user) {
        // Replies are delivered to caller, whose handleMessage expects a BaseRspParser in msg.obj.
        EtonHttpClient client = new EtonHttpClient(caller);
        // Every profile field is copied from the passed User, so it must already hold the saved
        // values, as the finish handler ensures.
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
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Both fields must be non-blank whole numbers before parsing, as saving also requires.
		String wStr = weightEdit.getText().toString().trim();
		// Runs on both gaining and losing focus of either field and always recomputes from the
		// current text.
		String hStr = heightEdit.getText().toString().trim();

		//判断一下身高和体重是否都已经填写，都已经填写则显示
		if("".equals(wStr) || "".equals(hStr) || !isNumeric(wStr) || !isNumeric(hStr)){
            updateBMI(false);
		}else {
			userHeight = Integer.parseInt(hStr);
			userWeight = Integer.parseInt(wStr);
            updateBMI(true);
		}
	}
}
