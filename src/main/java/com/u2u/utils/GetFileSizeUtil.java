/*
 * A lazily created singleton that sums file sizes recursively and formats byte counts in binary
 * units.
 */
package com.u2u.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 计算文件或文件夹大小
 */
public class GetFileSizeUtil {

	private static GetFileSizeUtil instance;

	private GetFileSizeUtil() {
	}

	public static synchronized GetFileSizeUtil getInstance() {
		if (instance == null) {
			instance = new GetFileSizeUtil();
		}
		return instance;
	}

	/**
	 * 文件大小，文件夹递归累加，单位B
	 */
	public long getFileSize(File f) {
		// Null or missing paths count as zero, so a deleted folder reports 0B instead of failing.
		if (f == null || !f.exists()) {
			return 0;
		}
		if (!f.isDirectory()) {
			return f.length();
		}
		long size = 0;
		File[] list = f.listFiles();
		// listFiles gives null for a folder that cannot be read; such a folder adds nothing.
		if (list != null) {
			for (File child : list) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * 转换为B、KB、MB、GB显示
	 */
	public String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Units step by 1024 with two decimals: 1023 gives 1023B, 1536 gives 1.50KB and 1048576
		// gives 1.00MB.
		if (fileS < 1024) {
			return fileS + "B";
		} else if (fileS < 1048576) {
			return df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			return df.format((double) fileS / 1048576) + "MB";
		} else {
			return df.format((double) fileS / 1073741824) + "GB";
		}
	}
}
