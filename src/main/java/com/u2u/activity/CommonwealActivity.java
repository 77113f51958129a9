/*
 * Hosts a web page in a WebView and lets scripts on that page drive native actions: login,
 * closing, opening another copy of this screen, sharing, and a donation dialog that pays through
 * Alipay or WeChat. initView picks the page address from the "url" intent extra or a default, and
 * adds the stored user ticket. onPageStarted keeps pageUrl current. The script bridge checks it
 * with isHomeUrl before the donation, new-screen and share calls. File inputs on the page are
 * served by MyWebChromeClient, which starts a picker and gets the pick back through
 * onActivityResult. WeChat payment outcomes are read from a static field each time the screen
 * resumes.
 */
package com.u2u.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.entity.CouponShareInfo;
import com.u2u.entity.LoginJsonClass;
import com.u2u.utils.ToastUtils;
import com.u2u.utils.WeichatPayUtil;
import com.u2u.utils.ZfbPayUtil;
import com.u2u.utils.ZfbPayUtil.ZfbPayListener;
import com.u2u.wxapi.WXPayEntryActivity;
import com.umeng.socialize.controller.UMSocialService;

public class CommonwealActivity extends BaseActivity {
	private WebView webView;
	/**
	 * Amount from the latest donation dialog. It stays 0.0 until a non-empty amount is parsed, and
	 * the pay buttons do nothing while it is not above zero.
	 */
	private double orderPrice = 0.0;
	private WeichatPayUtil weichatPayUtil;
	private String url = "mqpwgetalipaycallbackparam.do";//支付回调的地址
	private String wxUrl = "mqpwgetwechatpaycallbackparam.do";//微信支付回调的地址
	/**
	 * Host compared case-insensitively by isHomeUrl; scheme, port and path are not checked.
	 */
	private static final String HOME_HOST = "shop.example";
	/**
	 * Written on the UI thread in onPageStarted and read by the bridge methods, which WebView
	 * calls on its own background thread, so it is volatile.
	 */
	private volatile String pageUrl;

