/*
 * Pairs an int id with a name, set through the two-argument constructor or the setters. The no-arg
 * form leaves the id at 0 and the name null.
 */
package com.u2u.entity;

public class ProductMainType {

	//主分类id
	private int proMainId;
	//主分类名
	private String proMainName;

	public int getProMainId() {
		return proMainId;
	}
	public void setProMainId(int proMainId) {
		this.proMainId = proMainId;
	}
	public String getProMainName() {
		return proMainName;
	}
	public void setProMainName(String proMainName) {
		this.proMainName = proMainName;
	}
	
	public ProductMainType() {
		super();
	}
	public ProductMainType(int proMainId, String proMainName) {
		super();
		this.proMainId = proMainId;
		this.proMainName = proMainName;
	}

	@Override
	public String toString() {
		// For example, new ProductMainType(2, "x") prints as ProductMainType [proMainId=2,
		// proMainName=x].
		return "ProductMainType [proMainId=" + proMainId + ", proMainName="
				+ proMainName + "]";
	}
	
}
