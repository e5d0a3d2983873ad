/*
 * Wraps one BillingClient for consumable in-app products behind a process-wide instance.
 * initialize must run first, because it stores the listeners and builds the client that every
 * other call uses. Product details are cached by id in details. purchase buys from that cache, or
 * fetches the missing id and comes back into purchase once the id arrives. Paid purchases reach
 * consumeAll, either from the billing flow via onPurchasesUpdated or from queryPurchases.
 * consumeAll consumes each PURCHASED one and reports onSuccess or onFail per purchase.
 */
package com.evvolia.payment;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One BillingClient for consumable in-app products. Every paid purchase is consumed, then reported
 * through PurchaseListener.onSuccess.
 */
public class PaymentManager implements PurchasesUpdatedListener {
	/**
	 * destroy sets this to null, so the next getInstance builds a fresh manager with the context
	 * given then.
	 */
	private static PaymentManager instance;

	private final Context context;
	private BillingClient billingClient;
	private ProductDetailsResponseListener detailsListener;
	private PurchaseListener purchaseListener;
	private List<String> mSkuIdList = new ArrayList<>();
	private final Map<String, ProductDetails> details = new HashMap<>();

	private PaymentManager(Context context) {
		this.context = context;
	}

	/**
	 * The context of the first call is kept for the instance's life, and later calls ignore
	 * theirs. purchase casts it to Activity, so that first context must be an Activity.
	 */
	public static synchronized PaymentManager getInstance(Context context) {
		if (instance == null) {
			instance = new PaymentManager(context);
		}
		return instance;
	}

	public void initialize(BillingClientStateListener stateListener, ProductDetailsResponseListener detailsListener,
			PurchaseListener purchaseListener) {
		this.detailsListener = detailsListener;
		this.purchaseListener = purchaseListener;
		billingClient = BillingClient.newBuilder(context).setListener(this).build();
		billingClient.startConnection(stateListener);
	}

	/**
	 * Copies the list, so later changes to skuIds do not reach getSkuDetailsAsync.
	 */
	public void resetmSkuIdList(List<String> skuIds) {
		mSkuIdList = new ArrayList<>(skuIds);
	}

	// Consumes and reports every owned purchase, e.g. one paid while the app was away.
	public void queryPurchases() {
		billingClient.queryPurchasesAsync(
				QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
				(result, purchases) -> {
					// A failed query reports nothing to either listener.
					if (result.getResponseCode() == BillingResponseCode.OK) {
						consumeAll(purchases);
					}
				});
	}

	public void getSkuDetailsAsync() {
		queryDetails(mSkuIdList, null);
	}

	public void purchase(String productId) {
		ProductDetails product = details.get(productId);
		if (product == null) {
			// Passing productId as buyId makes the answer call purchase again, which then finds
			// the cached details. If the id is still unknown, onFail is called instead, so this
			// does not loop.
			queryDetails(Collections.singletonList(productId), productId);
			return;
		}
		BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
				BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).build())).build();
		// Only a failed launch is reported here; the outcome of the flow itself arrives in
		// onPurchasesUpdated.
		if (billingClient.launchBillingFlow((Activity) context, params).getResponseCode() != BillingResponseCode.OK) {
			purchaseListener.onFail();
		}
	}

	public void destroy() {
		if (billingClient != null) {
			billingClient.endConnection();
		}
		instance = null;
	}

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		// A cancelled flow, an error code, or OK with null purchases all end in a single onFail.
		if (result.getResponseCode() == BillingResponseCode.OK && purchases != null) {
			consumeAll(purchases);
		} else {
			purchaseListener.onFail();
		}
	}

	// Caches the details of the ids asked, then buys buyId (when not null) or reports the details.
	private void queryDetails(List<String> ids, final String buyId) {
		List<QueryProductDetailsParams.Product> products = new ArrayList<>();
		for (String id : ids) {
			products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id)
					.setProductType(BillingClient.ProductType.INAPP).build());
		}
		billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
				(result, list) -> {
					// Only an OK answer fills the cache, and entries for the same id are replaced
					// by the newer details.
					if (result.getResponseCode() == BillingResponseCode.OK) {
						for (ProductDetails product : list) {
							details.put(product.getProductId(), product);
						}
					}
					// A null buyId means a plain details query, and the details listener gets
					// every answer, failed ones included.
					if (buyId == null) {
						detailsListener.onProductDetailsResponse(result, list);
					} else if (details.containsKey(buyId)) {
						purchase(buyId);
					} else {
						purchaseListener.onFail();
					}
				});
	}

	private void consumeAll(List<Purchase> purchases) {
		for (final Purchase purchase : purchases) {
			// Purchases not yet PURCHASED, such as pending ones, are skipped with no report to the
			// listener.
			if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
				continue;
			}
			billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
					(result, token) -> {
						if (result.getResponseCode() == BillingResponseCode.OK) {
							// purchase is captured per iteration, so each consume callback reports
							// its own purchase.
							purchaseListener.onSuccess(purchase);
						} else {
							purchaseListener.onFail();
						}
					});
		}
	}
}
