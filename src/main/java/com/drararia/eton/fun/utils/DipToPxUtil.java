/*
 * Converts dip to pixels by screen density, rounding to the nearest pixel: 5 dip at density 1.5 is
 * 7.5 + 0.5 = 8 px.
 */
package com.drararia.eton.fun.utils;

import android.content.Context;

/**
 * dip 与 px 转换
 */
public class DipToPxUtil {

	public static int convertDIP2PX(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}
}
