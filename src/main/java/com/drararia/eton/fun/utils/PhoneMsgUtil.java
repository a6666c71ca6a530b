/*
 * Gathers device, SIM, network and app details through Android system services and joins them into
 * one query string. Most getters also store what they read in public static fields, so every
 * caller and thread shares the same values: obtainImei queries only while imei is null, obtainMac
 * only while macAddress is null or empty, while IMSI, SIM serial, operator and network type are
 * read again and overwritten on each call. openWifi starts a background thread that polls
 * obtainMac until that shared MAC field fills. getDeviceInfoStr calls the getters once each, in a
 * fixed order.
 */
package com.drararia.eton.fun.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 获取终端信息的工具类
 */
public final class PhoneMsgUtil {
	
	public static String  TAG = "PhoneMsgUtil";
	/**
	 * 运营商，联通
	 */
	public static final int SPTYPE_UNICOM = 0;
	/**
	 * 运营商，移动
	 */
	public static final int SPTYPE_MOBILE = 1;
	/**
	 * 运营商，电信
	 */
	public static final int SPTYPE_TELCOM = 2;

	/**
	 * 2G
	 */
	public static final int GTYPE_2G = 0;

	/**
	 * 3G
	 */
	public static final int GTYPE_3G = 1;

	/**
	 * Overwritten on every obtainImsi call.
	 */
	static String imsi="";

	/**
	 * Stays null until getDeviceId returns a value; from then on obtainImei returns this cached
	 * value without asking the system again.
	 */
	public static String 	  imei = null;
	public static String    resolution = "";
	/**
	 * Written only when the SIM is ready, so it keeps its previous value otherwise.
	 */
	public static String    simnum ="";
	
	public static  String    channel;
	/**
	 * Starts at -1 and is overwritten by each obtainspType call: a carrier constant, 10 for an
	 * unlisted operator code, or -1 when there is no operator.
	 */
	public static  int     ispType = -1;
	/**
	 * Starts at -1; a network type that obtainNetWorkType does not list leaves whatever value it
	 * held before.
	 */
	public static  int     isgType = -1;
	/**
	 * Null or empty means the address is not known yet; both obtainMac and the openWifi polling
	 * loop test this shared field.
	 */
	public static  String    macAddress = "";


	/**
	 * 获取手机的IMEI码
	 * @param mContext
	 * @return
	 */
	public static String  obtainImei(Context mContext) {
		if(imei==null){
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		}
		return imei;
	}

	/**
	 *
	 * @param mContext
	 * @return 返回用户的本机号码
	 */
	public static String  obtainNumber(Context mContext) {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}
	

