/*
 * Lets the signed-in user edit movement-reminder settings: an afternoon and a night time window
 * (each with a start and an end) and an inactivity interval with an on/off switch. onCreate loads
 * the user's row through DBManager. It unpacks stored minutes-of-day into hour and minute fields,
 * and the packed move range into range and isSwitch, before any view shows them. Button clicks
 * open numbered dialogs built in onCreateDialog, whose callbacks write back into those fields and
 * relabel the buttons. Nothing reaches the database until save packs the fields back into the same
 * User object and calls updateUserInfo.
 */
package com.mirilin.etonband.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import obdavex.widget.MySlipSwitch;

import com.drararia.eton.fun.R;
import com.mirilin.etonband.application.MyApplication;
import com.mirilin.etonband.util.bean.User;
import com.mirilin.util.database.DBManager;

import java.util.Calendar;

public class ShiZhiTxing extends Activity {

	/**
	 * Whether movement reminders are on; it mirrors the slip switch and decides whether save adds
	 * 100 to range.
	 */
	private boolean isSwitch  = false;  
	private MySlipSwitch slipswitch_MSL ;
	private ImageView fanhuiBtn=null;
	private TextView text_topic = null;
	private TextView butSave = null;
	private TextView staticTimeText;
	
	private Button butAfternoonStart = null;
	private Button butAfternoonEnd = null;
	private Button butNightStart = null;
	private Button butNightEnd = null;
	private Button yundongBtn;
	
	/**
	 * DIALOG is the dialog id for the interval list; SHOW_TIMEPICK is a Handler message code
	 * rather than a dialog id.
	 */
	private final static int DIALOG =1;  
	private final static int SHOW_TIMEPICK = 20; 
	private final static int TIME_DIALOG_ID = 30;  
	private final static int DATE_DIALOG_ID=10;  
	
	/**
	 * These values are only defaults; onCreate overwrites all eight time fields from the stored
	 * user before initializeViews labels the buttons.
	 */
	private int startHour_afternoon = 8;
	private int startMinute_afternoon = 10;
	private int endHour_afternoon = 22;
	private int endMinute_afternoon = 10;
	private int startHour_night = 8;
	private int startMinute_night = 10;
	private int endHour_night = 22;
	private int endMinute_night = 10;	
	/**
	 * Inactivity interval in minutes, shown in staticTimeText; the list dialog sets it to 45, 60
	 * or 75.
	 */
	private int range = 45;
	private LinearLayout move_content_linearlayout = null;
	/**
	 * Dialog ids for the four time pickers, passed to showDialog by the buttons and matched in
	 * onCreateDialog.
	 */
	private final static int DIALOG_START_TIME = 2;  
	private final static int DIALOG_END_TIME = 3;  
	private final static int DIALOG_START_NIGHT =  4;  
	private final static int DIALOG_END_NIGHT =  5;
	
	private String userName = "";
	private DBManager dbManager =null;
	private User userInfo = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// This must run before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.shizhitxing);
		move_content_linearlayout = (LinearLayout)this.findViewById(R.id.alarmclock_move_content_linearlayout);
		
		userName = ((MyApplication) getApplication()).getUsernameOnline();
		dbManager = new DBManager(ShiZhiTxing.this.getApplicationContext());
		// userInfo is kept for the whole screen; save mutates and writes back this same object.
		userInfo = dbManager.queryUser(userName);
		
