/*
 * Key names for a business record's fields: id, code, name, text, image count, city, opening and
 * closing hours, minimum order amount and distribution fee.
 */
package com.u2u.entity;

/**
 * These are non-final static strings, so any code can reassign a key at run time and change it for
 * every reader.
 */
public class BusinessInfo {
	// id（int）
	public static String id = "id";

	// 业务代码（String）
	public static String businessCode = "businessCode";
	// 业务名称（String）
	public static String businessName = "businessName";
	// 业务介绍（String）
	public static String businessText = "businessText";
	// 业务图片数量（String）
	public static String businessImageCount = "businessImageCount";
	// 所在城市代码（String）
	public static String cityCode = "cityCode";
	// 营业开始时间（String）
	public static String businessBoursStart = "businessBoursStart";
	// 营业结束时间（String）
	public static String businessBoursEnd = "businessBoursEnd";
	// 最低订单金额（String）
	public static String minOrderAmount = "minOrderAmount";
	// 分销运费（String）
	public static String distributionFee = "distributionFreight";
}
