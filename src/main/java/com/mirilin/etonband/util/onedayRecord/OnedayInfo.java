/*
 * Works out two time windows for one user from stored event records, one for movement and one for
 * sleep, and loads the records that fall inside them. The constructor reads the clock once, keeps
 * today and yesterday, then fixes the bounds of both windows by searching stored events around the
 * user's default bedtime and wake time. The list getters turn those bounds into one or more
 * database queries on each call, so a bound changed through its setter changes what the next
 * getter call loads. The sleep mode is derived from the two default times alone.
 */
package com.mirilin.etonband.util.onedayRecord;

import android.util.Log;

import com.mirilin.etonband.util.bean.OneRecord;
import com.mirilin.etonband.util.bean.UserRecord;
import com.mirilin.util.database.DBManager;

import java.util.Calendar;
import java.util.List;

/** 
 * 指定期間（移動・睡眠）のデータを提供する
 */
public class OnedayInfo {
	
	// 対象のList範囲を指定するための変数
	private int moveStartY = 0, moveStartM = 0, moveStartD = 0, moveStartH = 0, moveStartMi = 0;
	private int moveEndY = 0, moveEndM = 0, moveEndD = 0, moveEndH = 0, moveEndMi = 0;
	private int sleepStartY = 0, sleepStartM = 0, sleepStartD = 0, sleepStartH = 0, sleepStartMi = 0;
	private int sleepEndY = 0, sleepEndM = 0, sleepEndD = 0, sleepEndH = 0, sleepEndMi = 0;
	// 現在時刻を保持するための変数
	private int currentYear = 2013, currentMonth = 11, currentDay = 1, currentHour = 0, currentMinute = 0;
	/**
	 * Yesterday's date is found by stepping the same calendar back one day, so month and year roll
	 * over correctly; on 1 January it holds 31 December of the previous year.
	 */
	private int yesterdayYear = 2013, yesterdayMonth = 11, yesterdayDay = 1;
	private String userName = null;
	/**
	 * Default bedtime and wake time as minutes since midnight, split back into hour and minute
	 * with /60 and %60; 22 * 60 = 1320 is 22:00 and 8 * 60 = 480 is 08:00.
	 */
	private int userDefaultSleepStart = 22 * 60, userDefaultSleepEnd = 8 * 60;
	
	private static final int SLEEP_MODE_DAY = 1;
	private static final int SLEEP_MODE_NIGHT = 2;
	/**
	 * getSleepMode overwrites this on every call, so a value passed to setSleepMode lasts only
	 * until the next getSleepMode.
	 */
	private int sleepMode = SLEEP_MODE_NIGHT;
	
	// 移動の情報を保持するList(移動起点から現在時刻まで)
	private List<OneRecord> listOfMove = null;
	// 睡眠情報を保持するList(就寝起点から睡眠終了まで)
	private List<OneRecord> listOfSleep = null;
	private DBManager dbManager = null;
	
	/**
	 * コンストラクタ（ユーザー名、就寝時刻、起床時刻を明示的に指定する）
	 */
	public OnedayInfo(final DBManager dbManager,
		final String username, final int defaultSleepStart, final int defaultSleepEnd) {
		this.dbManager = dbManager;
		this.userName = username;
		this.userDefaultSleepStart = defaultSleepStart;
		this.userDefaultSleepEnd = defaultSleepEnd;
		
		// 現在の時刻を取得する 
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		// Calendar months count from 0, hence the + 1 here and for yesterday's month; every stored
		// month in this class is 1-based.
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		currentDay = calendar.get(Calendar.DATE);
		currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		currentMinute = calendar.get(Calendar.MINUTE);
		calendar.add(Calendar.DATE, -1);
		yesterdayYear = calendar.get(Calendar.YEAR);
		yesterdayMonth = calendar.get(Calendar.MONTH) + 1;
		yesterdayDay = calendar.get(Calendar.DATE);
		
		// 就寝情報を指定する
		definedSleepStart();
		// All four bound calculations read only the clock fields and the defaults set above, so
		// they must stay after them; none reads another's result, so their order among themselves
		// does not matter.
		definedSleepEnd();
		
		// 移動情報を指定する
		definedMoveStart();
		definedMoveEnd();
	}
	
	/**
	 * setter,getter
	 */
	
