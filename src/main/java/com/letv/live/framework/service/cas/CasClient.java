/*
 * Reads the CAS server address once, at construction, from config.properties on the classpath. It
 * then sends form-encoded POST requests to paths under that address and returns each answer body
 * as a Message. A missing setting, an I/O failure or a non-200 status each surface as
 * AuthenticationException.
 */
package com.letv.live.framework.service.cas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

// Talks to the CAS server whose address is cas.server.url in config.properties.
public class CasClient {
	private final String serverUrl;

	public CasClient() throws AuthenticationException {
		Properties config = new Properties();
		try {
			InputStream in = CasClient.class.getResourceAsStream("/config.properties");
			// A missing file leaves config empty, which the check below then reports as an unset
			// cas.server.url.
			if (in != null) {
				config.load(in);
				in.close();
			}
		} catch (IOException e) {
			throw new AuthenticationException("config.properties can not be read", e);
		}
		serverUrl = config.getProperty("cas.server.url");
		if (serverUrl == null || serverUrl.trim().length() == 0) {
			throw new AuthenticationException("cas.server.url is not set in config.properties");
		}
	}

	// args holds name/value pairs, sent as a form.
	public Message Post(String url, String[] args) throws AuthenticationException {
		try {
			StringBuilder form = new StringBuilder();
			// Stops before a trailing unpaired name: ["a", "1", "b"] sends a=1.
			for (int i = 0; i + 1 < args.length; i += 2) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(args[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(args[i + 1], "UTF-8"));
			}
			// The address is the trimmed server URL with url appended as given, so url has to
			// carry its own leading slash where one is needed.
			HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl.trim() + url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				// This is not an IOException, so the catch below lets it through unwrapped.
				throw new AuthenticationException("CAS server refused: HTTP " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			in.close();
			return new Message(body.toString("UTF-8"));
		} catch (IOException e) {
			throw new AuthenticationException("CAS server can not be reached: " + e.getMessage(), e);
		}
	}
}
