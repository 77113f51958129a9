/*
 * Reads the code and msg of an answer; CaptureActivity accepts code "3" as success.
 */
package com.u2u.entity;

/**
 * 接口返回的公共部分：状态码和提示信息
 */
public class MobileItf {
	private String code; // 状态码
	private String msg; // 提示信息

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
