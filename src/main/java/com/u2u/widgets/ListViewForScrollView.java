/*
 * MListView subclass with only the XML constructor; it inherits the all-rows height measurement
 * unchanged.
 */
package com.u2u.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ScrollView里的列表：显示全部行
 */
public class ListViewForScrollView extends MListView {

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
