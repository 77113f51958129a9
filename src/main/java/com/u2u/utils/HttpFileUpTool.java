/*
 * Builds a multipart/form-data POST by hand. Each text field and each file becomes a part framed
 * by a random boundary and is written straight to the connection; the answer is then read back
 * through GetJsonStringUtils.readString.
 */
package com.u2u.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 以multipart/form-data方式上传文件和表单参数
 */
public class HttpFileUpTool {

	private static final String LINEND = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * @param url 上传地址
	 * @param params 普通表单字段
	 * @param files 文件，键为文件名，表单字段名为"file"
	 * @return 服务器应答文本
	 */
	public static String uploadFile(String url, Map<String, String> params,
			Map<String, File> files) throws IOException {
		// A random UUID makes it very unlikely that the boundary text appears inside file bytes,
		// where it would split the body in the wrong place.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// 表单字段
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					// For boundary B and field name=Tom, the part is "--B", the disposition
					// header, the content type, a blank line and then "Tom", each ending in CRLF.
					sb.append(PREFIX).append(boundary).append(LINEND);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
							.append("\"").append(LINEND);
					sb.append("Content-Type: text/plain; charset=UTF-8").append(LINEND);
					sb.append(LINEND);
					// A null value is sent as empty text rather than as the word null.
					sb.append(entry.getValue() == null ? "" : entry.getValue()).append(LINEND);
					out.write(sb.toString().getBytes("UTF-8"));
				}
			}
			// 文件
			if (files != null) {
				for (Map.Entry<String, File> file : files.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX).append(boundary).append(LINEND);
					// Every file part uses the field name "file"; the map key becomes the filename
					// the server sees, and the File value supplies the bytes.
					sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
							.append(file.getKey()).append("\"").append(LINEND);
					sb.append("Content-Type: application/octet-stream").append(LINEND);
					sb.append(LINEND);
					out.write(sb.toString().getBytes("UTF-8"));
					InputStream is = new FileInputStream(file.getValue());
					try {
						byte[] buffer = new byte[8192];
						int len;
						while ((len = is.read(buffer)) != -1) {
							// Copied in 8 KB chunks so the file is never read into one array.
							out.write(buffer, 0, len);
						}
					} finally {
						is.close();
					}
					// This CRLF ends the file bytes before the next boundary line.
					out.write(LINEND.getBytes("UTF-8"));
				}
			}
			// The final boundary carries a trailing "--", which tells the server no more parts
			// follow.
			out.write((PREFIX + boundary + PREFIX + LINEND).getBytes("UTF-8"));
			out.flush();
			out.close();

			// Only 200 is accepted; any other code throws with the code and URL.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + url);
			}
			return GetJsonStringUtils.readString(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
