/*
 * Draws an activity's decor view into a new ARGB_8888 bitmap of the same size.
 */
package com.drararia.eton.fun.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 截屏
 */
public class PrintScreen {

	/**
	 * 把 activity 的窗口画成一张 Bitmap
	 */
	public static Bitmap printScreen(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// Call only after layout, because before then the view's width and height are 0, which
		// createBitmap rejects.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
