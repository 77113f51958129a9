/*
 * Shows a fixed "about the app" screen: it sets the header title, makes the back button close the
 * activity and loads a fixed introduction page into a web view.
 */
package com.u2u.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;

public class IntroduceActivity extends BaseActivity {

	private ImageButton back;
	private TextView title;
	private WebView mWebView;

	@Override
	protected void findViewById() {
		mWebView = (WebView) findViewById(R.id.introduce_txt);
		back = (ImageButton) findViewById(R.id.actinbar_left_btn);
		title = (TextView) findViewById(R.id.midtitle);
		// The title is set here rather than in initView, so it is in place as soon as the views
		// are bound.
		title.setText("应用介绍");
	}

	@Override
	protected void initView() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView.loadUrl("http://www.shop.example/shop/RES/page/appintroduce/appintroduce.html");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce);
		// Must precede initView, which uses back and mWebView.
		findViewById();
		initView();
	}

}
