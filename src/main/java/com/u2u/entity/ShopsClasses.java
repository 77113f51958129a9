/*
 * Carries one shop category entry: a hot parent category's name, code and image, a child
 * category's name, code and image, and a sub-category code. The fields are public, so callers may
 * bypass the getters and setters.
 */
package com.u2u.entity;

import java.io.Serializable;

public class ShopsClasses implements Serializable {
	public String hotPcaName;
	public String hotPcaCode;
	public String hotPcaImage;
	
	public String getHotPcaName() {
		return hotPcaName;
	}
	public void setHotPcaName(String hotPcaName) {
		this.hotPcaName = hotPcaName;
	}
	public String getHotPcaCode() {
		return hotPcaCode;
	}
	public void setHotPcaCode(String hotPcaCode) {
		this.hotPcaCode = hotPcaCode;
	}
	public String getHotPcaImage() {
		return hotPcaImage;
	}
	public void setHotPcaImage(String hotPcaImage) {
		this.hotPcaImage = hotPcaImage;
	}
	
	public String getChildcaName() {
		return childcaName;
	}
	public void setChildcaName(String childcaName) {
		this.childcaName = childcaName;
	}
	public String getChildcaCode() {
		return childcaCode;
	}
	public void setChildcaCode(String childcaCode) {
		this.childcaCode = childcaCode;
	}
	public String getChildcaImage() {
		return childcaImage;
	}
	public void setChildcaImage(String childcaImage) {
		this.childcaImage = childcaImage;
	}
	public String getSubcaCode() {
		return subcaCode;
	}
	public void setSubcaCode(String subcaCode) {
		this.subcaCode = subcaCode;
	}
	/**
	 * These fields are declared after the methods that use them, which Java allows. They are plain
	 * public Strings with no default beyond null.
	 */
	public String childcaName;
	public String childcaCode;
	public String childcaImage;
	public String subcaCode;
	/**
	 * Takes all seven values in field order: hot category first, then child, then sub-category. No
	 * no-argument constructor exists.
	 */
	public ShopsClasses(String hotPcaName, String hotPcaCode,
			String hotPcaImage, String childcaName, String childcaCode,
			String childcaImage, String subcaCode) {
		super();
		this.hotPcaName = hotPcaName;
		this.hotPcaCode = hotPcaCode;
		this.hotPcaImage = hotPcaImage;
		this.childcaName = childcaName;
		this.childcaCode = childcaCode;
		this.childcaImage = childcaImage;
		this.subcaCode = subcaCode;
	}
}
