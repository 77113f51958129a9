/*
 * Key names for a hot subcategory record: id, code, image, name, sort, parent code and business
 * code.
 */
package com.u2u.entity;

/**
 * Each constant's value equals its own name, so the key can be read straight off the identifier.
 */
public class HotSubProduct {
	/**
	 * 热卖子目录id
	 */
	public static final String hotSubcaId = "hotSubcaId";
	/**
	 * 热卖子目录代号
	 */
	public static final String hotSubcaCode = "hotSubcaCode";
	/**
	 * 热卖子目录图片
	 */
	public static final String hotSubcaImage = "hotSubcaImage";
	/**
	 * 热卖子目录名称
	 */
	public static final String hotSubcaName = "hotSubcaName";
	/**
	 * 热卖子目录排序
	 */
	public static final String hotSubcaSort = "hotSubcaSort";
	/**
	 * 热卖父目录代号
	 */
	public static final String hotPcaCode = "hotPcaCode";
	/**
	 * 业务代码
	 */
	public static final String businessCode = "businessCode";
	
	
	 
	
}
