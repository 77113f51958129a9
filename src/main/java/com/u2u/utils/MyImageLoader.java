/*
 * Hands the URL and view to the ImageLoader singleton, which must be initialised before the first
 * call.
 */
package com.u2u.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用universal-image-loader加载网络图片，配置在BaseApplication中
 */
public class MyImageLoader {

	public static void setImageLoader(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
