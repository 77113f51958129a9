/*
 * In-app browser page that loads the "url" extra with JavaScript on. It keeps links inside the
 * WebView and sends phone links to the system. Both the toolbar back button and the hardware back
 * key walk the page history before leaving.
 */
package com.u2u.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;

/**
 * 商家详情网页（shopActivity传来url，已带ticket）
 */
public class shopInfoActivity extends BaseActivity {
	private ImageButton back;
	private TextView title;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_page);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		back = (ImageButton) findViewById(R.id.actinbar_left_btn);
		title = (TextView) findViewById(R.id.midtitle);
		title.setText(R.string.shopinfo_title);
		mWebView = (WebView) findViewById(R.id.web_page_webview);
	}

	@Override
	protected void initView() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same history-first rule as onKeyDown, so both ways of going back behave
				// alike.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links go to an external app. http and https links load in place. Every
				// other scheme is swallowed, because true is returned in all cases.
				if (url.startsWith("tel:")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} else if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
				}
				return true;
			}
		});
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys, and back on the first page, fall through to the default handling, which
		// closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
