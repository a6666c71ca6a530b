/*
 * Plain data holder for a user's profile and band settings, read and written through getters and
 * setters that do no checks. Times of day are kept as minutes after midnight. Most settings start
 * from defaults in the field initializers, so a User built with the no-argument constructor
 * already has a full schedule, while name and sex stay null and id, height and weight stay 0.
 */
package com.mirilin.etonband.util.bean;

public class User {
	
	private int id;
	private String userName;
	private String userSex;
	private int userHeight;
	private int userWeight;
	private int userBirthdayYear = 1980;
	private int userBirthdayMonth = 1;
	private int userBirthdayDay = 1;
	/**
	 * 1320 minutes = 22 × 60, that is 22:00.
	 */
	private int userSleepStart = 1320;       //晚上，单位分
	/**
	 * 450 minutes = 7 × 60 + 30, that is 07:30; by default the start is greater than the end, so
	 * sleep spans midnight.
	 */
	private int userSleepEnd = 450;               //早上，单位分
	private int userSleepGoal = 8;                //单位小时
	private int userMoveGoal = 3000;              //单位步
	/**
	 * Defaults to 450 minutes, 07:30, the same as the sleep end.
	 */
	private int userAlarmclock = 450;             //单位分
	/**
	 * 255 is binary 11111111, so every bit is set by default.
	 */
	private int userAlarmclockCycle = 255;        //按位选择哪一天开启闹钟
	private int userAfternoonSleepStart = 720;    //中午开始，单位分 默认12点
	private int userAfternoonSleepEnd = 810;      //中午结束，单位分 默认13点30分
	private int userAlarmclockRange = 10;         //闹钟响过期范围
	private int userMoveRange = 160;               //运动闹钟热身时间范围
	
	/**
	 * The version strings start as "" rather than null, so their getters return "" until set.
	 */
	private String mcu_version = "";
	private String  BT_version = "";
	/**
	 * Fixed default serial string, returned until setSN replaces it.
	 */
	private String SN = "2013102300010002";
	
	public User(){}
	
	/**
	 * Assigns only the fourteen fields from id through userAlarmclockCycle. The afternoon sleep
	 * times, the two ranges, the version strings and SN keep their initializer values.
	 */
	public User(int id, String userName, String userSex, int userHeight,
			int userWeight, int userBirthdayYear, int userBirthdayMonth,
			int userBirthdayDay, int userSleepStart, int userSleepEnd,
			int userSleepGoal, int userMoveGoal, int userAlarmclock,
			int userAlarmclockCycle, int moveStep, int moveDistance, int moveCalorie) {
		super();
		this.id = id;
		this.userName = userName;
		this.userSex = userSex;
		this.userHeight = userHeight;
		this.userWeight = userWeight;
		this.userBirthdayYear = userBirthdayYear;
		this.userBirthdayMonth = userBirthdayMonth;
		this.userBirthdayDay = userBirthdayDay;
		this.userSleepStart = userSleepStart;
		this.userSleepEnd = userSleepEnd;
		this.userSleepGoal = userSleepGoal;
		this.userMoveGoal = userMoveGoal;
		this.userAlarmclock = userAlarmclock;
		this.userAlarmclockCycle = userAlarmclockCycle;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserSex() {
		return userSex;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public int getUserHeight() {
		return userHeight;
	}
	public void setUserHeight(int userHeight) {
		this.userHeight = userHeight;
	}
	public int getUserWeight() {
		return userWeight;
	}
	public void setUserWeight(int userWeight) {
		this.userWeight = userWeight;
	}
	public int getUserBirthdayYear() {
		return userBirthdayYear;
	}
	public void setUserBirthdayYear(int userBirthdayYear) {
		this.userBirthdayYear = userBirthdayYear;
	}
	public int getUserBirthdayMonth() {
		return userBirthdayMonth;
	}
	public void setUserBirthdayMonth(int userBirthdayMonth) {
		this.userBirthdayMonth = userBirthdayMonth;
	}
	public int getUserBirthdayDay() {
		return userBirthdayDay;
	}
	public void setUserBirthdayDay(int userBirthdayDay) {
		this.userBirthdayDay = userBirthdayDay;
	}
	public int getUserSleepStart() {
		return userSleepStart;
	}
	public void setUserSleepStart(int userSleepStart) {
		this.userSleepStart = userSleepStart;
	}
	public int getUserSleepEnd() {
		return userSleepEnd;
	}
	public void setUserSleepEnd(int userSleepEnd) {
		this.userSleepEnd = userSleepEnd;
	}
	/**
	 * The goal is in whole hours, unlike the minute-based start and end times; the default 8 hours
	 * equals 480 minutes.
	 */
	public int getUserSleepGoal() {
		return userSleepGoal;
	}
	public void setUserSleepGoal(int userSleepGoal) {
		this.userSleepGoal = userSleepGoal;
	}
	public int getUserMoveGoal() {
		return userMoveGoal;
	}
	public void setUserMoveGoal(int userMoveGoal) {
		this.userMoveGoal = userMoveGoal;
	}
	
	public int getUserAlarmclock() {
		return userAlarmclock;
	}
	public void setUserAlarmclock(int userAlarmclock) {
		this.userAlarmclock = userAlarmclock;
	}
	
	public int getUserAlarmclockCycle() {
		return userAlarmclockCycle;
	}
	/**
	 * Stores any int as given, including values above 255 or negative ones.
	 */
	public void setUserAlarmclockCycle(int userAlarmclockCycle) {
		this.userAlarmclockCycle = userAlarmclockCycle;
	}
	public int getUserAfternoonSleepStart() {
		return userAfternoonSleepStart;
	}
	public void setUserAfternoonSleepStart(int userAfternoonSleepStart) {
		this.userAfternoonSleepStart = userAfternoonSleepStart;
	}
	public int getUserAfternoonSleepEnd() {
		return userAfternoonSleepEnd;
	}
	public void setUserAfternoonSleepEnd(int userAfternoonSleepEnd) {
		this.userAfternoonSleepEnd = userAfternoonSleepEnd;
	}
	public int getUserAlarmclockRange() {
		return userAlarmclockRange;
	}
	public void setUserAlarmclockRange(int userAlarmclockRange) {
		this.userAlarmclockRange = userAlarmclockRange;
	}
	public int getUserMoveRange() {
		return userMoveRange;
	}
	public void setUserMoveRange(int userMoveRange) {
		this.userMoveRange = userMoveRange;
	}
	public String getMcu_version() {
		return mcu_version;
	}

	public void setMcu_version(String mcu_version) {
		this.mcu_version = mcu_version;
	}

	public String getBT_version() {
		return BT_version;
	}

	/**
	 * The parameter differs from the field only in letter case, so the field is assigned without
	 * this.
	 */
	public void setBT_version(String bT_version) {
		BT_version = bT_version;
	}

	public String getSN() {
		return SN;
	}

	/**
	 * As with setBT_version, the case difference lets the field be assigned without this.
	 */
	public void setSN(String sN) {
		SN = sN;
	}
}
