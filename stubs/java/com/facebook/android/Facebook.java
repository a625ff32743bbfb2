package com.facebook.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's sign-in. authorize signs in the Facebook account that the device
 * holds (an AccountManager account of type ACCOUNT_TYPE, named with the user's name) and gives it
 * a fresh token; with no such account it cancels. The tokens it issued are remembered, so that
 * "me" can answer for the signed-in user.
 */
public class Facebook {
	public static final String ACCOUNT_TYPE = "com.facebook.auth.login";
	public static final String TOKEN = "access_token";
	public static final String EXPIRES = "expires_in";
	private static final long EXPIRES_IN_SECONDS = 60L * 24 * 3600;
	private static final Map<String, String> usersByToken = new HashMap<String, String>();

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		Account[] accounts = AccountManager.get(activity).getAccountsByType(ACCOUNT_TYPE);
		if (accounts.length == 0) {
			Log.i("Facebook", "authorize " + appId + ": no Facebook account on the device");
			listener.onCancel();
			return;
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		synchronized (usersByToken) {
			usersByToken.put(token, accounts[0].name);
		}
		setAccessToken(token);
		setAccessExpires(System.currentTimeMillis() + EXPIRES_IN_SECONDS * 1000);
		Bundle values = new Bundle();
		values.putString(TOKEN, token);
		values.putString(EXPIRES, String.valueOf(EXPIRES_IN_SECONDS));
		Log.i("Facebook", "authorize " + appId + ": signed in " + accounts[0].name);
		listener.onComplete(values);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		Log.i("Facebook", "authorize callback " + requestCode + " result " + resultCode);
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/** The name of the user that the token was issued to, or null for a token it never issued. */
	static String userOf(String token) {
		synchronized (usersByToken) {
			return usersByToken.get(token);
		}
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
