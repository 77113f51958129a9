/*
 * A favourited seller's code, shop link, name, picture and address. Unlike several other entities
 * it is not Serializable, so it cannot go into an Intent extra as one.
 */
package com.u2u.entity;

/**
 * 收藏的商家实体类
 */
public class SellerInfo {
	private String sellerCode; // 商家编码
	private String sellerUrl; // 店铺链接
	private String companyName; // 商家名称
	private String imgUrl; // 图片
	private String address; // 地址

	public String getSellerCode() {
		return sellerCode;
	}

	public String getSellerUrl() {
		return sellerUrl;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getAddress() {
		return address;
	}
}
