// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask.pay) and the WeChat pay SDK (IWXAPI.sendReq and the
// answer WeChat sends to <package>.wxapi.WXPayEntryActivity). No money moves: each pay request is kept in the
// static request fields, and the "user" cancels it, so the order stays unpaid. Only test code may set
// the private field paid; the app never does.
package com.u2u.stub.pay;

import android.content.Context;
import android.content.Intent;

public class PayChannel {

	public static final String ALIPAY = "alipay";
	public static final String WECHAT = "wechat";

	private static final String EXTRA_ERR_CODE = "com.u2u.stub.pay.errCode";

	/** The last pay request: channel, order code, amount in yuan, description and callback url. */
	public static String channel;
	public static String orderCode;
	public static String amount;
	public static String description;
	public static String callbackUrl;

	/** Never set by the app: only test code (by reflection) may make the requests succeed. */
	private static boolean paid;

	/**
	 * Alipay: blocks like PayTask.pay (call it off the main thread) and returns the result string,
	 * resultStatus 9000 when paid, 6001 when the user cancelled.
	 */
	public static String alipay(String orderCode, String amount, String subject, String notifyUrl) {
		keep(ALIPAY, orderCode, amount, subject, notifyUrl);
		if (paid) {
			return "resultStatus={9000};memo={};result={out_trade_no=\"" + orderCode + "\"&success=\"true\"}";
		}
		return "resultStatus={6001};memo={cancel};result={}";
	}

	/**
	 * WeChat: the answer (errCode 0 paid, -2 cancelled) comes back by starting the app's
	 * wxapi.WXPayEntryActivity, as WeChat does.
	 */
	public static void wechatPay(Context context, String orderCode, String amount, String body, String notifyUrl) {
		keep(WECHAT, orderCode, amount, body, notifyUrl);
		Intent intent = new Intent();
		intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
		intent.putExtra(EXTRA_ERR_CODE, paid ? 0 : -2);
		context.startActivity(intent);
	}

	/** The errCode of WeChat's answer, read by WXPayEntryActivity (-1, a plain error, when there is none). */
	public static int wechatErrCode(Intent intent) {
		return intent.getIntExtra(EXTRA_ERR_CODE, -1);
	}

	private static void keep(String channel, String orderCode, String amount, String description, String callbackUrl) {
		PayChannel.channel = channel;
		PayChannel.orderCode = orderCode;
		PayChannel.amount = amount;
		PayChannel.description = description;
		PayChannel.callbackUrl = callbackUrl;
	}
}
