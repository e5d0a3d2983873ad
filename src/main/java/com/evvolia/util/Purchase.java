/*
 * Copies the product id and token out of a BillingClient purchase. Only the first product is kept,
 * so a multi-product purchase appears as one sku.
 */
package com.evvolia.util;

// One owned in-app product, as IabHelper reports it.
public class Purchase {
	private final String mSku;
	private final String mToken;

	Purchase(com.android.billingclient.api.Purchase purchase) {
		mSku = purchase.getProducts().get(0);
		mToken = purchase.getPurchaseToken();
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	@Override
	public String toString() {
		return "Purchase: " + mSku;
	}
}
