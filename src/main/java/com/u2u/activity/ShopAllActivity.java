/*
 * Shows a seller list web page inside a WebView, built from the "code" value saved in the "user"
 * preferences. initView wires the close button, loads the page, configures the WebView, registers
 * a JavaScript bridge named "demo" and sets a chrome client that copies each page title into the
 * header. Both the close button and the hardware back key step back through the WebView history
 * first, and finish the activity only when no history is left.
 */
package com.u2u.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;

public class ShopAllActivity extends BaseActivity {

	private String bcode;
	private TextView title_txt;
	private WebView couponsWebView;
	private ImageButton mCloseBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receivecoupons);
		// findViewById must run before initView, which dereferences every view field it assigns.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		mCloseBtn = (ImageButton) findViewById(R.id.actinbar_left_btn);
		title_txt = (TextView) findViewById(R.id.midtitle);
		couponsWebView = (WebView) findViewById(R.id.coupons_webView);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (couponsWebView.canGoBack()) {
                	couponsWebView.goBack();
                } else {
                    ShopAllActivity.this.finish();
                }
            }
        });
		SharedPreferences preferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// When the preference has no "code" entry the fixed default is used, so bcode is never
		// null here.
		bcode = preferences.getString("code", "441300000");
		couponsWebView.loadUrl("http://shop.example/store/mobile/tosellerlist.do?bcode="+bcode);
		Log.v("全部商家","http://shop.example/store/mobile/tosellerlist.do?bcode="+bcode);
		couponsWebView.getSettings().setJavaScriptEnabled(true);
		couponsWebView.getSettings().setUseWideViewPort(true);
		couponsWebView.getSettings().setLoadWithOverviewMode(true);
		// 2 is WebSettings.LOAD_NO_CACHE, so the page is fetched from the network rather than from
		// the cache.
		couponsWebView.getSettings().setCacheMode(2);
		// Page scripts call these methods as demo.login, demo.getMopSellerInfo and demo.toapp;
		// WebView invokes them on a background thread, not on the UI thread.
		couponsWebView.addJavascriptInterface(new Object() {
			// 自动跳入登录页面
			@JavascriptInterface
			public void login(String msg) {
				// Any non-null, non-empty message opens LoginActivity and closes this screen; the
				// message text itself is not read.
				if (msg != null && !"".equals(msg)) {

					openActivity(LoginActivity.class);
					ShopAllActivity.this.finish();
				}
			}

			// 店铺详情
			@JavascriptInterface
			public void getMopSellerInfo(String url, String sellerCode) {
				Intent intent = new Intent(ShopAllActivity.this,
						shopActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("sellerCode", sellerCode);
				startActivity(intent);
			}

			// 返回上一层
			@JavascriptInterface
			public void toapp(String msg) {
				if (msg != null && !"".equals(msg)) {
					finish();
				}
			}
		}, "demo");

		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.d("ANDROID_LAB", "TITLE=" + title);
				title_txt.setText(title);
			}
		};
		couponsWebView.setWebChromeClient(wvcc);
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (couponsWebView.canGoBack()) {
            	couponsWebView.goBack();
            } else {
            	finish();
            }
            // Consuming the back key here stops the default handling, which would finish the
            // activity even when the page still has history.
            return true;
        }
		return false;
	}
}
