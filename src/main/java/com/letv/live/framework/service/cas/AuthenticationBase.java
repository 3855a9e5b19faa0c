/*
 * Serializable contract exposing an authenticated user, its permissions, and a per-resource
 * permission check.
 */
package com.letv.live.framework.service.cas;

import java.io.Serializable;
import java.util.List;

public interface AuthenticationBase extends Serializable{
	public User getUser();

	public List<Permission> getPermission();

	public boolean isValid(String resourceId, int permissionType);
}
