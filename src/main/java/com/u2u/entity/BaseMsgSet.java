/*
 * Key names for base settings values, covering the minimum order amount, distribution fee,
 * purchase limit and background colour, plus the text for invitation, red-package and sharing
 * messages. Each constant's value is the key string itself.
 */
package com.u2u.entity;

/**
 * Holds only constants. Its keys for the minimum order amount and the distribution fee have the
 * same values as the matching keys in BusinessInfo.
 */
public class BaseMsgSet {
	// 最低订单金额（String）
	public static final String MINORDERAMOUNT = "minOrderAmount";
	// 分销运费（String）
	public static final String DISTRIBUTIONFEE = "distributionFreight";
	// 限购数量（String）
	public static final String PURCHASENUM = "restrictedPurchaseNumber";
	// 可见android背景颜色（String）
	public static final String androidBackgroundColor = "androidBackgroundColor";
	// 邀请好友
	// 邀请好友SMS短信标题
	public static final String inviteFriendTitle = "inviteFriendTitle";
	// 邀请好友SMS短信内容
	public static final String inviteFriendContent = "inviteFriendContent";

	// 红包SMS短信标题
	public static final String redPackageTitle = "redPackageTitle";
	// 红包SMS短信内容
	public static final String redPackageContent = "redPackageContent";
	// 超链接连接
	public static final String redPackageUrl = "redPackageUrl";

	// 分享标题
	public static final String SHARETITLE = "shareTitle";
	// 分享内容
	public static final String SHARECONTENT = "shareContent";
	// 超链接连接
	public static final String SHAREURL = "shareUrl";
}
