/*
 * Describes one promotion: its code, name, type, zone, seller, start and end times and two links,
 * all strings exposed only through getters.
 */
package com.u2u.entity;

import java.io.Serializable;

/**
 * 促销活动（主题）实体类
 */
public class PalmSpike implements Serializable {
	private String activityCode; // 活动编码
	private String activityName; // 活动名称
	private String activityType; // 活动类型
	private String businessCode; // 商圈编码
	/**
	 * As text in this fixed-width form, two times compare in the right order as plain strings, but
	 * only while every value keeps the full yyyy-MM-dd HH:mm:ss width.
	 */
	private String activityTimeStart; // 开始时间 yyyy-MM-dd HH:mm:ss
	private String activityTimeEnd; // 结束时间
	private String redUrl; // 红包链接
	private String actTargetUrl; // 活动跳转链接
	private String sellerCode; // 商家编码

	public String getActivityCode() {
		return activityCode;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getActivityType() {
		return activityType;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public String getActivityTimeStart() {
		return activityTimeStart;
	}

	public String getActivityTimeEnd() {
		return activityTimeEnd;
	}

	public String getRedUrl() {
		return redUrl;
	}

	public String getActTargetUrl() {
		return actTargetUrl;
	}

	public String getSellerCode() {
		return sellerCode;
	}
}
