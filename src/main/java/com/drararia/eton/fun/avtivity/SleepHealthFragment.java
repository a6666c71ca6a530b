/*
 * Shows sleep health topics as an expandable list loaded from the health service with type 2.
 * Groups, children and URLs live in static fields, so the first reply is cached for the process
 * and later instances show it without a new request. initView points a HealthAdapter at those
 * lists and sizes its open flags, and the expand and collapse listeners keep those flags in step.
 * The caller handler swaps in the new lists when the reply arrives.
 */
package com.drararia.eton.fun.avtivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.drararia.eton.fun.R;
import com.drararia.eton.fun.adapter.HealthAdapter;
import com.drararia.eton.fun.network.core.EtonHttpClient;
import com.drararia.eton.fun.network.req.HealthReq;
import com.drararia.eton.fun.network.rsp.BaseRspParser;
import com.drararia.eton.fun.network.rsp.HealthRspParser;
import com.drararia.eton.fun.network.util.NetConstants;
import com.drararia.eton.fun.utils.LogUtil;
import com.drararia.eton.fun.view.QExListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SleepHealthFragment extends Fragment {
	private QExListView listView;
	protected static final String TAG = "SleepHealthFragment";
	public static Handler handler;
	/**
	 * Static and shared by every instance; it stays empty until the first successful reply, and
	 * getHealth treats an empty list as the signal to fetch again.
	 */
	public static List<String> groups = new ArrayList<String>();
	public static List<List<String>> childs = new ArrayList<List<String>>();
	public static Map<String, String> urls = new HashMap<String, String>();
	private HealthAdapter healthad;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.logE("test", "onCreate睡眠");
		View view = inflater.inflate(R.layout.sport_health, null);
		initView(view);
		getHealth();
		return view;
	}

	private void initView(View v) {
		listView = (QExListView) v.findViewById(R.id.health_expandableListView);
		healthad = new HealthAdapter(getActivity());
		handler = new Handler();
		healthad.groups = groups;
		healthad.childs = childs;
		healthad.urls = urls;
		// One open flag per group; the listeners index it by group position, so it must be rebuilt
		// whenever groups changes, as caller does.
		healthad.isOpen = new boolean[groups.size()];
		listView.setAdapter(healthad);
		listView.setOnGroupCollapseListener(onGroupCollapseListener);
		listView.setOnGroupExpandListener(onGroupExpandListener);
		listView.setGroupIndicator(null);
	}

	ExpandableListView.OnGroupCollapseListener onGroupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {
		public void onGroupCollapse(int groupPosition) {
			healthad.isOpen[groupPosition] = false;
		}
	};
	ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
		public void onGroupExpand(int groupPosition) {
			healthad.isOpen[groupPosition] = true;
		}
	};

	private void getHealth() {
		// Requests only while the cached groups list is empty, so a failed or still unanswered
		// request lets the next view creation send another.
		if (groups.size() < 1) {

			EtonHttpClient client = new EtonHttpClient(caller);
			HealthReq param = new HealthReq(NetConstants.HEALTH, true);
			// Type 2 selects the sleep list; the sport fragment sends 1 to the same service.
			param.setType(2);
			client.sendAsyncWithLocalData(param, new HealthRspParser());
		}
	}

	/**
	 * Replies arrive with the parser in obj, and only success messages for the health service
	 * replace the cache. New lists reset every open flag to false; for example, a reply with 4
	 * groups gives a 4-element array of false before notifyDataSetChanged redraws the list.
	 */
	Handler caller = new Handler() {

		public void handleMessage(Message msg) {
			BaseRspParser parse = (BaseRspParser) msg.obj;
			String url = parse.getSerName();
			if (msg.what == NetConstants.RSP_SUCCESSED) {
				if (url.contains(NetConstants.HEALTH)) {
					HealthRspParser parser = (HealthRspParser) parse;
					groups = parser.groups;
					childs = parser.childs;
					urls = parser.urls;
					healthad.groups = groups;
					healthad.childs = childs;
					healthad.urls = urls;
					healthad.isOpen = new boolean[healthad.groups.size()];
					healthad.notifyDataSetChanged();
				} else {
					// A success for any other service is only logged, while failure messages are
					// ignored.
					Log.e(TAG, "访问接口:" + url + " 出错了，错误码:" + parse.getErrCode()
							+ "," + "原因如下:" + parse.getMsg());
				}
			}
		}
	};

}
