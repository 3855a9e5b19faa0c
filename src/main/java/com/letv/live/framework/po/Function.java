/*
 * Serializable bean for one function under a menu: menuId names the menu and functionId the
 * function within it, with a display name and description. The tests show the pair joined as
 * menuId.functionId in the menu-function tree.
 */
package com.letv.live.framework.po;

import java.io.Serializable;

public class Function implements Serializable {
	private static final long serialVersionUID = 1L;

	private String menuId;
	private String functionId;
	private String functionName;
	private String description;

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getFunctionId() {
		return functionId;
	}

	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
