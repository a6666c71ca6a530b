/*
 * Draws a horizontally scrollable twelve-hour timeline of movement and sleep records as bars, each
 * column spanning ten minutes of the 720-minute width, with a ruler, balloon and scale labels
 * fixed at the boundary coordinateX[52]. The constructor loads today's and yesterday's records
 * into totalData behind 20 blank entries, onSizeChanged derives the column boundaries and vertical
 * scale, and onDraw paints 72 columns starting from index move. onTouchEvent turns horizontal
 * drags into the move offset and the time shown at the ruler, appending one more earlier day each
 * time the offset passes another 71 records. onDraw also keeps a running step total across redraws
 * and reports it to a LifelineActivity host.
 */
package obdavex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.drararia.eton.fun.R;
import com.mirilin.etonband.activity.LifelineActivity;
import com.mirilin.etonband.activity.MainSlidingMenuActivity;
import com.mirilin.util.database.DBManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyLifelineView extends View {
	private int width=0;
	private int height=0;
	private Context context = null;
	/**
	 * Today's records up to the construction time; each int[] holds the record type in [0] and its
	 * count in [1].
	 */
	private List<int[]> standardRecord = null;
	private DBManager dbManager = null;
	/**
	 * The view width stands for 720 minutes, so each of the 72 columns between the 73 boundaries
	 * covers ten minutes.
	 */
	private final int totalMinute = 720;
	private float perMinuteWidth = 0;
	private float perTenMinuteWidth = 0;
	/**
	 * Full vertical scale in step units; the tallest bar is 5*700 = 3500 units, leaving headroom
	 * below the balloon.
	 */
	private final int maxStep = 4000;
	private float perStepHeight = 0;
	private static final int COLOR_crimson = 0xffff0000;
	private static final int COLOR_darkorange = 0xffff6600;
	private static final int COLOR_lightskyblue = 0xff66ffff;
	private static final int COLOR_deepskyblue = 0xff3399ff;
	private static final int COLOR_darkviolet = 0xffcc00ff;
	private static final int COLOR_coral = 0xffff9900;
	private float[] nodeHeight=null;
	/**
	 * Height of the bottom strip; bars stand on height minus this value.
	 */
	private float rectfHorizontalHeight = 80;
	private float balloonTop = 50f;
	private float balloonBottom = 200f;
	private float alarmclockIconWidth=40;
	private float alarmclockIconHeight=40;
	private RectF rectfAlarmclock = null;
	private RectF rectfVertical = null;
	private RectF rectfHorizontal = null;
	private Paint paintVertical = null;
	private Paint paintHorizontal = null;
	private RectF rectfLine = null;
	private RectF rectfBalloon = null;
	private RectF rectfNode = null;
	private Paint paintCurrentTime = null;
	private Paint paintNode = null;
	private float totalScrollDistance = 0;
	private float downX = 0;
	private float moveX = 0;
	/**
	 * Column boundaries, coordinateX[i] = i * width / 72, filled by onSizeChanged.
	 */
	private float[] coordinateX = new float[73];
	/**
	 * Index in totalData of the rightmost column; onTouchEvent sets it to the scroll distance
	 * divided by 10.
	 */
	private int move = 0;
	/**
	 * Number of extra earlier days already appended; the next day loads when move / 71 reaches
	 * flag_load + 1.
	 */
	private int flag_load = 0;
	private List <int[]> totalData = null;
	/**
	 * Index of the last column drawn (the leftmost), which after the loop equals move + 71.
	 */
	private int mark = 0;
	private Bitmap bmp_move = null;
	private Bitmap bmp_sleep = null;
	private Bitmap bmp_line = null;
	private Bitmap bmp_node = null;
	private Bitmap bmp_horizontalRule = null;
	private Bitmap bmp_icon_clock = null;
	private Bitmap bmp_icon_sleep = null;
	private Bitmap bmp_icon_line = null;
	private Bitmap bmp_horizontal_move = null;
	private Bitmap bmp_horizontal_sleep = null;
	private Bitmap bmp_horizontal = null;
	private NinePatch ninePath = null;
	private Calendar calender = null;
	private int currentYear = 0;
	private int currentMonth = 0;
	private int currentDay = 0;
	private int currentHour = 0;
	private int currentMinute = 0;
	/**
	 * The position fields hold the time shown at the ruler and change while scrolling; the current
	 * fields stay at the construction time.
	 */
	private int positionYear = 0;
	private int positionMonth = 0;
	private int positionDay = 0;
	private int positionHour = 0;
	private int positionMinute = 0;
	private String positionTime = null;
	private String username = null;
	private int totalStep = 0;
	private int totalMinutes = 0;
	private float totalSleepTime = 0;
	private int tmp_offset = 0;
	
	/**
	 * Value of mark at the previous draw; starting at 52 makes the summed range [1, markEnd -
	 * rulePoint) empty before the first draw.
	 */
	private int markEnd = 52;
	/**
	 * Subtracted from mark so that mark - 51 = move + 20 is the exclusive upper index of the
	 * summed range.
	 */
	private final int rulePoint = 51;
	
	
	public MyLifelineView(Context context){
		// Uses the logged-in username and a new DBManager, so the three-argument constructor does
		// the loading.
		this(context,MainSlidingMenuActivity.loginUsername,new DBManager(context));
	}
	/**
	 * dbManager is dereferenced directly here, so it must be non-null.
	 */
	public MyLifelineView(Context context, String username, DBManager dbManager){
		super(context);
		this.context = context;
		this.username = username;
		rectfBalloon = new RectF();
		rectfNode = new RectF();
		paintCurrentTime = new Paint();
		rectfVertical = new RectF();
		rectfHorizontal = new RectF();
		rectfLine = new RectF();
		paintVertical = new Paint();
		paintHorizontal = new Paint();
		paintNode = new Paint();
		rectfAlarmclock = new RectF();
		calender = Calendar.getInstance();
		positionYear = calender.get(Calendar.YEAR);
		positionMonth = (calender.get(Calendar.MONTH))+1;
		positionDay = calender.get(Calendar.DAY_OF_MONTH);
		positionHour = calender.get(Calendar.HOUR_OF_DAY);
		positionMinute = calender.get(Calendar.MINUTE);
		
		this.currentYear= positionYear;
		this.currentMonth= positionMonth;
		this.currentDay= positionDay;
		this.currentHour= positionHour;
		this.currentMinute= positionMinute;
		Log.i("MyLifeline", "y,m,d,h,m-->"+currentYear+","+currentMonth+","+currentDay+","+currentHour+","+currentMinute);
		tmp_offset = (currentHour*60+currentMinute)/10;
		
		this.dbManager = dbManager;
		this.standardRecord = dbManager.loadOnedayRecord(username, currentYear, currentMonth, currentDay, currentHour, currentMinute);
		
		totalData = new ArrayList<int[]>();
		// 头部填充 20 条空的运动记录
		List<int[]> head = new ArrayList<int[]>();
		// Java zero-fills the arrays, so each entry is a type 1 record with count 0: a zero-height
		// movement bar that adds nothing to any total.
		for(int i = 0;i < 20;i++){
			int[] entry = new int[2];
			entry[0] = 1;
			head.add(entry);
		}
		totalData.addAll(head);
		totalData.addAll(standardRecord);
		// totalData is now 20 blanks, then today, then yesterday; onDraw needs at least move + 72
		// entries, so these must cover the first 72 columns.
		totalData.addAll(getOneDayRecord(-1));
		bmp_move = BitmapFactory.decodeResource(getResources(), R.drawable.move);
		bmp_sleep = BitmapFactory.decodeResource(getResources(), R.drawable.sleep);
		bmp_line = BitmapFactory.decodeResource(getResources(), R.drawable.kedu_1);
		bmp_node = BitmapFactory.decodeResource(getResources(), R.drawable.lifeline_node_2);
		this.bmp_horizontalRule = BitmapFactory.decodeResource(getResources(), R.drawable.rule);
		this.bmp_icon_clock = BitmapFactory.decodeResource(getResources(), R.drawable.lifeline_sun);
		this.bmp_icon_sleep = BitmapFactory.decodeResource(getResources(), R.drawable.lifeline_moon);
		this.bmp_icon_line = BitmapFactory.decodeResource(getResources(), R.drawable.lifeline_icon_line);
		this.bmp_horizontal_move = BitmapFactory.decodeResource(getResources(), R.drawable.lifeline_bottom_move_bg);
		this.bmp_horizontal_sleep = BitmapFactory.decodeResource(getResources(), R.drawable.lifeline_bottom_sleep_bg);
		
	}

	/**
	 * Paints each column's bar and bottom strip, updates the running step and sleep totals for the
	 * records that moved past the ruler, then draws the ruler, balloon, time text and scale nodes.
	 * It needs onSizeChanged to have filled coordinateX and nodeHeight first.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int k = 0;
		// i runs from the right edge leftward while k counts up, so index move + k lands in column
		// 72 - k and higher indices appear further left.
		for(int i = 72;i > 0;i--){
			rectfVertical.left = coordinateX[i-1];
			rectfVertical.right = coordinateX[i];
			rectfHorizontal.left = coordinateX[i-1];
			rectfHorizontal.right = coordinateX[i];
			// The strip spans height-100 to height and overlaps the bottom 20 pixels of the bar;
			// it is drawn after the bar, so it covers them.
			rectfHorizontal.top = height-rectfHorizontalHeight - 20;
			rectfHorizontal.bottom = height;
			mark = move+k;
			int type = totalData.get(mark)[0];
			int count = totalData.get(mark)[1];
			float barHeight = 0;
			if(type == 1){
				// Each band maps to another 700 units, so 100, 300, 700, 1500 and 3000 steps reach
				// node heights 1 to 5; for example count 1000 gives 2100 + 300*700/800 = 2100 +
				// 262 (integer division) = 2362 units.
				if(count > 3000){
				barHeight = 5*700*perStepHeight;
				}else if(count > 1500){
					barHeight = (4*700+(count-1500)*700/1500)*perStepHeight;
				}else if(count > 700){
					barHeight = (3*700+(count-700)*(700)/800)*perStepHeight;
				}else if(count > 300){
					barHeight = (2*700+(count-300)*(700)/400)*perStepHeight;
				}else if(count > 100){
					barHeight = (1*700+(count-100)*(700)/200)*perStepHeight;
				}else if(count > 0){
					barHeight = 7*count*perStepHeight;
				}
				
				if(count > 500){
					paintVertical.setColor(COLOR_crimson);
				}else{
					paintVertical.setColor(COLOR_coral);
				}
				paintHorizontal.setColor(COLOR_darkorange);
				bmp_horizontal = bmp_horizontal_move;
			}else if(type == 3){
				// Sleep bars use three fixed levels, with lower counts drawn taller: 15 or more at
				// one band, 6 to 14 at two, 5 or fewer at three.
				if(count >= 15){
					barHeight = 1*700*perStepHeight;
					paintVertical.setColor(COLOR_lightskyblue);
				}else if(count > 5){
					barHeight = (2*700)*perStepHeight;
					paintVertical.setColor(COLOR_lightskyblue);
				}else{
					barHeight = (3*700)*perStepHeight;
					paintVertical.setColor(COLOR_deepskyblue);
				}
				paintHorizontal.setColor(COLOR_darkviolet);
				bmp_horizontal = bmp_horizontal_sleep;
			}else if(type == 2){
				if(count > 3000){
					barHeight = 5*700*perStepHeight;
				}else if(count > 1500){
					barHeight = (4*700+(count-1500)*700/1500)*perStepHeight;
				}else if(count > 700){
					barHeight = (3*700+(count-700)*(700)/800)*perStepHeight;
				}else if(count > 300){
					barHeight = (2*700+(count-300)*(700)/400)*perStepHeight;
				}else if(count > 100){
					barHeight = (1*700+(count-100)*(700)/200)*perStepHeight;
				}else if(count > 0){
					barHeight = 7*count*perStepHeight;
				}
				
				if(count > 500){
					paintVertical.setColor(COLOR_crimson);
				}else{
					paintVertical.setColor(COLOR_coral);
				}
				paintHorizontal.setColor(COLOR_darkorange);
				bmp_horizontal = bmp_horizontal_move;
				
				//叫醒时间的起床提示
				rectfAlarmclock.left = rectfVertical.left - alarmclockIconWidth/2;
				rectfAlarmclock.top = balloonBottom;
				rectfAlarmclock.right = rectfVertical.left + alarmclockIconWidth/2;
				rectfAlarmclock.bottom = balloonBottom + alarmclockIconHeight;
				canvas.drawBitmap(bmp_icon_sleep, null, rectfAlarmclock, null);
				canvas.drawBitmap(bmp_icon_line, rectfVertical.left, rectfAlarmclock.bottom, null);
			}else if(type == 4){
				if(count >= 15){
					barHeight = 1*700*perStepHeight;
					paintVertical.setColor(COLOR_lightskyblue);
				}else if(count > 5){
					barHeight = (2*700)*perStepHeight;
					paintVertical.setColor(COLOR_lightskyblue);
				}else{
					barHeight = (3*700)*perStepHeight;
					paintVertical.setColor(COLOR_deepskyblue);
				}
				paintHorizontal.setColor(COLOR_darkviolet);
				bmp_horizontal = bmp_horizontal_sleep;
				
				//起床时间的提示
				rectfAlarmclock.left = rectfVertical.left - alarmclockIconWidth/2;
				rectfAlarmclock.top = balloonBottom;
				rectfAlarmclock.right = rectfVertical.left + alarmclockIconWidth/2;
				rectfAlarmclock.bottom = balloonBottom + alarmclockIconHeight;
				canvas.drawBitmap(bmp_icon_clock, null, rectfAlarmclock, null);
				canvas.drawBitmap(bmp_icon_line, rectfVertical.left, rectfAlarmclock.bottom, null);
				
			}
			// For any other type barHeight stays 0, and the paints and strip bitmap keep whatever
			// the previous column set.
			rectfVertical.top = height-rectfHorizontalHeight-barHeight;
			rectfVertical.bottom = height-rectfHorizontalHeight;
			canvas.drawRect(rectfVertical, paintVertical);
			canvas.drawBitmap(bmp_horizontal, null, rectfHorizontal, null);
			
			k++;
		}
		// Keeps totalStep equal to the sum over indices [1, mark - 51): adding the newly passed
		// range when scrolling left, subtracting it when scrolling right. Example: the first draw
		// with mark 71 adds indices 1 to 19, all blanks, giving 0.
		if(mark > markEnd){
			totalStep += getStep(markEnd-rulePoint, mark-rulePoint);
			totalMinutes += getSleepTime(markEnd-rulePoint, mark-rulePoint);
			totalSleepTime = (float) (totalMinutes/60.0);
		}
		if(mark < markEnd){
			totalStep -= getStep(mark-rulePoint, markEnd-rulePoint);
			totalMinutes -= getSleepTime(mark-rulePoint, markEnd-rulePoint);
			totalSleepTime = (float) (totalMinutes/60.0);
		}
		// Must run after both adjustments so the next draw computes its delta from this position.
		markEnd = mark;
		// Only LifelineActivity shows the step total; LifelineFragment's host is MainSlidingMenuActivity.
		if(context instanceof LifelineActivity){
			((LifelineActivity) context).setTotalStep(totalStep);
		}
		//设置时间
		paintCurrentTime.setTextSize(30);
		paintCurrentTime.setColor(Color.WHITE);
		// Date and time are written just right of the ruler inside the balloon's height range.
		canvas.drawText(positionMonth+"月"+positionDay+ "日", coordinateX[52] + 20, balloonTop+130, paintCurrentTime);
		// Pads minutes to two digits, so 9:05 is not shown as 9:5; hours are not padded.
		if(positionMinute < 10){
			canvas.drawText(positionHour+":"+ "0"+positionMinute, coordinateX[52] + 50, balloonTop + 80, paintCurrentTime);
		}else{
			canvas.drawText(positionHour+":"+positionMinute, coordinateX[52] + 50, balloonTop + 80, paintCurrentTime);
		}
		
		// The ruler bitmap is five minutes wide and runs from the balloon bottom down to the top
		// of the strip.
		rectfLine.left = coordinateX[52];
		rectfLine.right = coordinateX[52] + perMinuteWidth*5;
		rectfLine.top = balloonBottom;
		rectfLine.bottom = height - rectfHorizontalHeight;
		canvas.drawBitmap(bmp_line, null, rectfLine, null);
		rectfBalloon.left = coordinateX[52]-50;
		rectfBalloon.right = coordinateX[52]+50;
		rectfBalloon.top = balloonTop;
		rectfBalloon.bottom = balloonBottom;
		
		paintNode.setColor(Color.WHITE);
		float textsize = 20;
		paintNode.setTextSize(textsize);
		
		// Nodes sit at the band boundaries 80 + j*700 units that the bar mapping uses, centered
		// vertically over a 40-pixel-high box; nodes 1 to 3 are always drawn, and 4 and 5 only for
		// movement.
		rectfNode.left = coordinateX[52]-5;
		rectfNode.right = coordinateX[52]+120;
		rectfNode.top = height-nodeHeight[3]-textsize;
		rectfNode.bottom = height-nodeHeight[3]+textsize;
		canvas.drawBitmap(bmp_node, null, rectfNode, null);
		rectfNode.left = coordinateX[52]-5;
		rectfNode.right = coordinateX[52]+120;
		rectfNode.top = height-nodeHeight[2]-textsize;
		rectfNode.bottom = height-nodeHeight[2]+textsize;
		canvas.drawBitmap(bmp_node, null, rectfNode, null);
		rectfNode.left = coordinateX[52]-5;
		rectfNode.right = coordinateX[52]+120;
		rectfNode.top = height-nodeHeight[1]-textsize;
		rectfNode.bottom = height-nodeHeight[1]+textsize;
		canvas.drawBitmap(bmp_node, null, rectfNode, null);
		// 1、2 为运动记录，3、4 为睡眠记录
		if(1 == totalData.get(mark-52)[0]||2 == totalData.get(mark-52)[0]){
			canvas.drawBitmap(bmp_move, null, rectfBalloon, null);
			rectfNode.left = coordinateX[52]-5;
			rectfNode.right = coordinateX[52]+120;
			rectfNode.top = height-nodeHeight[5]-textsize;
			rectfNode.bottom = height-nodeHeight[5]+textsize;
			canvas.drawBitmap(bmp_node, null, rectfNode, null);
			// The +6 offset places the label baseline near the node's vertical center.
			canvas.drawText( " 3000  步", coordinateX[52] + 25, height-nodeHeight[5]+6, paintNode);
			
			rectfNode.left = coordinateX[52]-5;
			rectfNode.right = coordinateX[52]+120;
			rectfNode.top = height-nodeHeight[4]-textsize;
			rectfNode.bottom = height-nodeHeight[4]+textsize;
			canvas.drawBitmap(bmp_node, null, rectfNode, null);
			canvas.drawText( " 1500  步", coordinateX[52] + 25, height-nodeHeight[4]+6, paintNode);
			canvas.drawText( "  700   步", coordinateX[52] + 25, height-nodeHeight[3]+6, paintNode);
			canvas.drawText( "  300   步", coordinateX[52] + 25, height-nodeHeight[2]+6, paintNode);
			canvas.drawText( "  100   步", coordinateX[52] + 25, height-nodeHeight[1]+6, paintNode);
		}
		if(3 == totalData.get(mark-52)[0]||4 == totalData.get(mark-52)[0]){
			canvas.drawBitmap(bmp_sleep, null, rectfBalloon, null);
			// The deep, light and awake labels sit at nodes 3, 2 and 1, matching the sleep bar
			// levels for counts of 5 or fewer, 6 to 14, and 15 or more.
			canvas.drawText( "    深睡", coordinateX[52] + 25, height-nodeHeight[3]+6, paintNode);
			canvas.drawText( "    浅睡", coordinateX[52] + 25, height-nodeHeight[2]+6, paintNode);
			canvas.drawText( "    唤醒", coordinateX[52] + 25, height-nodeHeight[1]+6, paintNode);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.width = w;
		this.height = h;
		// Example: w = 720 and h = 1080 give one pixel per minute, ten pixels per column, and
		// perStepHeight = (1080 - 200 - 80) / 4000 = 0.2.
		perMinuteWidth = w/(float)totalMinute;
		perTenMinuteWidth = perMinuteWidth*10;
		for(int i = 0;i < 73;i++){
			coordinateX[i] = perTenMinuteWidth*i;
		}
		perStepHeight = (h-balloonBottom-rectfHorizontalHeight)/(float)maxStep;
		nodeHeight = new float[7];
		
		// nodeHeight[0] stays 0; with the example scale nodeHeight[1] = 80 + 0.2*700 = 220.
		for(int j = 1;j < 7;j++){
			nodeHeight[j] = rectfHorizontalHeight + perStepHeight*j*700;
		}
	}
	
	
	/**
	 * Only down and move events are handled; every event is consumed by returning true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			this.downX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			this.moveX = event.getX();
			totalScrollDistance += (moveX-downX);
			// Clamping at 0 stops scrolling later than the construction time.
			if(totalScrollDistance < 0)
				totalScrollDistance = 0;
			int distance = (int) totalScrollDistance;
			// One dragged pixel moves the ruler time by one minute, while move advances one record
			// per 10 pixels; dragging 250 pixels shows a time 250 minutes earlier and sets move to
			// 25.
			setCurrentTime(-distance);
			move = (int) (totalScrollDistance/10);
			Log.i("MyLifeline", "move-->"+move);
			int multiple = move/71;
			// Example: move 71 gives multiple 1 with flag_load 0, so day -2 is appended; move 142
			// then loads day -3, each only once because flag_load advances.
			if(flag_load == multiple-1){
				totalData.addAll(getOneDayRecord(-(multiple+1)));
				flag_load ++;
			}
			invalidate();
			// Resetting the anchor makes each move event add only the distance since the previous
			// one.
			downX = moveX;
			break;
		}
		return true;
	}
	
	/**
	 * Returns the records for the day offsetDay days from the construction date, using the shared
	 * calendar.
	 */
	private List<int[]> getOneDayRecord(int offsetDay){
		// The shared calendar is re-anchored to the construction date on every call; this
		// three-argument set leaves the hour and minute fields as earlier calls left them.
		calender.set(currentYear, currentMonth-1, currentDay);
		calender.add(Calendar.DAY_OF_MONTH, offsetDay);
		int Year = calender.get(Calendar.YEAR);
		int Month = (calender.get(Calendar.MONTH))+1;
		int Day = calender.get(Calendar.DAY_OF_MONTH);
		// Passes hour 24 and minute 0, where the constructor passes the current hour and minute
		// for today.
		return dbManager.loadOnedayRecord(username, Year, Month, Day, 24, 0);
	}
	
	//根据滑动偏移设置当前显示的时间
	private void setCurrentTime(int offsetMinute){
		// Calendar months are zero-based, hence the -1 here and +1 below. Example: 08:05 with
		// offset -250 yields 03:55, and Calendar.add rolls back into the previous day when needed.
		calender.set(currentYear, currentMonth-1, currentDay, currentHour, currentMinute);
		calender.add(Calendar.MINUTE, offsetMinute);
		int Year = calender.get(Calendar.YEAR);
		int Month = (calender.get(Calendar.MONTH))+1;
		int Day = calender.get(Calendar.DAY_OF_MONTH);
		int Hour = calender.get(Calendar.HOUR_OF_DAY);
		int Minute = calender.get(Calendar.MINUTE);
		Log.i("MyLifeline", "cTime--y,M,d,h,m-->"+Year+","+Month+","+Day+","+Hour+","+Minute);
		positionYear = calender.get(Calendar.YEAR);
		positionMonth = (calender.get(Calendar.MONTH))+1;
		positionDay = calender.get(Calendar.DAY_OF_MONTH);
		positionHour = calender.get(Calendar.HOUR_OF_DAY);
		positionMinute = calender.get(Calendar.MINUTE);		
	}
	
	private int getTotalStep(int y, int M, int d, int h, int m){
		int steps = 0;
		if(dbManager != null ){
			steps = dbManager.loadOnedayRecordOfEvent(username, y, M, d, h, m, 1);
		}
		return steps;
	}
	
	/**
	 * Sums the counts of movement records (types 1 and 2) at indices start up to end - 1; returns
	 * 0 when end <= start.
	 */
	private int getStep(int start, int end){
		int length = end-start;
		int step = 0;
		for(int i = 0;i < length;i++){
			// The non-short-circuit | evaluates both tests but gives the same result as ||.
			if((1 == totalData.get(start+i)[0])|(2 == totalData.get(start+i)[0])){
				step += totalData.get(start+i)[1];
			}
		}
		return step;
	}
	
	/**
	 * Counts sleep records (types 3 and 4) at indices start up to end - 1; three such records give
	 * 30, and end <= start gives 0.
	 */
	private int getSleepTime(int start, int end){
		int length = end-start;
		int times = 0;
		for(int i = 0;i < length;i++){
			if(3 == totalData.get(start+i)[0]||4 == totalData.get(start+i)[0]){
				// Sleep records (types 3 and 4) count 10 minutes each.
				times += 10;
			}
		}
		return times;
	}

}
