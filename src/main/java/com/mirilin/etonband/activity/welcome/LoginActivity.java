/*
 * Shows a login screen with a three-page swipeable guide whose dot indicators follow the current
 * page, plus a name field checked against the local user database. The pages are inflated once in
 * onCreate and handed to MyPagerAdapter, which adds and removes those same View objects as the
 * ViewPager asks; MyOnPagerChangeListener repaints the dots in imgViews. Login looks the name up
 * through DBManager and, if it is found, opens MainSlidingMenuActivity with the name and finishes.
 * The create-user button opens RegisterActivity for a result, and onActivityResult copies the
 * returned name into the field.
 */
package com.mirilin.etonband.activity.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import obdavex.widget.MyAlertDialog;

import com.drararia.eton.fun.R;
import com.mirilin.etonband.activity.MainSlidingMenuActivity;
import com.mirilin.util.database.DBManager;
import com.mirilin.util.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面，带引导页
 */
public class LoginActivity extends Activity {
	/**
	 * Ties the startActivityForResult call for registration to the check in onActivityResult.
	 */
	private final int requestCodeToRegister = 100;
	
	DatabaseHelper database = null;
	
	// 数据库操作
	private DBManager dbManager = null;
	
	private EditText nameEt;
	private Button dengluButton;
	private Button cjyhButton;
	
	/**
	 * Used after a successful login to hide the keyboard opened for nameEt.
	 */
	private InputMethodManager inputMethodManager = null;
	
	// 声明ViewPager  
    private ViewPager viewPager = null;  
    
    // 声明一个集合View. 
    private List<View> listviews;
    
    // 定义适配器Adapter  
    private MyPagerAdapter mypagetadapter;
    
    // 声明各个要跳转的View  
    private View layout1 = null;  
    private View layout2 = null;  
    private View layout3 = null; 
    
    //声明布局管理器  
    private LayoutInflater inflater = null;  
    
    
  //ImageView对象  
    private ImageView imageView = null;  
    //定义一个数组，用来存放imageView  
    private ImageView[] imgViews = null;  
    
    /**
     * Holds one dot ImageView per guide page.
     */
    private LinearLayout viewPager_indicator_group=null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//去掉程序的标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
				
		setContentView(R.layout.yonghudenglu);
		
		//实例化ViewPager
		viewPager = (ViewPager) findViewById(R.id.login_viewpager);
        //实例化集合类  
        listviews = new ArrayList<View>();  
        //实例化布局管理器  
        inflater = getLayoutInflater();  
        //加载各个页面的布局  
        layout1 = inflater.inflate(R.layout.login_item_01, null);  
        layout2 = inflater.inflate(R.layout.login_item_02, null);  
        layout3 = inflater.inflate(R.layout.login_item_03, null);  
        //将上面的三个布局，添加到集合中  
        listviews.add(layout1);  
        listviews.add(layout2);  
        listviews.add(layout3);
        
        //存放点点的数组  
        imgViews = new ImageView[listviews.size()];  
        //定位ViewPgaer点击加载点点的容器
        viewPager_indicator_group = (LinearLayout) findViewById(R.id.login_viewpager_indicator);
        // 将点点加入到ViewGroup中  
		for (int i = 0; i < listviews.size(); i++) {
			// One dot per page, so imgViews indices match page positions; dot 0 starts selected
			// because the ViewPager opens on page 0.
			imageView = new ImageView(this);
			// Sizes are in pixels: a 20 x 20 dot with 20 px of padding on the left and right.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(20, 20));
			imageView.setPadding(20, 0, 20, 0);
			imgViews[i] = imageView;
			if (i == 0) {
				// 加载选中的点点
				imgViews[i].setBackgroundResource(R.drawable.select);
			} else {
				// 加载正常的点点
				imgViews[i].setBackgroundResource(R.drawable.normal);
			}
			viewPager_indicator_group.addView(imgViews[i]);
		}
 
        //要显示的内容
        mypagetadapter = new MyPagerAdapter(listviews);
        // The adapter shares listviews, so the pages and the dots come from the same list and
        // count.
        viewPager.setAdapter(mypagetadapter);
        
