package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play services' auth: a token is given for an account of type "com.google"
 * that the device holds, and kept until it is invalidated. A token names its account (base64 of
 * the account's name between dots), which is how the profile server stand-in knows whose it is.
 */
public final class GoogleAuthUtil {
	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
	private static final Map<String, String> tokens = new HashMap<String, String>();

	public static String getToken(Context context, String accountName, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
			if (account.name.equals(accountName)) {
				synchronized (tokens) {
					String token = tokens.get(accountName);
					if (token == null) {
						token = "ya29." + Base64.encodeToString(accountName.getBytes("UTF-8"),
								Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + "."
								+ UUID.randomUUID().toString().replace("-", "");
						tokens.put(accountName, token);
					}
					return token;
				}
			}
		}
		throw new GoogleAuthException("BadUsername");
	}

	public static void invalidateToken(Context context, String token) {
		synchronized (tokens) {
			tokens.values().remove(token);
		}
	}
}
