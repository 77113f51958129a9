/*
 * Common base for the app's screens: it forces each screen to provide its own view lookup and
 * setup, and offers two shortcuts for starting screens.
 */
package com.u2u.activity.base;

import android.app.Activity;
import android.content.Intent;

/**
 * 所有界面的基类。子类在setContentView之后自己调用findViewById()和initView()。
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Evaluated per instance, so it holds the concrete subclass name.
	 */
	protected String TAG = getClass().getSimpleName();

	/** 初始化控件 */
	protected abstract void findViewById();

	/** 初始化界面数据和监听 */
	protected abstract void initView();

	/**
	 * 打开指定的界面。也可以在子线程中调用。
	 */
	protected void openActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	/**
	 * 通过action打开界面，action需在清单文件中声明
	 */
	protected void openActivity(String action) {
		// Implicit intent; startActivity throws ActivityNotFoundException when nothing handles the
		// action.
		Intent intent = new Intent(action);
		startActivity(intent);
	}
}
