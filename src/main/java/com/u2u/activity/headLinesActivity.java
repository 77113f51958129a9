/*
 * Reuses the shop web page as is and only replaces its title after the parent's findViewById has
 * set its own.
 */
package com.u2u.activity;

import android.widget.TextView;

import com.u2u.R;

/**
 * 首页头条网页（FragmentIndex传来头条的url），与商家详情网页同一个页面
 */
public class headLinesActivity extends shopInfoActivity {

	@Override
	protected void findViewById() {
		super.findViewById();
		((TextView) findViewById(R.id.midtitle)).setText(R.string.headlines_title);
	}
}
