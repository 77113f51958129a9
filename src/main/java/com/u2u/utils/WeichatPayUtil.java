package com.u2u.utils;

import android.app.Activity;
import android.content.Context;

import com.u2u.entity.HttpUrl;
import com.u2u.stub.pay.PayChannel;

/**
 * 微信支付。WeChat answers by opening com.u2u.wxapi.WXPayEntryActivity, which keeps the errCode in
 * WXPayEntryActivity.result; the paying screen reads it in onResume.
 */
public class WeichatPayUtil {

	// 微信支付异步通知的地址（相对 HttpUrl.HTTP）
	private String url = "getwechatpaycallbackparam.do";

	public WeichatPayUtil(Activity activity) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @param body 商品描述
	 * @param price 金额（元）
	 */
	public void pay(Context context, String orderCode, String body, double price) {
		PayChannel.wechatPay(context, orderCode, String.valueOf(price), body, HttpUrl.HTTP + url);
	}
}
