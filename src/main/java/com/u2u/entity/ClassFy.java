/*
 * Serializable holder for one product category entry. It has three groups of fields: a parent
 * category with name, code and image; a hot child category with name, code, image and a hot
 * subcategory code; and a child category with name, code, image and a subcategory code. Two
 * constructors fill different subsets of the fields and leave the rest null, and every field also
 * has a setter.
 */
package com.u2u.entity;

import java.io.Serializable;

/**
 * 功能：
 * <商品分类>
 */
public class ClassFy implements Serializable {
	/**
	 * The parent category fields are filled by both constructors.
	 */
	private String pcaName;
	private String pcaCode;
	private String pcaImage;
	private String hotChildcaName;
	private String hotChildcaCode;
	private String hotChildcaImage;
	private String hotSubcaCode;
	/**
	 * The child category fields are set only by the eleven-argument constructor or by the setters.
	 */
	private String childcaCode;
	private String childcaName;
	private String subcaCode;
	private String childcaImage;

	public String getChildcaCode() {
		return childcaCode;
	}

	public void setChildcaCode(String childcaCode) {
		this.childcaCode = childcaCode;
	}

	public String getChildcaName() {
		return childcaName;
	}

	public void setChildcaName(String childcaName) {
		this.childcaName = childcaName;
	}

	/**
	 * Sets all eleven fields. The arguments start with childcaCode and childcaName, then follow
	 * the seven-argument order, then end with subcaCode and childcaImage, so they do not match the
	 * field declaration order.
	 */
	public ClassFy(String childcaCode, String childcaName, String pcaName,
			String pcaCode, String pcaImage, String hotChildcaName,
			String hotChildcaCode, String hotChildcaImage, String hotSubcaCode,
			String subcaCode, String childcaImage) {
		super();
		this.childcaCode = childcaCode;
		this.childcaName = childcaName;
		this.pcaName = pcaName;
		this.pcaCode = pcaCode;
		this.pcaImage = pcaImage;
		this.hotChildcaName = hotChildcaName;
		this.hotChildcaCode = hotChildcaCode;
		this.hotChildcaImage = hotChildcaImage;
		this.hotSubcaCode = hotSubcaCode;
		this.subcaCode = subcaCode;
		this.childcaImage = childcaImage;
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

	public String getPcaName() {
		return pcaName;
	}

	public void setPcaName(String pcaName) {
		this.pcaName = pcaName;
	}

	public String getPcaCode() {
		return pcaCode;
	}

	public void setPcaCode(String pcaCode) {
		this.pcaCode = pcaCode;
	}

	public String getPcaImage() {
		return pcaImage;
	}

	public void setPcaImage(String pcaImage) {
		this.pcaImage = pcaImage;
	}

	public String getHotChildcaName() {
		return hotChildcaName;
	}

	public void setHotChildcaName(String hotChildcaName) {
		this.hotChildcaName = hotChildcaName;
	}

	public String getHotChildcaCode() {
		return hotChildcaCode;
	}

	public void setHotChildcaCode(String hotChildcaCode) {
		this.hotChildcaCode = hotChildcaCode;
	}

	public String getHotChildcaImage() {
		return hotChildcaImage;
	}

	public void setHotChildcaImage(String hotChildcaImage) {
		this.hotChildcaImage = hotChildcaImage;
	}

	public String getHotSubcaCode() {
		return hotSubcaCode;
	}

	public void setHotSubcaCode(String hotSubcaCode) {
		this.hotSubcaCode = hotSubcaCode;
	}

	/**
	 * Sets only the parent and hot fields. childcaCode, childcaName, subcaCode and childcaImage
	 * stay null.
	 */
	public ClassFy(String pcaName, String pcaCode, String pcaImage,
			String hotChildcaName, String hotChildcaCode,
			String hotChildcaImage, String hotSubcaCode) {
		super();
		this.pcaName = pcaName;
		this.pcaCode = pcaCode;
		this.pcaImage = pcaImage;
		this.hotChildcaName = hotChildcaName;
		this.hotChildcaCode = hotChildcaCode;
		this.hotChildcaImage = hotChildcaImage;
		this.hotSubcaCode = hotSubcaCode;
	}

	/**
	 * Leaves every field null, for callers that fill the fields through setters.
	 */
	public ClassFy() {
	}
}
