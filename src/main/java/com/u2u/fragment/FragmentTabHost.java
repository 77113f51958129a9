/*
 * Adds no behaviour. Both constructors pass straight to the support-library tab host, and the
 * two-argument one is the form used when the view is inflated from XML.
 */
package com.u2u.fragment;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 主界面底部标签，用support-v4的FragmentTabHost
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
