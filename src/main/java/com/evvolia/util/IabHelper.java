/*
 * Adapts BillingClient to the callback style of an older helper, wrapping response codes in
 * IabResult and purchases in this package's Purchase. The constructor gives the client one
 * purchases listener, which forwards each billing-flow outcome to mPurchaseListener.
 * launchPurchaseFlow stores the caller's listener there before any flow starts. startSetup must
 * have connected the client before queries, flows or consumes. queryInventoryAsync gathers owned
 * purchases into an Inventory. The two consumeAsync forms consume one purchase, or a list one
 * after another.
 */
package com.evvolia.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The older in-app helper, on BillingClient. Every listener is called with the client's answer, on
 * the main looper.
 */
public class IabHelper {
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	private static final String TAG = "IabHelper";
	/**
	 * Read only by debug and switched by enableDebugLogging; logging is off by default.
	 */
	private boolean mDebugLog = false;
	private final BillingClient mClient;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	// gameId and gameType name the game to the caller; the billing client needs neither.
	public IabHelper(Activity activity, String gameId, String gameType) {
		// A failed update gives the listener a single call with a null Purchase. An OK update
		// gives one call per purchase in the list.
		mClient = BillingClient.newBuilder(activity).setListener((result, purchases) -> {
			if (result.getResponseCode() != BillingResponseCode.OK) {
				mPurchaseListener.onIabPurchaseFinished(new IabResult(result.getResponseCode()), null);
				return;
			}
			for (com.android.billingclient.api.Purchase purchase : purchases) {
				mPurchaseListener.onIabPurchaseFinished(new IabResult(BillingResponseCode.OK), new Purchase(purchase));
			}
		}).build();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				debug("setup: " + result.getResponseCode());
				// The setup listener hears only this first answer; a later disconnect reaches the
				// empty onBillingServiceDisconnected.
				listener.onIabSetupFinished(new IabResult(result.getResponseCode()));
			}

			@Override
			public void onBillingServiceDisconnected() {
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		mClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
				(result, purchases) -> {
					// The inventory is built even when the answer failed, so callers must check
					// the IabResult before reading an empty inventory as "owns nothing".
					Inventory inventory = new Inventory();
					for (com.android.billingclient.api.Purchase purchase : purchases) {
						// Inventory keys by the first product id, so two purchases of the same
						// product keep only the later one.
						inventory.addPurchase(new Purchase(purchase));
					}
					listener.onQueryInventoryFinished(new IabResult(result.getResponseCode()), inventory);
				});
	}

	// Looks up the product, then launches its billing flow; the answer reaches the listener.
	public void launchPurchaseFlow(final Activity activity, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener) {
		debug("buy " + sku);
		mPurchaseListener = listener;
		QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder().setProductId(sku)
				.setProductType(BillingClient.ProductType.INAPP).build();
		mClient.queryProductDetailsAsync(
				QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(product)).build(),
				(result, details) -> {
					if (result.getResponseCode() == BillingResponseCode.OK) {
						// result is reassigned, so the check below reports a failed lookup and a
						// failed launch the same way.
						result = mClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
								.setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams
										.newBuilder().setProductDetails(details.get(0)).build())).build());
					}
					// A flow that launched reports later through the client's purchases listener,
					// not through this call.
					if (result.getResponseCode() != BillingResponseCode.OK) {
						listener.onIabPurchaseFinished(new IabResult(result.getResponseCode()), null);
					}
				});
	}

	// Billing needs no activity result.
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for every request code.
		return false;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		debug("consume " + purchase.getSku());
		mClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getToken()).build(),
				(result, token) -> listener.onConsumeFinished(purchase, new IabResult(result.getResponseCode())));
	}

	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
		// The results list starts empty, and its size is the index of the next purchase to
		// consume.
		consumeNext(purchases, new ArrayList<IabResult>(), listener);
	}

	public void dispose() {
		mClient.endConnection();
	}

	// Consumes one purchase at a time, so results stay paired with purchases by position.
	private void consumeNext(final List<Purchase> purchases, final List<IabResult> results,
			final OnConsumeMultiFinishedListener listener) {
		// Stops once every purchase has a result; an empty list is reported at once with empty
		// results. E.g. with three purchases, sizes 0, 1 and 2 consume purchases 0, 1 and 2, and
		// size 3 reports.
		if (results.size() == purchases.size()) {
			listener.onConsumeMultiFinished(purchases, results);
			return;
		}
		// The next consume starts only inside the previous one's callback, so consumes never
		// overlap.
		consumeAsync(purchases.get(results.size()), (purchase, result) -> {
			results.add(result);
			consumeNext(purchases, results, listener);
		});
	}

	private void debug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
