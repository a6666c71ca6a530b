/*
 * Shows a single button that ends the current activity and opens WelcomeActivity in its place. The
 * button is found through the activity's view hierarchy in onActivityCreated, after this
 * fragment's layout has been attached there.
 */
package com.mirilin.etonband.activity.main.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drararia.eton.fun.R;
import com.mirilin.etonband.activity.welcome.WelcomeActivity;

public class LoginNewUserFragment extends Fragment {

	private MyButOnClickListener myButOnClickListener = null;
	private Button but_login_new_user = null;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 监听用户自己的按钮
		myButOnClickListener = new MyButOnClickListener();
		but_login_new_user = (Button) getActivity().findViewById(
				R.id.but_login_new_user);
		but_login_new_user.setOnClickListener(myButOnClickListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.login_new_user_fragment, container,
				false);
	}

	/**
	 * 注册按钮的监听器
	 */
	private class MyButOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.but_login_new_user:

				// finish only requests that the activity close, so getActivity still returns it
				// below and can serve as the context for starting the welcome screen.
				getActivity().finish();
				Intent intent_login = new Intent(getActivity(),
						WelcomeActivity.class);
				getActivity().startActivity(intent_login);
				break;
			default:
				break;
			}
		}
	}

}
