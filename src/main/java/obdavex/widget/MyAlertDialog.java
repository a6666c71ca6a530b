/*
 * Shows an alert with a fixed title, the given text and confirm and cancel buttons. Both button
 * listeners are empty, so either button only dismisses the dialog.
 */
package obdavex.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyAlertDialog {
	
	public static void builtAlert(Context context,String showContent){
		Dialog myDialog=new AlertDialog.Builder(context)
		.setTitle("提示")									//标题
		.setMessage(showContent)							//内容
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {	//正按钮监听及相应事件
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.create();
		// The context must be able to host a window, such as an Activity.
		myDialog.show();
	}
}
