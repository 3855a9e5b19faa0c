package com.letv.live.framework.service.cas;

// The body of the CAS server's answer.
public class Message {
	/**
	 * Held as the raw text the server sent, unparsed.
	 */
	private final String content;

	public Message(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
