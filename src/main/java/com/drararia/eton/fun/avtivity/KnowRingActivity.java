/*
 * Shows six full-screen images in a ViewPager, with a row of dot indicators under it. initView
 * builds one ImageView per drawable and one dot per page, with dot 0 selected. The adapter adds
 * and removes these prebuilt views by position, and the page listener moves the selected dot to
 * match the current page.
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

/**
 * 关于指环界面
 */
public class KnowRingActivity extends BaseActivity {
	private MyPagerAdapter mypagetadapter;
	private List<View> listviews;
	private ImageView imageView = null;
	/**
	 * The length of this array sets both the number of pages and the number of dots.
	 */
	private int[] knowimages = { R.drawable.know1, R.drawable.know2,
			R.drawable.know3, R.drawable.know4, R.drawable.know5, R.drawable.know6 };
	private ImageView[] imgViews = null;
	private LinearLayout viewPager_indicator_group = null;
	private ViewPager viewPager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.help_know_ring);
		initView();
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		listviews = new ArrayList<View>();
		for (int image : knowimages) {
			ImageView iv = new ImageView(this.getApplicationContext());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(image);
			listviews.add(iv);
		}
		// The dot array is sized from the page list, so dot index equals page position.
		imgViews = new ImageView[listviews.size()];
		viewPager_indicator_group = (LinearLayout) findViewById(R.id.login_viewpager_indicator);
		viewPager = (ViewPager) findViewById(R.id.login_viewpager);
		for (int i = 0; i < listviews.size(); i++) {
			 imageView = new ImageView(this);
			// LayoutParams sizes are in pixels, so each dot is 20×20 px with 20 px of padding on
			// the left and right.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(20, 20));
			imageView.setPadding(20, 0, 20, 0);
			imgViews[i] = imageView;
			// Only dot 0 starts selected, matching the pager's first page.
			if (i == 0) {
				imgViews[i].setBackgroundResource(R.drawable.select);
			} else {
				imgViews[i].setBackgroundResource(R.drawable.normal);
			}
			viewPager_indicator_group.addView(imgViews[i]);
		}
		mypagetadapter = new MyPagerAdapter(listviews);
		viewPager.setAdapter(mypagetadapter);
		viewPager.setOnPageChangeListener(new MyOnPagerChangeListener());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the activity's reference is cleared; the adapter keeps the list it was given in its
		// constructor.
		listviews = null;
		super.onSaveInstanceState(outState);
	}

	private class MyPagerAdapter extends PagerAdapter {

		List<View> views;

		public MyPagerAdapter(List<View> v) {
			views = v;
		}

		/**
		 * Removes the same prebuilt view that instantiateItem added for this position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * The page view itself is returned as the key, which isViewFromObject then matches by
		 * identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Each pass marks the chosen dot as selected and resets any other dot. For position 2
			// of 6, dots 0, 1, 3, 4 and 5 end as normal and dot 2 as selected.
			for (int i = 0; i < imgViews.length; i++) {
				imgViews[position].setBackgroundResource(R.drawable.select);
				if (position != i) {
					imgViews[i].setBackgroundResource(R.drawable.normal);
				}
			}
		}

	}

}
