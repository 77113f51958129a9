/*
 * MListView subclass with only the XML constructor; it keeps the all-rows height measurement.
 */
package com.u2u.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 商品详情里的属性列表：显示全部行
 */
public class MyListView extends MListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
