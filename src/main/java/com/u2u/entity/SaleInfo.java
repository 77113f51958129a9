/*
 * Holds one after-sale service request as a serializable record of seventeen String fields. The
 * constructor sets all of them at once, and plain getters and setters then read or replace them
 * one by one. The fields pair an original product and order code with a new one, tie the request
 * to a user and a business, and carry the contact and delivery details. No setter checks its
 * value, so null or empty strings are stored as given.
 */
package com.u2u.entity;

import java.io.Serializable;

public class SaleInfo implements Serializable{
	private String serviceCode;//服务编号
	private String serviceDescribe;//服务的描述
	private String serviceState;//服务的状态
	private String serviceType;//服务的类型
	private String serviceImagePath;//上传凭证的路径
	/**
	 * Kept as a String rather than a number, so callers must parse it themselves, and nothing here
	 * rejects a value such as "abc" or "-1".
	 */
	private String productQuantity;//数量
	private String userPhone;//联系人电话
	private String addressee;//收件人
	private String userAddress;//用户地址
	private String takingType;
	private String notByReason;//不通过的原因
	private String userCode;//用户编号
	private String businessCode;//商户编号
	private String productCode;//原商品编号
	/**
	 * Kept alongside productCode rather than replacing it, so both the original and the new
	 * product stay readable on the same record.
	 */
	private String productCodeNew;//新商品编号
	private String orderCode;//原订单编号
	/**
	 * Likewise stored next to orderCode, so one record can carry both order numbers at once.
	 */
	private String orderCodeNew;//新订单编号
	
	/**
	 * Takes the seventeen values in the order the fields are declared. Because every parameter is
	 * a String, swapping two arguments still compiles and silently stores each value in the wrong
	 * field. Declaring this constructor removes Java's default no-argument one, so an instance can
	 * only be made with all seventeen values supplied.
	 */
	public SaleInfo(String serviceCode, String serviceDescribe,
			String serviceState, String serviceType, String serviceImagePath,
			String productQuantity, String userPhone, String addressee,
			String userAddress, String takingType, String notByReason,
			String userCode, String businessCode, String productCode,
			String productCodeNew, String orderCode, String orderCodeNew) {
		super();
		this.serviceCode = serviceCode;
		this.serviceDescribe = serviceDescribe;
		this.serviceState = serviceState;
		this.serviceType = serviceType;
		this.serviceImagePath = serviceImagePath;
		this.productQuantity = productQuantity;
		this.userPhone = userPhone;
		this.addressee = addressee;
		this.userAddress = userAddress;
		this.takingType = takingType;
		this.notByReason = notByReason;
		this.userCode = userCode;
		this.businessCode = businessCode;
		this.productCode = productCode;
		this.productCodeNew = productCodeNew;
		this.orderCode = orderCode;
		this.orderCodeNew = orderCodeNew;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getServiceDescribe() {
		return serviceDescribe;
	}

	public void setServiceDescribe(String serviceDescribe) {
		this.serviceDescribe = serviceDescribe;
	}

	public String getServiceState() {
		return serviceState;
	}

	public void setServiceState(String serviceState) {
		this.serviceState = serviceState;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getServiceImagePath() {
		return serviceImagePath;
	}

	public void setServiceImagePath(String serviceImagePath) {
		this.serviceImagePath = serviceImagePath;
	}

	public String getProductQuantity() {
		return productQuantity;
	}

	public void setProductQuantity(String productQuantity) {
		this.productQuantity = productQuantity;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getAddressee() {
		return addressee;
	}

	public void setAddressee(String addressee) {
		this.addressee = addressee;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public String getTakingType() {
		return takingType;
	}

	public void setTakingType(String takingType) {
		this.takingType = takingType;
	}

	public String getNotByReason() {
		return notByReason;
	}

	public void setNotByReason(String notByReason) {
		this.notByReason = notByReason;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductCodeNew() {
		return productCodeNew;
	}

	public void setProductCodeNew(String productCodeNew) {
		this.productCodeNew = productCodeNew;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getOrderCodeNew() {
		return orderCodeNew;
	}

	public void setOrderCodeNew(String orderCodeNew) {
		this.orderCodeNew = orderCodeNew;
	}
	
}
