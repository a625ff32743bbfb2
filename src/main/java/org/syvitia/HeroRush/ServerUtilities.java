package org.syvitia.HeroRush;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.net.URLEncoder;

import org.cocos2dx.RoadToDragon.activityUtils.NetTool;
import org.json.JSONObject;

/**
 * Talks to the game's server about push registrations.
 */
public final class ServerUtilities {

	private static final String SERVER_URL = "http://203.0.113.10:9000/public/push_register?regId=%1$s";

	/**
	 * Sends the GCM registration id to the game's server and marks the device registered on
	 * server. Returns whether the server took it.
	 */
	public static boolean register(Context context, String regId) {
		try {
			String answer = NetTool.getHtml(String.format(SERVER_URL, URLEncoder.encode(regId, "UTF-8")), "utf-8");
			if ("0".equals(new JSONObject(answer).getString("errCode"))) {
				GCMRegistrar.setRegisteredOnServer(context, true);
				return true;
			}
			Log.e("zq", "push register refused: " + answer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
