/*
 * Lets the user pick a payment method on a cashier screen and hands the choice back to the caller
 * as an activity result. The starting method, total price and an optional list position arrive as
 * intent extras, and initView reads them after findViewById has bound the views. Every pick goes
 * through select, which returns RESULT_OK with the chosen type and finishes.
 */
package com.u2u.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.utils.BPUtil;

/**
 * 门前收银台支付类型
 * */
public class PayTypeActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title;
	private ImageView img1;
	private TextView tvPaytitle, tvPaymsg, tvTotlePrice;
	/**
	 * Payment type codes returned in the "type" result extra. The values are 0 and 3, not
	 * consecutive, so compare against these constants rather than by order.
	 */
	public static final int TYPE_ZFB = 0;// 支付宝
	public static final int TYPE_WX = 3;// 微信支付
	/**
	 * Starts as the type passed in by the caller (default TYPE_ZFB) and is overwritten by select
	 * just before returning.
	 */
	private int type;// 支付类型
	private String totlePrice;
	/**
	 * -1 means the caller sent no position. In that case select leaves the "position" extra out of
	 * the result.
	 */
	private int position= -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_paytype);
		findViewById();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actinbar_left_btn:
			finish();
			break;
		case R.id.type_wx:
			select(TYPE_WX);
			break;
		case R.id.type_danqiang:
			// This option does not choose a fixed type. It returns whatever type the caller passed
			// in.
			select(type);
			break;
		case R.id.type_zfb:
			select(TYPE_ZFB);
			break;
		default:
			break;
		}

	}

	private void select(int t) {
		type = t;
		Intent intent = new Intent();
		intent.putExtra("type", type);
		// The position is echoed back only when one was supplied, so the caller can tell which of
		// its items the result belongs to.
		if(position!=-1)
			intent.putExtra("position", position);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.midtitle);
		img1 = (ImageView) findViewById(R.id.img1);
		tvPaytitle = (TextView) findViewById(R.id.tvPaytitle);
		tvPaymsg = (TextView) findViewById(R.id.tvPaymsg);
		tvTotlePrice = (TextView) findViewById(R.id.tvTotlePrice);

	}

	@Override
	protected void initView() {
		title.setText("门前收银台");
		type = getIntent().getIntExtra("type", TYPE_ZFB);
		totlePrice = getIntent().getStringExtra("totlePrice");
		position = getIntent().getIntExtra("position", -1);
		tvTotlePrice.setText(totlePrice+"元");

		// Any incoming type other than TYPE_WX, including the default 0, switches the header text
		// and icon to the Alipay variant. For TYPE_WX the layout's own texts are kept.
		if (type != TYPE_WX) {
			tvPaytitle.setText("支付宝支付");
			tvPaymsg.setText("支付宝安全支付");
			img1.setImageBitmap(BPUtil.readBitMap(PayTypeActivity.this,
					R.drawable.z_icon));
		}
		findViewById(R.id.actinbar_left_btn).setOnClickListener(this);
		findViewById(R.id.type_wx).setOnClickListener(this);
		findViewById(R.id.type_zfb).setOnClickListener(this);
		findViewById(R.id.type_danqiang).setOnClickListener(this);
	}

}