	private static boolean isHomeUrl(String address) {
		if (address == null) {
			return false;
		}
		return HOME_HOST.equalsIgnoreCase(Uri.parse(address).getHost());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commonweal);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		webView = (WebView) findViewById(R.id.webvoew);

	}

	@Override
	protected void initView() {
		weichatPayUtil = new WeichatPayUtil(this);
		weichatPayUtil.setUrl(wxUrl);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // 禁止键盘弹出
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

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
		webSetting.setAppCacheEnabled(true);
		webSetting.setDatabaseEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Pages are always fetched from the network rather than the HTTP cache.
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setWebViewClient(new WebViewClient() {
			// Every navigation, whatever its host, loads in this WebView, so pageUrl follows links
			// off the home host and the bridge stops acting there.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器去打开
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pageUrl = url;
				super.onPageStarted(view, url, favicon);
			}
		});
        webView.setWebChromeClient(new MyWebChromeClient());
        myWebChromeClient=new MyWebChromeClient();

		// Exposed to page scripts as window.demo; each method runs off the UI thread.
		webView.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void login() {
				openActivity(LoginActivity.class);
				finish();
			}

			@JavascriptInterface
			public void closeweb() {
				finish();
			}
			
			@JavascriptInterface
			public void donation(final String money,final String code) {
				// Honoured only on the home host. The dialog is built through runOnUiThread
				// because views must be touched on the UI thread.
				if (!isHomeUrl(pageUrl)) {
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						addImgAlert(money,code);
					}
				});
			}
			@JavascriptInterface
			public void toAppUrl(String url) {
				if (!isHomeUrl(pageUrl)) {
					return;
				}
				// Opens a fresh instance of this screen for the given address. That instance
				// appends the user ticket again if the address is on the home host.
				Intent intent = new Intent(CommonwealActivity.this, CommonwealActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
			
			@JavascriptInterface
			public void share(String title, String content, String url) {
				if (!isHomeUrl(pageUrl)) {
					return;
				}
				UMSocialService shareInfo = CouponShareInfo.initConfig(CommonwealActivity.this, content, title, url);
				shareInfo.openShare(CommonwealActivity.this, false);
			}
		}, "demo");


		
		// The ticket is an empty string when none is stored. With no url extra the default welfare
		// page loads. A home-host extra gets the ticket appended as raw text with no separator,
		// and any other extra loads unchanged.
		SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
		String userticket = preferences.getString(LoginJsonClass.TICKET, "");
		String url=getIntent().getStringExtra("url");
		if (url==null) {
			url=("https://shop.example/shop/mobile/tomqwelfare.do?ucode="+userticket);
		}else if (isHomeUrl(url)) {
			url+=userticket;
		}
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();// 返回前一个页面
			} else {
				finish();
			}
			handled = true;
		}
		return handled;
	}
	
	
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code shared by every picker launch; onActivityResult routes it to whichever callback
     * is pending.
     */
    private final int FILECHOOSER_RESULTCODE = 1;
	private MyWebChromeClient myWebChromeClient;
    private class MyWebChromeClient extends WebChromeClient {
        /**
         * Older single-Uri hooks: each overload stores the callback and opens an image-only
         * picker.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            CommonwealActivity.this.startActivityForResult(Intent.createChooser(i,"请选择图片"), FILECHOOSER_RESULTCODE);
        }
     
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            CommonwealActivity.this.startActivityForResult(Intent.createChooser(i, "请选择图片"), FILECHOOSER_RESULTCODE);
        }
     
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            CommonwealActivity.this.startActivityForResult(Intent.createChooser(i, "请选择图片"), FILECHOOSER_RESULTCODE);
        }
     
        /**
         * Newer hook: accepts any MIME type and ignores fileChooserParams. It returns true to tell
         * WebView that the result will come back through filePathCallback.
         */
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            mUploadCallbackAboveL = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            CommonwealActivity.this.startActivityForResult(Intent.createChooser(intent, "请选择图片"), FILECHOOSER_RESULTCODE);
            return true;
        }
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }
         
        Uri[] results = null;
     
        if (resultCode == RESULT_OK) {
            if (data != null) {
     
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
     
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
     
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
     
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
        return;
    }
    
    @SuppressWarnings("deprecation")
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
         if (requestCode == FILECHOOSER_RESULTCODE) {
             // A pending newer callback takes precedence; the legacy one is served only when it is
             // absent.
             if (mUploadCallbackAboveL != null) {
                 onActivityResultAboveL(requestCode, resultCode, intent);
                 return;
             }
             if (null == mUploadMessage) {
            	 return;
             }
             // Legacy path: passes the picked Uri, or null on cancel or a missing intent. It then
             // clears the callback so a later pick is not delivered to a stale one.
             Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
             mUploadMessage.onReceiveValue(result);
             mUploadMessage = null;
    	}
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume because the WeChat outcome arrives through a static field, not
		// through an activity result.
		wxPayCallback();
	}
	
	
	/**
	 * Shows a bottom-anchored payment dialog for one donation. money is parsed into orderPrice
	 * only when it is non-empty, and a non-numeric string throws NumberFormatException from
	 * parseDouble. Example: "12.5" sets orderPrice to 12.5; Alipay then gets the string "12.5" and
	 * WeChat gets the double.
	 */
	private void addImgAlert(String money,final String code) {
		   final AlertDialog dlg = new AlertDialog.Builder(this).create();
           dlg.show();
           Window window = dlg.getWindow();
           window.setContentView(R.layout.common_pay);
           window.setGravity(Gravity.BOTTOM);
           Button cancel=(Button)dlg.findViewById(R.id.cancel);
           if (money!=null&&!"".equals(money)) {
        	   orderPrice=Double.parseDouble(money);
		   }
           cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		   });
           Button photoGraph = (Button) dlg.findViewById(R.id.zfb_pay);
           photoGraph.setOnClickListener(new OnClickListener()
           {
              @Override
              public void onClick(View v)
              {
	              dlg.dismiss();
	              // The dialog is dismissed first. An empty money keeps the previous orderPrice,
	              // so a later dialog can pay an earlier amount.
	              if (orderPrice > 0) {
					payByZfb(code,orderPrice+"");
				 }
              }
          });
    
           Button photoAlbum = (Button) dlg.findViewById(R.id.wx_pay);
           photoAlbum.setOnClickListener(new OnClickListener()
           {
              @Override
              public void onClick(View v)
              {
	              dlg.dismiss();
	              if (orderPrice > 0) {
					weichatPayUtil.pay(CommonwealActivity.this,code,"订单号："+code,orderPrice) ;
				  }
              }
            });
       }

	
	/**
	 * 支付宝支付
	 */
	private void payByZfb(String code,String money) {
		// A new ZfbPayUtil per payment, given the Alipay callback path from the url field. Its
		// listener only reports success.
		ZfbPayUtil zfbPayUtil=new ZfbPayUtil(this);
		zfbPayUtil.setPayBackUrl(url);
		zfbPayUtil.setZfbPayListener(new ZfbPayListener() {
			
			@Override
			public void payresult() {
				ToastUtils.show(CommonwealActivity.this, "支付成功");
			}
		});
		zfbPayUtil.pay(code, money);
		
		
	}
	
	private void wxPayCallback() {
		// -1 and -2 both show a failure toast, 0 shows a success toast, and any other value shows
		// nothing.
		switch (WXPayEntryActivity.result) {
		case -2:
		case -1:// 支付失败
			Log.i(TAG, "支付失败");
			ToastUtils.show(this, "支付失败");
			break;
		case 0:
			Log.i(TAG, "支付成功");
			ToastUtils.show(this, "支付成功");
			break;
		}
		// -100 matches no case, so resetting to it stops the same outcome being shown again on the
		// next resume.
		WXPayEntryActivity.result = -100;
		
	}
}