		// Times are stored as minutes since midnight, so a stored 1330 gives 1330/60 = 22 and
		// 1330%60 = 10, that is 22:10.
		int s = userInfo.getUserAfternoonSleepStart();
		this.startHour_afternoon = s/60;
		this.startMinute_afternoon = s%60;
		s = userInfo.getUserAfternoonSleepEnd();
		this.endHour_afternoon    = s/60;
		this.endMinute_afternoon  = s%60;
		s = userInfo.getUserSleepStart();
		this.startHour_night      = s/60;
		this.startMinute_night    = s%60;
		s = userInfo.getUserSleepEnd();
		this.endHour_night        = s/60;
		this.endMinute_night      = s%60;
		// The move range packs the switch into its value, where anything above 100 means on. A
		// stored 160 gives range 60 with the switch on, while a stored 60 gives range 60 with it
		// off.
		s = userInfo.getUserMoveRange();
		if(s>100){
			this.range = s-100;
			this.isSwitch = true;
		}else{
			this.range    = s;
			this.isSwitch = false;
		}
		
		
		slipswitch_MSL = (MySlipSwitch)findViewById(R.id.main_myslipswitch);
        slipswitch_MSL.setImageResource(R.drawable.switch_on, R.drawable.switch_off, R.drawable.switch_slip);
        // The switch and the panel start in the stored state, and the listener keeps isSwitch and
        // the panel's visibility in step after that.
        slipswitch_MSL.setSwitchState(isSwitch);
        hideMoveContent(!isSwitch);
        slipswitch_MSL.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
        	
