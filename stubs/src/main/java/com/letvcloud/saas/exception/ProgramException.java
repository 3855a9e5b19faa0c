// Stands in for the maker's shared library; written from its callers.
package com.letvcloud.saas.exception;

public class ProgramException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ProgramException(String message, Throwable cause) {
		super(message, cause);
	}
}
