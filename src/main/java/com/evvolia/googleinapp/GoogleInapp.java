/*
 * Wraps the in-app billing helper to sell and then consume a fixed list of product IDs and report
 * each step to a game callback by the product's position in that list. The constructor starts
 * helper setup, and on success queries the inventory so that every listed product already owned is
 * consumed in one batch, with each success reported through purchaseConsumed. A purchase call
 * stores the chosen index in idx, and the purchase and single-consume listeners read it back, so
 * results are reported against the most recently requested product. The host activity must forward
 * onActivityResult so the purchase flow can finish, and must call onDestroy. After that, mHelper
 * is null and every listener returns early.
 */
package com.evvolia.googleinapp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.evvolia.util.IabHelper;
import com.evvolia.util.IabResult;
import com.evvolia.util.Inventory;
import com.evvolia.util.Purchase;

import java.util.ArrayList;
import java.util.List;

public class GoogleInapp {
	final String TAG = "GoogleIab";
	/**
	 * Position in pids of the product from the latest purchase call, shared with the
	 * purchase-finished and single-consume listeners.
	 */
	private int idx;
	private boolean DEBUG = false;
	private String[] pids;
	private int[] price;
	/**
	 * Receives list positions, never SKUs, and each use is guarded by a null check, so it may be
	 * left null.
	 */
	GooglePurchaseCallback _callback = null;
	String GAMEID = null;
	String GAMETYPE = null;

	Activity activity;
	// The helper object
	IabHelper mHelper;

	public GoogleInapp(Activity act, String gameId, String gameType, String[] pid, int[] cost, GooglePurchaseCallback callback){

		activity = act;
		GAMEID = gameId;
		GAMETYPE = gameType;
		
		pids = pid;
		price = cost;
		_callback = callback;
		DEBUG = false;
		    
		mHelper = new IabHelper(act, gameId, gameType);
		mHelper.enableDebugLogging(true);
		        
		Log.d(TAG, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");
				// On failed setup nothing is queried, so owned products stay unconsumed until a
				// later setup succeeds.
				if (!result.isSuccess()) {
					return;
				}
				if ( mHelper == null ){
					Log.e(TAG, "mHelper is Null !!");
				}else{
					Log.d(TAG, "Setup successful. Querying inventory.");
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			}
		});

	}

	public void purchase( int index){
		// Rejects positions past the end, e.g. with three pids an index of 3 is logged with limit
		// 2 and nothing is launched.
		if( index >= pids.length ){
			Log.e(TAG, "error : over flow pid list ["+index+"] limit is "+(pids.length-1));
			return;
		}
		idx = index;
		try{
			// Request code 0 tags this flow, and the result only arrives if the activity passes it
			// to onActivityResult below.
			mHelper.launchPurchaseFlow(activity, pids[idx], 0,
					mPurchaseFinishedListener);	
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void onDestroy() {
		if (mHelper != null) {
			// Nulling the helper after dispose is what the listeners test for, so late callbacks
			// stop before touching it.
			mHelper.dispose(); 
			mHelper = null;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Once onDestroy has run, any pending result is dropped.
		if (mHelper == null) return;

		// Pass on the activity result to the helper for handling
		if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}          

	void tempFunc() {}

	// Listener that's called when we finish querying the items we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) {
				Log.e(TAG, "mHelper is null !!");
				return;
			}
			int i;  
			if (result.isFailure()) {
				Log.e(TAG, "Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			// Collect every owned product so it can be consumed
			ArrayList<Purchase> lists = new ArrayList<Purchase>();	
			// Only SKUs in pids are checked, so other owned items in the inventory are left alone.
			for(i=0; i<pids.length; i++ ){
				Log.d(TAG, "check pid ["+pids[i]+"]");
				if( inventory.hasPurchase(pids[i]) == true ){
					Log.d(TAG, "has inapp ["+pids[i]+"]");
					Purchase gasPurchase = inventory.getPurchase(pids[i]);
					lists.add( gasPurchase );
				}				
			}

			if (lists.size() > 0) {
				Log.d(TAG, "We have inapp. Consuming it.");
				// All owned products are consumed in one call, and their results arrive together
				// in mConsumeMultiFinishedListener.
				mHelper.consumeAsync(lists, mConsumeMultiFinishedListener);
				return;
			}else{
				Log.d(TAG,"We have not inapp. in the Inventory");
			}
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isSuccess()) {
				// successfully consumed, so notify the game of the purchased item
				Log.d(TAG, "Consumption successful. Provisioning.");
				if( _callback != null){
					// Reports idx as it is when consumption ends, so a purchase call made
					// meanwhile changes the reported position.
					_callback.purchaseConsumed(idx);
				}

			}
			Log.d(TAG, "End consumption flow.");
		}
	};

	IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener(){
		public void onConsumeMultiFinished(List<Purchase> lstPurchases, List<IabResult> lstResults) {
			// Results are matched to purchases by position, so the two lists are read in step.
			for(int i=0;i < lstPurchases.size() ;i++){
				if(lstResults.get(i).isSuccess()){
					int iNum = 0;
					// Maps the SKU back to its list position, keeping the last match and leaving 0
					// when none matches.
					for(int j=0; j<pids.length; j++ ){
						if( lstPurchases.get(i).getSku().equals(pids[j]) ){
							iNum = j;
						}
					}
					Log.d(TAG, "ConsumeMultifinish success");		
					if( _callback != null){
						_callback.purchaseConsumed(iNum);
					}
				}else{
					Log.e(TAG, "ConsumeMultifinish fail. ");
				}
			}
		}
	};
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) return;

			if (result.isFailure()) {
				return;
			}

			Log.d(TAG, "Purchase successful.");

			// Only a purchase whose SKU equals the one requested at idx is reported and consumed,
			// and any other is ignored here.
			if (purchase.getSku().equals(pids[idx])) {
				// bought the requested item, so consume it.

				Log.d(TAG, "Purchase is gas. Starting gas consumption.");
				
				if( _callback != null){
					// The game hears about the purchase before consumption starts and again
					// through purchaseConsumed once it succeeds.
					_callback.purchaseFinished(idx);
				}
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};
}
