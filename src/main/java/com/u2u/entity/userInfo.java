/*
 * A user's profile as strings: nickname, sex, birthday, QQ, phone, avatar and its status, user
 * code, purchase records and push setting.
 */
package com.u2u.entity;

import java.io.Serializable;

/**
 * 用户资料实体类
 */
public class userInfo implements Serializable {
	private String userName; // 昵称
	/**
	 * ParamsValidateUtil.isSexNo accepts exactly these four single-digit values, "0" to "3".
	 */
	private String userSex; // 性别 0保密 1男 2女 3其他
	/**
	 * ParamsValidateUtil.isCheckTime checks birthdays in yyyy-MM-dd form.
	 */
	private String uBirthday; // 生日
	private String userQq; // QQ
	private String userPhone; // 手机号
	private String userAvatar; // 头像路径
	private String userAvatarStatus; // 头像状态
	private String userCode; // 用户编码
	private String purchaseRecords; // 购买记录
	private String messageStatus; // 消息推送状态

	/**
	 * With no arguments the object starts with every field null.
	 */
	public userInfo() {
	}

	public String getUserName() {
		return userName;
	}

	public String getUserSex() {
		return userSex;
	}

	public String getuBirthday() {
		return uBirthday;
	}

	public String getUserQq() {
		return userQq;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public String getUserAvatarStatus() {
		return userAvatarStatus;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getPurchaseRecords() {
		return purchaseRecords;
	}

	public String getMessageStatus() {
		return messageStatus;
	}
}
