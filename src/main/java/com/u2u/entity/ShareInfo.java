/*
 * Builds and returns a configured social-sharing controller in one call. initConfig reads the
 * share text and title from the "set" preferences and registers WeChat, WeChat Moments, QQ and
 * QZone handlers. It gives each platform its own content object with the same text, title, logo
 * image and target link, then trims and orders the platform list. Nothing is cached, so each call
 * repeats the whole setup on the controller the factory returns.
 */
package com.u2u.entity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.u2u.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareInfo {

	/*友盟分享组件的初始化配置*/
	/**
	 * 分享的标题和内容从名为 set 的 SharedPreferences 中读取
	 * */
	public static UMSocialService initConfig(Context mContent){
		SharedPreferences su = mContent.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences set = mContent.getSharedPreferences("set", Context.MODE_PRIVATE);
		//友盟组件
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		
		// Both values default to an empty string when the preference is missing, and every
		// platform then gets an empty text or title.
		String mShareContent = set.getString("shareContent", "");
		String title = set.getString("shareTitle", "");
		// Used as the target link for all four content objects built below.
		String siteUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.u2u";
		mController.setShareContent(mShareContent);

		Drawable drawable = mContent.getResources().getDrawable(R.drawable.logo);
		
		BitmapDrawable d=(BitmapDrawable)drawable;
		
		//微信朋友圈
		Bitmap bmp=BitmapFactory.decodeResource(mContent.getResources(), R.drawable.logo)	;
		UMImage mUMImgBitmap = new UMImage(mContent, R.drawable.logo);

	    // WeChat Moments gets this image built from a decoded bitmap, while the other platforms
	    // use the one built from the resource id.
	    UMImage mUMImgBitmapWx = new UMImage(mContent, bmp);
		//友盟本身分享
		
		
		mController.setShareImage(mUMImgBitmap);
	
		mController.setAppWebSite("");
    	String appID = "YOUR_WEIXIN_APP_ID";
		UMWXHandler wxHandler = new UMWXHandler(mContent,appID);
		wxHandler.addToSocialSDK();
		//朋友圈分享
		UMWXHandler wxCircleHandler = new UMWXHandler(mContent, appID);
		//支持微信朋友圈
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		//设置微信分享
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(mShareContent);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(siteUrl);
		weixinContent.setShareImage(mUMImgBitmap);
		
		
		mController.setShareMedia(weixinContent);
		//微信朋友圈--------------------------------------------------------------
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(mShareContent);
		circleMedia.setTitle(title);
		circleMedia.setShareImage(mUMImgBitmapWx);
		circleMedia.setTargetUrl(siteUrl);
		mController.setShareMedia(circleMedia);
		//QQ
		String QQAPPID = "YOUR_QQ_APP_ID";
		String QQAPPKEY = "YOUR_QQ_APP_KEY";
		 // The context is cast to Activity here and for QZone below, so initConfig throws
		 // ClassCastException if it is called with an application or service context.
		 UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) mContent, QQAPPID,
				 QQAPPKEY);
				 qqSsoHandler.addToSocialSDK();  
				 QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity)mContent,QQAPPID,QQAPPKEY);
				 qZoneSsoHandler.addToSocialSDK();
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(mShareContent);
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(mUMImgBitmap);
		qqShareContent.setTargetUrl(siteUrl);
		
		mController.setShareMedia(qqShareContent);
		
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(mShareContent);
		qzone.setTargetUrl(siteUrl);
		qzone.setTitle(title);
		qzone.setShareImage(mUMImgBitmap);
		mController.setShareMedia(qzone);
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// Drops these four platforms from the share list; the next line then fixes the display
		// order as QQ, QZone, WeChat, then Moments.
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,SHARE_MEDIA.TENCENT,SHARE_MEDIA.SINA);
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE);
		return mController;
	}
}
