/*
 * Lists nearby Bluetooth devices found by discovery and starts pairing with the one the user taps,
 * then opens the registration screen once a bond forms. onCreate builds the list and checks the
 * local adapter. It either asks the user to enable Bluetooth or starts discovery at once. It then
 * registers a receiver that appends each found device to listBtDevices, restores the search button
 * when discovery ends, and restarts discovery when Bluetooth turns on. The list adapter draws rows
 * straight from listBtDevices, so every change to that list is followed by notifyDataSetChanged;
 * the receiver registered in onCreate is released in onDestroy.
 */
package com.mirilin.etonband.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drararia.eton.fun.R;
import com.mirilin.etonband.activity.welcome.RegisterActivity;
import com.mypower.btUtils.BtClsUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchBluetoothDevices extends Activity{

	private final static int COLOR_deepskyblue = 0xff3399ff ;//deepskyblue
	private final static int COLOR_lightskyblue = 0xff66ffff ;//lightskyblue
	private final static String EYO_BT_NAME = "ZTB_headset" ;
	/**
	 * Icons picked by index in getView: 0 for the band, 1 for headphones, 2 for phone and
	 * everything else, so reordering this array changes which icon each device shows.
	 */
	private final static int[] BluetoothTypeImg = new int[] {
		R.drawable.icon_bt_band,R.drawable.icon_bt_headphones,R.drawable.icon_bt_phone
	} ;
	private ListView listView = null ;
	private MyListviewAdapter myAdapter = null ;
	private MyListviewOnItemClickListener myListviewOnItemClick = null ;
	/**
	 * Written by the broadcast receiver and the search button, read by the list adapter and the
	 * click listener; positions here are the row positions shown in the ListView.
	 */
	private List<BluetoothDevice> listBtDevices = null ;//搜索到的BT设备列表
	private BluetoothAdapter BtAdapter = null ;//本地BT适配器
	private BluetoothDevice BtDevice = null ;//连接上的BT设备,该设备将连接显示的设备
	private BtDeviceBroadcastReceiver btDeviceBroadcastReceiver = null ; 
	private Button but_searchBluetooth = null ;
	private TextView text_searching = null ;
	private ProgressBar progressBar_searching = null ;
	
	private boolean flag_searching = false ;
	
	private BluetoothHeadset BtHeadset = null ;//BT耳机代理
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_bluetooth);
		
		text_searching = (TextView)findViewById(R.id.search_text_searching) ;
		progressBar_searching = (ProgressBar)findViewById(R.id.search_progressbar) ;
		but_searchBluetooth = (Button)findViewById(R.id.search_but_searched) ;
		
		listBtDevices = new ArrayList<BluetoothDevice>() ;
		
		listView = (ListView)findViewById(R.id.search_listview) ;
		myAdapter = new MyListviewAdapter() ;
		listView.setAdapter(myAdapter);
		myListviewOnItemClick = new MyListviewOnItemClickListener() ;
		listView.setOnItemClickListener(myListviewOnItemClick);
		
		// Three screen states follow: no adapter, adapter disabled, adapter enabled; only the last
		// starts discovery immediately, the other two leave the search button usable.
		BtAdapter = BluetoothAdapter.getDefaultAdapter() ;
		
		//判断本地设备是否支持蓝牙
		if(BtAdapter == null){
			Toast.makeText(getApplicationContext(), "没有可用的蓝牙设备", Toast.LENGTH_SHORT).show() ;
			text_searching.setVisibility(View.INVISIBLE);
			progressBar_searching.setVisibility(View.INVISIBLE);
			but_searchBluetooth.setClickable(true);
			but_searchBluetooth.setTextColor(0xff000000);
		}
		//开启蓝牙
		else if(!BtAdapter.isEnabled()){//没启动
			//请求开启蓝牙
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// onActivityResult does not inspect this request; once the user enables Bluetooth, the
			// ACTION_STATE_CHANGED branch of the receiver starts the search instead.
			startActivityForResult(enableBtIntent, 100);
			text_searching.setVisibility(View.INVISIBLE);
			progressBar_searching.setVisibility(View.INVISIBLE);
			but_searchBluetooth.setClickable(true);
			but_searchBluetooth.setTextColor(0xff000000);
		}else{//启动
			BtAdapter.startDiscovery();
			text_searching.setVisibility(View.VISIBLE);
			progressBar_searching.setVisibility(View.VISIBLE);
			// Grey, non-clickable button text marks a search in progress; the DISCOVERY_FINISHED
			// branch restores black text and clickability.
			but_searchBluetooth.setClickable(false);
			but_searchBluetooth.setTextColor(0xff888888);
		}
		//获取位置服务（结果未使用）
		getSystemService(Context.LOCATION_SERVICE);
		
		//注册广播
		btDeviceBroadcastReceiver = new BtDeviceBroadcastReceiver() ;
		// The receiver is registered whatever the adapter check found, so onDestroy can always
		// unregister it.
		IntentFilter filter = new IntentFilter() ;
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED); //发现BT设备列表完成
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//BT设备状态改变
		filter.addAction(BluetoothDevice.ACTION_FOUND);//每发现一个设备就发出广播
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);//配对状态改变
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);//连接设备
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);//断开连接
		filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);//配对开始
		registerReceiver(btDeviceBroadcastReceiver, filter) ;
		 
		
		
		/* 设置事件监听，按钮监听 */
		but_searchBluetooth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Discovery is restarted and the old rows are cleared, with notifyDataSetChanged
				// so the ListView drops stale rows before new ACTION_FOUND results arrive.
				if(BtAdapter != null){
					BtAdapter.startDiscovery();
					text_searching.setVisibility(View.VISIBLE);
					progressBar_searching.setVisibility(View.VISIBLE);
					but_searchBluetooth.setClickable(false);
					but_searchBluetooth.setTextColor(0xff888888);
					if(listBtDevices != null){
						listBtDevices.clear();
						myAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	
	/*开启蓝牙请求的返回*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data) ;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; a receiver left registered after the activity
		// is destroyed leaks it.
		unregisterReceiver(btDeviceBroadcastReceiver);
	}

	/**
	 * Called from the receiver when a bond reaches BOND_BONDED, opening RegisterActivity on top of
	 * this screen.
	 */
	public void intoRegisterActivity(){
		 
        /* 创建一个Intent对象 */
        Intent intent = new Intent(SearchBluetoothDevices.this, RegisterActivity.class);
 
        startActivity(intent);
	}
	
	/**
	 * 请求配对
	 */
	public boolean requestPair(BluetoothDevice remoteBtDevice) {
		// The address check only logs; the returned value comes from BtClsUtils.createBond, and
		// any exception it throws becomes false.
		Boolean returnValue = false;
		if (!BluetoothAdapter.checkBluetoothAddress(remoteBtDevice.getAddress())) {
			Log.d("mylog", "devAdd un effient!");
			returnValue=false;
		}
		try {
			
			returnValue= BtClsUtils.createBond(remoteBtDevice.getClass(),	remoteBtDevice);			
		} catch (Exception e) {
			e.printStackTrace();
			returnValue=false;
		}
		Log.i("BtAutoPair","creatBound-->"+returnValue);
		return returnValue ;
	}
	
	/** 
	 * 附近发现蓝牙设备，加入列表
	 */
	private class BtDeviceBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Adapter-wide actions such as DISCOVERY_FINISHED and STATE_CHANGED carry no
			// EXTRA_DEVICE, so device is null for them; only the FOUND and bond branches read it.
			BluetoothDevice device = null;
			// 从intent中获取设备
			device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				int type = device.getBluetoothClass().getMajorDeviceClass();
				Log.i("btfoundDevice","type,name,address-->"+type + ","+device.getName()+","+device.getAddress());
				
				// Devices are matched by address so one device keeps a single row: with rows for A
				// and B, another FOUND for B leaves the size at 2.
				if(listBtDevices.size() > 0){
					//只添加列表中还没有的设备
					boolean exists = false ;
					for(int i = 0;i < listBtDevices.size();i++){
						if(device.getAddress().equals(listBtDevices.get(i).getAddress())){
							exists = true ;
							break ;
						}
					}
					if(!exists){
						listBtDevices.add(device) ;
					}
				}else{
					listBtDevices.add(device) ;
				}
				myAdapter.notifyDataSetChanged() ;
			}
			//发现设备完成,关闭相关控件
			if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())){
				text_searching.setVisibility(View.INVISIBLE);
				progressBar_searching.setVisibility(View.INVISIBLE);
				but_searchBluetooth.setClickable(true);
				but_searchBluetooth.setTextColor(0xff000000);
				myAdapter.notifyDataSetChanged() ;
			}
			//开启蓝牙BT,则自动启动搜索
			if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())){
				// This branch lets the enable request sent from onCreate flow straight into a
				// search once the adapter reports STATE_ON.
				if(BtAdapter.getState() == BluetoothAdapter.STATE_ON){//蓝牙启动
					BtAdapter.startDiscovery();
					text_searching.setVisibility(View.VISIBLE);
					progressBar_searching.setVisibility(View.VISIBLE);
					but_searchBluetooth.setClickable(false);
					but_searchBluetooth.setTextColor(0xff888888);
				}
				// When Bluetooth turns off the indicators are hidden but the button stays grey and
				// unclickable, so searching resumes only through the STATE_ON branch above.
				if(BtAdapter.getState() == BluetoothAdapter.STATE_OFF){//蓝牙关闭
					text_searching.setVisibility(View.INVISIBLE);
					progressBar_searching.setVisibility(View.INVISIBLE);
					but_searchBluetooth.setClickable(false);
					but_searchBluetooth.setTextColor(0xff888888);
				}
			}
			//BT配对状态改变
			if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())){
				Log.i("btDevice.bond","device.name--state-->" + device.getName() + "," + device.getBondState());
				// 判断是否配对成功
				if (BluetoothDevice.BOND_BONDED == device.getBondState()) {
					Toast.makeText(getApplicationContext(), "配对成功", Toast.LENGTH_SHORT).show() ;
					intoRegisterActivity() ;//跳入注册页面
					
	            } 
				if (BluetoothDevice.BOND_NONE == device.getBondState()) {
					Toast.makeText(getApplicationContext(), "配对失败", Toast.LENGTH_SHORT).show() ;
	                
	            }
				//BT已经连接  
				if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())){
					Log.i("btDevice.connect","device.connected-->");
				}
				//BT断开连接 
				if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())){
					Log.i("btDevice.connect","device.disconnected-->");
				}
			}
			
			
		}
	}
	

	
	/**
	 * 列表的适配器类
	 */
	private class MyListviewAdapter extends BaseAdapter{
		/**
		 * Reassigned on every getView call to the views of the row being bound; nothing is cached
		 * on convertView.
		 */
		private ImageView img_bt_type = null ;
		private TextView text_bt_name = null ;
		private TextView text_bt_connect_state = null ;
		
		@Override
		public int getCount() {
			// Reads listBtDevices directly, so any change to that list must be followed by
			// notifyDataSetChanged before the ListView asks for rows again.
			return listBtDevices.size();
		}
		@Override
		public Object getItem(int position) {
			return listBtDevices.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				// A fresh row is inflated only when no recycled view is offered; for recycled
				// rows, the name, typeface, colour and icon are all reset below because they may
				// hold another device's values.
				convertView = LayoutInflater.from(SearchBluetoothDevices.this).inflate(R.layout.search_bluetooth_adapter, null) ;
			}
			img_bt_type = (ImageView)convertView.findViewById(R.id.img_bluetooth_type) ;
			text_bt_name = (TextView)convertView.findViewById(R.id.text_bluetooth_name) ;
			text_bt_connect_state = (TextView)convertView.findViewById(R.id.text_bluetooth_connect_state) ;
			
			
			String BtName = listBtDevices.get(position).getName() ;
			text_bt_name.setText(BtName);
			
			//给自定义的蓝牙改变颜色
			if(EYO_BT_NAME.equals(BtName)){
				text_bt_name.setTypeface(Typeface.DEFAULT_BOLD);
				text_bt_name.setTextColor(COLOR_deepskyblue);
			}else{
				text_bt_name.setTypeface(Typeface.DEFAULT);
				text_bt_name.setTextColor(0xff000000);
			}
			
			
			
			// type is the major class only; the headphones test below needs the full device class
			// because headphones are a minor class within AUDIO_VIDEO.
			int type = listBtDevices.get(position).getBluetoothClass().getMajorDeviceClass();
			//BT_Headphone = 1048 ;BT_Phone = 512 ; BT_Uncategorized = 7936 ;BT_Computer = 256 ;BT_Audia_video = 1024 ;BT_Imaging = 1536 
			if(listBtDevices.get(position).getBluetoothClass().getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES){//耳机
				img_bt_type.setImageResource(BluetoothTypeImg[1]);
			}
			else if(type == BluetoothClass.Device.Major.AUDIO_VIDEO){
				if(EYO_BT_NAME.equals(BtName)){//自己的手环
					img_bt_type.setImageResource(BluetoothTypeImg[0]);
				}else{
					img_bt_type.setImageResource(BluetoothTypeImg[2]);
				}
			}else{
				img_bt_type.setImageResource(BluetoothTypeImg[2]);
			}
			
			
			return convertView;
		}
	}
	
	/**
	 * listview 中控件
	 */
	private class ViewHolder{
		private ImageView img_bt_type = null ;
		private TextView text_bt_name = null ;
		private TextView text_bt_connect_state = null ;
	}
	
	
	/**
	 * 列表适配器的点击事件
	 */
	private class MyListviewOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The boolean from requestPair is ignored here; the pairing outcome arrives later as
			// ACTION_BOND_STATE_CHANGED in the receiver.
			requestPair(listBtDevices.get(position)) ;
			BtClsUtils.printAllInform(listBtDevices.get(position).getClass()) ;
		}
	}
	
}
