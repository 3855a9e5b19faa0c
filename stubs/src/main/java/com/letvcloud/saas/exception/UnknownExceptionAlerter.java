// Stands in for the maker's shared library; written from its callers.
package com.letvcloud.saas.exception;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for the mail alert: logs the exception with the request URL. */
public class UnknownExceptionAlerter {

	private static final Logger logger = LoggerFactory.getLogger(UnknownExceptionAlerter.class);

	public void sendEmail(Throwable ex, HttpServletRequest request) {
		String url = request == null ? null : request.getRequestURL().toString();
		logger.error("未知异常告警: url=" + url, ex);
	}
}
