// Stand-in for the Umeng social SDK (com.umeng.socialize.bean.SHARE_MEDIA): the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ("qq"), QZONE("qq_zone"), WEIXIN("weixin"), WEIXIN_CIRCLE("weixin_circle"), SINA("sina"), TENCENT("tencent"), RENREN(
			"renren"), DOUBAN("douban");

	/** The platform's name is the app string umeng_socialize_text_<key>_key, as in the SDK's resources. */
	private final String key;

	SHARE_MEDIA(String key) {
		this.key = key;
	}

	public String getNameRes() {
		return "umeng_socialize_text_" + key + "_key";
	}
}
