/*
 * ScrollView that forwards each scroll change to an optional listener, passing only the new
 * vertical offset.
 */
package com.u2u.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 能把滚动位置报给外面的ScrollView（商品详情标题栏渐变用）
 */
public class MyScrollView extends ScrollView {
	private ScrollViewListener scrollViewListener = null;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Passing null stops the reports.
	 */
	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Base handling runs first; the listener then receives t, the new top offset, and the
		// horizontal and old values are dropped.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(t);
		}
	}

	/** 滚动监听，scrollY为当前纵向滚动位置 */
	public interface ScrollViewListener {
		void onScrollChanged(int scrollY);
	}
}
