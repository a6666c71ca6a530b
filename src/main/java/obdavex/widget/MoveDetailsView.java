/*
 * Draws one day's step records as a bar chart, one bar per record. onSizeChanged maps the minutes
 * between the first and the last record onto the width, and 1300 steps onto the height. onDraw
 * uses those two scales. The list must be non-empty and ordered by time.
 */
package obdavex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.mirilin.etonband.util.bean.UserRecord;

import java.util.List;

/**
 * 本类继承自View，将用来显示一天中每分钟步数的分布
 */
public class MoveDetailsView extends View{
	private static final int COLOR_crimson=0xFFFF0000;	//绯红
	private static final int COLOR_coral=0xFFFF9900;	//珊瑚色
	
	private Context context=null;
	private int width=0;
	private int height=0;
	private List<UserRecord> oneDayRecord=null;	//一天的步数记录
	private Paint paint=null;	//画笔
	private RectF rf=null;	//矩形
	private int rf_width=0;	//条形图的宽度
	private int minMinute=0;	//从一天的哪一分钟开始记录
	private float perMinuteWidth=0f;	//每分钟宽度占多少像素
	private float perStepHeight=0f;	//每步高度占多少像素
	private final float maxStep=1300f;	//最大可为准
	
	
	public MoveDetailsView(Context context,List<UserRecord> oneDayRecord) {
		super(context);		
		this.context=context;
		this.oneDayRecord=oneDayRecord;
		paint=new Paint();
		rf=new RectF();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int startX=0;	//该步数的开始分钟
		int stopX=0;		//该步数的结束分钟
		int stopY=0;	//该步数的步数
		int size=oneDayRecord.size();
		for(int i=0;i<size;i++){
			stopX=oneDayRecord.get(i).getHour()*60+oneDayRecord.get(i).getMinute();
			startX=stopX-10;	//短板效应，先暂时相信达标后，10分钟的计数都在
			stopY=oneDayRecord.get(i).getCount();
			// Example: minMinute 480 and perMinuteWidth 1 put a record at 8:30 (510) from
			// x=500-480=20 to 30. The first record's bar starts at a negative x.
			rf.left=(startX-minMinute)*perMinuteWidth;
			rf.right=(stopX-minMinute)*perMinuteWidth;
			// With height 1300 (1 px per step), 1200 steps give top 100, and counts above 1300
			// reach past the top edge.
			rf.top=height-stopY*perStepHeight;
			rf.bottom=height;
			if(stopY>1000){	//判断达标否
				paint.setColor(COLOR_crimson);	//达标
			}else{
				paint.setColor(COLOR_coral);	//没有达标
			}
			canvas.drawRect(rf, paint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width=w;
		height=h;
		int size=oneDayRecord.size();
		// An empty list throws here. If the first and last minutes are equal, the float division
		// below gives Infinity.
		minMinute=oneDayRecord.get(0).getHour()*60+oneDayRecord.get(0).getMinute();
		int maxMinute=oneDayRecord.get(size-1).getHour()*60+oneDayRecord.get(size-1).getMinute();
		perMinuteWidth=w*1f/(maxMinute-minMinute);
		perStepHeight=h/maxStep;
	}
}
