/*
 * Serializable holder for a deliverer profile: phone number, business name, name, order count,
 * order time, level, a forMeCount value and an evaluation field typed as Object.
 */
package com.u2u.entity;

import java.io.Serializable;

public class DeliverInfo implements Serializable{
	private String phoneNum ;
	private String businessName ;
	private String deliverName ;
	/**
	 * The counts, order time and level are kept as strings and are not parsed or checked here.
	 */
	private String deliverOrderCount ;
	private String deliverOrderTime ;
	private String deliverLevel ;
	private String forMeCount ;
	/**
	 * Because this field is typed as Object, readers must check and cast the value they get back.
	 * Java serialization of a DeliverInfo throws NotSerializableException if the stored value is
	 * not Serializable.
	 */
	private Object deliverEvalution ;
	
	/**
	 * Arguments follow the field order. There is no no-argument constructor, so every instance
	 * starts from all eight values.
	 */
	public DeliverInfo(String phoneNum, String businessName,
			String deliverName, String deliverOrderCount,
			String deliverOrderTime, String deliverLevel, String forMeCount,
			Object deliverEvalution) {
		super();
		this.phoneNum = phoneNum;
		this.businessName = businessName;
		this.deliverName = deliverName;
		this.deliverOrderCount = deliverOrderCount;
		this.deliverOrderTime = deliverOrderTime;
		this.deliverLevel = deliverLevel;
		this.forMeCount = forMeCount;
		this.deliverEvalution = deliverEvalution;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getBusinessName() {
		return businessName;
	}
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
	public String getDeliverName() {
		return deliverName;
	}
	public void setDeliverName(String deliverName) {
		this.deliverName = deliverName;
	}
	public String getDeliverOrderCount() {
		return deliverOrderCount;
	}
	public void setDeliverOrderCount(String deliverOrderCount) {
		this.deliverOrderCount = deliverOrderCount;
	}
	public String getDeliverOrderTime() {
		return deliverOrderTime;
	}
	public void setDeliverOrderTime(String deliverOrderTime) {
		this.deliverOrderTime = deliverOrderTime;
	}
	public String getDeliverLevel() {
		return deliverLevel;
	}
	public void setDeliverLevel(String deliverLevel) {
		this.deliverLevel = deliverLevel;
	}
	public String getForMeCount() {
		return forMeCount;
	}
	public void setForMeCount(String forMeCount) {
		this.forMeCount = forMeCount;
	}
	/**
	 * Returns the stored reference itself, not a copy, so changes to a mutable value are visible
	 * to everyone holding it.
	 */
	public Object getDeliverEvalution() {
		return deliverEvalution;
	}
	public void setDeliverEvalution(Object deliverEvalution) {
		this.deliverEvalution = deliverEvalution;
	}
	
	
}