	/**
	 * 获取手机的IMSI码
	 * @param mContext
	 * @return
	 */
     public static String obtainImsi(Context mContext){
    	TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        imsi = tm.getSubscriberId();
        return imsi;
     }
	/**
	 * 获取手机的分辨率
	 * @param mContext
	 * @return
	 */
	public static String  obtainResolution(Context mContext) {
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displaysMetrics);
		// Width and height are joined by "&SH=", for example 1080 by 1920 gives "1080&SH=1920";
		// getDeviceInfoStr puts it after "&SW=", so the pair reads "SW=1080&SH=1920".
		return displaysMetrics.widthPixels + "&SH=" + displaysMetrics.heightPixels;
	}

	/**
	 * 获取手机的SIMNUM码，SIM卡未就绪时返回空串
	 * @param mContext
	 * @return
	 */
	public static String obtainSimNum(Context mContext){
		TelephonyManager telMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telMgr.getSimState();
		if (simState == TelephonyManager.SIM_STATE_READY) {
			simnum = telMgr.getSimSerialNumber();
			return simnum;
		}
		// When the SIM is not ready, the empty string is returned and the simnum cache is left
		// unchanged.
		return "";
	}
	/**
	 * 获取运营商类型
	 */
	public static int obtainspType(Context mContext) {
		TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (telMgr.getNetworkOperator() != null && !telMgr.getNetworkOperator().equals("")) {
			// The MCC+MNC operator string is parsed as an integer, so "46001" becomes 46001 and
			// maps to SPTYPE_UNICOM (0); the six-digit cases cover codes given with a three-digit
			// network part. A non-numeric string throws NumberFormatException, which nothing here
			// catches.
			switch (Integer.parseInt(telMgr.getNetworkOperator())) {
			case 46000:
				ispType = SPTYPE_MOBILE;
				break;
			case 46001:
				ispType = SPTYPE_UNICOM;
				break;
			case 46002:
				ispType = SPTYPE_MOBILE;
				break;
			case 46003:
				ispType = SPTYPE_TELCOM;
				break;
			case 460000:
				ispType = SPTYPE_MOBILE;
				break;
			case 460001:
				ispType = SPTYPE_UNICOM;
				break;
			case 460002:
				ispType = SPTYPE_MOBILE;
				break;
			case 460003:
				ispType = SPTYPE_TELCOM;
				break;
			default:
				// 10 keeps an operator code that is present but not listed apart from the -1 used
				// when there is no operator at all.
				ispType = 10;
				break;
			}
		} else {
			ispType = -1;
		}
		return ispType;
	}
	public static int obtainNetWorkType(Context mContext) {
		TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// NETWORK_TYPE_UNKNOWN is counted as 3G. Types not listed here, LTE among them, reach the
		// default branch and return the previous isgType, which is -1 on first use.
		switch (telMgr.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			isgType = GTYPE_2G;
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			isgType = GTYPE_2G;
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			isgType = GTYPE_2G;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			isgType = GTYPE_3G;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			isgType = GTYPE_3G;
			break;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			isgType = GTYPE_3G;
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			isgType = GTYPE_2G;
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			isgType = GTYPE_3G;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			isgType = GTYPE_3G;
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			isgType = GTYPE_3G;
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			isgType = GTYPE_3G;
			break;
		default:
			break;
		}
		return isgType;
	}
	/**
	 * 手机Mac 地址
	 * @param mContext
	 * @return
	 */
	public static String obtainMac(Context mContext){
		try{
		 if (macAddress == null||macAddress=="") {
				WifiManager wifiMgr = (WifiManager) mContext
						.getSystemService(Context.WIFI_SERVICE);
				// The null check on the WifiManager keeps the lookup from throwing when the
				// service is missing; with no connection info, the cache stays empty.
				WifiInfo info = (null == wifiMgr ? null : wifiMgr
						.getConnectionInfo());
				if (null != info) {
					macAddress = info.getMacAddress();
				}			
		 }	
		}catch (Exception e) {
			// Any failure is printed and whatever value the cache already holds is returned.
			e.printStackTrace();
		}
		return macAddress;
	}



	public static String getChannelId(Context mContext){
		try {

			ApplicationInfo appInfo = mContext
					.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			// The manifest meta-data value is read as an int and turned into text, so 5 gives "5";
			// when the key is absent, Bundle.getInt gives 0 and the result is "0".
			return	appInfo.metaData.getInt("frChannelId")+"";

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An empty channel is returned when the package manager cannot find this app's own
			// package.
			return	"";
		}
	}

	public  static String  getDeviceInfoStr(Context context){
		// A null context gives null instead of a partial string.
		if(context==null){
			return null;
		}
		StringBuilder stringBuilder  = new StringBuilder();
		// This builds one query string. The values fetched by obtainImsi, obtainNetWorkType and
		// obtainspType also update their static caches.
		stringBuilder.append("IMEI=").append(obtainImei(context))
						.append("&IMSI=").append(obtainImsi(context))
		                .append("&MAC=") .append(obtainMac(context))
						.append("&PH=")  .append(obtainNumber(context))
						.append("&CH=").append(getChannelId(context))
						.append("&PV=").append(Build.PRODUCT)
						.append("&VC=").append(Build.MODEL)
						.append("&SW=").append(obtainResolution(context))
						.append("&NT=").append(obtainNetWorkType(context))
						.append("&OV=").append(getFirmWareVersion())
						.append("&SS=").append(obtainspType(context)) ;

		// The result has the form
		// "IMEI=…&IMSI=…&MAC=…&PH=…&CH=…&PV=…&VC=…&SW=w&SH=h&NT=…&OV=…&SS=…", and a null value is
		// appended as the text "null".
		return  stringBuilder.toString();
	}


	/**
	 * 获取固件版本
	 *
	 * @return
	 */
	public static String getFirmWareVersion() {
		String  version = null;
		try {
			// Starts from the platform's release name and only replaces it for the listed SDK
			// levels, for example SDK "10" gives "2.3.3".
			version = Build.VERSION.RELEASE;
			// SDK levels not listed, including any above 19, keep the platform's own release
			// name. A parse failure also keeps it.
			switch (Integer.parseInt(Build.VERSION.SDK)) {
			case 3:
				version = "1.5";
				break;
			case 4:
				version = "1.6";

				break;
			case 5:
				version = "2.0";
				break;
			case 6:
				version = "2.0.1";
				break;
			case 7:
				version = "2.1";
				break;
			case 8:
				version = "2.2";
				break;
			case 9:
				version = "2.3";
				break;
			case 10:
				version = "2.3.3";
				break;
			case 11:
				version = "3.0";
				break;
			case 12:
				version = "3.1";
				break;
			case 13:
				version = "3.2";
				break;
			case 14:
				version = "4.0";
				break;
			case 15:
				version = "4.0.3";
				break;
			case 16:
				version = "4.1";
				break;
			case 17:
				version = "4.2";
				break;
			case 18:
				version = "4.3";
				break;
			case 19:
				version="4.4";
				break;
			}
		} catch (Exception e) {
		}
		return version;
	}

	/**
	 * The Wi-Fi state is checked inside the thread before anything is changed, so Wi-Fi is
	 * switched back off only when this thread was the one that turned it on.
	 */
	public static void  openWifi(final Context context){
		final WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		new Thread(){
			boolean iswifion = false;
			int i = 0;
			
			public void run(){
				super.run();
				if (mWifiManager.isWifiEnabled()) {
					iswifion = true;
				} 
				// i runs from 0 to 5, so there are at most six tries about two seconds apart,
				// roughly 12 seconds in all; the loop ends as soon as obtainMac fills the shared
				// address.
				while((macAddress==null || macAddress == "") && i<= 5){
					i++;
					try {				
						if (!mWifiManager.isWifiEnabled()) {
							mWifiManager.setWifiEnabled(true);
						}
						// The pause gives Wi-Fi time to come up before the connection info is
						// read.
						sleep(2000);
						obtainMac(context); 
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(!iswifion){
					mWifiManager.setWifiEnabled(false);	
				}	
			}	
		}.start();
	}
	
	//判断应用是否安装在系统中.
	public static boolean  isInstalledCheck(Context mContext, String pPackageName) {
		PackageInfo packageInfo = null;
		try {
			// Flag 0 asks for basic package info only; a NameNotFoundException leaves packageInfo
			// null, so the method returns false.
			packageInfo = mContext.getPackageManager().getPackageInfo(pPackageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}	
}
