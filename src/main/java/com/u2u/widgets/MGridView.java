/*
 * MyGridView subclass with only the XML constructor, so it measures every cell like its parent.
 */
package com.u2u.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 配送信息里的评价表格：显示全部格子
 */
public class MGridView extends MyGridView {

	public MGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
