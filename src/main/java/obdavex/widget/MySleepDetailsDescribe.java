/*
 * Draws a sleep bar chart for a run of records, with a stretched ruler bitmap at the bottom and
 * the start and end times printed over it. The six-argument constructor supplies the data, paints
 * and bitmap. onSizeChanged derives the slot x-coordinates, the baseline and the pixel height per
 * unit, which onDraw uses for every bar. Each sleep record's count picks one of three fixed
 * heights, and a lower count gets a taller bar.
 */
package obdavex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.drararia.eton.fun.R;
import com.mirilin.etonband.util.bean.OneRecord;

import java.util.List;

/**
 * 具体睡眠详情图
 */
public class MySleepDetailsDescribe extends View
{
	/**控件宽度**/
	private int width = 0;
	/**控件高度**/
	private int height = 0;
	/**偏移量**/
	private int frontOffset = 100;
	private int behindOffset = 100;
	/**显示数据信息的集合**/
	private List<OneRecord> listData = null;
	
	/**绘制柱形图的矩形***/
	private RectF rectf_vertical = null;
	/**记录每个条形图横向的起始坐标**/
	private float[] coordinateX = null;
	/**记录每个条形图纵向的最低坐标**/
	private float rectf_vertical_bottom = 0;
	/**最多step计数**/
	private final int maxStep = 3000;
	/**每一个单位对应的像素高度**/
	private float perStepHeight = 0;
	
	/**记录绘制底下那条刻度尺的矩形**/
	private RectF rectf_horizontal = null;
	/**底部刻度尺矩形的高度**/
	private float rectf_horizontal_height = 60;
	/**底部刻度尺bitmap**/
	private Bitmap bmp_horizontal = null;
	/**绘制柱形条形图的画笔**/
	private Paint rectf_vertical_paint = null;
	/**绘制时间的画笔**/
	private Paint paint_time = null;
	/**开始的小时**/
	private int startHour = 0;
	/**开始的分钟**/
	private int startMinute = 0;
	/**结束的小时**/
	private int endHour = 0;
	/**结束的分钟**/
	private int endMinute = 0;

	private final static int COLOR_darkviolet 	= 0xFFCC00FF;
	private final static int COLOR_lightskyblue = 0XFF66FFFF;
	private final static int COLOR_deepskyblue 	= 0XFF3399FF;
	private final static int COLOR_coral		= 0XFFFF9900;
	private final static int COLOR_darkorange 	= 0XFFFF6600;
	private final static int COLOR_crimson 		= 0XFFFF0000;
	
