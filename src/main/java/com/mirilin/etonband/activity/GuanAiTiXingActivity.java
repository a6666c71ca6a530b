/*
 * Collects a reminder's description, repeat cycle and date on one form and returns them to the
 * caller as text. Two list dialogs fill the cycle and date labels; picking the entry at index 3 in
 * either list also opens a secondary dialog, a multi-choice day picker or a date picker, whose
 * choice overwrites the same label. The start button puts the description and both labels into a
 * result Intent with RESULT_OK and finishes, while the back button finishes without setting a
 * result.
 */
package com.mirilin.etonband.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drararia.eton.fun.R;

import java.util.Calendar;

public class GuanAiTiXingActivity extends Activity {
	private Button kaiqiBtn;
	private ImageButton shangyibBtn=null;
	private Button zhouqieBtn;
	private Button riqBtn;
	private EditText miaoshuText;
	private TextView zhouqiText;
	private TextView riqiText;
	
	private static final int DIALOG = 1;
	private static final int RIQI = 2;
	private Calendar c = null;
	/**
	 * Checked days for the multi-choice dialog, indexed like the R.array.zhouqi entries in items;
	 * the array outlives each dialog, so earlier ticks stay checked when it reopens.
	 */
	boolean[] flags = new boolean[7];
	
	String[] items = null;
	/**
	 * Built by riqi() and shijian() just before they are shown; each stays null until its builder
	 * method has run.
	 */
	AlertDialog qdialog = null;
	
	Dialog shijiandialog = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.guanaitixing);
	    
	    miaoshuText=(EditText) findViewById(R.id.miaoshu);
	    
	    items = getResources().getStringArray(R.array.zhouqi);
	    
	    zhouqiText=(TextView) findViewById(R.id.zhouqitext);
	    zhouqieBtn=(Button) findViewById(R.id.zhouqie);
	    zhouqieBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				showDialog(DIALOG);
			}
		});
	    
	    riqiText=(TextView) findViewById(R.id.riqitext);
	    riqBtn=(Button) findViewById(R.id.riqBtn);
	    riqBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				showDialog(RIQI);
			}
		});
		
		
		shangyibBtn = (ImageButton) findViewById(R.id.shangyibu);
		shangyibBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		
		kaiqiBtn=(Button) findViewById(R.id.kaiqi);
		kaiqiBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// The extras carry the labels exactly as displayed, so the caller receives text
				// rather than flags or a date value.
				intent.putExtra("maioshu",miaoshuText.getText().toString());
				intent.putExtra("zhouqi", zhouqiText.getText().toString());
				intent.putExtra("riqi", riqiText.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		
		
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) 
		{
		case DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle("响铃周期");
			builder.setItems(R.array.xiangling, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Index 3 builds a fresh day dialog and shows it; after the switch, the chosen
					// list label is written for every index, and the day dialog replaces that text
					// once a day is ticked.
					switch (which) 
					{
					case 3:
						riqi();
						qdialog.show();
						break;

					default:
						break;
					}
					
					String hoddy = getResources().getStringArray(R.array.xiangling)[which];
					zhouqiText.setText(""+hoddy);
					
				}
			});
			dialog = builder.create();
			break;
		case RIQI:
			AlertDialog.Builder ribuilder = new AlertDialog.Builder(this);
			ribuilder.setIcon(R.drawable.ic_launcher);
			ribuilder.setTitle("响铃日期");
			ribuilder.setItems(R.array.riqi, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Index 3 opens a date picker set to today; the list label is written right
					// away, and a picked date replaces it later.
					switch (which) 
					{
					case 3:
						shijian();
						shijiandialog.show();
						break;

					default:
						break;
					}
					
					String hoddy = getResources().getStringArray(R.array.riqi)[which];
					riqiText.setText(""+hoddy);
					
				}
			});
			dialog = ribuilder.create();
			break;
		
		default:
			break;
		}
		return dialog;
	}
	public void riqi() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("重复");
		// The dialog is given flags itself, so its checks start from earlier picks and each tick
		// updates flags directly.
		builder.setMultiChoiceItems(R.array.zhouqi, flags,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						flags[which] = isChecked;

						String result = "";
						// Rebuilds the label from all checked days in index order, joined by
						// spaces; with days 0 and 2 checked it reads items[0], a space, items[2],
						// after the trailing space is cut.
						for (int i = 0; i < flags.length; i++) {
							if (flags[i])
							{
								result += items[i]+" ";
							}
						}
						
						// 没有选中任何一天时结果为空
						if (result.length() == 0) {
							zhouqiText.setText("");
						} else {
							zhouqiText.setText(result.substring(0, result.length()-1));
						}
					}
				});
		// Neither button does extra work; both close the dialog, and ticks already applied to
		// flags and the label remain.
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		
		builder.setNegativeButton("取消", null);
		qdialog = builder.create();
	}
	public void shijian() 
	{
		 c = Calendar.getInstance();
		shijiandialog = new DatePickerDialog(GuanAiTiXingActivity.this,
			                new DatePickerDialog.OnDateSetListener() {
	 
			                    @Override
			                    public void onDateSet(DatePicker dp, int year,
			                            int month, int dayOfMonth) {
			                    	// DatePicker months start at 0, hence the +1: month 2 and day
			                    	// 5 give text ending in -3-5.
			                    	riqiText.setText(year + "-"
			                                + (month + 1) + "-" + dayOfMonth);
			                    }
			                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
			                c.get(Calendar.DAY_OF_MONTH));
	}
	
	

}
