/*
 * Shows an about screen with the app logo, a QR image loaded from a fixed address, and a share
 * action that opens the ShareInfo share panel. When it is created it also reads the first signing
 * certificate of the package "com.u2u" and prints its public key and serial number to standard
 * output. Only the close button is routed through onClick, which finishes the screen.
 */
package com.u2u.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.entity.ShareInfo;
import com.u2u.utils.BPUtil;
import com.u2u.utils.MyImageLoader;
import com.umeng.socialize.utils.Log;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

@SuppressLint("ClickableViewAccessibility")
public class SharpActivity extends Activity implements View.OnClickListener {
	private AlertDialog dlg;
	private Intent mIntent;
	private ImageView appLogo;
	private ImageButton imgBtn_close;
	private TextView title, cancel, share;
	private RelativeLayout qqshare;
	private RelativeLayout sinaShare;
	private RelativeLayout renrenshare;
	private RelativeLayout weiboshare;

	private ImageView AndroidImageCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shap);
		// Sets the Umeng social SDK's static log flag before the share panel can be opened.
		Log.LOG = true;
		findViewById();
		initView();
		this.getSingInfo();

	}

	public void getSingInfo() {
		try {
			// Any failure, such as the package not being found or an empty signatures array, is
			// caught and only printed.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					"com.u2u", PackageManager.GET_SIGNATURES);
			Signature sign = packageInfo.signatures[0];
			parseSignature(sign.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void parseSignature(byte[] signature) {
		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signature));
			// Parses the signature bytes as an X.509 certificate; a CertificateException is
			// printed and nothing else happens.
			String pubKey = cert.getPublicKey().toString();
			String signNumber = cert.getSerialNumber().toString();
			System.out.println(pubKey);
			System.out.println(signNumber);
		} catch (CertificateException e) {
			e.printStackTrace();
		}
	}

	protected void findViewById() {
		appLogo = (ImageView) findViewById(R.id.app_logo);
		imgBtn_close = (ImageButton) findViewById(R.id.actinbar_left_btn);
		AndroidImageCode = (ImageView) findViewById(R.id.AndroidImageCode);
		share = (TextView) findViewById(R.id.actionbar_right_text);
		share.setText("分享");
		share.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.midtitle);
		title.setText("关于");
	}

	protected void initView() {
		mIntent = new Intent();
		// Loaded asynchronously into the QR image view through MyImageLoader, while the logo is
		// read from a bundled drawable.
		String url = "http://www.shop.example/images/mobile/logo/shop_qr_code.png";
		MyImageLoader.setImageLoader(url, AndroidImageCode);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareInfo
						.initConfig(SharpActivity.this)
						.openShare(
								SharpActivity.this,
								false);
			}
		});
		imgBtn_close.setOnClickListener(this);
		appLogo.setImageBitmap(BPUtil.readBitMap(this, R.drawable.logo1));
	}

	@Override
	public void onClick(View view) {
		// Closing the screen finishes the activity; the cancel case dismisses dlg.
		switch (view.getId()) {
		case R.id.actinbar_left_btn:
			this.finish();
			break;
		case R.id.cancel:
			dlg.dismiss();
			break;
		default:
			break;
		}
	}

}
