/*
 * Serializable bean holding a department's id, name, description, parent id and deletion flag, all
 * strings, set and read through plain accessors with no checks.
 */
package com.letv.live.framework.po;

import java.io.Serializable;

// isDelete: "0" live, "1" deleted.
public class Department implements Serializable {
	/**
	 * Fixed at 1 so serialized instances stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String description;
	private String parentId;
	private String isDelete;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}
}
