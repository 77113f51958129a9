/*
 * Shows coupon usage instructions from a fixed web page under a coupon title, with a back button
 * that closes the screen.
 */
package com.u2u.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;

public class CouponInstructionsActivity extends BaseActivity {
	private ImageButton closeActBtn;
	private TextView title;
	private WebView instruncionsWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.couponinstructions);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		closeActBtn = (ImageButton) findViewById(R.id.actinbar_left_btn);
		title = (TextView) findViewById(R.id.midtitle);
		title.setText("优惠券");
		instruncionsWebView=(WebView)findViewById(R.id.instructions_webView);
	}

	@Override
	protected void initView() {
		closeActBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// WebView settings are left at their defaults here, so JavaScript on this page stays off.
		instruncionsWebView.loadUrl("http://shop.example/shop/RES/page/instructions/detail.html");
	}
}
