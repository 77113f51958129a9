/*
 * Shows a coupon or activity page in a WebView, building its address from the PalmSpike passed in
 * the intent and the ticket and business code stored in the "user" preferences. initView wires the
 * close button and configures the WebView. It exposes a "demo" JavaScript object whose calls can
 * open login or close the screen, keeps http and https links in the same view, sends tel: links to
 * the system, and copies each page title into the header. The close button and the hardware back
 * key follow the same rule: step back through WebView history first, and finish only when there is
 * none.
 */
package com.u2u.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.PalmSpike;
import com.u2u.utils.ToastUtils;

public class ReceiveCouponsActivity extends BaseActivity {
	private String bcode;
	private PalmSpike palmSpike;
	private ImageButton mCloseBtn;
	private String userticket;
	private WebView couponsWebView;
	private TextView title_txt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receivecoupons);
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

	@SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	protected void initView() {
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (couponsWebView.canGoBack()) {
					couponsWebView.goBack(); // goBack()表示返回webView的上一页面
				} else {
					finish();
				}
			}
		});

		SharedPreferences sharedPreferences = getSharedPreferences("user",
				MODE_PRIVATE);
		userticket = sharedPreferences.getString(LoginJsonClass.TICKET, "");
		// When no business code is stored, the default "441300000" is used, so the URL always
		// carries some businessCode value.
		bcode = sharedPreferences.getString("code",
				"441300000");
		Intent intent = getIntent();
		if (intent.hasExtra("activity")) {// 优惠券
			palmSpike = (PalmSpike) intent.getSerializableExtra("activity");
			// Without the "activity" extra, or with a null entity, no URL is loaded at all.
			if (palmSpike != null) {
				// The ticket is appended directly to the activity name with no separator, and the
				// business code follows as a query pair; with name A, ticket T and the default
				// code this gives AT&businessCode=441300000.
				String url = palmSpike.getActivityName() + userticket
						+ "&businessCode=" + bcode;
				// the full url carries the user ticket, so only the base part is logged
				Log.v("url", String.valueOf(palmSpike.getActivityName()));

				Log.v("url", String.valueOf(palmSpike.getActivityName()));
				couponsWebView.loadUrl(url);
			}

		}
		couponsWebView.getSettings().setJavaScriptEnabled(true);
		couponsWebView.getSettings().setUseWideViewPort(true);
		couponsWebView.getSettings().setLoadWithOverviewMode(true);
		// Page script can call these methods as demo.login(...) and demo.toapp(...). Each one acts
		// only when given a non-empty message, and the message text is otherwise ignored.
		couponsWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void login(String msg) {
				if (msg != null && !"".equals(msg))
					openActivity(LoginActivity.class);
			}

			@JavascriptInterface
			public void toapp(String msg) {
				if (msg != null && !"".equals(msg))
					finish();
			}
		}, "demo");
		// Returning true means this client consumes every URL: tel: goes to the system handler
		// through ACTION_VIEW, http and https reload inside this WebView, and any other scheme is
		// dropped without loading.
		couponsWebView.setWebViewClient(new WebViewClient() {
			// 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 如果链接是电话
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					startActivity(intent);
				} else if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
				}
				// 如果不需要其他对点击链接事件的处理返回true，否则返回false
				return true;
			}
		});
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.d("ANDROID_LAB", "TITLE=" + title);
				// The header text is replaced on each received title, so it follows whichever page
				// is current, including after goBack.
				title_txt.setText(title);
			}
		};
		couponsWebView.setWebChromeClient(wvcc);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history before leaving. Returning true keeps the key from also
		// being handled as a normal back press, and every other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (couponsWebView.canGoBack()) {
				couponsWebView.goBack(); // goBack()表示返回webView的上一页面
			} else {
				finish();
			}
			return true;
		}
		return false;
	}

	/**
	 * Alerts are answered at once and shown as a toast, and returning true marks them as handled.
	 * Confirm and prompt are confirmed immediately but return false.
	 */
	final class MyWebChromeClient extends WebChromeClient {
		// 拦截 alert对话框
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			result.confirm();
			ToastUtils.show(ReceiveCouponsActivity.this, message);
			return true;
		}

		// 拦截 confirm对话框
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			result.confirm();
			return false;
		}

		// 拦截 prompt对话框
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			result.confirm();
			return false;
		}
	}
}
