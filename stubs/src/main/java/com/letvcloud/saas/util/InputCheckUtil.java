// Stands in for the maker's shared library; written from its callers.
package com.letvcloud.saas.util;

import com.letvcloud.saas.exception.InputCheckException;

public class InputCheckUtil {

	public static void checkNotEmpty(String value, String name) {
		if (value == null || value.length() == 0) {
			throw new InputCheckException(name + "不能为空");
		}
	}

	public static void checkIsNumeric(String value, String name) {
		if (value == null || !value.matches("[0-9]+")) {
			throw new InputCheckException(name + "必须为数字");
		}
	}

	public static void checkStrLen(String value, int min, int max, String name) {
		int length = value == null ? 0 : value.length();
		if (length < min || length > max) {
			throw new InputCheckException(name + "长度必须在" + min + "到" + max + "之间");
		}
	}
}
