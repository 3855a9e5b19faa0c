package com.letv.live.framework.po;

import java.io.Serializable;

// roles and functions are comma-joined lists; a functions entry is "menuId" or "menuId.functionId".
public class UserRight implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String roles;
	/**
	 * E.g. "71000000,71010000.01" grants menu 71000000 and function 01 of menu 71010000.
	 */
	private String functions;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getFunctions() {
		return functions;
	}

	public void setFunctions(String functions) {
		this.functions = functions;
	}
}
