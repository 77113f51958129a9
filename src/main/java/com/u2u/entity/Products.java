/*
 * Holds one product as private String fields plus a list of attribute maps, reachable only through
 * accessors, with no parsing, validation or derived values. It is built either empty and filled
 * through setters, or through a 34-argument constructor that sets every field. The attribute list
 * is exposed under two property names, attriList and productAttributeMaps, which share one field,
 * so writes through either pair are seen by both. Many field names match Product's but some
 * differ, such as beginTime here versus begin_time there, so copying between the two classes by
 * property name misses those.
 */
package com.u2u.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Serializable with no declared serialVersionUID, so the computed value shifts whenever fields
 * change. Serializing also requires the runtime List, each Map, and every value inside attriList
 * to be serializable, because the declared types List and Map do not guarantee it.
 */
public class Products implements Serializable {
	private String proCode;
	private String proName;
	/**
	 * Price, sales and count values are kept as text. Callers must parse them before any
	 * arithmetic, and a null or non-numeric string passes through unchanged.
	 */
	private String proPrice;
	private String childcaCode;
	private String proSales;
	private String proCount;
	private String refPrice;
	private String spName;
	private String danwei;
	private String proDesc;
	private String life;
	private String ingredient;
	private String storageMethod;
	private String productionDate;
	private String qrcode;
	private String subcaName;
	private String subcaCode;
	private String pcaCode;
	private String totalCount; // 商品总数
	private String productCount;// 商品剩余数
	private String brandCode;
	private String pgName;
	private String flashSaleCode;
	private String proId;
	private String pgCode;
	private String specCode;
	private String specName;
	private String beginTime;
	private String endTime;
	private String productState;
	private String activityType;
	private String activityCode;
	private String sellerCode;
	/**
	 * Backing field for two property names: getAttriList/setAttriList and
	 * getProductAttributeMaps/setProductAttributeMaps all read or replace this one reference.
	 */
	private List<Map<String, Object>> attriList;
	
	/**
	 * Returns the stored list itself, so a caller that adds or removes maps changes this object's
	 * contents. It is null until a setter or the full constructor supplies a list.
	 */
	public List<Map<String, Object>> getAttriList() {

		return attriList;
	}

	public void setAttriList(List<Map<String, Object>> attriList) {
		this.attriList = attriList;
	}

	public String getSellerCode() {
		return sellerCode;
	}

	public void setSellerCode(String sellerCode) {
		this.sellerCode = sellerCode;
	}

	/**
	 * Same result as getAttriList; for example, after setAttriList(list) this returns that same
	 * list.
	 */
	public List<Map<String, Object>> getProductAttributeMaps() {
		return attriList;
	}

	/**
	 * Also replaces the list seen by getAttriList, since both setters assign the same field.
	 */
	public void setProductAttributeMaps(List<Map<String, Object>> attriList) {
		this.attriList = attriList;
	}

	/**
	 * Leaves every field null, including attriList, so code iterating the attribute list must
	 * check for null first.
	 */
	public Products() {
	}

	/**
	 * Takes sellerCode and attriList first, then the remaining fields in declaration order. All
	 * arguments except attriList are Strings, so swapped arguments compile without error. It
	 * assigns every one of the class's 34 fields; for example, proId is argument 26 and
	 * activityCode argument 34.
	 */
	public Products(String sellerCode,List<Map<String, Object>> attriList,String proCode, String proName, String proPrice, String childcaCode,
			String proSales, String proCount, String refPrice, String spName, String danwei, String proDesc, String life,
			String ingredient, String storageMethod, String productionDate, String qrcode, String subcaName,
			String subcaCode, String pcaCode, String totalCount, String productCount, String brandCode, String pgName,
			String flashSaleCode, String proId, String pgCode, String specCode, String specName,
			String beginTime, String endTime, String productState,String activityType,String activityCode){
		super();
		this.sellerCode = sellerCode;
		this.proCode = proCode;
		this.proName = proName;
		this.proPrice = proPrice;
		this.childcaCode = childcaCode;
		this.proSales = proSales;
		this.proCount = proCount;
		this.refPrice = refPrice;
		this.spName = spName;
		this.danwei = danwei;
		this.proDesc = proDesc;
		this.life = life;
		this.ingredient = ingredient;
		this.storageMethod = storageMethod;
		this.productionDate = productionDate;
		this.qrcode = qrcode;
		this.subcaName = subcaName;
		this.subcaCode = subcaCode;
		this.pcaCode = pcaCode;
		this.totalCount = totalCount;
		this.productCount = productCount;
		this.brandCode = brandCode;
		this.pgName = pgName;
		this.flashSaleCode = flashSaleCode;
		this.proId = proId;
		this.pgCode = pgCode;
		this.specCode = specCode;
		this.specName = specName;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.productState = productState;
		this.activityType = activityType;
		this.activityCode = activityCode;
		// Stores the caller's list reference rather than a copy, so later changes the caller makes
		// to that list show up here.
		this.attriList = attriList;
	}

