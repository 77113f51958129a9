/*
 * Carries a help page's title and HTML code; nothing here sets them, so they stay null unless
 * filled from outside.
 */
package com.u2u.entity;

import java.io.Serializable;

/**
 * 使用帮助实体类
 */
public class HelpInfo implements Serializable {
	private String helpTitle; // 标题
	private String helpHtmlCode; // 帮助页面编码

	public String getHelpTitle() {
		return helpTitle;
	}

	public String getHelpHtmlCode() {
		return helpHtmlCode;
	}
}
