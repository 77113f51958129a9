/*
 * Key names for one cart item's fields: seller, flash sale, brand, product code and name, price,
 * attributes, quantity and subcategory.
 */
package com.u2u.entity;

/**
 * Several keys differ from the matching column names in CartDB. For example, salePrice here is
 * product_Price there and flashSaleCode is flash_sale_code, so a copy between the two has to go
 * constant by constant.
 */
public class Cart {
	/**
	 * 商家代码(String)
	 */
	public static final String SELLERCODE = "sellerCode";
	/**
	 * 活动规格代号（FK)
	 */
	public static final String FSCODE = "flashSaleCode";
	/**
	 * 品牌代码（String）
	 */
	public static final String BRANDCODE = "brandCode";
	/**
	 * 商品代号（String）
	 */
	public static final String PROCODE = "productCode";
	/**
	 * 商品名（String）
	 */
	public static final String PRONAME = "productName";
	/**
	 * 产品价格（String）
	 */
	public static final String PROPRICE = "salePrice";
	/**
	 * 商品属性（String）
	 */
	public static final String PRODUCTATTRIBUTESVALUE = "productAttributesValue";
	/**
	 * 数量（String）
	 */
	public static final String QUANRIRY = "quantity";
	/**
	 * 商品子目录（String）
	 */
	public static final String CHILDCACODE = "childcaCode";
}
