package com.u2u.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.u2u.R;
import com.u2u.entity.HttpUrl;
import com.u2u.stub.pay.PayChannel;

/**
 * 支付宝支付。The Alipay call blocks, so it runs on its own thread; its answer comes back to the
 * main thread. Only a paid order (resultStatus 9000) reaches the listener; otherwise a toast says
 * the payment was cancelled or failed.
 */
public class ZfbPayUtil {

	private static final int SDK_PAY_FLAG = 1;

	private Activity mActivity;
	private ZfbPayListener mListener;
	// 支付宝异步通知的地址（相对 HttpUrl.HTTP）
	private String payBackUrl = "getalipaycallbackparam.do";

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != SDK_PAY_FLAG) {
				return;
			}
			String status = getResultStatus((String) msg.obj);
			if ("9000".equals(status)) {
				if (mListener != null) {
					mListener.payresult();
				}
			} else if ("6001".equals(status)) {
				ToastUtils.show(mActivity, R.string.pay_cancel);
			} else {
				ToastUtils.show(mActivity, R.string.pay_failed);
			}
		}
	};

	public interface ZfbPayListener {
		// 支付成功
		void payresult();
	}

	public ZfbPayUtil(Activity activity) {
		mActivity = activity;
	}

	public void setZfbPayListener(ZfbPayListener listener) {
		mListener = listener;
	}

	public void setPayBackUrl(String url) {
		payBackUrl = url;
	}

	/**
	 * @param orderCode 订单号
	 * @param amount 金额（元）
	 */
	public void pay(final String orderCode, final String amount) {
		final String subject = mActivity.getString(R.string.pay_subject, orderCode);
		final String notifyUrl = HttpUrl.HTTP + payBackUrl;
		new Thread() {
			@Override
			public void run() {
				String result = PayChannel.alipay(orderCode, amount, subject, notifyUrl);
				mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, result));
			}
		}.start();
	}

	// "resultStatus={9000};memo={...};result={...}" 中的 9000
	private static String getResultStatus(String result) {
		String key = "resultStatus={";
		int start = result.indexOf(key);
		if (start < 0) {
			return null;
		}
		start += key.length();
		return result.substring(start, result.indexOf("}", start));
	}
}