	public List<OneRecord> getListOfMove() {
		Log.i("OnedayInfo", "listOfMove, start-->");
		// Equal dates use one query on the end date from the start time to the end time;
		// otherwise records up to the end time on the end date come first, then the whole days
		// between, and records from the start time on the start date are appended after them.
		if(moveEndY == moveStartY && moveEndM == moveStartM && moveEndD == moveStartD) {
			// Every movement query passes event code 1, and every sleep query in getListOfSleep
			// passes 3.
			listOfMove = dbManager.loadOnedayBetweenRecord(userName,
				moveEndY, moveEndM, moveEndD, moveStartH, moveStartMi, moveEndH, moveEndMi, 1);
		} else {
			listOfMove = dbManager.loadOnedayBeforeRecord(userName, moveEndY, moveEndM, moveEndD, moveEndH, moveEndMi, 1);
			// Example: a start on the 10th and an end on the 13th adds the 12th and then the 11th,
			// so the day blocks run from the end date back to the start date.
			addDaysBetween(listOfMove, moveStartY, moveStartM, moveStartD, moveEndY, moveEndM, moveEndD, 1);
			listOfMove.addAll(dbManager.loadOnedayAfterRecord(userName, moveStartY, moveStartM, moveStartD, moveStartH, moveStartMi, 1));
		}
		Log.i("OnedayInfo", "listOfMove, end-->");
		
		return listOfMove;
	}
	/**
	 * Any list set here is replaced by the next getListOfMove call, which reloads from the
	 * database in both branches.
	 */
	public void setListOfMove(List<OneRecord> listOfMove) {
		this.listOfMove = listOfMove;
	}
	public List<OneRecord> getListOfSleep() {
		Log.i("OnedayInfo", "listOfSleep, start-->");
		// Same split as for movement: one query when the dates match, else the end-date part,
		// the whole days between and the start-date part.
		if(sleepStartY == sleepEndY && sleepStartM == sleepEndM && sleepStartD == sleepEndD) {
			listOfSleep = dbManager.loadOnedayBetweenRecord(userName,
				sleepEndY, sleepEndM, sleepEndD, sleepStartH, sleepStartMi, sleepEndH, sleepEndMi, 3);
		} else {
			listOfSleep = dbManager.loadOnedayBeforeRecord(userName, sleepEndY, sleepEndM, sleepEndD, sleepEndH, sleepEndMi, 3);
			addDaysBetween(listOfSleep, sleepStartY, sleepStartM, sleepStartD, sleepEndY, sleepEndM, sleepEndD, 3);
			listOfSleep.addAll(dbManager.loadOnedayAfterRecord(userName, sleepStartY, sleepStartM, sleepStartD, sleepStartH, sleepStartMi, 3));
		}
		Log.i("OnedayInfo", "listOfSleep, end-->");
		
		return listOfSleep;
	}
	/**
	 * Any list set here is replaced by the next getListOfSleep call.
	 */
	public void setListOfSleep(List<OneRecord> listOfSleep) {
		this.listOfSleep = listOfSleep;
	}
	
	public int getMoveStartY() {
		return moveStartY;
	}
	public void setMoveStartY(int moveStartY) {
		this.moveStartY = moveStartY;
	}
	
	public int getMoveStartM() {
		return moveStartM;
	}
	public void setMoveStartM(int moveStartM) {
		this.moveStartM = moveStartM;
	}

	public int getMoveStartD() {
		return moveStartD;
	}
	public void setMoveStartD(int moveStartD) {
		this.moveStartD = moveStartD;
	}

	public int getMoveStartH() {
		return moveStartH;
	}
	public void setMoveStartH(int moveStartH) {
		this.moveStartH = moveStartH;
	}

	public int getMoveStartMi() {
		return moveStartMi;
	}
	public void setMoveStartMi(int moveStartMi) {
		this.moveStartMi = moveStartMi;
	}
	
	public int getMoveEndY() {
		return moveEndY;
	}
	public void setMoveEndY(int moveEndY) {
		this.moveEndY = moveEndY;
	}
	
	public int getMoveEndM() {
		return moveEndM;
	}
	public void setMoveEndM(int moveEndM) {
		this.moveEndM = moveEndM;
	}

	public int getMoveEndD() {
		return moveEndD;
	}
	public void setMoveEndD(int moveEndD) {
		this.moveEndD = moveEndD;
	}
	
	public int getMoveEndH() {
		return moveEndH;
	}
	public void setMoveEndH(int moveEndH) {
		this.moveEndH = moveEndH;
	}
	
	public int getMoveEndMi() {
		return moveEndMi;
	}
	public void setMoveEndMi(int moveEndMi) {
		this.moveEndMi = moveEndMi;
	}

