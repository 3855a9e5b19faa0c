/*
 * Integer codes for permission scope: none, the resource itself, its children, or both.
 */
package com.letv.live.framework.service.cas;

public class PermissionType {
	public static final int SELF = 1;
	public static final int CHILDREN = 2;
	public static final int SELF_AND_CHILDREN = 3;
	public static final int NONE = 0;
}
