/*
 * Counts down on a CountDownTimer. On each tick the given button is disabled, recoloured and shows
 * the whole seconds left; onFinish restores its colours, label and clickability. The caller starts
 * it with start().
 */
package com.u2u.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.u2u.R;

public class TimeCount extends CountDownTimer{
	private Button getCodeBtn;
	private Context context;
	
	/**
	 * millisInFuture is the total duration and countDownInterval is the gap between onTick calls,
	 * both in milliseconds.
	 */
	public TimeCount(long millisInFuture, long countDownInterval,Button getCodeBtn,Context context) {
		super(millisInFuture, countDownInterval);
		this.getCodeBtn = getCodeBtn;
		this.context = context;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		getCodeBtn.setTextColor(context.getResources().getColor(R.color.new_login_line));
		getCodeBtn.setClickable(false);
		getCodeBtn.setBackgroundResource(R.color.act_bkg);
		// Integer division truncates, so 59500 ms shows "59(S)".
		getCodeBtn.setText(millisUntilFinished / 1000 + "(S)");
	}

	@Override
	public void onFinish() {
		getCodeBtn.setTextColor(context.getResources().getColor(R.color.white));
		getCodeBtn.setBackgroundResource(R.color.dark_btn);
		getCodeBtn.setText(R.string.register_normal_own_card);
		getCodeBtn.setClickable(true);
	}
}
