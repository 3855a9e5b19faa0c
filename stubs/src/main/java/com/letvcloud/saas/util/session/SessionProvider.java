// Stands in for the maker's shared library; written from its callers.
package com.letvcloud.saas.util.session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** Keeps sign-in attributes in the servlet session. */
public class SessionProvider {

	public Object getAttribute(HttpServletRequest request, String name) {
		HttpSession session = request.getSession(false);
		return session == null ? null : session.getAttribute(name);
	}

	public void setAttribute(HttpServletRequest request, HttpServletResponse response, String name, Object value) {
		request.getSession(true).setAttribute(name, value);
	}

	public void logout(HttpServletRequest request, HttpServletResponse response) {
		HttpSession session = request.getSession(false);
		if (session != null) {
			session.invalidate();
		}
	}
}
