/*
 * Validates user input against fixed patterns for phone, code, password, QQ and sex, plus a strict
 * calendar check for birthdays. Every method returns false for null.
 */
package com.u2u.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 输入参数校验
 */
public class ParamsValidateUtil {

	/** 大陆手机号：1开头的11位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	/** 短信验证码：4到6位数字 */
	private static final Pattern CODE = Pattern.compile("^\\d{4,6}$");
	/** 密码：6到16位字母或数字 */
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
	/** QQ号：5到11位数字，不以0开头 */
	private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");
	/** 性别：0保密 1男 2女 3其他 */
	private static final Pattern SEX = Pattern.compile("^[0-3]$");
	/** 日期：yyyy-MM-dd */
	private static final Pattern DATE = Pattern.compile("^\\d{4}-\\d{2}-\\d{2}$");

	public static boolean isMobileNO(String mobiles) {
		// matches() requires the whole string to fit, so "13800138000" passes, while "
		// 13800138000" and a 12-digit number fail.
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	public static boolean isCodeNo(String code) {
		return code != null && CODE.matcher(code).matches();
	}

	public static boolean isPassWordNo(String pwd) {
		return pwd != null && PASSWORD.matcher(pwd).matches();
	}

	public static boolean isQQNo(String qq) {
		return qq != null && QQ.matcher(qq).matches();
	}

	public static boolean isSexNo(String sex) {
		return sex != null && SEX.matcher(sex).matches();
	}

	/**
	 * 出生日期：yyyy-MM-dd格式的真实日期，且不晚于今天
	 */
	public static boolean isCheckTime(String time) {
		// The regex fixes the shape first, because parsing alone would also accept forms such as
		// "2020-1-5" or trailing text.
		if (time == null || !DATE.matcher(time).matches()) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// Non-lenient parsing rejects impossible dates such as 2021-02-30 instead of rolling them
		// into March.
		format.setLenient(false);
		try {
			Date date = format.parse(time);
			// Today passes because the parsed date is midnight, which is not after the current
			// moment; any later date fails.
			return !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
