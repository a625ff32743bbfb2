package com.google.android.gms.auth;

import android.content.Intent;

/** Stand-in for Google Play services' error when the services are missing or out of date. */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
	private static final long serialVersionUID = 1L;

	public GooglePlayServicesAvailabilityException(String message, Intent intent) {
		super(message, intent);
	}
}
