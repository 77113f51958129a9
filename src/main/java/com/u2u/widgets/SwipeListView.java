package com.u2u.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 行可左滑的列表（购物车）。
 * 行的第一个子布局是横排的容器：它的第一个孩子是内容，第二个孩子是藏在右边屏幕外的按钮。
 * 左滑时把这个容器横向滚动第二个孩子的宽度露出按钮，右滑或点别的行时收回。
 * 行里没有藏着的按钮时不做任何事。
 */
public class SwipeListView extends ListView implements AbsListView.OnScrollListener {
	private int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mSwiping = false;
	/** 手指下面那一行的容器 */
	private ViewGroup mTouchHolder;
	/** 当前打开着的容器 */
	private ViewGroup mOpenHolder;

	public SwipeListView(Context context) {
		super(context);
		init(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		super.setOnScrollListener(this);
	}

	/** 行里藏着的按钮宽度，没有时为0 */
	private int rightWidth(ViewGroup holder) {
		if (holder == null || holder.getChildCount() < 2) {
			return 0;
		}
		View right = holder.getChildAt(1);
		// 只有第二个孩子在容器可见范围的右边外面才算藏着的按钮
		if (right.getVisibility() == View.GONE || right.getRight() <= holder.getWidth()) {
			return 0;
		}
		return right.getWidth();
	}

	private ViewGroup holderAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() == 0) {
			return null;
		}
		View first = ((ViewGroup) row).getChildAt(0);
		if (first instanceof ViewGroup && rightWidth((ViewGroup) first) > 0) {
			return (ViewGroup) first;
		}
		return null;
	}

	private void closeOpen() {
		if (mOpenHolder != null) {
			mOpenHolder.scrollTo(0, 0);
			mOpenHolder = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			mTouchHolder = holderAt(mDownX, mDownY);
			if (mOpenHolder != null && mOpenHolder != mTouchHolder) {
				closeOpen();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 横向移动明显大于纵向时开始滑动行 */
	private boolean checkSwipe(MotionEvent ev) {
		if (mSwiping) {
			return true;
		}
		if (mTouchHolder == null) {
			return false;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
			mSwiping = true;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return mSwiping;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE && checkSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE && checkSwipe(ev)) {
			int width = rightWidth(mTouchHolder);
			int base = mTouchHolder == mOpenHolder ? width : 0;
			int scroll = (int) (base - (ev.getX() - mDownX));
			mTouchHolder.scrollTo(Math.max(0, Math.min(width, scroll)), 0);
			return true;
		}
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mSwiping) {
			mSwiping = false;
			int width = rightWidth(mTouchHolder);
			if (mTouchHolder.getScrollX() > width / 2) {
				mTouchHolder.scrollTo(width, 0);
				mOpenHolder = mTouchHolder;
			} else {
				mTouchHolder.scrollTo(0, 0);
				if (mOpenHolder == mTouchHolder) {
					mOpenHolder = null;
				}
			}
			// 让列表放弃这次点击
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 列表滚动时收回打开的行，免得复用的行带着打开状态
		if (scrollState != SCROLL_STATE_IDLE) {
			closeOpen();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
