// Stands in for the maker's shared library; written from its callers.
package com.letvcloud.saas.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import com.letvcloud.saas.exception.ProgramException;

/** Stand-in for the sign-in service: accounts come from classpath sso-accounts.properties. */
public class SSOAPI {

	public static boolean isRightUser(String user, String password) {
		if (user == null || password == null) {
			return false;
		}
		Properties accounts = new Properties();
		InputStream in = SSOAPI.class.getClassLoader().getResourceAsStream("sso-accounts.properties");
		if (in == null) {
			return false;
		}
		try {
			try {
				accounts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new ProgramException("sso-accounts.properties 读取失败", e);
		}
		return password.equals(accounts.getProperty(user));
	}
}
