/*
 * Mutable holder for one carousel ad: its picture address and its description text.
 */
package com.u2u.entity;

/**
 * 轮播广告实体类
 */
public class ADInfo {
	private String url; // 图片地址
	private String content; // 描述

	public ADInfo() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