      //给ViewPager设置滑动监听
        viewPager.setOnPageChangeListener(new MyOnPagerChangeListener());

		nameEt = (EditText) findViewById(R.id.name);
		inputMethodManager = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		/********************* 创建用户按钮 *********************/
		cjyhButton = (Button) findViewById(R.id.cjyh);
		cjyhButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				// The result comes back in onActivityResult under requestCodeToRegister.
				LoginActivity.this.startActivityForResult(intent, requestCodeToRegister);
			}
		});
		
		database = new DatabaseHelper(this);

		/********************* 登录按钮 *********************/
		dengluButton = (Button) findViewById(R.id.denglu);
		dengluButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String namestr = nameEt.getText().toString();
				// A new DBManager is made on every click and replaces the field; onDestroy closes
				// whichever one the field holds last.
				dbManager = new DBManager(LoginActivity.this);
				// Only an existing name moves on; otherwise an alert asks the user to register and
				// the screen stays open.
				if (dbManager.queryUserIsExist(namestr)) {
					
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this,MainSlidingMenuActivity.class);
					
					//把登录用户名带到下一个Activity中
					intent.putExtra("loginUsername", namestr);						
					startActivity(intent);
					
					inputMethodManager.hideSoftInputFromWindow(
							nameEt.getWindowToken(), 0);// 隐藏软键盘
					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
					
					//登录成功后，应该把当前的登录页销毁
					LoginActivity.this.finish();

				} else {
					MyAlertDialog.builtAlert(LoginActivity.this,"用户名不存在,请注册用户！");
				}
			}
		});
	}
			
	/** 
     * 指引页面更改事件监听器 
     */  
    private class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {  
  
        @Override  
        public void onPageScrollStateChanged(int state) {  
        	
        }  
  
        @Override  
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
        	
        }  
  
        @Override  
        public void onPageSelected(int position) {  
        	
        	// The loop ends with only the dot at position using the selected drawable; every other dot
        	// is reset to normal.
        	for (int i = 0; i < imgViews.length; i++) {  
                imgViews[position].setBackgroundResource(R.drawable.select);  
                if (position != i) {  
                    imgViews[i].setBackgroundResource(R.drawable.normal);
                }  
            }  
        }  
  
    }  
    
    /** 
     * 定义PagerAdapter适配器 
     *  
     */  
    private class MyPagerAdapter extends PagerAdapter {  
  
        /**
         * The same View objects are used for the life of the adapter; the pager adds and removes
         * them rather than getting new ones.
         */
        List<View> views;  
  
        public MyPagerAdapter(List<View> v) {  
            views = v;  
        }  
  
        @Override  
        public void destroyItem(View container, int position, Object object) {  
            // Takes the page's view back out of the pager when the pager drops that position.
            ViewPager vp = (ViewPager) container;  
            vp.removeView(views.get(position));  
        }  
  
        @Override  
        public int getItemPosition(Object object) {  
            // The default returns POSITION_UNCHANGED, so the pager keeps existing pages in place.
            return super.getItemPosition(object);  
        }  
  
        @Override  
        public Object instantiateItem(View container, int position) {  
            // Adds the prebuilt view and returns it as its own key, which is what isViewFromObject
            // compares against.
            ViewPager vp = (ViewPager) container;  
            vp.addView(views.get(position));  
            return views.get(position);  
        }  
  
        @Override  
        public int getCount() {  
            return views.size();  
        }  
  
        @Override  
        public boolean isViewFromObject(View view, Object object) {  
            // Identity comparison works because instantiateItem returns the view itself.
            return view == object;  
        }  
  
    }  


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null until the login button has been clicked at least once.
		if (dbManager != null) {
			dbManager.closeDb();
		}
	}

	/**
	 * 接收注册后返回过来的用户名，然后自动填充到登录框中
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Only the registration request with RESULT_OK fills the field; any other result leaves
		// the name as typed.
		if (requestCode == requestCodeToRegister && resultCode == RESULT_OK) {
			String registeredName = data.getStringExtra("registerUsername");
			nameEt.setText(registeredName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
