/*
 * Keeps owned purchases keyed by product id. A repeated id replaces the earlier purchase, and
 * unknown ids give false or null.
 */
package com.evvolia.util;

import java.util.HashMap;
import java.util.Map;

// The owned purchases, by SKU.
public class Inventory {
	private final Map<String, Purchase> mPurchases = new HashMap<>();

	void addPurchase(Purchase purchase) {
		mPurchases.put(purchase.getSku(), purchase);
	}

	public boolean hasPurchase(String sku) {
		return mPurchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}
}
