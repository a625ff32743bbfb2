package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's install tracking: it sends nothing anywhere, logs under the tag
 * "Facebook" and answers the callback with the published install.
 */
public class Settings {
	public static void publishInstallAsync(Context context, String applicationId, Request.Callback callback) {
		Log.i("Facebook", "publish install " + context.getPackageName() + " app " + applicationId);
		if (callback != null) {
			callback.onCompleted(new Response("install published for " + applicationId));
		}
	}
}
