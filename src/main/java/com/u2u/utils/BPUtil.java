/*
 * Decodes a resource straight from its stream as RGB_565, which uses two bytes per pixel instead
 * of ARGB_8888's four.
 */
package com.u2u.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取本地资源图片，比setImageResource省内存
 */
public class BPUtil {

	/**
	 * 以RGB_565读取资源图片
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				// Runs in finally so the stream is released even when decoding throws; a close
				// failure is only logged and the bitmap is still returned.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
