/*
 * Immutable value for one band entry, filled only through the constructor. The date and time parts
 * are kept as separate ints exactly as passed, with no range check and no calendar validation.
 */
package com.drararia.eton.fun.bean;

/**
 * 
 * @ClassName: UserRecord
 * @Description: 手环的一条记录：时间、活动代码和计数
 * 
 */
public class UserRecord {
	/**
	 * 设备唯一标识
	 */
	private String eId;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	/**
	 * 活动代码
	 */
	private int eventCode;
	private int count;

	/**
	 * Argument order is eId, year, month, day, hour, minute, eventCode, count; swapping two ints
	 * still compiles without any warning.
	 */
	public UserRecord(String eId, int year, int month, int day, int hour, int minute, int eventCode, int count) {
		this.eId = eId;
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.eventCode = eventCode;
		this.count = count;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getEventCode() {
		return eventCode;
	}

	public int getCount() {
		return count;
	}
}
