/*
 * Plain ListView subclass with no added behaviour, holding two one-method callback interfaces, one
 * for refreshing and one for loading.
 */
package com.u2u.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 刷新/加载列表的回调接口（EvaluationItemThreeActivity实现它们）
 */
public class LoadListView extends ListView {

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface IReflashListener {
		void onReflash();
	}

	public interface ILoadListener {
		void onload();
	}
}
