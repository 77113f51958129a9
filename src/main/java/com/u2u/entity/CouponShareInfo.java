/*
 * Builds a share controller from the social sharing SDK, given a Context, share text, title and
 * target link. initConfig sets the default text and logo image, then registers WeChat, WeChat
 * moments, QQ and QZone handlers using the app id and key constants. It gives each of these
 * platforms its own content with the same text, title, link and logo, then removes other platforms
 * and fixes the panel order. The Context must be an Activity, because the QQ and QZone handlers
 * cast it.
 */
package com.u2u.entity;

import android.app.Activity;
import android.content.Context;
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

public class CouponShareInfo {
	public final static String WX_APP_ID = "YOUR_WX_APP_ID";
    public final static String WX_APP_SECREET = "YOUR_WX_APP_SECRET";
    public final static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public final static String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    
    /**
     * All four platform contents receive the same text, title and url arguments. A null title or
     * url is passed on unchanged.
     */
    public static UMSocialService initConfig(Context mContent,String mShareContent,String title,String url){
		 UMSocialService mController = UMServiceFactory
					.getUMSocialService("com.umeng.share");
		 /********************添加分享的文字和图片*******************/
	        // 设置分享内容
		 mController.setShareContent(mShareContent);
         
	        // 设置分享图片
		 	Drawable d=mContent.getResources().getDrawable(R.drawable.logo);
	        BitmapDrawable bd=(BitmapDrawable)d;
	        // Decodes the logo into a Bitmap for the moments image. The other platforms use the
	        // resource-id image built on the next line.
	        Bitmap logo=BitmapFactory.decodeResource(mContent.getResources(), R.drawable.logo);
	        UMImage mUMImgBitmap = new UMImage(mContent,R.drawable.logo);
	        UMImage mUMImgBitmapWx = new UMImage(mContent,logo);
	        mController.setShareImage(mUMImgBitmap);
	        mController.setAppWebSite("");
	        
	        /*************** 微信添加分享的文字和图片以及微信和朋友圈对应的功能***************/
	        // 微信和朋友圈添加appID
	        UMWXHandler wxHandler = new UMWXHandler(mContent, WX_APP_ID);
	        // Registers the WeChat chat handler. A second handler with the same app id, flagged
	        // with setToCircle, covers moments.
	        wxHandler.addToSocialSDK();
	        
	        // 支持微信朋友圈
	        UMWXHandler wxCircleHandler = new UMWXHandler(mContent, WX_APP_ID);
	        wxCircleHandler.setToCircle(true);
	        wxCircleHandler.addToSocialSDK();

	        // 设置分享内容
	        WeiXinShareContent weixinContent = new WeiXinShareContent();
	        weixinContent.setShareContent(mShareContent);
	        weixinContent.setTitle(title);
	        weixinContent.setTargetUrl(url);
	        weixinContent.setShareImage(mUMImgBitmap);
	        mController.setShareMedia(weixinContent);

	        // 设置朋友圈分享的内容
	        CircleShareContent circleMedia = new CircleShareContent();
	        circleMedia.setShareContent(mShareContent);
	        circleMedia.setTitle(title);
	        // Moments is the only platform given the decoded Bitmap image instead of the
	        // resource-id image.
	        circleMedia.setShareImage(mUMImgBitmapWx);
	        circleMedia.setTargetUrl(url);
	        mController.setShareMedia(circleMedia);
	        
	        /*****************qq和qq空间*********************/
	        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity)mContent, QQ_APP_ID,
					QQ_APP_KEY);
			qqSsoHandler.addToSocialSDK();

			// 添加QQ空间SSO授权支持
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity)mContent,
					QQ_APP_ID, QQ_APP_KEY);
			qZoneSsoHandler.addToSocialSDK();

			// 设置QQ分享内容
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(mShareContent);
			qqShareContent.setTitle(title);
			qqShareContent.setShareImage(mUMImgBitmap);
			qqShareContent.setTargetUrl(url);
			mController.setShareMedia(qqShareContent);

		    // 设置QQ空间分享内容
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(mShareContent);
			qzone.setTargetUrl(url);
			qzone.setTitle(title);
			qzone.setShareImage(mUMImgBitmap);
			mController.setShareMedia(qzone);
			
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
			// Removes Renren, Douban, Tencent and Sina from the panel, and the next call orders
			// the registered platforms as QQ, QZone, WeChat, then moments.
			mController.getConfig().
			removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,SHARE_MEDIA.TENCENT,SHARE_MEDIA.SINA);
			// 设置分享面板平台排序
			mController.getConfig().setPlatformOrder(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
		 return mController;
		 
	}
}
