/*
 * Holds a CAS user with its permissions and checks access against them.
 */
package com.letv.live.framework.service.cas;

import java.util.ArrayList;
import java.util.List;

public class Authentication implements AuthenticationBase {
	private static final long serialVersionUID = 1L;

	private User user;
	private List<Permission> permission = new ArrayList<Permission>();

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<Permission> getPermission() {
		return permission;
	}

	public void setPermission(List<Permission> permission) {
		this.permission = permission;
	}

	/**
	 * True when a permission on this resourceId has every requested bit set. A stored 5 with 4
	 * asked gives 5 & 4 = 4, so true; with 2 asked it gives 0, so false. Asking 0 matches any
	 * permission on the resource.
	 */
	public boolean isValid(String resourceId, int permissionType) {
		for (Permission p : permission) {
			if (p.getResourceId() != null && p.getResourceId().equals(resourceId)
					&& (p.getPermissionType() & permissionType) == permissionType) {
				return true;
			}
		}
		return false;
	}
}
