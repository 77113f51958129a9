/*
 * Shows one help article. It reads the HelpInfo passed as the "help" extra, puts its title in the
 * header and loads a page named after its HTML code into the web view.
 */
package com.u2u.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.entity.HelpInfo;

public class HelpDetailActivity extends BaseActivity{

	private HelpInfo mHelpInfo;
	private TextView title;
	private ImageButton mCloseAct;
	private WebView mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityhelpdetail);
		findViewById();
		initView();
	}
	@Override
	protected void findViewById() {
		mCloseAct=(ImageButton)findViewById(R.id.actinbar_left_btn);
		title=(TextView)findViewById(R.id.midtitle);
		mWebView=(WebView)findViewById(R.id.help_webView);
	}
	
	@Override
	protected void initView() {
		Intent intent=getIntent();
		if(intent!=null){
			try {
				// If the extra is missing, mHelpInfo is null and the next line throws; the empty
				// catch swallows this, leaving the title and page blank while the close button
				// below is still wired.
				mHelpInfo=(HelpInfo)intent.getSerializableExtra("help");
				title.setText(mHelpInfo.getHelpTitle());
				// For a help HTML code of "abc", this loads .../user-help/abc.html.
				mWebView.loadUrl("http://www.shopimg.example/user-help/"+mHelpInfo.getHelpHtmlCode()+".html");
			} catch (Exception e) {
			}
			
		}
		mCloseAct.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
