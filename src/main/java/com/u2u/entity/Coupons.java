/*
 * Serializable holder for one coupon: template code, id, amount, start and end time, collection
 * and status values, and the minimum order amount. All are strings as received, with no parsing or
 * range checks.
 */
package com.u2u.entity;

import java.io.Serializable;

public class Coupons<retrurn> implements Serializable{
	/**
	 * The no-argument constructor leaves every field null, for filling through setters.
	 */
	public Coupons() {
	}

	private String couponTemplateCode;
	private String id;
	/**
	 * Amounts are strings, so callers comparing couponAmount or minOrderAmount with an order total
	 * must parse them first. A non-numeric value fails at that parse, not here.
	 */
	private String couponAmount;
	private String couponStartTime;
	/**
	 * Start and end times are stored as given. The class does not check that the start comes
	 * before the end.
	 */
	private String couponEndTime;
	private String couponCollection;
	private String couponStatus;
	private String minOrderAmount;

	/**
	 * Arguments follow the field order, from the template code first to the minimum order amount
	 * last.
	 */
	public Coupons(String couponTemplateCode, String id, String couponAmount,
			String couponStartTime, String couponEndTime,
			String couponCollection, String couponStatus, String minOrderAmount) {
		super();
		this.couponTemplateCode = couponTemplateCode;
		this.id = id;
		this.couponAmount = couponAmount;
		this.couponStartTime = couponStartTime;
		this.couponEndTime = couponEndTime;
		this.couponCollection = couponCollection;
		this.couponStatus = couponStatus;
		this.minOrderAmount = minOrderAmount;
	}

	public String getCouponTemplateCode() {
		return couponTemplateCode;
	}

	public void setCouponTemplateCode(String couponTemplateCode) {
		this.couponTemplateCode = couponTemplateCode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCouponAmount() {
		return couponAmount;
	}

	public void setCouponAmount(String couponAmount) {
		this.couponAmount = couponAmount;
	}

	public String getCouponStartTime() {
		return couponStartTime;
	}

	public void setCouponStartTime(String couponStartTime) {
		this.couponStartTime = couponStartTime;
	}

	public String getCouponEndTime() {
		return couponEndTime;
	}

	public void setCouponEndTime(String couponEndTime) {
		this.couponEndTime = couponEndTime;
	}

	public String getCouponCollection() {
		return couponCollection;
	}

	public void setCouponCollection(String couponCollection) {
		this.couponCollection = couponCollection;
	}

	public String getCouponStatus() {
		return couponStatus;
	}

	public void setCouponStatus(String couponStatus) {
		this.couponStatus = couponStatus;
	}

	public String getMinOrderAmount() {
		return minOrderAmount;
	}

	public void setMinOrderAmount(String minOrderAmount) {
		this.minOrderAmount = minOrderAmount;
	}

}
