// Stand-in for the Umeng social SDK (com.umeng.socialize.sso.UMSsoHandler): a platform's sign-in/share handler.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	public abstract SHARE_MEDIA getTargetPlatform();

	/** Puts this handler's platform on the share board. */
	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}
}
