/*
 * Names the JSON keys of an order, and each value equals the name of the matching OrderMain field,
 * e.g. FEE is distributionFee.
 */
package com.u2u.entity;

/**    
 * 订单字段名
 */
public class Orders {
	public static final String ORDER_CODE = "orderCode";
	public static final String ORDER_CREATE_TIME = "orderCreateTime";
	public static final String ORDER_STATE = "orderState";
	public static final String PAY_TYPE = "payType";
	public static final String ORDER_DEAL_TIME = "orderDealTime";
	public static final String ORDER_TOTAL_PRICE = "orderTotalPrice";
	public static final String USERCODE="userCode";
	/**
	 * The constant names are spelled ADRESSEE, while their values match the fields addressee and
	 * addresseePhone.
	 */
	public static final String ADRESSEE="addressee";
	public static final String ADRESSEE_PHONE="addresseePhone";
	public static final String ORDER_EXTRA="orderExtra";
	public static final String USER_ADDRESS="userAddress";
	public static final String  ESTIMATE="orderEstimateTime";
	public static final String  ORDER_TYPE="orderType";
	public static final String FEE="distributionFee";
}
