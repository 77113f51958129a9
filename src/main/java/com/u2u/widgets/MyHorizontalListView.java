/*
 * HorizontalListView subclass that adds only the two-argument constructor used when inflating from
 * XML.
 */
package com.u2u.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.devsmart.android.ui.HorizontalListView;

/**
 * 横向列表（首页秒杀商品）：把适配器的行从左到右排开，可横向拖动和快滑，点击时回调OnItemClickListener
 */
public class MyHorizontalListView extends HorizontalListView {

	public MyHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
