package com.facebook.android;

/** Stand-in for the Facebook SDK's error: an error that the Facebook server answered. */
public class FacebookError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