	/**
	 * This constructor alone leaves listData and the drawing objects null, which onSizeChanged and
	 * onDraw both dereference.
	 */
	public MySleepDetailsDescribe(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * 
	 * @param context      上下文
	 * @param list         该时间段内的数据列表
	 * @param startHour    开始时间的小时
	 * @param startMinute  开始时间的分钟
	 * @param endHour      结束时间的小时
	 * @param endMinute    结束时间的分钟
	 */
	public MySleepDetailsDescribe(Context context, List<OneRecord> list,int startHour,int startMinute,int endHour,int endMinute)
	{
		this(context, null);
		
		listData = list;
		this.startHour = startHour;
		this.startMinute = startMinute;
		this.endHour = endHour;
		this.endMinute = endMinute;
		
		rectf_vertical = new RectF();
		rectf_vertical_paint = new Paint();
		paint_time = new Paint();
		
		rectf_horizontal = new RectF();
		bmp_horizontal = BitmapFactory.decodeResource(getResources(), R.drawable.sleep_details_rule_bg);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		//开始绘制纵向的条形图
		int length = listData.size();
		Log.i("MySleepDetailsDescribe","length-->"+length);
		int index = 0;
		
		// Slots are filled from right to left: record index 0 uses the last slot,
		// coordinateX[length-1] to coordinateX[length].
		for(int i = length;i > 0;i--)
		{
			rectf_vertical.left = coordinateX[i - 1];
			rectf_vertical.right = coordinateX[i];
			
			// Only event codes 3 and 4 produce a visible bar. Other records get top equal to
			// bottom, which is zero height.
			boolean isSleep = (listData.get(index).getEventCode() == 3) | (listData.get(index).getEventCode() == 4);
			if(isSleep)
			{
				float sleepCount = listData.get(index).getCount();
				
				// Counts above 15 give the shortest bar, 450 of 3000 units, which is 15 percent of
				// the baseline height.
				if(sleepCount > 15)
				{
					rectf_vertical_paint.setColor(COLOR_lightskyblue);
					rectf_vertical.top = rectf_vertical_bottom - perStepHeight * 450;
				}
				else if(sleepCount >= 5)
				{
					rectf_vertical_paint.setColor(COLOR_lightskyblue);
					// Counts from 5 through 15 give 1000 units, a third of the baseline height.
					rectf_vertical.top = rectf_vertical_bottom - perStepHeight * 1000;
				}
				else
				{
					rectf_vertical_paint.setColor(COLOR_deepskyblue);
					// Counts below 5 give the tallest bar, in the darker blue. With height 630,
					// perStepHeight is 600/3000 = 0.2, so the bar is 400 px tall.
					rectf_vertical.top = rectf_vertical_bottom - perStepHeight * 2000;
				}
			}
			else
			{
				rectf_vertical.top = rectf_vertical_bottom;
			}
			
			Log.i("MySleepDetailsDescribe","rectf_vertical.top-->"+rectf_vertical.top);
			
			rectf_vertical.bottom = rectf_vertical_bottom;
			
			Log.i("MySleepDetailsDescribe","rectf_vertical.bottom-->"+rectf_vertical.bottom);
			
			canvas.drawRect(rectf_vertical, rectf_vertical_paint);
			
			index++;
		}
		
		//绘制底部那条刻度尺
		rectf_horizontal.left = 0;
		rectf_horizontal.right = width;
		// The ruler occupies the bottom 60 px, and bars stand on a baseline 30 px above the bottom
		// edge.
		rectf_horizontal.top = height - rectf_horizontal_height;
		rectf_horizontal.bottom = height;
		
		canvas.drawBitmap(bmp_horizontal, null, rectf_horizontal, null);
		
		//绘制起始时间text和结束时间text
		paint_time.setColor(Color.WHITE);
		paint_time.setTextSize(20);
		int bottom = height - 5;
		String strStart = null;
		String strEnd = null;
		
		// Hours are not padded and minutes below 10 get a leading zero, so 22 and 3 give "22:03".
		if(startMinute < 10)
			strStart = startHour + ":0" + startMinute;
		else
			strStart = startHour + ":" + startMinute;
		if(endMinute < 10)
			strEnd = endHour + ":0" + endMinute;
		else
			strEnd = endHour + ":" + endMinute;

		canvas.drawText(strStart, 25, bottom, paint_time);
		// The end label starts 15 px left of where the last slot ends.
		canvas.drawText(strEnd, width - behindOffset - 15, bottom, paint_time);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		width = w;
		height = h;
		frontOffset = width/10;
		// Both offsets become a tenth of the width, replacing their initial 100.
		behindOffset = width/10; 
		
		int length = listData.size();
		
		// The clamp keeps at least one slot so the division below is never by zero; with an empty
		// list onDraw draws no bars.
		if(length < 1)
			length = 1;
		
		// Float division keeps fractional slot widths: width 1000, offsets of 100 and 3 records
		// give 266.67 px per slot.
		float step = (float)(width - frontOffset - behindOffset)/length;
		
		//获取横坐标数组，共length+1个点
			coordinateX = new float[length + 1];
			for(int i = 0;i < length + 1;i++)
			{
				coordinateX[i] = frontOffset + i*step;
			}	
		
		//计算底线高度
		rectf_vertical_bottom = height - rectf_horizontal_height/2;
		
		//计算每一个单位对应的像素高度
		perStepHeight = (height - rectf_horizontal_height/2)/maxStep;
		// Because rectf_horizontal_height is a float, this division stays fractional, for example
		// 600/3000 = 0.2 px per unit.
		Log.i("MySleepDetailsDescribe", "perStepHeight-->"+perStepHeight);
	}
}