	public int getSleepStartY() {
		return sleepStartY;
	}
	public void setSleepStartY(int sleepStartY) {
		this.sleepStartY = sleepStartY;
	}

	public int getSleepStartM() {
		return sleepStartM;
	}
	public void setSleepStartM(int sleepStartM) {
		this.sleepStartM = sleepStartM;
	}

	public int getSleepStartD() {
		return sleepStartD;
	}
	public void setSleepStartD(int sleepStartD) {
		this.sleepStartD = sleepStartD;
	}

	public int getSleepStartH() {
		return sleepStartH;
	}
	public void setSleepStartH(int sleepStartH) {
		this.sleepStartH = sleepStartH;
	}

	public int getSleepStartMi() {
		return sleepStartMi;
	}
	public void setSleepStartMi(int sleepStartMi) {
		this.sleepStartMi = sleepStartMi;
	}

	public int getSleepEndY() {
		return sleepEndY;
	}
	public void setSleepEndY(int sleepEndY) {
		this.sleepEndY = sleepEndY;
	}

	public int getSleepEndM() {
		return sleepEndM;
	}
	public void setSleepEndM(int sleepEndM) {
		this.sleepEndM = sleepEndM;
	}

	public int getSleepEndD() {
		return sleepEndD;
	}
	public void setSleepEndD(int sleepEndD) {
		this.sleepEndD = sleepEndD;
	}

	public int getSleepEndH() {
		return sleepEndH;
	}
	public void setSleepEndH(int sleepEndH) {
		this.sleepEndH = sleepEndH;
	}

	public int getSleepEndMi() {
		return sleepEndMi;
	}
	public void setSleepEndMi(int sleepEndMi) {
		this.sleepEndMi = sleepEndMi;
	}
	
	public void setSleepMode(int sleepMode) {
		this.sleepMode = sleepMode;
	}
	public int getSleepMode() {
		int retMode = SLEEP_MODE_DAY;
		// A bedtime later in the day than the wake time means sleep crosses midnight: the defaults
		// 1320 and 480 give SLEEP_MODE_NIGHT, while equal times or an earlier bedtime give
		// SLEEP_MODE_DAY.
		if(userDefaultSleepStart > userDefaultSleepEnd) {
			retMode = SLEEP_MODE_NIGHT;
		} else {
			retMode = SLEEP_MODE_DAY;
		}
		sleepMode = retMode;
		return sleepMode;
	}

	/**
	 * privateメソッド
	 */
	// DBを検索して、移動の起点を突き止める
	private void definedMoveStart() {
		// 移動の起点を突き止めるための基点となる時刻を指定
		boolean prevDay;
		int currentTimeMinute = 0;
		// Example: at 06:30 the current minute is 390, below a wake time of 480, so the search
		// starts from yesterday 08:00; at 09:15, which is 555, it starts from today 08:00.
		currentTimeMinute = currentHour * 60 + currentMinute;
		// 現在時刻が起床時刻より前なら、前日の起床時刻を基点とする
		prevDay = (currentTimeMinute < userDefaultSleepEnd) ? true : false;
		
		int startH = userDefaultSleepEnd/60, startMi = userDefaultSleepEnd%60;
		int nYear = 0, nMonth = 0, nDay = 0, nHour = 0, nMinute = 0;
		boolean status = false;
		UserRecord tmpRecord = null;
		if(prevDay) {
			nYear = yesterdayYear; nMonth = yesterdayMonth; nDay = yesterdayDay;
			nHour = startH; nMinute = startMi;
		} else {
			nYear = currentYear; nMonth = currentMonth; nDay = currentDay;
			nHour = startH; nMinute = startMi;
		}
		// Walks back one event at a time from the anchor; the minute before each record with a code
		// other than 2, 3 or 4 becomes the next anchor, since the query includes the anchor's own
		// minute. The loop ends on one of those codes or when no earlier record is returned.
		while(true) {
			// This call passes no event code, so each pass sees the latest event at or before the
			// anchor whatever its code.
			tmpRecord = dbManager.queryPreviousFirstOfEvent(userName, nYear, nMonth, nDay, nHour, nMinute);
			// 終了となるイベントを発見した or tmpRecordが無い
			status = false;
			if(tmpRecord == null){
				status = true;
			} else {
				// イベントコード2,3,4で探索を終了し、それ以外はさらに前のイベントをさかのぼる
				if(tmpRecord.getEventCode() == 4 ||		
					tmpRecord.getEventCode() == 2 ||
					tmpRecord.getEventCode() == 3) {
					status = true;
				}
			}
			
			if(status) {
				break;
			} else if(tmpRecord != null){
				nYear = tmpRecord.getYear();
				nMonth = tmpRecord.getMonth();
				nDay = tmpRecord.getDay();
				nHour = tmpRecord.getHour();
				nMinute = tmpRecord.getMinute() - 1;
			}
		}
		
		// 前のイベントが無い時は、最初のレコードを基点とする
		if(tmpRecord == null) {
			// When the walk ran out of earlier records, the user's first stored record becomes the
			// movement start.
			tmpRecord = dbManager.getFirstRecord(userName);
		}
		if(tmpRecord != null) {
			nYear = tmpRecord.getYear();
			nMonth = tmpRecord.getMonth();
			nDay = tmpRecord.getDay();
			nHour = tmpRecord.getHour();
			nMinute = tmpRecord.getMinute();
			// If the loop stopped on code 2, 3 or 4, that record's own minute is the start, not
			// the minute after it.
			moveStartY = nYear;
			moveStartM = nMonth;
			moveStartD = nDay;
			moveStartH = nHour;
			moveStartMi = nMinute;
		} else {
			// tmpRecordを取得することができない時は現在時刻を代入。
			moveStartY = currentYear;
			moveStartM = currentMonth;
			moveStartD = currentDay;
			moveStartH = currentHour;
			moveStartMi = currentMinute;
		}
	}
	
