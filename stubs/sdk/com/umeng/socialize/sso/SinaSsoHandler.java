// Stand-in for the Umeng social SDK (com.umeng.socialize.sso.SinaSsoHandler): the Sina Weibo platform.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaSsoHandler extends UMSsoHandler {

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.SINA;
	}
}
