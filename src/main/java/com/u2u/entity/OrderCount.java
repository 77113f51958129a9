/*
 * Pairs a business zone's code and name with its order count; the count is a string, so callers
 * must parse it before doing any arithmetic.
 */
package com.u2u.entity;

/**
 * 按商圈统计的订单数
 */
public class OrderCount {
	private String businessCode; // 商圈编码
	private String businessName; // 商圈名称
	private String orderCount; // 订单数

	public String getBusinessCode() {
		return businessCode;
	}

	public String getBusinessName() {
		return businessName;
	}

	public String getOrderCount() {
		return orderCount;
	}
}
