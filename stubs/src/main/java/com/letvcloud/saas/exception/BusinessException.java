// Stands in for the maker's shared library; written from its callers.
package com.letvcloud.saas.exception;

public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String errorCode;

	public BusinessException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
