// Stand-in for the Umeng social SDK (com.umeng.socialize.controller.UMSocialService): the share and sign-in
// controller. No platform app is reached: openShare lists the configured platforms in a plain chooser, and
// choosing one records in the static shared* fields what would have been sent (a test can read them) and shows
// a toast. Sign-in (doOauthVerify, getPlatformInfo) finds the account that a test put on the platform with
// setPlatformAccount; with none the user "cancels". Texts are the app's strings named as in the SDK's
// resources (umeng_socialize_*), found by name.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {

	/** The last share: platform, text, title and link. */
	public static SHARE_MEDIA sharedPlatform;
	public static String sharedContent;
	public static String sharedTitle;
	public static String sharedUrl;

	/** Per platform: uid, name, avatar url of the account signed in on its app. */
	private static Map<SHARE_MEDIA, String[]> accounts = new EnumMap<SHARE_MEDIA, String[]>(SHARE_MEDIA.class);

	private String shareContent;
	private UMImage shareImage;
	private String appWebSite;
	private Map<SHARE_MEDIA, BaseShareContent> media = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);

	UMSocialService() {
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public void setAppWebSite(String appWebSite) {
		this.appWebSite = appWebSite;
	}

	/** Content for one platform; it replaces the general text there. */
	public void setShareMedia(BaseShareContent content) {
		media.put(content.getTargetPlatform(), content);
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	/** forceLogin (sign in before sharing) has no meaning without the platforms. */
	public void openShare(final Activity activity, boolean forceLogin) {
		final List<SHARE_MEDIA> platforms = getConfig().getPlatforms();
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = text(activity, platforms.get(i).getNameRes());
		}
		new AlertDialog.Builder(activity).setTitle(text(activity, "umeng_socialize_share"))
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(activity, platforms.get(which));
					}
				}).show();
	}

	/** For tests only: signs a user in on a platform's app (a null uid signs out). */
	public static void setPlatformAccount(SHARE_MEDIA platform, String uid, String name, String avatarUrl) {
		if (uid == null) {
			accounts.remove(platform);
		} else {
			accounts.put(platform, new String[] { uid, name, avatarUrl });
		}
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
		listener.onStart(platform);
		final String[] account = accounts.get(platform);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (account == null) {
					listener.onCancel(platform);
					return;
				}
				Bundle value = new Bundle();
				value.putString("uid", account[0]);
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final UMDataListener listener) {
		listener.onStart();
		final String[] account = accounts.get(platform);
		final Map<String, Object> info = new HashMap<String, Object>();
		if (account != null) {
			if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
				info.put("openid", account[0]);
				info.put("nickname", account[1]);
				info.put("headimgurl", account[2]);
			} else {
				info.put("uid", account[0]);
				info.put("screen_name", account[1]);
				info.put("profile_image_url", account[2]);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (account == null) {
					listener.onComplete(-101, null);
				} else {
					listener.onComplete(200, info);
				}
			}
		});
	}

	private void share(Context context, SHARE_MEDIA platform) {
		BaseShareContent content = media.get(platform);
		sharedPlatform = platform;
		if (content != null) {
			sharedContent = content.getShareContent();
			sharedTitle = content.getTitle();
			sharedUrl = content.getTargetUrl();
		} else {
			sharedContent = shareContent;
			sharedTitle = null;
			sharedUrl = appWebSite;
		}
		if (Log.LOG) {
			android.util.Log.d("UMSocialService", platform + ": " + sharedTitle + " / " + sharedContent + " / " + sharedUrl);
		}
		Toast.makeText(context, text(context, "umeng_socialize_text_share_done", text(context, platform.getNameRes())),
				Toast.LENGTH_SHORT).show();
	}

	private static String text(Context context, String name, Object... args) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return context.getString(id, args);
	}
}
