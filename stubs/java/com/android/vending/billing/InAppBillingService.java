package com.android.vending.billing;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Play Store's in-app billing service. It takes no money: every purchase is
 * answered as not paid (BILLING_RESPONSE_RESULT_USER_CANCELED, no purchase data), and as nothing
 * is owned, nothing can be consumed.
 */
public class InAppBillingService {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

	/**
	 * Buys sku for the app; a paid answer carries INAPP_PURCHASE_DATA, the purchase as JSON with
	 * orderId, productId, developerPayload and purchaseToken.
	 */
	public Bundle buy(String packageName, String sku, String developerPayload) {
		Log.i("Billing", "buy " + sku + " for " + packageName + ": not paid");
		Bundle answer = new Bundle();
		answer.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
		return answer;
	}

	public int consumePurchase(String packageName, String purchaseToken) {
		Log.i("Billing", "consume " + purchaseToken + ": not owned");
		return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
	}
}
