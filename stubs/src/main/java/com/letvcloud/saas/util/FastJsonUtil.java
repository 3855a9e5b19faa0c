// Stands in for the maker's shared library; written from its callers.
package com.letvcloud.saas.util;

import com.alibaba.fastjson.JSON;

public class FastJsonUtil {

	public static String obj2json(Object obj) {
		return JSON.toJSONString(obj);
	}

	public static String obj2jsonPretty(Object obj) {
		return JSON.toJSONString(obj, true);
	}
}
