/*
 * An ExpandableListView with no added behaviour; its two-argument constructor lets layout XML
 * inflate it.
 */
package com.drararia.eton.fun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 健康资讯的可展开列表，由布局创建
 */
public class QExListView extends ExpandableListView {

	public QExListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
