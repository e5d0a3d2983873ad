package com.evvolia.util;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

// The outcome of one IabHelper operation: a billing response code.
public class IabResult {
	private final int mResponse;

	public IabResult(int response) {
		mResponse = response;
	}

	public boolean isSuccess() {
		return mResponse == BillingResponseCode.OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: response " + mResponse;
	}
}
