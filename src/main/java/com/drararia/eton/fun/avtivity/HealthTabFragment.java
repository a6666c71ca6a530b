/*
 * Health screen with two header tabs, sport and sleep, that switch the child fragment shown in
 * ll_health_content. The sport fragment is added when the view is built. Each header click commits
 * a new fragment instance under the same tag and recolors both headers. A spinner dialog is
 * created with each view, and it is shown with a no-network message when no connection is found.
 */
package com.drararia.eton.fun.avtivity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.drararia.eton.fun.R;
import com.drararia.eton.fun.utils.LogUtil;
import com.drararia.eton.fun.utils.NetworkUtils;

/**
 * 健康页 标签页
 */
public class HealthTabFragment extends Fragment implements TabHost.OnTabChangeListener, View.OnClickListener {
	/**
	 * These labels are read only by onTabChanged.
	 */
	private String[] tabTexts = new String[] { "运动和健康", "睡眠和健康" };
	private FragmentManager fm;
	private ImageView iv_title_sport;
	private ImageView iv_title_sleep;
	private TextView tv_title_sleep;
	private TextView tv_title_sport;
	private LinearLayout ll_sleep;
	private LinearLayout ll_sport;
	/**
	 * Public, and created again each time onCreateView runs.
	 */
	public ProgressDialog pd;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// fm must be set before initView, which commits the default fragment through it.
		fm = getFragmentManager();
		pd = new ProgressDialog(getActivity());
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据载入中，请稍候！");
		View v = inflater.inflate(R.layout.health_tab_layout, null);
		initView(v);
		// With a network available, the dialog is created but never shown here.
		if(!NetworkUtils.isNetworkAvailable(getActivity())){
			pd.setMessage("手机没有网络");
			pd.show();
		}
		return v;
	}

	private void initView(View v) {
		// The sport tab is the default, matching the sport header being selected at start.
		fm.beginTransaction().replace(R.id.ll_health_content, new SportHealthFragment(), "11").commit();
		ll_sleep = (LinearLayout) v.findViewById(R.id.ll_title_sleep);
		ll_sport = (LinearLayout) v.findViewById(R.id.ll_title_sport);
		ll_sleep.setOnClickListener(this);
		ll_sport.setOnClickListener(this);
		tv_title_sport = (TextView) v.findViewById(R.id.tv_health_sport);
		tv_title_sleep = (TextView) v.findViewById(R.id.tv_health_sleep);

		iv_title_sleep = (ImageView) v.findViewById(R.id.iv_health_sleep);
		iv_title_sport = (ImageView) v.findViewById(R.id.iv_health_sport);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Neither comparison changes any state, so the only effect of this method is the log line.
		if (!tabTexts[0].equals(tabId)) {
			tabTexts[1].equals(tabId);
		}
		LogUtil.logE("onTabChanged", tabId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Selecting sport gives the sport header yellow text and its highlighted icon, and resets
		// the sleep header to white text with its normal icon. The sleep case mirrors this.
		case R.id.ll_title_sport:
			ll_sport.setFocusable(true);
			ll_sleep.setFocusable(false);
			// Replacing under the fixed tag "11" keeps one child fragment in the container. A tap
			// on the tab already shown still builds a new instance.
			fm.beginTransaction().replace(R.id.ll_health_content, new SportHealthFragment(), "11").commit();
			tv_title_sport.setTextColor(getResources().getColor(R.color.yellow));
			tv_title_sleep.setTextColor(getResources().getColor(R.color.white));

			iv_title_sport.setImageResource(R.drawable.sporth);
			iv_title_sleep.setImageResource(R.drawable.sleep_norm);
			break;
		case R.id.ll_title_sleep:
			ll_sport.setFocusable(false);
			ll_sleep.setFocusable(true);
			fm.beginTransaction().replace(R.id.ll_health_content, new SleepHealthFragment(), "11").commit();
			tv_title_sport.setTextColor(getResources().getColor(R.color.white));
			tv_title_sleep.setTextColor(getResources().getColor(R.color.yellow));

			iv_title_sport.setImageResource(R.drawable.sport_norm);
			iv_title_sleep.setImageResource(R.drawable.sleeph);
			break;
		}
	}

}
