/*
 * Runs a guest login request over HTTP on a background thread and reports the outcome through
 * InvokeHelper. requestGuestLogin starts a thread running guestLogin. guestLogin fills the URL
 * template with the activity's auid, a millisecond timestamp and a value NetTool derives from
 * both, then fetches and parses the JSON reply. It posts either the failure or the success
 * callback to the activity's handler; network errors, parse errors and a login value of 0 all end
 * in failure.
 */
package org.cocos2dx.RoadToDragon.activityUtils;

import org.syvitia.HeroRush.InvokeHelper;
import org.syvitia.HeroRush.RoadToDragon;
import org.json.JSONObject;

public class GuestLoginUtil {

	private static GuestLoginUtil instance;
	private RoadToDragon mActivity;

	private GuestLoginUtil(RoadToDragon activity) {
		this.mActivity = activity;
	}

	/**
	 * Not synchronized, and the activity passed on later calls is ignored, so every request uses
	 * the first caller's activity.
	 */
	public static GuestLoginUtil getInstance(RoadToDragon activity) {
		if (instance == null) {
			instance = new GuestLoginUtil(activity);
		}

		return instance;
	}

	public void requestGuestLogin() {
		Thread thread = new Thread() {
			public void run() {
				guestLogin();
			}
		};
		thread.start();
	}

	private void guestLogin() {

		String guestID = mActivity.getAuid();
		String key = String.valueOf(System.currentTimeMillis());
		
		// Placeholders are positional: guest id, then timestamp key, then the derived value.
		String url = String.format(IGG_GUEST, guestID, key,
				NetTool.getEncryptionKey(guestID, key));
		System.out.println("haha request guest login=====" + url);
		String response;
		try {
			response = NetTool.getHtml(url, "UTF-8");
		} catch (Exception e1) {
			e1.printStackTrace();
			mActivity.handler.post(new Runnable() {
				@Override
				public void run() {
					System.out
							.println("haha request guest login====9999======");
					onGuestLoginFailed();
				}
			});

			return;
		}

		try {
			// Expects a reply like {"result":{"0":{"login":"1",...}}}; a missing key or a
			// non-numeric login throws and is reported as failure below.
			JSONObject jsonResponse = new JSONObject(response);
			JSONObject jsonResult = jsonResponse.getJSONObject("result")
					.getJSONObject("0");
			int login = Integer.valueOf(jsonResult
					.getString("login"));
			System.out.println("haha request guest login=====8888======" + login);
			// Any nonzero login counts as success, which then requires the id and access_key
			// fields.
			if (login == 0) {
				mActivity.handler.post(new Runnable() {
					@Override
					public void run() {
						onGuestLoginFailed();
					}
				});
			} else {
				final String iggId = jsonResult
						.getString("iggid");
				final String iggToken = jsonResult
						.getString("access_key");
				mActivity.handler.post(new Runnable() {
					@Override
					public void run() {
						onGuestLoginSuccess(iggId, iggToken);
					}
				});
			}
		} catch (Exception e) {
			System.out.println("haha request guest login=====7777");
			e.printStackTrace();
			mActivity.handler.post(new Runnable() {
				@Override
				public void run() {
					onGuestLoginFailed();
				}
			});
		}
	}

	public void onGuestLoginFailed() {
		InvokeHelper.invokeGuestLoginFailed();
	}

	public void onGuestLoginSuccess(String iggId, String iggToken) {
		InvokeHelper.invokeGuestLoginSuccess(iggId, iggToken);
	}

	private static String IGG_GUEST = "https://203.0.113.10:9000/public/guest_user_login_igg"
			+ "?" + "m_guest" + "=%1$s" + "&" + "m_key"
			+ "=%2$s" + "&" + "m_data" + "=%3$s";
}
