/*
 * Checks the device's active connection and performs form POSTs that end in a JSONObject.
 * getResponseForPost calls postRequest, which encodes the parameters and hands them to
 * GetJsonStringUtils. Every failure on that path, whether network, non-200 status or bad JSON, is
 * logged and becomes null, so callers only need a null check. The three-argument form first skips
 * the request when the context reports no connection.
 */
package com.u2u.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络工具类：网络状态判断和POST请求
 */
public class NetUtil {

	/** 没有网络 */
	public static final int NETWORN_NONE = 0;
	/** WIFI */
	public static final int NETWORN_WIFI = 1;
	/** 移动网络 */
	public static final int NETWORN_MOBILE = 2;

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isConnnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// An active network that is still connecting counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络类型：NETWORN_NONE、NETWORN_WIFI或NETWORN_MOBILE
	 */
	public static int getNetworkState(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return NETWORN_NONE;
		}
		// Any connected type other than Wi-Fi, Ethernet included, is reported as NETWORN_MOBILE.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORN_WIFI;
		}
		return NETWORN_MOBILE;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated the same as having no active network.
		if (cm == null) {
			return null;
		}
		return cm.getActiveNetworkInfo();
	}

	/**
	 * POST表单请求，应答解析为JSONObject，任何失败都返回null
	 */
	public static JSONObject getResponseForPost(String url, List<BasicNameValuePair> params) {
		String result = postRequest(url, params);
		if (result == null) {
			return null;
		}
		try {
			// A body that is not a JSON object, such as an array or plain text, throws here and
			// becomes null.
			return new JSONObject(result.trim());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 同上，没有网络时直接返回null
	 */
	public static JSONObject getResponseForPost(String url, List<BasicNameValuePair> params,
			Context context) {
		// A null context skips the check, and the request is always sent.
		if (context != null && !isConnnected(context)) {
			return null;
		}
		return getResponseForPost(url, params);
	}

	/**
	 * POST表单请求，返回应答文本，失败返回null
	 */
	public static String postRequest(String url, List<BasicNameValuePair> params) {
		try {
			// Catches Exception, so runtime errors as well as I/O failures come back as null.
			return GetJsonStringUtils.getJsonString(url, encodeParams(params));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 参数编码为 a=b&c=d (UTF-8) */
	private static String encodeParams(List<BasicNameValuePair> params)
			throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		for (BasicNameValuePair pair : params) {
			// The separator goes before every pair except the first: [a=1, b=x y] becomes
			// "a=1&b=x+y".
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			sb.append('=');
			// A null value still sends its name, as "name=".
			if (pair.getValue() != null) {
				sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
