package com.u2u.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u2u.R;

/**
 * 首页的下拉刷新列表。刷新头是第0行；滚到底部时调onLoadMore。
 * 滚动或下拉时把头布局栏（setTopLvHeader）在屏幕上的纵坐标报给OnMenuColorListener.setColor，
 * 首页据此切换顶部菜单栏和它的透明度。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;
	/** 手指移动距离与刷新头拉开距离之比 */
	private static final float OFFSET_RADIO = 1.8f;

	private float mLastY = -1;
	IXListViewListener mListViewListener;
	private OnMenuColorListener mMenuColorListener;
	private RelativeLayout mTopLvHeader;

	// 刷新头
	private LinearLayout mHeaderContainer;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private int mHeaderViewHeight;
	private int mHeaderState = STATE_NORMAL;
	boolean mPullRefreshing = false;
	boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		super.setOnScrollListener(this);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
		mHeaderContainer = (LinearLayout) header.findViewById(R.id.xlistview_header_container);
		mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
		mHeaderViewHeight = header.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		addHeaderView(header);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setMenuColorListener(OnMenuColorListener l) {
		mMenuColorListener = l;
	}

	/** 列表里的头布局栏，它在屏幕上的位置决定菜单栏的样子 */
	public void setTopLvHeader(RelativeLayout topLvHeader) {
		mTopLvHeader = topLvHeader;
	}

	/** 刷新完成，收起刷新头，菜单栏恢复 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
		}
		setHeaderVisibleHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		if (lp.height == height) {
			return;
		}
		int old = lp.height;
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
		if (mMenuColorListener != null) {
			mMenuColorListener.setColor2(height);
			if (old > 0 && height == 0) {
				// 刷新头收起：菜单栏恢复
				mMenuColorListener.setColor3(height);
			}
		}
	}

	private void setHeaderState(int state) {
		if (state == mHeaderState) {
			return;
		}
		switch (state) {
		case STATE_READY:
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderArrow.setRotation(180);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderArrow.setRotation(0);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			break;
		}
		mHeaderState = state;
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		setSelection(0);
	}

	/** 松手后：刷新中停在刷新头高度，否则收起 */
	private void resetHeaderHeight() {
		if (mPullRefreshing) {
			if (getHeaderVisibleHeight() > mHeaderViewHeight) {
				setHeaderVisibleHeight(mHeaderViewHeight);
			}
		} else {
			setHeaderVisibleHeight(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部往下拉：拉开刷新头
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_REFRESHING);
					if (mMenuColorListener != null) {
						// 刷新中：隐藏顶部菜单栏，露出刷新头
						mMenuColorListener.setColor4(getHeaderVisibleHeight());
					}
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最后一行时加载更多
		if (scrollState == SCROLL_STATE_IDLE && !mPullRefreshing && !mPullLoading
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			mPullLoading = true;
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mMenuColorListener == null || mTopLvHeader == null) {
			return;
		}
		int[] location = new int[2];
		getLocationOnScreen(location);
		View row = findRowOf(mTopLvHeader);
		if (row != null) {
			// 头布局所在行的顶边在屏幕上的纵坐标
			mMenuColorListener.setColor(location[1] + row.getTop());
		} else {
			// 头布局已滚出列表：当作在屏幕上方
			mMenuColorListener.setColor(location[1] - getHeight());
		}
	}

	/** 找出含有该视图的、当前显示在列表里的行 */
	private View findRowOf(View view) {
		View child = view;
		ViewParent parent = view.getParent();
		while (parent instanceof View) {
			if (parent == this) {
				return child;
			}
			child = (View) parent;
			parent = parent.getParent();
		}
		return null;
	}

	/** 刷新和加载更多 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 菜单栏变色：setColor为头布局栏在屏幕上的纵坐标，setColor2为刷新头拉开的高度，setColor3刷新头收起，setColor4开始刷新 */
	public interface OnMenuColorListener {
		void setColor(int x);

		void setColor2(int i);

		void setColor3(int i);

		void setColor4(int i);
	}
}
