// Stands in for the maker's shared library; written from its callers.
package com.letvcloud.saas.exception;

public class InputCheckException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InputCheckException(String message) {
		super(message);
	}
}
