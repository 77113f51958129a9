/*
 * Stand-in for the devsmart HorizontalListView library (com.devsmart.android.ui.HorizontalListView),
 * which no package registry serves. A small own implementation with what SearchActivity uses:
 * an AdapterView<ListAdapter> that lays its adapter's views out left to right, scrolls and flings
 * horizontally (reusing views that leave the screen) and delivers item clicks through
 * setOnItemClickListener.
 */
package com.devsmart.android.ui;

import java.util.LinkedList;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/** adapter position of the leftmost shown child */
	private int mFirstPosition = 0;
	/** scroll position of the content's left edge */
	private int mCurrentX = 0;
	private int mNextX = 0;
	/** largest scroll position, known once the last item has been laid out */
	private int mMaxX = Integer.MAX_VALUE;
	/** left of the first shown child, relative to this view's left padding */
	private int mDisplayOffset = 0;
	private boolean mDataChanged = false;
	private Scroller mScroller;
	private GestureDetector mGesture;
	private LinkedList<View> mRecycled = new LinkedList<View>();

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			requestLayout();
		}
	};

	private Runnable mRequestLayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					// keep an enclosing list from taking the horizontal drag
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				mNextX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				requestLayout();
				return true;
			}

			// In this stub a tap only calls performItemClick, so a listener given to
			// setOnItemSelectedListener is never told of it. The devsmart library reports a
			// confirmed single tap to both the click and the selected listeners.
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// each item owns the whole height of its column
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int position = mFirstPosition + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	private void reset() {
		mFirstPosition = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		mDisplayOffset = 0;
		mScroller.forceFinished(true);
		mRecycled.clear();
		removeAllViewsInLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void measureItem(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		int widthSpec = lp != null && lp.width > 0
				? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int heightSpec;
		if (lp != null && lp.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		} else if (height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(height, lp != null
					&& lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// wrap_content height: as tall as the first item
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			View child = mAdapter.getView(0, mRecycled.poll(), this);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mRecycled.offer(child);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// rebuild the children from the current scroll position
			int oldX = mCurrentX;
			mDataChanged = false;
			reset();
			mNextX = oldX;
		}
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}
		int dx = mCurrentX - mNextX;
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;
		if (!mScroller.isFinished()) {
			post(mRequestLayout);
		}
	}

	private int contentWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private void addAndMeasureChild(View child, int viewPos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		addViewInLayout(child, viewPos, params, true);
		measureItem(child);
	}

	/** right edge of the shown children before this pass's shift, relative to the left padding */
	private int rightEdge() {
		int edge = mDisplayOffset;
		for (int i = 0; i < getChildCount(); i++) {
			edge += getChildAt(i).getMeasuredWidth();
		}
		return edge;
	}

	private void fillList(int dx) {
		// right side
		int edge = rightEdge();
		int position = mFirstPosition + getChildCount();
		while (edge + dx < contentWidth() && position < mAdapter.getCount()) {
			View child = mAdapter.getView(position, mRecycled.poll(), this);
			addAndMeasureChild(child, -1);
			edge += child.getMeasuredWidth();
			if (position == mAdapter.getCount() - 1) {
				mMaxX = Math.max(0, mCurrentX + edge - contentWidth());
			}
			position++;
		}
		// left side
		while (mDisplayOffset + dx > 0 && mFirstPosition > 0) {
			View child = mAdapter.getView(mFirstPosition - 1, mRecycled.poll(), this);
			addAndMeasureChild(child, 0);
			mFirstPosition--;
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		while (child != null && mDisplayOffset + child.getMeasuredWidth() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mRecycled.offer(child);
			removeViewInLayout(child);
			mFirstPosition++;
			child = getChildAt(0);
		}
		int edge = rightEdge();
		child = getChildAt(getChildCount() - 1);
		while (child != null && edge - child.getMeasuredWidth() + dx >= contentWidth()) {
			edge -= child.getMeasuredWidth();
			mRecycled.offer(child);
			removeViewInLayout(child);
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() == 0) {
			return;
		}
		mDisplayOffset += dx;
		int left = getPaddingLeft() + mDisplayOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(left, getPaddingTop(), left + width, getPaddingTop() + child.getMeasuredHeight());
			left += width;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}
}