        	@Override
        	public void onSwitched(boolean isSwitchOn) { 
        		isSwitch = isSwitchOn ;              
        		hideMoveContent(!isSwitch);
        	} 
        });
        
		// This has to run after the stored values are unpacked, because it writes them into the
		// button and text labels.
		initializeViews();
		Calendar.getInstance();
		
		fanhuiBtn = (ImageView)findViewById(R.id.fanhui);
		fanhuiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShiZhiTxing.this.finish();
			}
		});
		
		text_topic = (TextView)this.findViewById(R.id.move_remind_topic);
		text_topic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShiZhiTxing.this.finish();				
			}
		});
		
		butSave = (TextView)this.findViewById(R.id.move_remind_save);
		// Darkens the label while it is pressed and saves on release; returning true consumes the
		// whole touch sequence on this view.
		butSave.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					((TextView)v).setTextColor(0xff888888);
				}
                
                if(event.getAction()==MotionEvent.ACTION_UP){
                	((TextView)v).setTextColor(0xffffffff);
                	ShiZhiTxing.this.save();
                }	
				return true;
			}
		});
		
		butSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShiZhiTxing.this.save();
			}
		});
	}

	/**
	 * Reverses the packing done in onCreate: range 75 with the switch on is stored as 175, and a
	 * time of 7:05 is stored as 7*60+5 = 425. The toast reports whether updateUserInfo returned
	 * true.
	 */
	private void save(){
		if(isSwitch){
			userInfo.setUserMoveRange(this.range + 100);
		}else{
			userInfo.setUserMoveRange(this.range);
		}
	
		userInfo.setUserAfternoonSleepStart(startHour_afternoon*60+startMinute_afternoon);
		userInfo.setUserAfternoonSleepEnd(endHour_afternoon*60+endMinute_afternoon);
		userInfo.setUserSleepStart(startHour_night * 60 + startMinute_night);
		userInfo.setUserSleepEnd(endHour_night * 60 + endMinute_night);
		
		if(dbManager.updateUserInfo(userInfo)){
			Toast.makeText(ShiZhiTxing.this.getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(ShiZhiTxing.this.getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Binds the four time buttons and the interval text, labels them from the current fields, and
	 * wires each button to its dialog id.
	 */
	private void initializeViews(){
		
		butAfternoonStart = (Button)this.findViewById(R.id.move_remind_afternoon_but_start);
		butAfternoonEnd   = (Button)this.findViewById(R.id.move_remind_afternoon_but_end);
		butNightStart     = (Button)this.findViewById(R.id.move_remind_night_but_start);
		butNightEnd       = (Button)this.findViewById(R.id.move_remind_night_but_end); 
		staticTimeText = (TextView) this.findViewById(R.id.yundongeditText);
		
		this.staticTimeText.setText(this.range + "分钟");
		// Minutes are zero-padded but hours are not, so 8 hours and 5 minutes shows as 8:05; every
		// onTimeSet callback repeats this format.
		butAfternoonStart.setText(startHour_afternoon +":"+(startMinute_afternoon <10?("0" +startMinute_afternoon):startMinute_afternoon));
		butAfternoonEnd.setText(endHour_afternoon +":"+(endMinute_afternoon <10?("0" +endMinute_afternoon):endMinute_afternoon));
		butNightStart.setText(startHour_night +":"+(startMinute_night <10?("0" +startMinute_night):startMinute_night));
		butNightEnd.setText(endHour_night +":"+(endMinute_night <10?("0" +endMinute_night):endMinute_night));
		
		yundongBtn = (Button)findViewById(R.id.yundongBtn);
		yundongBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				showDialog(DIALOG);
			}
		});
		butAfternoonStart.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_START_TIME);
				
			}
		});
		butAfternoonEnd.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_END_TIME);
				
			}
		});
		butNightStart.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_START_NIGHT);
				
			}
		});
		butNightEnd.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_END_NIGHT);
				
			}
		});
		
	}
	
	/**
	 * Turns a SHOW_TIMEPICK message into showDialog(TIME_DIALOG_ID); any other message code is
	 * ignored.
	 */
	Handler dateandtimeHandler = new Handler(){  
        public void handleMessage(android.os.Message msg) 
        {  
            switch(msg.what){  
                 case SHOW_TIMEPICK:  
                      showDialog(TIME_DIALOG_ID);  
                      break;  
            } 
        }
	};
	/**
	 * The Activity calls this the first time each id is shown and reuses the built dialog
	 * afterwards. Each time picker therefore opens at the values its fields held when it was first
	 * created. Any id without a case returns null.
	 */
	@Override    
    public Dialog onCreateDialog(int id) { 
		Dialog dialog = null;
		switch(id){
		case DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("若不运动时间达到");
			builder.setItems(R.array.hobby, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The label shows the chosen array entry's text, while range follows only the
					// index. An entry beyond index 2 changes the label but leaves range as it was.
					String hoddy = getResources().getStringArray(R.array.hobby)[which];
					staticTimeText.setText("" + hoddy);
					if (which == 0){
						range = 45;
					}
					if (which == 1){
						range = 60;
					}
					if (which == 2){
						range = 75;
					}
				}
			});
			dialog =builder.create();
			break;
			
		case DIALOG_START_TIME:
			// Opens a 24-hour picker seeded with the afternoon start; the callback stores the
			// chosen hour and minute and relabels the button.
			dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener(){
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
					startHour_afternoon = hourOfDay;
					startMinute_afternoon = minute;
					butAfternoonStart.setText(startHour_afternoon +":" + (startMinute_afternoon <10?("0" +startMinute_afternoon):startMinute_afternoon));
				}
			},startHour_afternoon ,startMinute_afternoon ,true);
			break;
		case DIALOG_END_TIME:
			dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
					endHour_afternoon = hourOfDay;
					endMinute_afternoon = minute;
					butAfternoonEnd.setText(endHour_afternoon +":" + (endMinute_afternoon < 10 ?("0" +endMinute_afternoon):endMinute_afternoon));
				}
			},endHour_afternoon ,endMinute_afternoon ,true){};
			break;
			
		case DIALOG_START_NIGHT:
			dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
					startHour_night = hourOfDay;
					startMinute_night = minute;
					butNightStart.setText(startHour_night +":" + (startMinute_night < 10 ? ("0" +startMinute_night) : startMinute_night));
				}
			},startHour_night ,startMinute_night ,true);
			break;
			
		case DIALOG_END_NIGHT:
			dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
					endHour_night = hourOfDay;
					endMinute_night = minute;
					butNightEnd.setText(endHour_night +":" + (endMinute_night <10?("0" +endMinute_night):endMinute_night));
				}
			},endHour_night ,endMinute_night ,true);
			break;
		}
		return dialog;
    }
    
	/**
	 * INVISIBLE rather than GONE, so the hidden panel keeps its space in the layout.
	 */
	private void hideMoveContent(boolean isHide){
		if(isHide){
			this.move_content_linearlayout.setVisibility(View.INVISIBLE);
		}else{
			this.move_content_linearlayout.setVisibility(View.VISIBLE);
		}
	}
}
