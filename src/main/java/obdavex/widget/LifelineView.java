/*
 * Turns horizontal finger drags into scrolling of this view's content, using a day-based timeline
 * whose sizes come from the view's width. The two-argument constructor creates the paints,
 * rectangles and clock bitmap, and loads one day's records through DBManager. The one-argument
 * constructor runs that same setup through delegation. onSizeChanged derives the day length and
 * bar widths from the new width. onTouchEvent feeds each drag step to scrollBy, and the layout
 * callbacks only log their arguments.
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
import android.view.MotionEvent;
import android.view.View;

import com.drararia.eton.fun.R;
import com.mirilin.etonband.util.bean.UserRecord;
import com.mirilin.util.database.DBManager;

import java.util.List;

public class LifelineView extends View{
	private static final int COLOR_crimson=0xFFFF0000;	//绯红
	private static final int COLOR_darkorange=0xFFFF6600;	//深橙色
	private static final int COLOR_coral=0xFFFF9900;	//珊瑚色
	private static final int COLOR_deepskyblue=0xFF3399FF;//深天蓝色
	private static final int COLOR_lightskyblue=0xFF66FFFF;	//浅天蓝色
	private static final int COLOR_darkviolet=0xFFCC00FF;	//暗紫色
	
	private static final int EVENT_CODE_SLEEP=10;
	private static final int EVENT_CODE_MOVE=11;
	
	private int width=0;
	private int height=0;
	private int days=7;	// 画多少天的数据
	private int singleDayLength=0;	//一天在时间轴上的长度(像素)
	private int rectf_verticalBar_width=0;	//时间轴柱状图的宽度(像素)
	private int rectf_verticalBar_height=0;	//时间轴上柱状图的基准高度(像素)
	private int rectf_horizontalBar_move_width=0;	//时间轴上活动线线的宽度(像素)
	private int rectf_horizontalBar_sleep_width=0;	//时间轴上睡眠线的宽度(像素)
	private int rectf_horizontalBar_height=50;	//平行于时间轴线条的高度(像素)
	private Paint paintDate=null;	//画笔，写日期
	private Paint paintTime=null;	//写时间轴的画笔
	private Paint paintCount=null;	//画时间轴上的图的画笔
	private Paint paint_verticalBar=null;	//时间轴上柱形图的画笔
	private Paint paint_horizontalBar_move=null;	//时间轴上活动的画笔
	private Paint paint_horizontalBar_sleep=null;	//时间轴上睡眠的画笔
	private RectF rectf_verticalBar=null;	//柱形图的矩形
	private RectF rectf_horizontalBar_move=null;	//活动图的矩形
	private RectF rectf_horizontalBar_sleep=null;	//睡眠图的矩形
	private Bitmap bp_alarmclock=null;	//闹钟图片
	private Bitmap bp_sleeping=null;	//睡眠图片
	private int rectf_count=10;
	/**
	 * Holds only the x-distance of the latest drag step, recomputed on every move, not a running
	 * total of how far the view has scrolled.
	 */
	private int myScrollX=0;	//该view向左滚动的距离
	private float lastMoveX=0f;
	private List<UserRecord> onedayRecord=null;	//当前天的所有记录
	private DBManager dbManager=null;	//数据库管理类
	
	public LifelineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintDate=new Paint();
		paintDate.setColor(Color.BLACK);
		paintDate.setTextSize(35);			
		paintTime=new Paint();
		paintTime.setColor(Color.WHITE);
		paintTime.setStrokeWidth(5f);
		paintTime.setStyle(Paint.Style.STROKE);
		paintCount=new Paint();
		paint_verticalBar=new Paint();
		paint_horizontalBar_move=new Paint();
		paint_horizontalBar_sleep=new Paint();
		rectf_verticalBar=new RectF();
		rectf_horizontalBar_move=new RectF();
		rectf_horizontalBar_sleep=new RectF();
		bp_alarmclock=BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_clock);
		Log.i("lifeline", "constructor-->context, attrs");
		dbManager=new DBManager(context);
		// The query runs once, here, so later database changes do not reach this list unless it is
		// reloaded.
		onedayRecord=dbManager.queryRecord("uu", 2013, 9, 23);
		
	}
	
	public LifelineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.i("lifeline", "constructor-->context, attrs, defstyle");
	}

	public LifelineView(Context context) {
		// Passing null attrs routes through the two-argument constructor, so views built in code
		// get the same paints, bitmap and records.
		this(context,null);	//调用了其他构造函数
		Log.i("lifeline", "constructor-->context");
		
	}



	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		Log.i("lifeline", "onScrollChanged-->l-"+l+",t-"+t+",oldl-"+oldl+"oldt-"+oldt);
		
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom); 
		Log.i("lifeline", "onLayout-->changed-"+changed+",l-"+left+",t-"+top+",r-"+right+",b-"+bottom);
		
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Log.i("lifeline", "onMeasure-->w-"+widthMeasureSpec+",h-"+heightMeasureSpec);
		
	}



	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width=w;
		height=h;
		Log.i("lifeline", "onSizeChanged-->w-"+w+",h-"+h+"oldw-"+oldw+",oldh-"+oldh);
		// All widths are integer divisions of the width, e.g. w=720 gives a day of 1080, a move
		// line of 360, a sleep line of 720 and a vertical bar of 1080/144=7 (7.5 truncated).
		singleDayLength=w*3/2;
		rectf_horizontalBar_move_width=singleDayLength/3;
		rectf_horizontalBar_sleep_width=singleDayLength*2/3;
		rectf_verticalBar_width=singleDayLength/(3*24*2);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.i("lifeline", "onDraw-->");
		
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//该方法一般有一个ACTION_DOWN, n ACTION_MOVE，一个ACTION_UP事件到来
		int action=event.getAction();
		switch ( action )
		{
		case MotionEvent.ACTION_DOWN:
			// Sets the baseline so the first ACTION_MOVE measures its distance from the press
			// point.
			lastMoveX=event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Delta from the previous event, not from the press: last x 300 and current x 320 give
			// 20, then lastMoveX becomes 320 so the next step starts there.
			myScrollX=(int) (event.getX()-lastMoveX);
			lastMoveX=event.getX();
			// The sign is flipped so the content follows the finger: a drag of +20 lowers the
			// scroll offset by 20.
			scrollBy(-myScrollX, 0);	//xy表示滚动距离，而不是滚动的终点
			Log.i("lifeline", "myScrollX-->"+myScrollX);
			break;
		}
		// Returning true for ACTION_DOWN is what keeps the later MOVE events coming to this view.
		return true;	//参数值：Return true if the event was handled, false otherwise.
	}
}