	private void definedMoveEnd() {
		// 現在の値をそのまま基点として利用する
		moveEndY = currentYear;
		moveEndM = currentMonth;
		moveEndD = currentDay;
		moveEndH = currentHour;
		moveEndMi = currentMinute;
	}
	
	/**
	 * The code of the latest event at or before yesterday's bedtime picks the branch. Code 2 is
	 * used as is. Codes 1 and 4 search forward for the first code 2, from yesterday's bedtime and
	 * then from today 00:00, before settling on the current time. Code 3 looks back for the latest
	 * code 2. No event at all searches forward as codes 1 and 4 do. Any other code leaves the
	 * sleep start fields at their initial 0.
	 */
	private void definedSleepStart() {
		// まず、前日の就寝時刻以前の直近のイベントを検索する。
		int startH = userDefaultSleepStart/60, startMi = userDefaultSleepStart%60;
		
		UserRecord tmpRecord = null;
		// Example: with the default 1320 this asks for the latest event at or before yesterday
		// 22:00.
		tmpRecord = dbManager.queryPreviousFirstOfEvent(userName, yesterdayYear, yesterdayMonth, yesterdayDay, startH, startMi);
		if(tmpRecord != null) {
			if(tmpRecord.getEventCode() == 2) {
				// イベントコード2はそのまま基点とする。
				sleepStartY = tmpRecord.getYear();
				sleepStartM = tmpRecord.getMonth();
				sleepStartD = tmpRecord.getDay();
				sleepStartH = tmpRecord.getHour();
				sleepStartMi = tmpRecord.getMinute();
			} else if((tmpRecord.getEventCode() == 1) ||
					(tmpRecord.getEventCode() == 4)) {
					// 就寝時刻以降の最初のイベントコード2を基点とする。
					tmpRecord = dbManager.queryBehindFirstOfEvent(userName, yesterdayYear, yesterdayMonth, yesterdayDay, startH, startMi, 2);
					// 発見できた時はそのまま、発見できなかったときは当日0時以降を探す
					if(tmpRecord != null) {
						sleepStartY = tmpRecord.getYear();
						sleepStartM = tmpRecord.getMonth();
						sleepStartD = tmpRecord.getDay();
						sleepStartH = tmpRecord.getHour();
						sleepStartMi = tmpRecord.getMinute();
					} else {
						tmpRecord = dbManager.queryBehindFirstOfEvent(userName, currentYear, currentMonth, currentDay, 0, 0, 2);
						if(tmpRecord != null) {
							sleepStartY = tmpRecord.getYear();
							sleepStartM = tmpRecord.getMonth();
							sleepStartD = tmpRecord.getDay();
							sleepStartH = tmpRecord.getHour();
							sleepStartMi = tmpRecord.getMinute();
						} else{
							// 見つからない場合は、現在時刻を基点とする。
							sleepStartY = currentYear;
							sleepStartM = currentMonth;
							sleepStartD = currentDay;
							sleepStartH = currentHour;
							sleepStartMi = currentMinute;
						}
					}
			} else if(tmpRecord.getEventCode() == 3) {
				// 就寝時刻以前の直近のイベントコード2を基点とする
				tmpRecord = dbManager.queryPreviousFirstOfEvent(userName, yesterdayYear, yesterdayMonth, yesterdayDay, startH, startMi, 2);
				if(tmpRecord != null) {
					sleepStartY = tmpRecord.getYear();
					sleepStartM = tmpRecord.getMonth();
					sleepStartD = tmpRecord.getDay();
					sleepStartH = tmpRecord.getHour();
					sleepStartMi = tmpRecord.getMinute();
				} else {
					// 見つからない場合は、前日の就寝時刻を基点とする
					sleepStartH = startH;
					sleepStartMi = startMi;
					sleepStartY = yesterdayYear;
					sleepStartM = yesterdayMonth;
					sleepStartD = yesterdayDay;
				}
			}
		} else {
			// 前日の就寝時刻以前のイベントが存在しない
			// 就寝時刻以降、または当日0時以降の最初のイベントコード2を探す
			tmpRecord = dbManager.queryBehindFirstOfEvent(userName, yesterdayYear, yesterdayMonth, yesterdayDay, startH, startMi, 2);
			if(tmpRecord != null) {
				sleepStartY = tmpRecord.getYear();
				sleepStartM = tmpRecord.getMonth();
				sleepStartD = tmpRecord.getDay();
				sleepStartH = tmpRecord.getHour();
				sleepStartMi = tmpRecord.getMinute();
			} else {
				tmpRecord = dbManager.queryBehindFirstOfEvent(userName, currentYear, currentMonth, currentDay, 0, 0, 2);
				if(tmpRecord != null) {
					sleepStartY = tmpRecord.getYear();
					sleepStartM = tmpRecord.getMonth();
					sleepStartD = tmpRecord.getDay();
					sleepStartH = tmpRecord.getHour();
					sleepStartMi = tmpRecord.getMinute();
				} else {
					// tmpRecordが発見できない時は現在時刻を基点とする。
					sleepStartY = currentYear;
					sleepStartM = currentMonth;
					sleepStartD = currentDay;
					sleepStartH = currentHour;
					sleepStartMi = currentMinute;
				}
			}
		}
	}
	
