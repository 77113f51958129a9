/*
 * Copies a stream into a file, creating missing parent folders first, and closes both streams at
 * the end.
 */
package com.u2u.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把流保存为文件
 */
public class HttpDownloader {

	/**
	 * 把输入流写入文件并关闭流，失败时只打印异常
	 */
	public static void inputstreamtofile(InputStream ins, File file) {
		OutputStream os = null;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				// If the folders cannot be made, opening the file throws an IOException, which is
				// only logged like any write error.
				parent.mkdirs();
			}
			os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = ins.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				// The input is closed here as well, so callers hand it over and must not read it
				// afterwards.
				ins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
