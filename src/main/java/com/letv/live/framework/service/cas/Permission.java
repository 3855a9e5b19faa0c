package com.letv.live.framework.service.cas;

import java.io.Serializable;

// A right of the CAS user on one resource; permissionType holds PermissionType flags.
public class Permission implements Serializable {
	private static final long serialVersionUID = 1L;

	private String resourceId;
	/**
	 * A bit set: isValid wants every asked bit, so one value can grant several types.
	 */
	private int permissionType;

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public int getPermissionType() {
		return permissionType;
	}

	public void setPermissionType(int permissionType) {
		this.permissionType = permissionType;
	}
}
