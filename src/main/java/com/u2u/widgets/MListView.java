/*
 * ListView that measures its height for every row, so it can sit inside another scrolling layout.
 */
package com.u2u.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 列表嵌在其他可滚动的布局里时显示全部行（订单里的商品列表、商品评价）
 */
public class MListView extends ListView {

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 放在ScrollView里时按全部行的高度测量，不再自己滚动
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a MeasureSpec;
		// AT_MOST lets the list take only what its rows need.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
