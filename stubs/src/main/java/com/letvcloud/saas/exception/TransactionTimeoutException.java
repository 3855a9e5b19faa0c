// Stands in for the maker's shared library; written from its callers.
package com.letvcloud.saas.exception;

public class TransactionTimeoutException extends ProgramException {

	private static final long serialVersionUID = 1L;

	public TransactionTimeoutException(String message, Throwable cause) {
		super(message, cause);
	}
}
