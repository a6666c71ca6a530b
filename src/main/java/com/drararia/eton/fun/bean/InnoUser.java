/*
 * Plain holder for a user's profile and band settings, with defaults for the settings. Time-of-day
 * fields count minutes after midnight. The long constructor sets the fields it names. The
 * afternoon sleep times and the two range fields keep their initialiser values.
 */
package com.drararia.eton.fun.bean;

public class InnoUser {
	
	private int id; 
	private String userName;
	private String userSex;
	private int userHeight;
	private int userWeight;
	/**
	 * Default birthday is year 1980, month 1, day 1 until set.
	 */
	private int userBirthdayYear=1980;
	private int userBirthdayMonth=1;
	private int userBirthdayDay=1;
	/**
	 * 22*60 = 1320, which is 22:00, and 8*60 = 480, which is 08:00. The start is later in the day
	 * than the end, so the default span crosses midnight.
	 */
	private int userSleepStart=22*60;//睡眠开始时间
	private int userSleepEnd=8*60;//睡眠结束时间
	private int userSleepGoal=8;//睡眠目标
	private int userMoveGoal=3000;//目标运动量
	/**
	 * Same minute scale: 8*60 = 480, which is 08:00.
	 */
	private int userAlarmclock=8*60;//目标闹钟
	/**
	 * The binary literal equals 255, with the low eight bits set.
	 */
	private int userAlarmclockCycle=0b011111111;//目标闹钟是否发声 
	/**
	 * 12*60+30 = 750 (12:30) and 13*60+30 = 810 (13:30), a 60-minute span.
	 */
	private int userAfternoonSleepStart=12*60+30;//午睡开始时间
	private int userAfternoonSleepEnd=13*60+30;//午睡结束时间
	private int userAlarmclockRange=10;//计算闹钟振动幅度范围状态0振动1到5挡幅度和时间逐渐增大。
	private int userMoveRange=45;//计算走步范围配置状态0到 5挡。

	public InnoUser(){
		
	}
	/**
	 * Copies the first fourteen arguments into fields of the same name. Birthday, sleep and alarm
	 * values passed here replace the defaults.
	 */
	public InnoUser(int id, String userName, String userSex, int userHeight,
			int userWeight, int userBirthdayYear, int userBirthdayMonth,
			int userBirthdayDay, int userSleepStart, int userSleepEnd,
			int userSleepGoal, int userMoveGoal, int userAlarmclock,
			int userAlarmclockCycle, int step, int stepLength, int burn) {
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
}
