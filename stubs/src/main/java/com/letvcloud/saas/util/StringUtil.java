// Stands in for the maker's shared library; written from its callers.
package com.letvcloud.saas.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtil {

	public static String list2Str(List<String> list, String separator) {
		StringBuilder result = new StringBuilder();
		for (String item : list) {
			if (result.length() > 0) {
				result.append(separator);
			}
			result.append(item);
		}
		return result.toString();
	}

	/** A new mutable list; empty for a null or empty string. Parts are not trimmed. */
	public static List<String> split2List(String str, String separator) {
		List<String> result = new ArrayList<String>();
		if (str == null || str.length() == 0) {
			return result;
		}
		result.addAll(Arrays.asList(str.split(Pattern.quote(separator))));
		return result;
	}
}
