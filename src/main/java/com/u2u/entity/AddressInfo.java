/*
 * Read-only shipping address record: id, recipient, phone, province, city, street detail,
 * business-area code and default marker. It has no setters or constructor arguments, so its fields
 * are filled by whatever builds it. It is Serializable, so it can be passed between screens inside
 * an Intent or Bundle.
 */
package com.u2u.entity;

import java.io.Serializable;

/**
 * 收货地址实体类
 */
public class AddressInfo implements Serializable {
	private String id; // 地址编号
	private String addressee; // 收货人
	private String userPhone; // 手机号
	private String povinceName; // 省份
	private String cityName; // 城市
	private String addressDetail; // 详细地址
	private String businessCode; // 商圈编码
	private String defaultAddress; // 0为默认地址

	public String getId() {
		return id;
	}

	public String getAddressee() {
		return addressee;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getPovinceName() {
		return povinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public String getDefaultAddress() {
		return defaultAddress;
	}
}
