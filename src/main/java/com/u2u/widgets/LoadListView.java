package com.u2u.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 简单的刷新/加载列表：在顶部往下拉一段后松手调IReflashListener.onReflash，
 * 滚到最后一行停下时调ILoadListener.onload
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {
	private IReflashListener iReflashListener;
	private ILoadListener iLoadListener;
	private float startY = -1;
	private int pullDistance;

	public LoadListView(Context context) {
		super(context);
		init(context);
	}

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setOnScrollListener(this);
		pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 8;
	}

	public void setReflashInterface(IReflashListener iReflashListener) {
		this.iReflashListener = iReflashListener;
	}

	public void setLoadInterface(ILoadListener iLoadListener) {
		this.iLoadListener = iLoadListener;
	}

	private boolean isAtTop() {
		return getChildCount() == 0
				|| (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 只有按下时已在顶部才算下拉
			startY = isAtTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (startY != -1 && isAtTop() && ev.getY() - startY > pullDistance
					&& iReflashListener != null) {
				iReflashListener.onReflash();
			}
			startY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1 && iLoadListener != null) {
			iLoadListener.onload();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** 下拉刷新 */
	public interface IReflashListener {
		void onReflash();
	}

	/** 加载更多 */
	public interface ILoadListener {
		void onload();
	}
}
