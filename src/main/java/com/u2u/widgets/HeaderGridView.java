/*
 * GridView that shows full-width header views above the caller's adapter by wrapping it in
 * HeaderViewGridAdapter. The wrapper reserves one row of positions per header. It returns the
 * header at the row's first cell and, for the other cells, invisible placeholders of the same
 * height. Headers sit in FullWidthLayout so they measure to the grid's content width rather than
 * one column. The column count is only settled by measuring, so onMeasure pushes it into the
 * wrapper and measures again when it changes.
 */
package com.u2u.widgets;

import java.util.ArrayList;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * 带头部的表格：每个头占一整行。
 * 一行有几列，头就占几个位置（头本身在该行第一格并铺满整行，其余格是不可见的占位），
 * 所以两列时第一个头占第0、1个位置，调用方的数据从第2个位置开始。
 */
public class HeaderGridView extends GridView {
	private ArrayList<View> mHeaderViews = new ArrayList<View>();
	private ListAdapter mOriginalAdapter;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 加一个头，放在已有的头后面 */
	public void addHeaderView(View v) {
		// Each header gets its own wrapper, and mHeaderViews stores the wrapper rather than v.
		FullWidthLayout container = new FullWidthLayout(getContext());
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		container.addView(v);
		mHeaderViews.add(container);
		ListAdapter adapter = getAdapter();
		// An existing wrapper is notified; a plain adapter set before any header is wrapped by
		// calling setAdapter again.
		if (adapter instanceof HeaderViewGridAdapter) {
			((HeaderViewGridAdapter) adapter).notifyDataSetChanged();
		} else if (mOriginalAdapter != null) {
			setAdapter(mOriginalAdapter);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The unwrapped adapter is kept so addHeaderView can wrap it later.
		mOriginalAdapter = adapter;
		// Without headers the adapter is set as is, so getAdapter can return either type.
		if (mHeaderViews.size() > 0 && adapter != null) {
			HeaderViewGridAdapter wrapper = new HeaderViewGridAdapter(adapter);
			wrapper.setNumColumns(columns());
			super.setAdapter(wrapper);
		} else {
			super.setAdapter(adapter);
		}
	}

	private int columns() {
		int n = getNumColumns();
		// getNumColumns can be non-positive before layout, e.g. with auto_fit, and 1 is used then.
		return n > 0 ? n : 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 列数在测量时才定下来（auto_fit时），定下后头所占的位置数要跟着变
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewGridAdapter
				&& ((HeaderViewGridAdapter) adapter).setNumColumns(columns())) {
			// Second pass measures with the new count of header positions; setNumColumns returns
			// false when unchanged, so this runs once per change.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** 头的外壳：宽度总是整个表格的内容宽度 */
	private class FullWidthLayout extends FrameLayout {
		public FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Uses the grid's measured width from its own measure pass; while that is 0 the
			// incoming spec is kept.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** 头所在行其余格子的占位：不可见，高度和同一行的头一样 */
	private static class Placeholder extends View {
		private View header;

		public Placeholder(Context context, View header) {
			super(context);
			this.header = header;
			setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Height copies the header's measured height, taken from the header at the first cell
			// of the same row.
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), header.getMeasuredHeight());
		}
	}

	/** 把头和占位放在数据前面的适配器 */
	private class HeaderViewGridAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;
		private final DataSetObservable mDataSetObservable = new DataSetObservable();
		private int mNumColumns = 1;

		HeaderViewGridAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		/** @return 列数是否变了 */
		boolean setNumColumns(int numColumns) {
			// Values below 1 are ignored; e.g. two headers going from 1 to 3 columns move the
			// start of the data from position 2 to 6.
			if (numColumns < 1 || numColumns == mNumColumns) {
				return false;
			}
			mNumColumns = numColumns;
			notifyDataSetChanged();
			return true;
		}

		void notifyDataSetChanged() {
			mDataSetObservable.notifyChanged();
		}

		private int headerPositions() {
			// E.g. one header with 2 columns takes positions 0 and 1, so data index 0 sits at
			// position 2.
			return mHeaderViews.size() * mNumColumns;
		}

		@Override
		public int getCount() {
			return headerPositions() + mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			int headers = headerPositions();
			if (position < headers) {
				return null;
			}
			return mAdapter.getItem(position - headers);
		}

		@Override
		public long getItemId(int position) {
			int headers = headerPositions();
			if (position < headers) {
				return -1;
			}
			return mAdapter.getItemId(position - headers);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int headers = headerPositions();
			if (position < headers) {
				// position / columns picks the header; e.g. 2 columns, position 3 is header 1 with
				// remainder 1, so a placeholder.
				View header = mHeaderViews.get(position / mNumColumns);
				if (position % mNumColumns == 0) {
					return header;
				}
				// A new placeholder on each call, since convertView is not used for header
				// positions.
				return new Placeholder(parent.getContext(), header);
			}
			return mAdapter.getView(position - headers, convertView, parent);
		}

		@Override
		public int getItemViewType(int position) {
			int headers = headerPositions();
			if (position < headers) {
				// 头和占位不参与复用
				return ITEM_VIEW_TYPE_IGNORE;
			}
			return mAdapter.getItemViewType(position - headers);
		}

		@Override
		public int getViewTypeCount() {
			// Headers add no type here because they report ITEM_VIEW_TYPE_IGNORE.
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// False because placeholder positions are disabled.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int headers = headerPositions();
			if (position < headers) {
				// 头可以点（调用方按位置自己判断），占位不能点
				return position % mNumColumns == 0;
			}
			return mAdapter.isEnabled(position - headers);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers hear both header changes from this wrapper and changes from the wrapped
			// adapter.
			mDataSetObservable.registerObserver(observer);
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mDataSetObservable.unregisterObserver(observer);
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}
	}
}
