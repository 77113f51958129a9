/*
 * Holds an int id and a name, plus an int proMainId that shares its name with ProductMainType's id
 * field. Constructors set either two or all three values, and any unset int stays 0.
 */
package com.u2u.entity;

public class ProductSubType {

	//子分类id
	private int proSubId;
	//子分类名
	private String proSubName;
	
	private int proMainId;
	
	public int getProMainId() {
		return proMainId;
	}
	public void setProMainId(int proMainId) {
		this.proMainId = proMainId;
	}
	public int getProSubId() {
		return proSubId;
	}
	public void setProSubId(int proSubId) {
		this.proSubId = proSubId;
	}
	public String getProSubName() {
		return proSubName;
	}
	public void setProSubName(String proSubName) {
		this.proSubName = proSubName;
	}
	
	public ProductSubType() {
		super();
	}
	/**
	 * Leaves proMainId at 0, so callers that need it must use the three-argument form or
	 * setProMainId.
	 */
	public ProductSubType(int proSubId, String proSubName) {
		super();
		this.proSubId = proSubId;
		this.proSubName = proSubName;
	}
	
	public ProductSubType(int proSubId, String proSubName, int proMainId) {
		super();
		this.proSubId = proSubId;
		this.proSubName = proSubName;
		this.proMainId = proMainId;
	}
	@Override
	public String toString() {
		// Omits proMainId and leaves a space before the closing bracket: (3, "x", 1) prints
		// ProductSubType [proSubId=3, proSubName=x ].
		return "ProductSubType [proSubId=" + proSubId + ", proSubName="
				+ proSubName + " ]";
	}
	
}
