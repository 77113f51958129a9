package com.u2u.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时文本：setTimes给出时、分、秒，run()后每秒减一并显示“时:分:秒”，到0时通知TimeEndListener
 */
public class TimeDownView extends TextView {
	private long mHour, mMin, mSecond;
	private boolean run = false;
	private TimeEndListener timeListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			if (!run) {
				return;
			}
			computeTime();
			showTime();
			if (mHour == 0 && mMin == 0 && mSecond == 0) {
				run = false;
				if (timeListener != null) {
					timeListener.timeEnd();
				}
			} else {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public TimeDownView(Context context) {
		super(context);
	}

	public TimeDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param times {未用, 时, 分, 秒}
	 */
	public void setTimes(int[] times) {
		mHour = times[1];
		mMin = times[2];
		mSecond = times[3];
		showTime();
	}

	public boolean isRun() {
		return run;
	}

	/** 开始每秒倒数，已在走时不重复开始 */
	public void run() {
		if (run) {
			return;
		}
		run = true;
		showTime();
		mHandler.postDelayed(mTicker, 1000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (run) {
			mHandler.removeCallbacks(mTicker);
			mHandler.postDelayed(mTicker, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mTicker);
		super.onDetachedFromWindow();
	}

	public void setTimeListener(TimeEndListener timeListener) {
		this.timeListener = timeListener;
	}

	/** 减一秒，借位到分和时 */
	private void computeTime() {
		if (mSecond > 0) {
			mSecond--;
		} else if (mMin > 0) {
			mMin--;
			mSecond = 59;
		} else if (mHour > 0) {
			mHour--;
			mMin = 59;
			mSecond = 59;
		}
	}

	private void showTime() {
		setText(pad(mHour) + ":" + pad(mMin) + ":" + pad(mSecond));
	}

	private String pad(long n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	/** 倒计时结束 */
	public interface TimeEndListener {
		void timeEnd();
	}
}
