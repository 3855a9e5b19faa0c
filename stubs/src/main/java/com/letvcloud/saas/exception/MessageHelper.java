// Stands in for the maker's shared library; written from its callers.
package com.letvcloud.saas.exception;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

/** Messages from classpath messages.properties (UTF-8); an unknown code gives the code itself. */
public class MessageHelper {

	private static final MessageHelper INSTANCE = new MessageHelper();

	private final Properties messages = new Properties();

	private MessageHelper() {
		InputStream in = MessageHelper.class.getClassLoader().getResourceAsStream("messages.properties");
		if (in == null) {
			return;
		}
		try {
			try {
				messages.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new ProgramException("messages.properties 读取失败", e);
		}
	}

	public static MessageHelper getInstance() {
		return INSTANCE;
	}

	public String getFormatedMessageNoCode(String code, Object[] args) {
		String pattern = messages.getProperty(code);
		if (pattern == null) {
			return code;
		}
		return MessageFormat.format(pattern, args);
	}
}
