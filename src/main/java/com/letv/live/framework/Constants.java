/*
 * Holds shared string constants: session attribute keys read by the login filter and controllers,
 * role codes, result flags, and the error code used for unknown failures.
 */
package com.letv.live.framework;

public final class Constants {

	private Constants() {
		
	}
	public static final String SESSION_USER_ID_PARAM = "userId";
	public static final String SESSION_IS_SUPER_USER_PARAM = "isSuperUser";
	
	public static final class UserRole{
		public static final String GUEST = "00";
		public static final String SUPER_USER = "01";
	}
	
	public static final String DEFAULT_USER_PASSWORD = "<DEFAULT_USER_PASSWORD>";
	
	public static final String SUCCESS = "1";
	public static final String FAILURE = "0";
	/**
	 * The exception resolver falls back to ERROR_UNKNOWN_EXCEPTION when an exception carries no
	 * code of its own.
	 */
	public final class ErrorCode {
		public static final String ERROR_UNKNOWN_EXCEPTION = "E000099";

		private ErrorCode() {
		}
	}
}
