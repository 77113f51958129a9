/*
 * Table name and column names for a local cart table. TABLENAME is the table and ID is the _id
 * primary key column.
 */
package com.u2u.entity;

/**
 * Beyond the Cart keys, this class adds columns for the business code, spec code, activity code
 * and type, and pgCode. Shared fields are often spelled differently here, such as product_Code and
 * product_Price, and PRODUCTATTRIBUTES is productAttributes rather than productAttributesValue.
 */
public class CartDB {
	/**
	 * 商家代码(String)
	 */
	public static final String SELLERCODE = "sellerCode";
	/**
	 * 主键
	 */
	public static final String ID = "_id";
	/**
	 * 业务代码
	 */
	public static final String BUSINESSCODE = "business_code";
	/**
	 * 活动规格代号（FK)
	 */
	public static final String FSCODE = "flash_sale_code";
	/**
	 * 品牌代码（String）
	 */
	public static final String BRANDCODE = "brandCode";
	/**
	 * 商品代号（String）
	 */
	public static final String PROCODE = "product_Code";
	/**
	 * 商品名（String）
	 */
	public static final String PRONAME = "productName";
	/**
	 * 产品价格（String）
	 */
	public static final String PROPRICE = "product_Price";
	/**
	 * 商品属性（String）
	 */
	public static final String PRODUCTATTRIBUTES = "productAttributes";
	/**
	 * 数量（String）
	 */
	public static final String QUANRIRY = "quantity";
	/**
	 * 表名
	 */
	public static final String TABLENAME = "cart";
	/**
	 * 规格代码
	 */
	public static final String SPECCODE = "specCode";
	/**
	 * 商品子目录（String）
	 */
	public static final String CHILDCACODE = "childcaCode";
	/**
	 * 活动代号
	 */
	public static final String ACTCODE = "activityCode";
	/**
	 * 活动类别
	 */
	public static final String ACTTYPE = "activityType";
	/**
	 * 拼购代码
	 */
	public static final String PGCODE="pgCode";
}
