/*
 * A User extended with roles and functions, each held as one string, for the rows returned by the
 * paged user search.
 */
package com.letv.live.framework.dao.vo;

import com.letv.live.framework.po.User;

public class UserWithRight extends User{
	
	private static final long serialVersionUID = -3689919798398073109L;
	
	private String roles;
	private String functions;
	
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
