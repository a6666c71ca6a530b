/*
 * Row mapper for an activity record that reads only the id column into a fresh bean and leaves the
 * receiver unchanged.
 */
package com.drararia.eton.fun.bean;

import android.database.Cursor;

import com.drararia.eton.fun.db.DBBean;

/**
 * 
 * @ClassName: ActiveBean
 * @Description: 活动
 * 
 */
public class ActiveBean extends DBBean {
	private int id;

	@Override
	public int getId() {
		return id;
	}

	@Override
	public DBBean getBean(Cursor cursor) {
		ActiveBean active = new ActiveBean();
		active.id = cursor.getInt(cursor.getColumnIndex("id"));
		return active;
	}
}
