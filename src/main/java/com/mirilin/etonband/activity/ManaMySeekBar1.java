/*
 * A SeekBar with no added behaviour, made inflatable from layout XML through its two-argument
 * constructor.
 */
package com.mirilin.etonband.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBarDemoActivity的滚动条，由布局创建
 */
public class ManaMySeekBar1 extends SeekBar {

	public ManaMySeekBar1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
