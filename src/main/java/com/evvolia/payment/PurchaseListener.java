package com.evvolia.payment;

import com.android.billingclient.api.Purchase;

public interface PurchaseListener {
	// A paid purchase, already consumed.
	void onSuccess(Purchase purchase);

	// A purchase that was cancelled or failed.
	void onFail();
}
