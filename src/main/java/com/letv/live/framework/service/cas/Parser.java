/*
 * Turns the CAS answer into an Authentication, refusing text that is not JSON or that has no user
 * object. The answer text is put into each error message.
 */
package com.letv.live.framework.service.cas;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

// Reads the CAS server's JSON answer: {"user":{"name":...},"permissions":[{"resourceId":...,"permissionType":n}]}.
public class Parser {
	public static AuthenticationBase parseAuthentication(String content)
			throws AuthenticationException {
		JSONObject json;
		try {
			json = JSON.parseObject(content);
		} catch (RuntimeException e) {
			throw new AuthenticationException("CAS answer is not JSON: " + content, e);
		}
		if (json == null || json.getJSONObject("user") == null) {
			throw new AuthenticationException("CAS answer has no user: " + content);
		}
		Authentication auth = new Authentication();
		auth.setUser(json.getObject("user", User.class));
		// Without a permissions array, the list stays the empty one Authentication starts with.
		if (json.getJSONArray("permissions") != null) {
			auth.setPermission(json.getJSONArray("permissions").toJavaList(Permission.class));
		}
		return auth;
	}
}
