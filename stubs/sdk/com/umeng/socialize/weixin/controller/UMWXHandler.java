// Stand-in for the Umeng social SDK (com.umeng.socialize.weixin.controller.UMWXHandler): WeChat, or WeChat
// Moments after setToCircle(true).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	private boolean toCircle;

	public UMWXHandler(Context context, String appId) {
	}

	/** Must come before addToSocialSDK, which reads the platform. */
	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}
}
