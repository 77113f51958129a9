/*
 * Read-only message record holding number, title, text, time and read flag, all as strings with no
 * setters.
 */
package com.u2u.entity;

import java.io.Serializable;

/**
 * 消息实体类
 */
public class NewsInfo implements Serializable {
	private String id; // 消息编号
	private String messageTitle; // 标题
	private String messageText; // 内容
	private String mDate; // 时间
	/**
	 * Kept as text, so callers compare it with "0" rather than with a number.
	 */
	private String messageReadStatus; // 0为未读

	public String getId() {
		return id;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public String getMessageText() {
		return messageText;
	}

	public String getmDate() {
		return mDate;
	}

	public String getMessageReadStatus() {
		return messageReadStatus;
	}
}
