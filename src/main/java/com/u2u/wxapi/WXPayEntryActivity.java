package com.u2u.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.u2u.stub.pay.PayChannel;

/**
 * 微信支付结果。WeChat opens this screen with its answer; the errCode is kept in result
 * (0 成功, -1 错误, -2 取消) and the screen closes, so the paying screen resumes and reads it.
 * The paying screens set it back to -100 (no answer) once read.
 */
public class WXPayEntryActivity extends Activity {

	public static int result = -100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		result = PayChannel.wechatErrCode(getIntent());
		finish();
	}
}
