package com.facebook;

/** Stand-in for the Facebook SDK's response: the text of what was answered. */
public class Response {
	private final String text;

	public Response(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return "{Response: " + text + "}";
	}
}
