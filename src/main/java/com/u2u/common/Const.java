/*
 * Static helpers that size a ListView to its full content height, so a list inside a ScrollView
 * shows every row without scrolling on its own.
 */
package com.u2u.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 公共方法
 */
public class Const {

	/**
	 * 把ListView的高度设为所有行的高度加分割线之和，用于嵌在ScrollView中的列表
	 */
	public static void gaoDu(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int widthSpec;
		// Before layout the width is 0 or less, so rows are measured with no width limit instead.
		int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
		if (width > 0) {
			widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		} else {
			widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Each row is built fresh with no convertView, so every row is inflated once per call.
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, heightSpec);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// A view without layout params cannot be resized, so the measured height is dropped.
		if (params == null) {
			return;
		}
		// Three rows of 100 px with a 2 px divider and no padding give 300 + 2 × 2 = 304.
		// max(count - 1, 0) keeps an empty list from subtracting a divider.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(count - 1, 0)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	/**
	 * 同gaoDu，评价列表用
	 */
	public static void gaoDuSet(ListView listView) {
		gaoDu(listView);
	}
}
