/*
 * Holds one product record as plain String fields covering catalog data, stock counts, cart
 * quantity, grouping, and flash-sale or activity details, with no behavior beyond storing values.
 * Objects are built either empty and filled through setters, or in one call through the
 * 45-argument constructor, and both paths write the same fields. Some fields are public and some
 * private, so callers may reach the public ones directly or through their accessors with the same
 * effect. Nothing is parsed, checked or derived here: every number, price and time stays text
 * exactly as supplied, and null is accepted everywhere.
 */
package com.u2u.entity;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so Java computes one from the class
 * shape. Adding, removing or retyping a field changes that value, and instances serialized before
 * the change then fail to deserialize.
 */
public class Product implements Serializable {
	/**
	 * Public fields like this one can be read and written directly as well as through their getter
	 * and setter. Both routes touch the same storage, so a direct write is what the getter returns
	 * next.
	 */
	public String productCode;// 商品主码
	public String productName;// 商品名称
	/**
	 * Prices and counts are stored as strings, so any comparison or arithmetic needs parsing by
	 * the caller. String order also differs from numeric order: "9.00" compares greater than
	 * "12.00".
	 */
	public String salePrice;// 商品现价
	public String refPrice;// 商品原价
	public String spName; // 市场名称
	public String measureUnit;// 计量单位
	public String productDesc;// 商品描述
	public String productSales;// 销售数量
	public String shelfLife;// 保质期
	public String ingredient;// 成份
	public String storageMethod;// 储藏方法
	public String qrcode;// 二维码
	public String subcaName;//子分类名
	public String subcaCode;
	public String pcaCode;
	public String totalCount; // 商品总数
	public String productCount;// 商品剩余数
	public String brandCode;
	private String productStateCode; //商品状态
	/**
	 * Not assigned by the full constructor, so it stays null unless setId is called afterwards.
	 */
	private String id;
	public String quantity;//购物车数量
	private String flashSalePrice;
	public String proCode;
	public String pgCode;//商品分组码
	public String pgName; //商品分组名称
	/** 参与促销活动的码 */
	public String flashSaleCode;
	public String proName;
	public String productionDate;
	/**
	 * Also skipped by the full constructor; only setProductImgcount or direct code in this class
	 * fills it.
	 */
	private String productImgcount;
	private String productAttributesValue;
	/**
	 * The underscore carries into the accessors getBegin_time and setBegin_time, so under
	 * JavaBeans naming the property is begin_time while its partner is endTime.
	 */
	private String begin_time ;
	private String endTime;
	private String productState;
	private String activityType;
	private String groupCode;
	private String sellerCode;
	public String childcaCode;
	private String childCode;
	private String cartCode;
	public String specCode;
	public String specName;
	
	/**
	 * These a-prefixed fields arrive together as constructor arguments 38 to 42, with activityCode
	 * following as argument 43.
	 */
	private String aproductCode;
	private String aproductPrice;
	private String aproductImage;
	private String aproductCount;
	private String activityCode;
	private String apurchasedQuantity;
	
