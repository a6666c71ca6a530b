/*
 * Shows the goal-setting layout with two custom seek bars from the layout, capping one at 10 and
 * the other at 1000, and registers the activity as the change listener for both.
 */
package com.mirilin.etonband.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.SeekBar;

import com.drararia.eton.fun.R;

public class SeekBarDemoActivity extends Activity implements
        SeekBar.OnSeekBarChangeListener {

    private ManaMySeekBar mSeekBar;
    private ManaMySeekBar1 mSeekBar1;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_goal_layout);

        mSeekBar = (ManaMySeekBar) findViewById(R.id.seekBar);
        mSeekBar1 = (ManaMySeekBar1) findViewById(R.id.seekBaryundong);

        mSeekBar.setMax(10);
        mSeekBar1.setMax(1000);

        mSeekBar.setOnSeekBarChangeListener(this);
        mSeekBar1.setOnSeekBarChangeListener(this);
    }

    /**
     * Both bars share this listener, so the seekBar argument tells them apart; progress runs from
     * 0 to the max set in onCreate.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