	public String getProCode() {
		return proCode;
	}

	public void setProCode(String proCode) {
		this.proCode = proCode;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getProPrice() {
		return proPrice;
	}

	public void setProPrice(String proPrice) {
		this.proPrice = proPrice;
	}

	public String getChildcaCode() {
		return childcaCode;
	}

	public void setChildcaCode(String childcaCode) {
		this.childcaCode = childcaCode;
	}

	public String getProSales() {
		return proSales;
	}

	public void setProSales(String proSales) {
		this.proSales = proSales;
	}

	public String getProCount() {
		return proCount;
	}

	public void setProCount(String proCount) {
		this.proCount = proCount;
	}

	public String getRefPrice() {
		return refPrice;
	}

	public void setRefPrice(String refPrice) {
		this.refPrice = refPrice;
	}

	public String getSpName() {
		return spName;
	}

	public void setSpName(String spName) {
		this.spName = spName;
	}

	public String getDanwei() {
		return danwei;
	}

	public void setDanwei(String danwei) {
		this.danwei = danwei;
	}

	public String getProDesc() {
		return proDesc;
	}

	public void setProDesc(String proDesc) {
		this.proDesc = proDesc;
	}

	public String getLife() {
		return life;
	}

	public void setLife(String life) {
		this.life = life;
	}

	public String getIngredient() {
		return ingredient;
	}

	public void setIngredient(String ingredient) {
		this.ingredient = ingredient;
	}

	public String getStorageMethod() {
		return storageMethod;
	}

	public void setStorageMethod(String storageMethod) {
		this.storageMethod = storageMethod;
	}

	public String getProductionDate() {
		return productionDate;
	}

	public void setProductionDate(String productionDate) {
		this.productionDate = productionDate;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public String getSubcaName() {
		return subcaName;
	}

	public void setSubcaName(String subcaName) {
		this.subcaName = subcaName;
	}

	public String getSubcaCode() {
		return subcaCode;
	}

	public void setSubcaCode(String subcaCode) {
		this.subcaCode = subcaCode;
	}

	public String getPcaCode() {
		return pcaCode;
	}

	public void setPcaCode(String pcaCode) {
		this.pcaCode = pcaCode;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getProductCount() {
		return productCount;
	}

	public void setProductCount(String productCount) {
		this.productCount = productCount;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	public String getPgName() {
		return pgName;
	}

	public void setPgName(String pgName) {
		this.pgName = pgName;
	}

	public String getFlashSaleCode() {
		return flashSaleCode;
	}

	public void setFlashSaleCode(String flashSaleCode) {
		this.flashSaleCode = flashSaleCode;
	}

	public String getProId() {
		return proId;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public String getPgCode() {
		return pgCode;
	}

	public void setPgCode(String pgCode) {
		this.pgCode = pgCode;
	}

	public String getSpecCode() {
		return specCode;
	}

	public void setSpecCode(String specCode) {
		this.specCode = specCode;
	}

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	/**
	 * The property name here is beginTime, while Product's similarly named field is exposed as
	 * begin_time, so tools that copy by property name do not pair the two.
	 */
	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getProductState() {
		return productState;
	}

	/**
	 * Stored as given. No setter here checks its input, so an unexpected state string is kept as
	 * is.
	 */
	public void setProductState(String productState) {
		this.productState = productState;
	}
	
	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getActivityCode() {
		return activityCode;
	}

	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
	}
}
