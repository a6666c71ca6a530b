/*
 * Holds one exercise record. getBean builds a new instance from a cursor row. Counters start at 0
 * and times at "" until set.
 */
package com.drararia.eton.fun.bean;

import android.content.Context;
import android.database.Cursor;

import com.drararia.eton.fun.db.DBBean;

/**
 * 
 * @ClassName: UserSport
 * @Description: 运动数据
 * 
 */
public class UserSport extends DBBean {
	/**
	 * Read from column "id", unlike the "_id" used by Accountbean.
	 */
	private int id;
	/**
	 * 设备唯一标识
	 */
	private int eId=0;
	/**
	 * 距离
	 */
	private int distance=0;
	/**
	 * 运动时长
	 */
	private long castTime=0;
	/**
	 * 步数
	 */
	private long steps=0;
	/**
	 * 上传计数（上传成功一次+1）
	 */
	private int counts=0;
	/**
	 * 热量
	 */
	private int burn=0;
	/**
	 * 运动结束时间
	 */
	private String endTime="";
	/**
	 * 运动开始时间
	 */
	private String startTime="";
	/**
	 * 异步状态
	 */
	private int asnyState;



	/**
	 * Used by getBean for each row; the Context form passes its context to DBBean.
	 */
	public UserSport() {

	}

	public UserSport(Context context) {
		super(context);

	}

	public int getEId() {
		return eId;
	}

	public void setEId(int eId) {
		this.eId = eId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDistance() {
		return distance;
	}


	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public long getCastTime() {
		return castTime;
	}

	public void setCastTime(long castTime) {
		this.castTime = castTime;
	}

	public long getSteps() {
		return steps;
	}

	public void setSteps(long steps) {
		this.steps = steps;
	}

	public int getCounts() {
		return counts;
	}

	public void setCounts(int counts) {
		this.counts = counts;
	}

	public int getBurn() {
		return burn;
	}

	public void setBurn(int burn) {
		this.burn = burn;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getAsnyState() {
		return asnyState;
	}

	public void setAsnyState(int asnyState) {
		this.asnyState = asnyState;
	}

	@Override
	public DBBean getBean(Cursor cursor) {
		// Fills a fresh object and leaves this one unchanged.
		UserSport sport = new UserSport();
		sport.setId(cursor.getInt(cursor.getColumnIndex("id")));
		sport.setEId(cursor.getInt(cursor.getColumnIndex("eId")));
		// Steps come through getInt and are widened to the long field, while castTime is read with
		// getLong.
		sport.setSteps(cursor.getInt(cursor.getColumnIndex("steps")));
		sport.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
		sport.setCastTime(cursor.getLong(cursor.getColumnIndex("castTime")));
		sport.setCounts(cursor.getInt(cursor.getColumnIndex("counts")));
		sport.setBurn(cursor.getInt(cursor.getColumnIndex("burn")));
		sport.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
		sport.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
		sport.setAsnyState(cursor.getInt(cursor.getColumnIndex("asnyState")));
		return sport;
	}

	@Override
	public int getId() {

		return id;
	}

}
