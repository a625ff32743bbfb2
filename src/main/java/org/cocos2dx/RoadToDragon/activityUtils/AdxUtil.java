/*
 * Lazily built singleton that reports an event and value through AdXConnect, posting each call to
 * the activity's handler; the first activity given to getInstance is kept for all later calls.
 */
package org.cocos2dx.RoadToDragon.activityUtils;

import com.AdX.tag.AdXConnect;

import org.syvitia.HeroRush.RoadToDragon;

public class AdxUtil {
	private RoadToDragon mActivity;
	private static AdxUtil instance;

	private AdxUtil(RoadToDragon activity) {
		mActivity = activity;
	}

	public static AdxUtil getInstance(RoadToDragon activity) {
		if (instance == null) {
			instance = new AdxUtil(activity);
		}
		return instance;
	}

	public void postAdxInfo(final String event, final String value) {
		mActivity.handler.post(new Runnable() {

			@Override
			public void run() {
				AdXConnect.getAdXConnectEventInstance(mActivity.getApplicationContext(), event, value, "");
			}
		});
	}
}
