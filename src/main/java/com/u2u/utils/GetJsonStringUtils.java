/*
 * Sends a form-encoded POST over HttpURLConnection and returns the body as UTF-8 text. readString
 * is shared with HttpFileUpTool for reading answers.
 */
package com.u2u.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以POST方式提交表单字符串(a=b&c=d)，返回服务器的应答文本，http和https都可以
 */
public class GetJsonStringUtils {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	/**
	 * @param url 请求地址
	 * @param data 表单内容，如 "userphone=138...&userpwd=..."
	 * @return 应答文本
	 * @throws IOException 连接失败或应答码不是200
	 */
	public static String getJsonString(String url, String data) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// A null body is sent as empty. The fixed length is the UTF-8 byte count, not the
			// character count, because Chinese characters take three bytes each.
			byte[] body = (data == null ? "" : data).getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			// getResponseCode sends the request and waits for the status; any code other than 200
			// throws with the code and URL.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + url);
			}
			return readString(conn.getInputStream());
		} finally {
			// Runs after both a successful read and the non-200 throw.
			conn.disconnect();
		}
	}

	/** 读出流中的全部文本(UTF-8)并关闭流 */
	static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		try {
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
		} finally {
			in.close();
		}
		// Bytes are collected first and decoded once, so a multibyte character split across two
		// 4096-byte reads still comes out whole.
		return new String(bos.toByteArray(), "UTF-8");
	}
}
