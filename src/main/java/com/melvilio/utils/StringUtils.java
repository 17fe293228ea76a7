/*
 * Static string checks, most of them whole-string regular expressions through commonPatternCheck,
 * plus phone masking and month-day formatting.
 */
package com.melvilio.utils;

import java.util.regex.Pattern;

/**
 * 字符串校验与格式化
 */
public class StringUtils {

	/**
	 * null 或 "" 为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 大陆11位手机号码
	 */
	public static boolean isPhone(String phone) {
		// Example: "13812345678" matches, while "12812345678" fails on its second digit and
		// 10-digit input fails on length.
		return commonPatternCheck("^1[3-9][0-9]{9}$", phone);
	}

	/**
	 * 密码：6-20位字母、数字及_-
	 */
	public static boolean isPasswordVerify(String pwd) {
		return commonPatternCheck("^[A-Za-z0-9_-]{6,20}$", pwd);
	}

	/**
	 * 能被 Integer.parseInt 解析的整数
	 */
	public static boolean isInt(String str) {
		if (isEmpty(str))
			return false;
		try {
			// Out-of-range input such as "2147483648" throws and returns false; a leading + or -
			// is accepted.
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 非负的整数或小数
	 */
	public static boolean isNumber(String str) {
		// Accepts "12" and "12.5" but rejects "-1", ".5" and "12.", because the fraction needs
		// digits on both sides of the dot.
		return commonPatternCheck("^[0-9]+(\\.[0-9]+)?$", str);
	}

	/**
	 * 小数最多两位
	 */
	public static boolean isDotLess2Bit(String str) {
		if (isEmpty(str))
			return false;
		int dot = str.indexOf('.');
		// Counts the characters after the first dot: "3.14" has 2 and passes, "3.145" has 3 and
		// fails, and "3." has 0 and passes.
		return dot < 0 || str.length() - dot - 1 <= 2;
	}

	public static boolean commonPatternCheck(String regex, String str) {
		if (str == null)
			return false;
		// Pattern.matches compiles the regex on every call and requires the whole string to match.
		return Pattern.matches(regex, str);
	}

	/**
	 * 隐藏手机号中间四位：138****1234
	 */
	public static String hideMobileNumber(String mobile) {
		if (mobile == null || mobile.length() < 11)
			return mobile;
		// Any string of 11 or more characters keeps indexes 0-2 and everything from index 7:
		// "13812345678" becomes "138****5678".
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	/**
	 * 日期时间显示为 月-日（MM-dd）；无法解析时原样返回
	 */
	public static String getFormatMD(String datetime) {
		if (isEmpty(datetime))
			return "";
		try {
			return TimeUtils.getMD(datetime);
		} catch (Exception e) {
			return datetime;
		}
	}
}
