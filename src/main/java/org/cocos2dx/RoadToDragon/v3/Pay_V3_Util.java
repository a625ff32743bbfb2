package org.cocos2dx.RoadToDragon.v3;

import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.net.URLEncoder;

import org.cocos2dx.RoadToDragon.activityUtils.NetTool;
import org.json.JSONObject;
import org.syvitia.HeroRush.InvokeHelper;
import org.syvitia.HeroRush.RoadToDragon;

/**
 * Google Play in-app billing (v3): buys a product, sends a paid purchase to the pay server at
 * IGG_PAY_URL and consumes it once the server took it. The result reaches the game through
 * invokeGooglePayResult on the activity's handler.
 */
public class Pay_V3_Util {

	/**
	 * Set by InvokeHelper.setGameId with the game id as its gameid query value.
	 */
	public static String IGG_PAY_URL = "https://pay.example/android/callback.php?gameid=";
	/**
	 * The pay server's answer for a purchase that it credited.
	 */
	private static final String PAY_ACCEPTED = "0";

	private static Pay_V3_Util instance;
	private RoadToDragon mActivity;
	InAppBillingService mService = new InAppBillingService();

	private Pay_V3_Util(RoadToDragon activity) {
		mActivity = activity;
	}

	public static Pay_V3_Util getInstance(RoadToDragon activity) {
		if (instance == null) {
			instance = new Pay_V3_Util(activity);
		}
		return instance;
	}

	public void buyItem(final String product, final String payload) {
		new Thread() {
			public void run() {
				buy(product, payload);
			}
		}.start();
	}

	private void buy(String product, String payload) {
		Bundle answer = mService.buy(mActivity.getPackageName(), product, payload);
		final int result = answer.getInt(InAppBillingService.RESPONSE_CODE);
		String code = "";
		if (result == InAppBillingService.BILLING_RESPONSE_RESULT_OK) {
			try {
				JSONObject purchase = new JSONObject(answer.getString(InAppBillingService.INAPP_PURCHASE_DATA));
				String token = purchase.getString("purchaseToken");
				code = NetTool.getHtml(IGG_PAY_URL + "&order_id=" + encode(purchase.getString("orderId"))
						+ "&product_id=" + encode(purchase.getString("productId"))
						+ "&payload=" + encode(purchase.getString("developerPayload"))
						+ "&purchase_token=" + encode(token), "utf-8").trim();
				if (PAY_ACCEPTED.equals(code)) {
					mService.consumePurchase(mActivity.getPackageName(), token);
				}
			} catch (Exception e) {
				Log.e("zq", "pay callback failed", e);
			}
		}
		final String serverCode = code;
		mActivity.handler.post(new Runnable() {
			@Override
			public void run() {
				InvokeHelper.invokeGooglePayResult(serverCode, result);
			}
		});
	}

	private static String encode(String value) throws java.io.UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8");
	}
}
