/*
 * Dialog showing the customprogressdialog layout; createDialog removes the title bar, sets the
 * content and centres a window with a transparent background.
 */
package com.u2u.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;

import com.u2u.R;

/**
 * 加载对话框：转圈的进度条加“正在加载...”
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Returns the dialog unshown; the plain constructors give a dialog without this setup.
	 */
	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		// Must come before setContentView, which otherwise makes the window reject the feature
		// request.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customprogressdialog);
		Window window = dialog.getWindow();
		if (window != null) {
			// 去掉默认的对话框底色，只留布局自己的半透明黑底
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.CENTER);
		}
		return dialog;
	}
}
