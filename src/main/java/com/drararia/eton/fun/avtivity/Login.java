/*
 * Connects the app to a separate user-center package and drives login against the backend. Callers
 * get the single instance through getIncetence, and building it sends an encrypted device report.
 * bindUCenterService registers the result receiver and binds the remote service, and the
 * connection callback reads the login state to send a login or cancel broadcast or to open the
 * user-center login screen. loginServer fills a LoginReq with location, MAC and IMEI and sends it.
 * The caller handler routes every reply by service name, saving or merging the returned User and
 * opening the next screen, while the static isLogin flag links the cancel path to both state
 * checks.
 */
package com.drararia.eton.fun.avtivity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.fentator.ucenter.aidl.IOuterRemoteAPI;
import com.drararia.eton.fun.bean.ResultTrue;
import com.drararia.eton.fun.bean.User;
import com.drararia.eton.fun.bean.locationBean;
import com.drararia.eton.fun.broadcast.LoginResult;
import com.drararia.eton.fun.config.BasicConfig;
import com.drararia.eton.fun.db.DBBean;
import com.drararia.eton.fun.network.core.EtonHttpClient;
import com.drararia.eton.fun.network.req.FirstStartTimeReq;
import com.drararia.eton.fun.network.req.LoginReq;
import com.drararia.eton.fun.network.req.StartReq;
import com.drararia.eton.fun.network.rsp.BaseRspParser;
import com.drararia.eton.fun.network.rsp.LoginRspParser;
import com.drararia.eton.fun.network.rsp.StartRspParser;
import com.drararia.eton.fun.network.util.NetConstants;
import com.drararia.eton.fun.utils.InstallApkUtil;
import com.drararia.eton.fun.utils.LogUtil;
import com.drararia.eton.fun.utils.PhoneMsgUtil;
import com.drararia.eton.fun.utils.XorPlus;
import com.mirilin.etonband.activity.MainSlidingMenuActivity;
import com.mirilin.etonband.activity.welcome.IniFUN;
import com.mirilin.etonband.application.MyApplication;
import com.mirilin.util.database.DBManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Login
{
	private Context mContext;
	public static final String ACTION_LOGIN = "com.fentator.ucenter.login";
	public static final String ACTION_UCENTER_SERVICES = "com.fentator.ucenter.remoteservice";
	public static final String ACTION_UCENTER_USERINFO = "com.fentator.ucenter.ui.UCenterInfoActivity";
	public static final String ACTION_UCENTER_LOGIN_FINISH = "com.fentator.ucenter.LOGIN_SUCCESS";
	public static final String ACTION_UCENTER_LOGOUT_FINISH = "com.fentator.ucenter.userexit";
	/**
	 * Static, so the proxy outlives a single bind; bindUCenterService checks it right after
	 * binding, and only onServiceDisconnected clears it.
	 */
	public static IOuterRemoteAPI mUCenterService;
	private static Login login;
	/**
	 * True means a login is wanted and false means cancelLogin asked for a cancel. Only the
	 * not-logged-in branches reset it to true, so when the remote side is already logged in it
	 * stays false after the cancel broadcast.
	 */
	public static boolean isLogin = true;
	private static final String TAG = "login";
	private static final String UCENTER_PACKAGE = "com.fentator.ucenter";
	private Activity welcomAc;// 欢迎页面
	/**
	 * Parsed from the request's euid in loginServer and stamped onto the returned User; it keeps
	 * its previous value when euid is empty or not all digits.
	 */
	private int eId = 0;
	/**
	 * Outcome once bound: logged in with isLogin true gives the login broadcast; logged in while
	 * cancelling gives the cancel broadcast; not logged in with isLogin true opens the user-center
	 * login; not logged in while cancelling only re-arms isLogin.
	 */
	public ServiceConnection mUCenterConnection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			mUCenterService = IOuterRemoteAPI.Stub.asInterface(service);
			if (mUCenterService != null)
			{
				try
				{
					boolean loginstate = mUCenterService.getLogInState();
					if (loginstate)
					{
						if (isLogin)
						{
							LogUtil.logE(TAG,mUCenterService.getUserInfo().userId);
							sendLoginBroad();
						} else
						{
							sendCancelBroad();
						}
					} else
					{
						if (isLogin)
						{
							jumpToUCenterLogin(mContext);
						} else
						{
							isLogin = true;
						}
					}
				} catch (RemoteException e)
				{
					e.printStackTrace();
				}
			}
		}
		public void onServiceDisconnected(ComponentName className)
		{
			mUCenterService = null;
		}
	};
	
	/**
	 *  广播接收者
	 */
	private LoginResult reciev = new LoginResult();

	/**
	 * Private so that instances come only from getIncetence; the startup report is therefore sent
	 * once, when the singleton is first built.
	 */
	private Login(Context context)
	{
		this.mContext = context;
		startReport();
	}

	public static Login getIncetence(Context context)
	{
		// Checked on every call, not only the first, so a missing user-center package triggers
		// InstallApkUtil each time an instance is requested.
		if(!(PhoneMsgUtil.isInstalledCheck(context, "com.fentator.ucenter")))			//用户中心未安装
		{
		   InstallApkUtil.Install(context);
		}
		// The context from the first call is kept; later calls return the same object and ignore
		// their context until bindUCenterService replaces mContext.
		if (login == null)
		{
			login = new Login(context);
		}
		return login;
	}
	public void bindUCenterService(Context context)
	{
		// Replaced first because registStateBroad and the broadcasts that follow all go through
		// mContext.
		mContext = context;
		registStateBroad();
		Intent intent = new Intent();
		intent.setAction(ACTION_UCENTER_SERVICES);
		intent.setPackage(UCENTER_PACKAGE);
		// bindService returns before the connection exists, so on a first bind mUCenterService is
		// still null and the check below is skipped, leaving onServiceConnected to do it. The
		// block runs only when a proxy from an earlier bind is still held.
		boolean isBind = context.bindService(intent, mUCenterConnection, Context.BIND_AUTO_CREATE);
		LogUtil.logE(TAG,"绑定后"+isBind);
		if (mUCenterService != null && isBind)
		{
			try
			{
				boolean loginstate = mUCenterService.getLogInState();
				if (loginstate)
				{
					if (isLogin)
					{
						sendLoginBroad();						
					} else
					{
						sendCancelBroad();
					}
				} else
				{
					if (isLogin)
					{
						jumpToUCenterLogin(mContext);
					} else
					{
						isLogin = true;
					}
				}
			} catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}		
	}
	/**
	 *  启动登录Activity
	 * @param context
	 */
	public void jumpToUCenterLogin(Context context)
	{
		Intent intent = new Intent();
		intent.setAction(ACTION_LOGIN);		
		intent.setPackage(UCENTER_PACKAGE);
		// NEW_TASK is required when the context is not an Activity, such as the application
		// context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	//设置欢迎界面
	public void setActivity(Activity welcomAc) {
		this.welcomAc = welcomAc;
	}
	/**
	 * 取消登录
	 * @param context
	 */
	 public void cancelLogin(Context context)
	 {
		 // Setting the flag before binding makes whichever state check runs next take the cancel
		 // or reset branch instead of the login one.
		 isLogin = false;
		 bindUCenterService(context);		 
	 }
	 /**
	  * 发送取消广播
	  */
	 private void sendCancelBroad()
	 {
		 Intent intent = new Intent();
		 intent.setAction(ACTION_UCENTER_LOGIN_FINISH);
		 // Both broadcasts share one action and differ only in the isCancel extra, so a receiver
		 // must read the extra to tell them apart.
		 intent.putExtra("isCancel",true);
		 mContext.sendBroadcast(intent);
	 }
	 /**
	  * 发送登录广播
	  */
	 private void sendLoginBroad()
	 {
		 Intent intent = new Intent();
		 intent.setAction(ACTION_UCENTER_LOGIN_FINISH);
		 intent.putExtra("isCancel",false);
		 mContext.sendBroadcast(intent);
	 }
	/**
	 * 启动用户中心
	 * @param context
	 */
	 public void jumpToUCenterInfo(Context context)
	 {
		 Intent intent = new Intent();
		 intent.setAction(ACTION_UCENTER_USERINFO);		
		 intent.setPackage(UCENTER_PACKAGE);
		 intent.addCategory(Intent.CATEGORY_DEFAULT);
		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 context.startActivity(intent);
	 }
	 
	 /**
	  * 注册广播
	  */
	 public void registStateBroad()
	 {
		 
		 IntentFilter login = new IntentFilter();
		 login.addAction(ACTION_UCENTER_LOGIN_FINISH);
		 login.addAction(ACTION_UCENTER_LOGOUT_FINISH);
		 // Registered on the current mContext; unRegistRecive must run while mContext is still
		 // that same context.
		 mContext.registerReceiver(reciev, login);
	 }
	 /**
	  * 注销广播
	  */
	 public void unRegistRecive()
	 {
		 mContext.unregisterReceiver(reciev);
	 }
	 
	 /*============后台交互方法============*/
	 
	private int nightSleep_start_hour = 22;	//晚上开始时间
	private int nightSleep_end_hour = 8;	// 晚上结束时间
	private int nightSleep_end_minute = 10;	//晚上结束分钟
	private int userGoalMove = 0; 	//用户的运动目标
	private int userGoalSleep = 0;	// 用户的睡眠目标
	 
	/**
	 * The reply arrives on caller with LOGIN_URL as its service name, and the result is handled
	 * there.
	 */
	public void loginServer(LoginReq loginInfo)
	{
		Toast.makeText(mContext, "正在登录中...", Toast.LENGTH_LONG).show();
		String eid = loginInfo.getEuid();
		// The pattern also matches the empty string, hence the separate check; for example "123"
		// sets eId to 123, while "12a" leaves it unchanged.
		if(isNumeric(eid) && !"".equals(eid))
		{
			this.eId = Integer.parseInt(eid);
		}
		
		locationBean location = MyApplication.getLocation();
		// Location fields are copied only when the application holds a location; otherwise the
		// request keeps whatever it already had.
		if(location != null)
		{
			loginInfo.setLatitude(locationBean.latitude);
			loginInfo.setLongitude(locationBean.longitude);
			loginInfo.setCityName(locationBean.city);
			loginInfo.setAddress(locationBean.addres);
			loginInfo.setProvince(locationBean.province);
		}		
		loginInfo.setMac(PhoneMsgUtil.obtainMac(mContext));
		loginInfo.setImei(PhoneMsgUtil.obtainImei(mContext));
		EtonHttpClient client = new EtonHttpClient(caller);
		client.sendAsyncWithLocalData(loginInfo, new LoginRspParser());
	}
	/**
	 * Matches zero or more ASCII digits across the whole string, so "" and "007" return true and
	 * "-1" returns false.
	 */
	protected boolean isNumeric(String str)
	{
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
	
	/**
	 * 开机上报
	 */
	private void startReport() 
	{
		// The device info string is run through XorPlus before it is set on the request; caller
		// only logs the successful reply.
		EtonHttpClient client = new EtonHttpClient(caller);
		String str = PhoneMsgUtil.getDeviceInfoStr(mContext);
		XorPlus xo = new XorPlus();
		str = xo.encrypt(str);
		StartReq res = new StartReq(NetConstants.START_URL, true);
		res.setM(str);
		client.sendAsyncWithLocalData(res, new StartRspParser());
	}
	
	/**
	 * 上报首次启动时间
	 */
	private void startFirstTime() 
	{
		Calendar calender = Calendar.getInstance();  
		// Formats the current local time as year-month-day followed by 24-hour hours, minutes and
		// seconds.
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		String firstTime = format.format(calender.getTimeInMillis());
		EtonHttpClient client = new EtonHttpClient(caller);
		// The anonymous parser's doParse returns null and its saveToDb returns false, so nothing
		// from the reply is parsed or stored; caller only logs the success.
		client.sendAsyncWithLocalData(new FirstStartTimeReq( 
				NetConstants.FIRSTTIME_URL,true,firstTime),new BaseRspParser() {
			@Override
			public BaseRspParser doParse(JSONObject json) throws Exception {
				return null;
			}
			@Override
			public boolean saveToDb(Object data) {
				return false;
			}
		});
	}
	
	
	/**
	 * 事件监听
	 */
	Handler caller = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Every message is expected to carry a BaseRspParser in obj; only RSP_SUCCESSED
			// messages are acted on, and any other what value is dropped.
			BaseRspParser parse = (BaseRspParser) msg.obj;
			String url = parse.getSerName();
			if (msg.what == NetConstants.RSP_SUCCESSED)
			{
				// The login service name is matched exactly, while the startup and first-time
				// services are matched with contains.
				if (NetConstants.LOGIN_URL.equals(url))
				{
					// The welcome and IniFUN screens are finished before the next screen opens, so
					// back does not return to them.
					if(welcomAc != null)		//结束欢迎页面
					{
						welcomAc.finish();	
					}
					if(IniFUN.initFun != null)			//关闭引导页面
					{
						IniFUN.initFun.finish();
					}
					LoginRspParser LoginParse = (LoginRspParser) parse;
					ResultTrue reTrue = LoginParse.reTrue;
					User user = LoginParse.mUser;
					user.seteUid(eId);
			     	// A new user is saved at once, gets its returned row id as its id, and becomes
			     	// the current BasicConfig user before profile entry; an existing user goes
			     	// through the merge in handlLoginResult.
			     	if(LoginParse.isNewUser)									// 新用戶
			   	{
			   		Intent intent = new Intent(mContext, UserInfoActivity.class);
			   		user.setId((int) user.save());	
			   		BasicConfig.user = user;
				   	mContext.startActivity(intent);
			   }else
			   {
				   handlLoginResult(user);
			   }
			   // Sends the first-start report only when the returned user has no first start time
			   // yet.
			   if("".equals(user.getFirstStartTime()))			//第一次上报
			      startFirstTime();
				} else if (url.contains(NetConstants.START_URL))		// 开机上报
				{
					LogUtil.logE(TAG,"启动上报成功");	
				}else if (url.contains(NetConstants.FIRSTTIME_URL)) 
				{
					LogUtil.logE(TAG,"第一次上报");				
				}
				else
				{
					Log.e(TAG, "访问接口:" + url + " 出错了，错误码:" + parse.getErrCode()
							+ ",原因如下:" + parse.getMsg());
				}
			}
		}
	};
	
	// 处理登录返回结果
	private void handlLoginResult(User user)
	{
		// 获取旧用户的信息
		List<? extends DBBean> users = user.getAll(null);
		// Scans every stored user for one with the same eUid; if several match, the last one wins.
		User rawUser = null;
		if (users != null && users.size() > 0)
		{
			for (DBBean temp : users)
			{
				User storedUser = (User) temp;
				if(storedUser.geteUid() == user.geteUid())
				{
					rawUser = storedUser;
				}
			}
		}
		// When a match exists, the server copy takes the stored row id and updates that row. The
		// stored nickname is kept unless it still equals the user name; for example, if both are
		// "abc", the server's nickname is used.
		if (rawUser != null)
		{
			if(rawUser.getAge() == 0)
			{
				/** 年龄 */
				user.setAge(user.getAge() == 0 ? 0 : user.getAge());
			}
			
			if(rawUser.getNickName().equals(rawUser.getUserName()))
			{
				user.setNickName(user.getNickName());
			}else
			{
				user.setNickName(rawUser.getNickName());
			}
			user.setId(rawUser.getId());	
			user.update();
		} else
		{			
			user.save();
		}
		BasicConfig.user = user;
		// The profile key is "e_" plus eUid, so eUid 42 gives e_42, and DBManager reports whether
		// a profile stored under that key exists.
		String namestr = "e_"+user.geteUid();
		DBManager dbManager = new DBManager(mContext);
		boolean isExist = dbManager.queryUserIsExist(namestr);
		String name = user.getNickName();
		// 跳转
		Intent intent = new Intent();
		// A known profile with a nickname opens the main menu and passes the key; a known profile
		// with an empty nickname, or no profile at all, opens UserInfoActivity.
		if(isExist)
		{
			if("".equals(name))	// 用户信息不全
			{	
				Toast.makeText(mContext, "用户信息不全，请填写完成。", Toast.LENGTH_LONG).show();
				intent.setClass(mContext, UserInfoActivity.class);
			}else
			{
				intent.setClass(mContext, MainSlidingMenuActivity.class);
				intent.putExtra("loginUsername", namestr);
			}
		}else
		{
			intent.setClass(mContext, UserInfoActivity.class);
		}
		// The success toast is shown on every path, including the incomplete-profile one.
		Toast.makeText(mContext, "登录成功", Toast.LENGTH_LONG).show();
		mContext.startActivity(intent);				
	}
}
