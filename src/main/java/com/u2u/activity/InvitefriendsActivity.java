/*
 * Hosts a referral web page and lets it start a native share. findViewById configures the WebView,
 * exposes an object named "demo" whose share method opens the share panel, and starts loading the
 * page. initView then sets the header and reads the saved user ticket into mUserTicket. share
 * reads that field at call time and appends it to the shared link.
 */
package com.u2u.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.entity.CouponShareInfo;
import com.u2u.entity.LoginJsonClass;
import com.umeng.socialize.controller.UMSocialService;

public class InvitefriendsActivity extends BaseActivity {

	private TextView title;
	private ImageButton closeBtn;

	private WebView webView;
	/**
	 * Empty when no ticket is saved under LoginJsonClass.TICKET in the "user" preferences, in
	 * which case the shared link is the page's url unchanged.
	 */
	private String mUserTicket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitefriends);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		closeBtn = (ImageButton) findViewById(R.id.actinbar_left_btn);
		title = (TextView) findViewById(R.id.midtitle);
		webView = (WebView) findViewById(R.id.webvoew);
		// JavaScript must be on for the page to call the injected "demo" object.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setAppCacheEnabled(true); // 设置缓存
		webSetting.setDatabaseEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE); // 最大的应用缓存大小
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND); // 是否支持插件
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Pages are always fetched from the network, even though app cache, database and DOM
		// storage are enabled.
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 页面通过 "demo" 调用分享，链接后附加用户票据
		webView.addJavascriptInterface(new Object() {
			// Since API 17, page script can call only methods that carry this annotation.
			@JavascriptInterface
			public void share(String title,String content,String url) {
				UMSocialService couponShareInfo = CouponShareInfo.initConfig(InvitefriendsActivity.this, content, title, url+mUserTicket);
				couponShareInfo.openShare(InvitefriendsActivity.this, false);
			}
		}, "demo");
		webView.loadUrl("http://shop.example/shop/mobile/toshare.do");
	}

	@Override
	protected void initView() {
		title.setText("推荐有奖");
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SharedPreferences userPreferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// Read after the page load has started; share reads the field on each call, so later calls
		// see this value.
		mUserTicket = userPreferences.getString(LoginJsonClass.TICKET, "");
	}
}
