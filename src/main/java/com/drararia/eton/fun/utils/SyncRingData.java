/*
 * Holds raw band records in memory and turns step events into per-minute UserSport rows that are
 * saved locally, and it uploads a list of sports to the server. addRingData appends to datas, and
 * sevaSportData reads that list in order. syncDataToServer sends the sports list asynchronously,
 * and the reply comes back through the caller Handler, which only logs it.
 */
package com.drararia.eton.fun.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drararia.eton.fun.bean.User;
import com.drararia.eton.fun.bean.UserRecord;
import com.drararia.eton.fun.bean.UserSport;
import com.drararia.eton.fun.bean.locationBean;
import com.drararia.eton.fun.network.core.EtonHttpClient;
import com.drararia.eton.fun.network.req.SyncRingDataReq;
import com.drararia.eton.fun.network.rsp.BaseRspParser;
import com.drararia.eton.fun.network.rsp.SyncRingDataRspParser;
import com.drararia.eton.fun.network.util.NetConstants;
import com.mirilin.etonband.application.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 同步手环数据
 */
public class SyncRingData  {

	protected static final String TAG =null;

	
	/**
	 * Records are kept in arrival order; sevaSportData relies on records of the same minute being
	 * next to each other.
	 */
	public List<UserRecord> datas =new ArrayList<UserRecord>();

	public List<UserSport> sports = new ArrayList<UserSport>();

	private Context mContext;

	private User user;


	public SyncRingData(Context context,User user) {
		super();
		this.user = user;
		this.mContext =context;
	}

	public void addRingData(int Eid,int year,int month,int day,int hour,int minute,int event,int count){
		// The band id is stored as text in the record.
		UserRecord recort = new UserRecord(Eid+"", year, month, day, hour, minute, event, count);
		datas.add(recort);
	}
	
 /**
  * Only records with event code 1 are summed, and only while their minute matches the minute of
  * the record before. Records with other events still update that tracked minute. Each sum is
  * saved with the time of its minute, the last one after the loop.
  */
 public boolean sevaSportData(Context mContext,int eId){
	 UserSport sport = null;
	 int  hind = 0;
	 int  temp = 0;
	 UserRecord last = null;
	 StringBuilder date = new StringBuilder();
	 if(datas.size()>0){
		 // The tracked minute starts at the first record's minute, so the first step record joins
		 // the first sum.
		 hind = datas.get(0).getMinute();
		 for( UserRecord  recort : datas){
		 if(recort.getEventCode() == 1){
			   // Only the minute is compared. Example: step records at 10:05 with 3, 10:05 with 4
			   // and 10:06 with 2 give a row "…10:5:00" with 7 steps during the loop, then
			   // "…10:6:00" with 2 after it; the fields are not zero-padded.
			   if(last == null || hind == recort.getMinute()){
				   temp += recort.getCount();
			   }else{
					// On a minute change, the running sum is saved with its minute's timestamp and
					// the new record's count starts the next sum.
					sport = new UserSport(mContext);			   	  	   
				    date.append(last.getYear()+"-").append(last.getMonth()+"-").append(last.getDay()+" ").append(last.getHour()+":").append(last.getMinute()+":00");
				    sport.setSteps(temp);
				    sport.setStartTime(date.toString());
				    sport.setEId(eId);
				    sport.save();
					temp = recort.getCount();
				   }
			   last = recort;
			    }
			// The builder is cleared after each record, so each saved timestamp starts from an
			// empty string.
			date.setLength(0);
		    hind = recort.getMinute();
	 }
		 // last stays null when there are no step records, so nothing is saved.
		 if(last != null){
			 sport = new UserSport(mContext);
			 date.append(last.getYear()+"-").append(last.getMonth()+"-").append(last.getDay()+" ").append(last.getHour()+":").append(last.getMinute()+":00");
			 sport.setSteps(temp);
			 sport.setStartTime(date.toString());
			 sport.setEId(eId);
			 sport.save();
		 }
        // True is returned on both paths, whether or not any rows were saved.
        return true;
   }
	  return  true;
 }
  
  /**
   * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
   * creates this object, and that thread must have one.
   */
  Handler caller = new Handler(){
	public void handleMessage(Message msg) {
		// msg.obj is cast to BaseRspParser without a check, so every message sent to this handler
		// must carry one.
		BaseRspParser result=(BaseRspParser) msg.obj;
		String serviceName = result.getSerName();
		switch (msg.what) {	
		case NetConstants.RSP_SUCCESSED:
			if(serviceName.contains(NetConstants.SYNCDATA_URL)==true){
				LogUtil.logE(TAG, "上传成功");
			}
			break;

		default:
			Log.e(TAG, "访问接口:"+serviceName+" 出错了，错误码:"+
		                result.getErrCode()+",原因如下:"+result.getMsg());
			break;
		}
	}
};

	/**
	 * Returns 1 at once; the server's answer arrives later through caller.
	 */
	public int  syncDataToServer(){
		EtonHttpClient client = new EtonHttpClient(caller);
		SyncRingDataReq reqParams = new SyncRingDataReq(NetConstants.SYNCDATA_URL, true);
		locationBean location =  MyApplication.getLocation();
		// Coordinates are set only when the application has a location; otherwise the request
		// keeps its defaults.
		if(location!=null){

			reqParams.setLatitude(locationBean.latitude);
			reqParams.setLongitude(locationBean.longitude);
		}
		reqParams.seteId("123456");

		reqParams.setSports(sports);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The time of this request is formatted in the device's time zone as "yyyy-MM-dd
		// HH:mm:ss".
		String  lastDate = sdf.format(System.currentTimeMillis());

		reqParams.setLastSyncTime(lastDate);
		client.sendAsyncWithLocalData(reqParams, new SyncRingDataRspParser());
        return  1;
	}
	

}
