/*
 * Checked exception, with or without a cause, that CasClient and Parser throw for the failures
 * they detect.
 */
package com.letv.live.framework.service.cas;

public class AuthenticationException extends Exception {
	private static final long serialVersionUID = 1L;

	public AuthenticationException(String message) {
		super(message);
	}

	public AuthenticationException(String message, Throwable cause) {
		super(message, cause);
	}
}
