package org.cocos2dx.RoadToDragon.v3;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.syvitia.HeroRush.AppTest;
import org.syvitia.HeroRush.InvokeHelper;
import org.syvitia.HeroRush.RoadToDragon;

public class PayTest extends AppTest {

	/** The tests' billing: it answers every purchase of one order as paid. */
	private static class PaidBilling extends InAppBillingService {
		final String order = UUID.randomUUID().toString();
		final List<String> consumed = new ArrayList<>();

		@Override
		public Bundle buy(String packageName, String sku, String developerPayload) {
			Bundle answer = new Bundle();
			answer.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
			try {
				answer.putString(INAPP_PURCHASE_DATA, new JSONObject().put("orderId", order).put("productId", sku)
						.put("developerPayload", developerPayload).put("purchaseToken", "token-" + order).toString());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			return answer;
		}

		@Override
		public int consumePurchase(String packageName, String purchaseToken) {
			consumed.add(purchaseToken);
			return BILLING_RESPONSE_RESULT_OK;
		}
	}

	@Test
	public void purchaseIsAnsweredUnpaid() throws Exception {
		InvokeHelper.setGameId("7");
		assertEquals("7", RoadToDragon.GameId);
		assertEquals("https://pay.example/android/callback.php?gameid=7", Pay_V3_Util.IGG_PAY_URL);
		InvokeHelper.BuyProduct("gems_100", 1234);
		assertEquals("invokeGooglePayResult(, 1)", awaitGame("invokeGooglePayResult("));
	}

	@Test
	public void paidPurchaseIsCreditedOnceAndConsumed() throws Exception {
		PaidBilling billing = new PaidBilling();
		Pay_V3_Util.getInstance(activity).mService = billing;
		InvokeHelper.setGameId("7");
		InvokeHelper.BuyProduct("gems_100", 1234);
		assertEquals("invokeGooglePayResult(0, 0)", awaitGame("invokeGooglePayResult("));
		assertEquals(1, billing.consumed.size());

		ShadowLog.clear();
		InvokeHelper.BuyProduct("gems_100", 1234);
		assertEquals("invokeGooglePayResult(1, 0)", awaitGame("invokeGooglePayResult("));
		assertEquals(1, billing.consumed.size());
	}
}
