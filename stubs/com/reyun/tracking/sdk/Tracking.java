package com.reyun.tracking.sdk;

import android.util.Log;

/**
 * Stand-in for the analytics service's client: it logs each payment it is told of.
 */
public class Tracking {
	public static final String TAG = "Tracking";

	public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
		Log.i(TAG, "setPayment " + transactionId + " " + paymentType + " " + currencyType + " " + amount);
	}
}
