/*
 * Shows a swipeable guide of three full-screen images with a row of dot indicators beneath it.
 * initView builds one ImageView per drawable in knowimages and one dot per page. It then hands the
 * page list to MyPagerAdapter and registers MyOnPagerChangeListener, so the dot at the selected
 * page index is the only one with the select background. Pages and dots share indices, so adding a
 * drawable to knowimages adds both a page and a dot.
 */
package com.drararia.eton.fun.avtivity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drararia.eton.fun.R;

import java.util.ArrayList;
import java.util.List;

public class AppGuideActivity extends BaseActivity {

	private MyPagerAdapter mypagetadapter;
	private List<View> listviews;
	private ImageView imageView = null;
	private int[] knowimages = { R.drawable.app_guide1, R.drawable.app_guide2,
			R.drawable.app_guide3 };
	private ImageView[] imgViews = null;
	private LinearLayout viewPager_indicator_group = null;
	private ViewPager viewPager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and the views are built before super.onCreate runs BaseActivity's
		// setup; initView does not use anything that setup creates.
		setContentView(R.layout.help_app_guide);
		initView();
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		listviews = new ArrayList<View>();
		for (int res : knowimages) {
			ImageView iv = new ImageView(getApplicationContext());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(res);
			listviews.add(iv);
		}
		// Sized from the page list so that imgViews[i] is always the dot for page i.
		imgViews = new ImageView[listviews.size()];
		viewPager_indicator_group = (LinearLayout) findViewById(R.id.login_viewpager_indicator);
		viewPager = (ViewPager) findViewById(R.id.login_viewpager);
		// 创建指示器
		for (int i = 0; i < listviews.size(); i++) {
			imageView = new ImageView(this);
			// LinearLayout.LayoutParams takes raw pixel values, so each dot is 20 by 20 pixels.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(20, 20));// 创建一个宽高均为20
																// 的ImageView
			imageView.setPadding(20, 0, 20, 0);
			imgViews[i] = imageView;
			// Only the first dot starts selected because the pager opens on page 0.
			if (i == 0) {
				imgViews[i].setBackgroundResource(R.drawable.select); // 默认选中的是第一张图片，此时第一个小圆点是选中状态
			} else {
				imgViews[i].setBackgroundResource(R.drawable.normal);
			}
			viewPager_indicator_group.addView(imgViews[i]);
		}

		mypagetadapter = new MyPagerAdapter(listviews);
		viewPager.setAdapter(mypagetadapter);
		viewPager.setOnPageChangeListener(new MyOnPagerChangeListener());// 设置ViewPager的滑动监听，主要是设置点点的背景颜色的改变
	}

	private class MyPagerAdapter extends PagerAdapter {
		List<View> views;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		/**
		 * Removes exactly the view that instantiateItem added for this position, keeping the
		 * container in step with the page list.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public int getCount() {
			return views.size(); // 返回这个ViewPager有多少个view
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns each page's own view as its key object, so an identity
			// comparison is enough.
			return view == object; // 判断当前显示的是不是需要显示的view
		}
	}

	@Override
	protected void onStop() {
		// The adapter holds its own reference to the same list, so the pager keeps its pages after
		// this field is cleared.
		listviews = null;
		super.onStop();
	}

	private class MyOnPagerChangeListener implements
			ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
		} // 当滑动状态改变的时候调用

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		} // 当前的页面被滑动时候调用

		public void onPageSelected(int position) {
			// Each pass re-applies select to the chosen dot and resets every other dot to normal.
			// For position 1 of 3, dots 0 and 2 end as normal and dot 1 as selected.
			for (int i = 0; i < imgViews.length; i++) {
				imgViews[position].setBackgroundResource(R.drawable.select);
				if (position != i) {
					imgViews[i].setBackgroundResource(R.drawable.normal); // 设置背景图
				}
			}
		} // 有新的页面被选择时调用

	}
}
