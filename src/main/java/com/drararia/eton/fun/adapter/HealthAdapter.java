/*
 * Feeds an ExpandableListView from three public collections that the caller fills directly. groups
 * holds the header titles, childs holds one list of article names per group at the same index, and
 * urls maps each article name to its address. Row views are plain TextViews built in code and
 * reused from convertView. Tapping a child launches HealthDetailActivity with the address looked
 * up for it. The isOpen array is read only to choose the arrow shown on each header.
 */
package com.drararia.eton.fun.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drararia.eton.fun.avtivity.HealthDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 健康资讯列表：组是分类，成员是文章；点击成员打开HealthDetailActivity，extra "url" 为文章地址
 */
public class HealthAdapter extends BaseExpandableListAdapter {
	public List<String> groups = new ArrayList<String>();
	/**
	 * Must hold exactly one inner list for each entry in groups, in the same order; a missing
	 * inner list makes getChildrenCount throw.
	 */
	public List<List<String>> childs = new ArrayList<List<String>>();
	/** 成员名称对应的地址 */
	public Map<String, String> urls = new HashMap<String, String>();
	/** 各组是否展开，由列表的展开、收起监听器维护 */
	public boolean[] isOpen = new boolean[0];

	private Context context;

	public HealthAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childs.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childs.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are plain positions, which is why hasStableIds reports false.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView tv = convertView == null ? newTextView(16) : (TextView) convertView;
		tv.setText(groups.get(groupPosition));
		// The list's own indicator is off, so the row shows whether its group is open.
		boolean open = groupPosition < isOpen.length && isOpen[groupPosition];
		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				open ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float, 0);
		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView tv = convertView == null ? newTextView(32) : (TextView) convertView;
		final String name = childs.get(groupPosition).get(childPosition);
		tv.setText(name);
		// The listener is set on every bind because a recycled row may still carry the listener
		// for another article; name is captured fresh each time.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HealthDetailActivity.class);
				// The lookup is by name only, so two articles with the same name share one
				// address, and a name missing from urls sends a null extra.
				intent.putExtra("url", urls.get(name));
				context.startActivity(intent);
			}
		});
		return tv;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private TextView newTextView(int paddingLeftDp) {
		float density = context.getResources().getDisplayMetrics().density;
		TextView tv = new TextView(context);
		tv.setTextSize(16);
		// Children get 32 dp of left padding against 16 for headers, which indents them. Each dp
		// value is scaled by density and truncated, so 32 dp at density 1.5 is 48 px.
		tv.setPadding((int) (paddingLeftDp * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
		return tv;
	}
}
