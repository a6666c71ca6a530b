/*
 * Hosts two stacked frames, a menu and a content frame that slides over it. Every touch passes
 * through a fling detector before normal dispatch, so a sideways fling opens or closes the menu
 * even over children that consume touches. Opening makes the menu visible and shifts the content
 * right by the menu's width through its margins. switchContent swaps the content fragment and
 * closes the menu. The login name arrives as an intent extra and is kept both in a static field
 * and in SharedPreferences.
 */
package com.mirilin.etonband.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.drararia.eton.fun.R;
import com.mirilin.etonband.activity.main.fragments.LeftMenuFragment;
import com.mirilin.etonband.activity.main.fragments.MainFragment_last;
import com.mirilin.etonband.util.bean.User;
import com.mirilin.util.database.DBManager;

/**
 * 主界面：左侧菜单（LeftMenuFragment）在内容（先是MainFragment_last）之下，toggle()把内容推开或收回。
 * Fragments started for a result get it through FragmentActivity.onActivityResult.
 */
public class MainSlidingMenuActivity extends FragmentActivity {

	/** 当前登录的用户名 */
	public static String loginUsername = "";
	/** 菜单切换内容时置为100 */
	public static int topFragment = 0;

	private View menuFrame = null;
	private View contentFrame = null;
	/** 右滑打开菜单，左滑关闭 */
	private GestureDetector slideDetector = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_sliding_menu);
		menuFrame = findViewById(R.id.main_sliding_menu_frame);
		contentFrame = findViewById(R.id.main_sliding_menu_content);
		slideDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only flings that are mostly sideways count: vx=800, vy=300 opens the menu (a
				// positive vx is rightward); vx=-800 closes it; vx=200, vy=500 returns false.
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				setMenuShown(velocityX > 0);
				return true;
			}
		});

		// The fragments read the name in onActivityCreated, so it is set before they are added.
		setLoginUsername(getIntent().getStringExtra("loginUsername"));

		// After recreation the fragment manager restores both fragments itself, so adding them
		// again would stack duplicates.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.main_sliding_menu_frame, new LeftMenuFragment())
					.replace(R.id.main_sliding_menu_content, new MainFragment_last())
					.commit();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event, but its result is ignored, so a fling never stops the
		// touch from reaching child views.
		slideDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	public String getLoginUsername() {
		return loginUsername;
	}

	/**
	 * 保存用户名，欢迎页和MyApplication从SharedPreferences "etonBand"/"loginUsername" 读取
	 */
	public void setLoginUsername(String username) {
		loginUsername = username;
		SharedPreferences.Editor editor = getSharedPreferences("etonBand", MODE_PRIVATE).edit();
		editor.putString("loginUsername", username);
		// commit writes synchronously, so the name is stored before this method returns.
		editor.commit();
	}

	/**
	 * 当前用户的运动目标（步）
	 */
	public int getGoalMoveStep() {
		// A DBManager is opened and closed on every call; the result is 0 when no user row matches
		// the name.
		DBManager dbManager = new DBManager(this);
		User user = dbManager.queryUser(loginUsername);
		dbManager.closeDb();
		return user == null ? 0 : user.getUserMoveGoal();
	}

	/**
	 * 打开或关闭菜单
	 */
	public void toggle() {
		// The menu's visibility is the only open/closed state; there is no separate flag.
		setMenuShown(menuFrame.getVisibility() != View.VISIBLE);
	}

	/**
	 * 切换内容并关闭菜单
	 */
	public void switchContent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_sliding_menu_content, fragment).commit();
		setMenuShown(false);
	}

	public void hideContent(Fragment fragment) {
		// hide keeps the fragment in the manager and hides only its view.
		getSupportFragmentManager().beginTransaction().hide(fragment).commit();
	}

	/**
	 * The open menu keeps its place under the content, which moves right by the menu's width.
	 */
	private void setMenuShown(boolean shown) {
		menuFrame.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentFrame.getLayoutParams();
		// getWidth is 0 before the menu frame has been laid out, and in that case the content does
		// not move.
		params.leftMargin = shown ? menuFrame.getWidth() : 0;
		// The negative right margin keeps the content's width: with a 240 px menu, margins of 240
		// and -240 shift the whole frame right instead of squeezing it.
		params.rightMargin = -params.leftMargin;
		contentFrame.setLayoutParams(params);
	}
}
