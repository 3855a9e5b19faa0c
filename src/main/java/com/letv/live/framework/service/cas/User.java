package com.letv.live.framework.service.cas;

import java.io.Serializable;

// The CAS server's user of a ticket.
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Only name is taken from the answer's "user" object; other fields there are not kept.
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
