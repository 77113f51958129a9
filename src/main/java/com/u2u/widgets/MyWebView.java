/*
 * WebView that reports each scroll change to an optional callback with only the new vertical
 * offset.
 */
package com.u2u.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 能把滚动位置报给外面的WebView（店铺页顶栏渐变用）
 */
public class MyWebView extends WebView {
	private OnScrollChangedCallback mOnScrollChangedCallback;

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Passing null stops the callbacks.
	 */
	public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
		mOnScrollChangedCallback = onScrollChangedCallback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Base handling runs first, and the callback then fires on every change, with no threshold
		// applied here.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedCallback != null) {
			// 报当前纵向滚动位置：店铺页按它从透明渐变到不透明（小于10透明，大于400不透明）
			mOnScrollChangedCallback.onScroll(t);
		}
	}

	/** 滚动回调，scrolly为当前纵向滚动位置 */
	public interface OnScrollChangedCallback {
		void onScroll(int scrolly);
	}
}
