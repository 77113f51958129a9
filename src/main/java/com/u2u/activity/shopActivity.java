/*
 * Shows a seller page in a web view and routes page JavaScript to native screens. initView builds
 * the URL from the launching intent plus the stored ticket and region code, loads it and turns on
 * JavaScript. It then registers the "demo" bridge and a client that keeps same-host links inside
 * the view. A scroll callback fades the top bar in, and the search bar opens SearchActivity. Both
 * the close button and the back key step back through web history before finishing.
 */
package com.u2u.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.PalmSpike;
import com.u2u.entity.Product;
import com.u2u.entity.Products;
import com.u2u.utils.GsonTools;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.MyWebView;

/**
 * web展示商家信息的 Activity
 */
public class shopActivity extends BaseActivity {

	private MyWebView couponsWebView;
	private ImageButton mCloseBtn;
	/**
	 * Taken from the PalmSpike or the "sellerCode" extra; the search bar passes it on to
	 * SearchActivity.
	 */
	private String sellerCode;
	private String bcode;
	private PalmSpike palmSpike;
	/**
	 * Login ticket from the "user" preferences, empty when none is stored. It is appended to the
	 * page URL and to URLs sent to shopInfoActivity.
	 */
	private String userticket = "";
	private LinearLayout searchLv;
	private LinearLayout searchTopLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop);

		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		mCloseBtn = (ImageButton) findViewById(R.id.return_index_view);
		couponsWebView = (MyWebView) findViewById(R.id.coupons_webView);
		searchLv = (LinearLayout) findViewById(R.id.search_lv);
		searchTopLayout = (LinearLayout) findViewById(R.id.search_top_layout);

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
				// Close steps back through web history first and finishes only when no earlier
				// page is left, as onKeyDown does.
				if (couponsWebView.canGoBack()) {
					couponsWebView.goBack();
				} else {
					finish();
				}
			}
		});

		SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
		userticket = preferences.getString(LoginJsonClass.TICKET, "");
		// "441300000" is only the fallback used when the preferences hold no code.
		bcode = preferences.getString("code", "441300000");
		Intent intent = getIntent();

		String url = null;

		// A non-null PalmSpike extra wins, and its target URL gets scode, bcode and ucode appended
		// with "&". Otherwise the "url" extra plus the ticket and the "sellerCode" extra are used.
		if (intent.hasExtra("activity")) {

			palmSpike = (PalmSpike) intent.getSerializableExtra("activity");
			if (palmSpike != null) {
				sellerCode = palmSpike.getSellerCode();
				url = palmSpike.getActTargetUrl() + "&scode=" + sellerCode + "&bcode=" + bcode + "&ucode=" + userticket;

			}
		}
		if (url == null) {
			url = intent.getStringExtra("url") + userticket;
			sellerCode = intent.getStringExtra("sellerCode");
		}

		// The first URL's host is kept so shouldOverrideUrlLoading can tell same-site links from
		// outside ones.
		final String startHost = Uri.parse(url).getHost();
		couponsWebView.loadUrl(url);
		couponsWebView.getSettings().setJavaScriptEnabled(true);

		couponsWebView.getSettings().setUseWideViewPort(true);// 将图片调整到适合webviewCcoupons的大小
		couponsWebView.getSettings().setLoadWithOverviewMode(true);// 图片自适应屏幕
		// 关闭webview中缓存
		couponsWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Page scripts reach these methods as window.demo; each one opens a native screen or
		// closes this one.
		couponsWebView.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void login() {
				openActivity(LoginActivity.class);
				finish();
			}

			@JavascriptInterface
			public void toSellerActivity(String jsonstr) {
				if (jsonstr != null) {
					Intent intent = new Intent(shopActivity.this, AdvertItemActivity.class);
					// The JSON is parsed into a PalmSpike and handed to AdvertItemActivity under
					// "activity", the same key this activity reads.
					PalmSpike p = GsonTools.getObject(jsonstr, PalmSpike.class);
					intent.putExtra("activity", p);
					intent.putExtra("tag", "tag");
					startActivity(intent);
				}

			}

			@JavascriptInterface
			public void toSellerDetail(String url) {
				Intent intent = new Intent(shopActivity.this, shopInfoActivity.class);
				intent.putExtra("url", url + userticket);
				startActivity(intent);
			}

			@JavascriptInterface
			public void getProductInfo(String jsonStr) {
				// 显示详情
				if (jsonStr == null || "".equals(jsonStr))
					return;

				// Copies the web product's fields into a Products for ProductDetailsActivity. The
				// flash-sale code and activity type are fixed to "0" and "guoqi" to "1".
				Product product = GsonTools.getObject(jsonStr, Product.class);
				Intent intents = new Intent(shopActivity.this, ProductDetailsActivity.class);

				Products products = new Products();
				products.setProCode(product.getProductCode());
				products.setSpecName(product.getSpName());
				products.setChildcaCode(product.getChildcaCode());

				products.setProPrice(product.getSalePrice());
				products.setRefPrice(product.getRefPrice());
				products.setProName(product.getProductName());

				products.setBrandCode(product.getBrandCode());
				products.setPgCode(product.getPgCode());
				products.setSpecCode(product.getSpecCode());
				products.setFlashSaleCode("0");
				products.setProductState(product.getProductState());
				products.setActivityType("0");
				products.setSellerCode(product.getSellerCode());
				intents.putExtra("guoqi", "1");
				intents.putExtra("products", products);
				startActivity(intents);
			}

			@JavascriptInterface
			public void toapp(String msg) {
				// Any non-empty message closes the page; null or empty is ignored.
				if (msg != null && !"".equals(msg)) {

					finish();
				}

			}

		}, "demo");

		couponsWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel links go out via ACTION_VIEW. http and https links whose host matches
				// startHost, ignoring case, stay in the view, and other hosts go to an outside
				// viewer. Returning true for every URL means other schemes are dropped.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else if (url.startsWith("http:") || url.startsWith("https:")) {
					String host = Uri.parse(url).getHost();
					if (startHost != null && startHost.equalsIgnoreCase(host)) {
						view.loadUrl(url);
					} else {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}

				return true;
			}

		});

		// Only logs the page title; progress goes to the default handler.
		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.d("ANDROID_LAB", "TITLE=" + title);

			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

		};
		couponsWebView.setWebChromeClient(wvcc);
	
		// 根据滚动距离调整顶部搜索栏背景的透明度
		couponsWebView.setOnScrollChangedCallback(new MyWebView.OnScrollChangedCallback() {
		    @Override
		    public void onScroll(int scrolly) {
				Log.v("t", scrolly + "");
		    	// Under 10 the bar is transparent and over 400 its alpha is 220. In between the
		    	// alpha scales with scroll, so 200 gives 200*51/88 = 115. Exactly 10 or 400 keep
		    	// the previous color.
		    	if(scrolly<10){		    		
					searchTopLayout.setBackgroundColor(Color.argb(0,255,255,255));
		    	}
		    	if(scrolly>400){		    		
		    		searchTopLayout.setBackgroundColor(Color.argb(220,255, 255, 255));
		    	}
		    	if(scrolly>10 && scrolly<400){
		    		searchTopLayout.setBackgroundColor(Color.argb(scrolly*51/88, 255, 255, 255));
		    	}
		    }
		});

		
		searchLv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(shopActivity.this,SearchActivity.class);
				intent.putExtra("sellerCode", sellerCode);
				startActivity(intent);
			}
		});
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back consumes the key and walks web history first; other keys return false without
		// calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (couponsWebView.canGoBack()) {
				couponsWebView.goBack();
			} else {
				finish();
			}
			return true;
		}

		return false;

	}

	/**
	 * Confirms every JavaScript alert, confirm and prompt. Alerts are shown as a toast and
	 * reported as handled.
	 */
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			result.confirm();
			ToastUtils.show(shopActivity.this, message);
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			result.confirm();
			return false;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			result.confirm();
			return false;
		}
	}

}
