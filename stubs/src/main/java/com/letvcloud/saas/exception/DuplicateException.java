// Stands in for the maker's shared library; written from its callers.
package com.letvcloud.saas.exception;

public class DuplicateException extends ProgramException {

	private static final long serialVersionUID = 1L;

	public DuplicateException(String message, Throwable cause) {
		super(message, cause);
	}
}
