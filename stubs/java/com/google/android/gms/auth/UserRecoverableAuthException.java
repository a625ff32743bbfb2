package com.google.android.gms.auth;

import android.content.Intent;

/** Stand-in for Google Play services' auth error that the user can fix through an activity. */
public class UserRecoverableAuthException extends GoogleAuthException {
	private static final long serialVersionUID = 1L;
	private final Intent intent;

	public UserRecoverableAuthException(String message, Intent intent) {
		super(message);
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}
}
