package com.u2u.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.u2u.widgets.CircularImage;

/**
 * 圆形图片（第三方登录头像）：把图片裁成内切圆显示
 */
public class RoundImageView extends CircularImage {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
