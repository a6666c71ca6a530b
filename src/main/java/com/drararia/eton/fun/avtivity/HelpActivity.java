/*
 * Help menu shown as a Fragment, with one button per help topic. Each topic button starts its own
 * activity, and the title back button toggles the host's sliding menu.
 */
package com.drararia.eton.fun.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drararia.eton.fun.R;
import com.mirilin.etonband.activity.MainSlidingMenuActivity;

public class HelpActivity extends Fragment implements View.OnClickListener{
	private Button bt_know;
	private Button bt_guide;
	private Button bt_question;
	private Button bt_cluase;
	private Button back;
	private Button bt_feedback;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		  // Every listener is this fragment, and onClick tells the buttons apart by their view id.
		  View v=inflater.inflate(R.layout.help, null);
		  bt_know=(Button)v.findViewById(R.id.bt_help_know);
		  bt_know.setOnClickListener(this);
		  bt_guide=(Button)v.findViewById(R.id.bt_help_guide);
		  bt_guide.setOnClickListener(this);
		  bt_cluase=(Button)v.findViewById(R.id.bt_help_clause);
		  bt_cluase.setOnClickListener(this);
		  bt_question=(Button)v.findViewById(R.id.bt_help_question);
		  bt_question.setOnClickListener(this);
		  back=(Button)v.findViewById(R.id.bt_title_back);
		  back.setOnClickListener(this);
		  
		  bt_feedback=(Button)v.findViewById(R.id.bt_help_feedback);
		  bt_feedback.setOnClickListener(this);
		  return v;
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		// The cast requires the host activity to be a MainSlidingMenuActivity, or a
		// ClassCastException is thrown.
		case R.id.bt_title_back:
			((MainSlidingMenuActivity) getActivity()).toggle();
			break;
		case R.id.bt_help_know:
			// intent is declared in this case and reused by the later cases, since all cases of a
			// switch share one scope.
			Intent intent = new Intent(getActivity(), KnowRingActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_help_guide:
			intent=new Intent(getActivity(),AppGuideActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_help_question:
			intent=new Intent(getActivity(),QuestionActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_help_clause:
			intent=new Intent(getActivity(),ClauseActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_help_feedback:
			// This case has no break, so it falls through into default, which only breaks.
			intent=new Intent(getActivity(),FeedbackQustionActivity.class);
			startActivity(intent);
		default:
			break;
		}
	}

}