	private void definedSleepEnd() {
		// 本日の就寝時刻以前の直近のイベントコード4を睡眠の終了とする
		int endH = userDefaultSleepEnd/60, endMi = userDefaultSleepEnd%60;
		int userSettingSleepStartH = userDefaultSleepStart/60, userSettingSleepStartMi = userDefaultSleepStart%60;
		UserRecord tmpRecord = null;
		
		// The bound is today at the default bedtime, not the wake time: with the defaults this
		// finds the latest code-4 event at or before today 22:00.
		tmpRecord = dbManager.queryPreviousFirstOfEvent(userName, currentYear, currentMonth, currentDay, userSettingSleepStartH, userSettingSleepStartMi, 4);
		if(tmpRecord != null) {
			sleepEndY = tmpRecord.getYear();
			sleepEndM = tmpRecord.getMonth();
			sleepEndD = tmpRecord.getDay();
			sleepEndH = tmpRecord.getHour();
			sleepEndMi = tmpRecord.getMinute();
		} else {
			// 見つからない時は現在時刻を終了とする
			sleepEndY = currentYear;
			sleepEndM = currentMonth;
			sleepEndD = currentDay;
			sleepEndH = currentHour;
			sleepEndMi = currentMinute;
		}
	}
	
	// Adds each whole day after the start date and before the end date, newest first.
	private void addDaysBetween(List<OneRecord> list, int startY, int startM, int startD, int endY, int endM, int endD, int eventCode) {
		Calendar start = Calendar.getInstance();
		// clear() zeroes the time fields, and day is cloned from start, so both sit at midnight
		// and after() compares dates only.
		start.clear();
		start.set(startY, startM - 1, startD);
		Calendar day = (Calendar) start.clone();
		// The walk begins one day before the end date; Calendar is lenient by default, so a day of
		// 0 rolls back, e.g. an end of 1 March starts at the last day of February.
		day.set(endY, endM - 1, endD - 1);
		// Stops once day reaches the start date, which the caller loads separately; when the end
		// date is the day after the start, day equals start and nothing is added.
		while(day.after(start)) {
			// The 23:59 bound is passed so that each query reaches the end of its in-between day.
			list.addAll(dbManager.loadOnedayBeforeRecord(userName, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE), 23, 59, eventCode));
			day.add(Calendar.DATE, -1);
		}
	}
	
}
