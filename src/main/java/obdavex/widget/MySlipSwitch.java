/*
 * Draws a two-state switch from three bitmaps supplied through setImageResource; until they are
 * set it measures as a plain View and draws nothing. isSwitchOn holds the state, and slipX is set
 * only during a drag, where it drives both the knob position and the background. A short press
 * becomes performClick, which flips the state, and a longer horizontal move becomes a drag whose
 * release side picks the state. Only these user paths reach the listener, and only when the state
 * actually changes.
 */
package obdavex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：背景图表示开或关，滑块可点击或拖动；用户改变状态时通知监听器
 */
public class MySlipSwitch extends View {

	private Bitmap switch_on_bkg = null;
	private Bitmap switch_off_bkg = null;
	private Bitmap slip_btn = null;

	private boolean isSwitchOn = false;
	/** 拖动中滑块中心的横坐标，-1表示没有在拖动 */
	private float slipX = -1;
	private float downX = 0;

	private OnSwitchListener onSwitchListener = null;

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setImageResource(int switchOnBkg, int switchOffBkg, int slipBtn) {
		switch_on_bkg = BitmapFactory.decodeResource(getResources(), switchOnBkg);
		switch_off_bkg = BitmapFactory.decodeResource(getResources(), switchOffBkg);
		slip_btn = BitmapFactory.decodeResource(getResources(), slipBtn);
		// requestLayout is needed because the measured size comes from the on-background bitmap.
		requestLayout();
		invalidate();
	}

	/**
	 * Sets the state without telling the listener.
	 */
	public void setSwitchState(boolean switchState) {
		isSwitchOn = switchState;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		onSwitchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (switch_on_bkg == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// resolveSize uses the bitmap's size unless the parent's spec caps or fixes it.
		setMeasuredDimension(resolveSize(switch_on_bkg.getWidth(), widthMeasureSpec),
				resolveSize(switch_on_bkg.getHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (switch_on_bkg == null) {
			return;
		}
		// The knob's left edge runs from 0 (off) to maxLeft (on).
		float maxLeft = getWidth() - slip_btn.getWidth();
		float left;
		if (slipX >= 0) {
			// Centres the knob under the finger and clamps it: with width 100 and a 40 px knob, a
			// finger at 90 gives 70, which is clamped to maxLeft 60.
			left = Math.max(0, Math.min(maxLeft, slipX - slip_btn.getWidth() / 2));
		} else {
			left = isSwitchOn ? maxLeft : 0;
		}
		// While dragging, the background follows the side the knob is on.
		boolean drawOn = slipX >= 0 ? slipX >= getWidth() / 2 : isSwitchOn;
		canvas.drawBitmap(drawOn ? switch_on_bkg : switch_off_bkg, null,
				new Rect(0, 0, getWidth(), getHeight()), null);
		// Centres the knob vertically within the view.
		canvas.drawBitmap(slip_btn, left, (getHeight() - slip_btn.getHeight()) / 2, null);
	}

	/**
	 * A tap flips the switch through performClick; a slide sets it by the side the knob is
	 * let go on.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag starts only after the finger has moved more than a tenth of the width from
			// the down point, 10 px on a 100 px switch; after that, every move updates the knob.
			if (slipX >= 0 || Math.abs(event.getX() - downX) > getWidth() / 10) {
				slipX = event.getX();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (slipX >= 0) {
				// A release at or past the midpoint means on.
				boolean newState = slipX >= getWidth() / 2;
				// slipX is cleared before changeState so that the redraw shows the knob at rest.
				slipX = -1;
				changeState(newState);
			} else {
				// A release without a drag counts as a tap.
				performClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel drops the drag without changing the state or calling the listener.
			slipX = -1;
			invalidate();
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	public boolean performClick() {
		changeState(!isSwitchOn);
		return super.performClick();
	}

	private void changeState(boolean newState) {
		// Only a real change reaches the listener; dragging an on switch and letting go on the
		// right side stays silent.
		boolean changed = newState != isSwitchOn;
		isSwitchOn = newState;
		invalidate();
		if (changed && onSwitchListener != null) {
			onSwitchListener.onSwitched(isSwitchOn);
		}
	}

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}
}
