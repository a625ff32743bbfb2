package com.AdX.tag;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AdX tracking SDK: it sends nothing anywhere and logs under the tag "AdX"
 * what it is told.
 */
public class AdXConnect {
	public static int LOGLEVEL = 1;
	private static AdXConnect instance;

	public static AdXConnect getAdXConnectInstance(Context context, boolean update, int logLevel) {
		if (instance == null) {
			instance = new AdXConnect();
			Log.i("AdX", "connect");
		}
		return instance;
	}

	public static void getAdXConnectEventInstance(Context context, String event, String data, String currency) {
		Log.i("AdX", "event " + event + " data=" + data + " currency=" + currency);
	}

	@Override
	public void finalize() {
		instance = null;
		Log.i("AdX", "finalize");
	}
}
