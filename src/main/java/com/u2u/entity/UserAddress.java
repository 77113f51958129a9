/*
 * Names the keys read or written when an order's delivery address is collected: recipient, phone,
 * country, province and city names and codes, address detail, user and business.
 */
package com.u2u.entity;

//下单操作中前一步需要的属性
public class UserAddress {
	public static final String USER = "addressee";//收货人
	public static final String USER_PHONE = "userPhone";//手机号码
	public static final String USER_COUNTRY = "userCountry";//国家
	public static final String PROVINCE_NAME = "povinceName";//省份
	public static final String PROVINCE_CODE = "provinceCode";//省份
	public static final String CITY_NAME = "cityName";//城市
	public static final String CITY_CODE = "cityCode";//城市
	public static final String ADDRESS_DETAIL = "addressDetail";//详细地址
	public static final String USER_CODE = "userCode";//用户编号
	public static final String BUSINESS_CODE = "businessCode";//商家编号
}