	public String getProductAttributesValue() {
		return productAttributesValue;
	}
	public void setProductAttributesValue(String productAttributesValue) {
		this.productAttributesValue = productAttributesValue;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getProductImgcount() {
		return productImgcount;
	}
	public void setProductImgcount(String productImgcount) {
		this.productImgcount = productImgcount;
	}
	/**
	 * Takes 45 String arguments and copies each into the field of the same name. The assignments
	 * follow parameter order rather than field declaration order, and because every parameter is a
	 * String the compiler cannot catch two swapped arguments. For example, the first argument
	 * lands in productAttributesValue and the sixth in salePrice, although salePrice is declared
	 * third. Of the 47 fields, id and productImgcount are not among the parameters.
	 */
	public Product(String productAttributesValue, String proCode,
			String productCode, String productName, String proName,
			String salePrice, String childcaCode, String productSales,
			String refPrice, String spName, String measureUnit,
			String productDesc, String shelfLife, String ingredient,
			String storageMethod, String productionDate, String qrcode,
			String subcaName, String subcaCode, String pcaCode,
			String totalCount, String productCount, String brandCode,
			String pgName, String flashSaleCode, String pgCode,
			String specCode, String specName, String quantity,
			String productStateCode, String flashSalePrice, String begin_time,
			String endTime, String productState,
			String activityType, String sellerCode, String groupCode,
			String aproductCode,String aproductPrice, String aproductImage,
			String aproductCount,String apurchasedQuantity,
			 String activityCode,
			String childCode, String cartCode) {
		super();
		this.productAttributesValue = productAttributesValue;
		this.proCode = proCode;
		this.productCode = productCode;
		this.productName = productName;
		this.proName = proName;
		this.salePrice = salePrice;
		this.childcaCode = childcaCode;
		this.productSales = productSales;
		this.refPrice = refPrice;
		this.spName = spName;
		this.measureUnit = measureUnit;
		this.productDesc = productDesc;
		this.shelfLife = shelfLife;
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
		this.pgCode = pgCode;
		this.specCode = specCode;
		this.specName = specName;
		this.quantity = quantity;
		this.productStateCode = productStateCode;
		this.flashSalePrice = flashSalePrice;
		this.begin_time = begin_time;
		this.endTime = endTime;
		this.productState = productState;
		this.activityType = activityType;
		// The parameter list puts sellerCode before groupCode, the reverse of their declaration
		// order.
		this.sellerCode = sellerCode;
		this.groupCode = groupCode;
		
		this.aproductCode = aproductCode;
		this.aproductPrice = aproductPrice;
		this.aproductImage = aproductImage;
		this.aproductCount = aproductCount;
		// apurchasedQuantity is argument 42 and activityCode argument 43, although activityCode is
		// declared before it.
		this.apurchasedQuantity = apurchasedQuantity;
		
		this.activityCode = activityCode;

		this.childCode = childCode;
		// cartCode, the last argument, is set last. Reordering these assignments has no effect
		// because each one writes a different field.
		this.cartCode = cartCode;
	}

	public String getSellerCode() {
		return sellerCode;
	}
	public void setSellerCode(String sellerCode) {
		this.sellerCode = sellerCode;
	}
	public String getGroupCode() {
		return groupCode;
	}
	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}
	/**
	 * productStateCode and productState are separate fields, with separate accessors and separate
	 * constructor arguments (30 and 34). Setting one leaves the other unchanged.
	 */
	public String getProductStateCode() {
		return productStateCode;
	}

	public void setProductStateCode(String productStateCode) {
		this.productStateCode = productStateCode;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getCartCode() {
		return cartCode;
	}

	public void setCartCode(String cartCode) {
		this.cartCode = cartCode;
	}

	public String getChildCode() {
		return childCode;
	}

	public void setChildCode(String childCode) {
		this.childCode = childCode;
	}

	public String getProductState() {
		return productState;
	}

	public void setProductState(String productState) {
		this.productState = productState;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * flashSalePrice is separate from salePrice and refPrice, and nothing here relates the three,
	 * so keeping them consistent is up to whoever sets them.
	 */
	public String getFlashSalePrice() {
		return flashSalePrice;
	}

	public void setFlashSalePrice(String flashSalePrice) {
		this.flashSalePrice = flashSalePrice;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	/**
	 * Leaves every field null, so getters return null until the matching setter or a direct field
	 * write supplies a value.
	 */
	public Product(){
		
	}
	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getSalePrice() {
		return salePrice;
	}
	/**
	 * Stores the argument unchanged. An empty or malformed price is kept as is, since no setter in
	 * this class checks its input.
	 */
	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}
	public String getChildcaCode() {
		return childcaCode;
	}

	public void setChildcaCode(String childcaCode) {
		this.childcaCode = childcaCode;
	}
	public String getProductSales() {
		return productSales;
	}

	public void setProductSales(String productSales) {
		this.productSales = productSales;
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
	public String getMeasureUnit() {
		return measureUnit;
	}
	public void setMeasureUnit(String measureUnit) {
		this.measureUnit = measureUnit;
	}
	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}
	public String getShelfLife() {
		return shelfLife;
	}

	public void setShelfLife(String shelfLife) {
		this.shelfLife = shelfLife;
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

	public String getProCode() {
		return proCode;
	}

	public void setProCode(String proCode) {
		this.proCode = proCode;
	}
	
	public String getAproductCode() {
		return aproductCode;
	}
	public void setAproductCode(String aproductCode) {
		this.aproductCode = aproductCode;
	}
	public String getAproductPrice() {
		return aproductPrice;
	}
	public void setAproductPrice(String aproductPrice) {
		this.aproductPrice = aproductPrice;
	}
	public String getAproductImage() {
		return aproductImage;
	}
	public void setAproductImage(String aproductImage) {
		this.aproductImage = aproductImage;
	}
	public String getAproductCount() {
		return aproductCount;
	}
	public void setAproductCount(String aproductCount) {
		this.aproductCount = aproductCount;
	}
	public String getApurchasedQuantity() {
		return apurchasedQuantity;
	}
	public void setApurchasedQuantity(String apurchasedQuantity) {
		this.apurchasedQuantity = apurchasedQuantity;
	}
	public String getActivityCode() {
		return activityCode;
	}
	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
	}
	
}
