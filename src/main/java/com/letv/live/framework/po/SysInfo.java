/*
 * Serializable bean pairing a system id with its display name; the tests save one with only sysId
 * set.
 */
package com.letv.live.framework.po;

import java.io.Serializable;

public class SysInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String sysId;
	private String sysName;

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	public String getSysName() {
		return sysName;
	}

	public void setSysName(String sysName) {
		this.sysName = sysName;
	}
}
