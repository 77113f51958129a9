/*
 * Carries one order as received from the server, with codes, state, times, prices, addresses and
 * recipient details kept as strings exactly as given and no parsing or checks. It is filled either
 * through the full constructor or through the empty constructor and its setters. Being
 * Serializable, Java serialization can write and read it whole.
 */
package com.u2u.entity;

import java.io.Serializable;
import java.text.ParseException;

/**    
 * 订单实体类
 */
public class OrderMain implements Serializable {
	
	/**
	 * Only field held as a number; it is a boxed Long, so it is null until set.
	 */
	private Long id;
	private String orderCode;// 订单号
	private String orderState;// 订单状态
	private String orderCreateTime;// 下单时间
	private String payType;// 支付方式
	private String orderDealTime;// 成交时间
	private String orderTotalPrice;// 订单总价
	private String userCode;
	private String userAddress;//地址
	/**
	 * Kept as a raw JSON string; readers parse it themselves, and this class never looks inside
	 * it.
	 */
	private String orderExtra;//orderExtra 扩展参数 json string {"CommSpecList":[{"ProCode":"CP2015041000000005611022","BuySpec":"BV2015041000022","BuyQuantity":"10"},{"ProCode":"CP2015041000000005611045","BuySpec":"BV20150410000099","BuyQuantity":"10"}]}
	private String activityTypePrice;
	private String redUrl;

	public String getActivityTypePrice() {
		return activityTypePrice;
	}

	public void setActivityTypePrice(String activityTypePrice) {
		this.activityTypePrice = activityTypePrice;
	}

	public String getRedUrl() {
		return redUrl;
	}

	public void setRedUrl(String redUrl) {
		this.redUrl = redUrl;
	}

	/**
	 * Takes every order field except activityTypePrice and redUrl, which stay null until their
	 * setters run. Every argument after id is a String, so swapping two of them still compiles;
	 * callers must follow the parameter order exactly.
	 */
	public OrderMain(Long id, String orderCode, String orderState,
			String orderCreateTime, String payType, String orderDealTime,
			String orderTotalPrice, String userCode, String userAddress,
			String orderExtra, String orderEstimateTime, String addressee,
			String addresseePhone, String orderType, String businessCode,
			String distributionFee, String orderStartTime,String overCoupon,String couponAmount) {
		super();
		this.id = id;
		this.orderCode = orderCode;
		this.orderState = orderState;
		this.orderCreateTime = orderCreateTime;
		this.payType = payType;
		this.orderDealTime = orderDealTime;
		this.orderTotalPrice = orderTotalPrice;
		this.userCode = userCode;
		this.userAddress = userAddress;
		this.orderExtra = orderExtra;
		this.orderEstimateTime = orderEstimateTime;
		this.addressee = addressee;
		this.addresseePhone = addresseePhone;
		this.orderType = orderType;
		this.businessCode = businessCode;
		this.distributionFee = distributionFee;
		this.orderStartTime = orderStartTime;
		this.overCoupon = overCoupon;
		this.couponAmount = couponAmount;
	}
	public String getCouponAmount() {
		return couponAmount;
	}

	public void setCouponAmount(String couponAmount) {
		this.couponAmount = couponAmount;
	}

	public String getOverCoupon() {
		return overCoupon;
	}
	public void setOverCoupon(String overCoupon) {
		this.overCoupon = overCoupon;
	}
	public String getOrderStartTime() {
		return orderStartTime;
	}

	public void setOrderStartTime(String orderStartTime) {
		this.orderStartTime = orderStartTime;
	}

	/**
	 * Builds a single-line name=value dump of the id, state, time, price, address, extra,
	 * recipient, type, business and fee fields, where a null field prints as the text null.
	 */
	@Override
	public String toString() {
		return "OrderMain [id=" + id + ", orderCode=" + orderCode
				+ ", orderState=" + orderState + ", orderCreateTime="
				+ orderCreateTime + ", payType=" + payType + ", orderDealTime="
				+ orderDealTime + ", orderTotalPrice=" + orderTotalPrice
				+ ", userCode=" + userCode + ", userAddress=" + userAddress
				+ ", orderExtra=" + orderExtra + ", orderEstimateTime="
				+ orderEstimateTime + ", addressee=" + addressee
				+ ", addresseePhone=" + addresseePhone + ", orderType="
				+ orderType + ", businessCode=" + businessCode
				+ ", distributionFee=" + distributionFee + "]";
	}

	/**
	 * Declared after the methods, like the fields below; Java allows this, and the constructor
	 * fills them the same way as the fields above.
	 */
	private String orderEstimateTime;
	public String getDistributionFee() {
		return distributionFee;
	}

	public void setDistributionFee(String distributionFee) {
		this.distributionFee = distributionFee;
	}

	private String addressee;
	private String addresseePhone;
	private String orderType;
	private String businessCode;
	private String distributionFee;
	private String orderStartTime;
	private String overCoupon;
	private String couponAmount;

	public String getOrderEstimateTime() {
		return orderEstimateTime;
	}

	/**
	 * ParseException is a checked exception, so every caller must catch or declare it, even though
	 * the body only stores the string.
	 */
	public void setOrderEstimateTime(String orderEstimateTime)
			throws ParseException {

		this.orderEstimateTime = orderEstimateTime;

	}

	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public Long getId() {
		return id;
	}

	public String getAddressee() {
		return addressee;
	}

	public void setAddressee(String addressee) {
		this.addressee = addressee;
	}

	public String getAddresseePhone() {
		return addresseePhone;
	}

	public void setAddresseePhone(String addresseePhone) {
		this.addresseePhone = addresseePhone;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getOrderCreateTime() {
		return orderCreateTime;
	}

	/**
	 * Same as the estimate-time setter: callers must handle the checked ParseException, although
	 * only an assignment happens.
	 */
	public void setOrderCreateTime(String orderCreateTime) throws ParseException {
		this.orderCreateTime = orderCreateTime;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getOrderDealTime() {
		return orderDealTime;
	}

	public void setOrderDealTime(String orderDealTime) {
		this.orderDealTime = orderDealTime;
	}

	public String getOrderTotalPrice() {
		return orderTotalPrice;
	}

	public void setOrderTotalPrice(String orderTotalPrice) {
		this.orderTotalPrice = orderTotalPrice;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public String getOrderExtra() {
		return orderExtra;
	}

	public void setOrderExtra(String orderExtra) {
		this.orderExtra = orderExtra;
	}

	/**
	 * Leaves every field null, including id, so each getter returns null until its setter runs.
	 */
	public OrderMain() {
	}

}
