// Stand-in for the Umeng social SDK (com.umeng.socialize.bean.SocializeConfig): which platforms the share
// board lists. As in the SDK it is one configuration for the whole app: handlers add their platform to it.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class SocializeConfig {

	private static SocializeConfig config = new SocializeConfig();

	private Set<SHARE_MEDIA> platforms = EnumSet.noneOf(SHARE_MEDIA.class);
	private Set<SHARE_MEDIA> removed = EnumSet.noneOf(SHARE_MEDIA.class);
	private List<SHARE_MEDIA> order = new ArrayList<SHARE_MEDIA>();

	public static SocializeConfig getSocializeConfig() {
		return config;
	}

	public void setSsoHandler(UMSsoHandler handler) {
		platforms.add(handler.getTargetPlatform());
	}

	public void removePlatform(SHARE_MEDIA... media) {
		removed.addAll(Arrays.asList(media));
	}

	public void setPlatformOrder(SHARE_MEDIA... media) {
		order = Arrays.asList(media);
	}

	/** The platforms with a handler, not removed: those in the set order first, then the rest. */
	public List<SHARE_MEDIA> getPlatforms() {
		List<SHARE_MEDIA> list = new ArrayList<SHARE_MEDIA>();
		for (SHARE_MEDIA m : order) {
			if (platforms.contains(m) && !list.contains(m)) {
				list.add(m);
			}
		}
		for (SHARE_MEDIA m : platforms) {
			if (!list.contains(m)) {
				list.add(m);
			}
		}
		list.removeAll(removed);
		return list;
	}
}
