package com.evvolia.googleinapp;

// Told by GoogleInapp, with the index of the product in its pid list.
public interface GooglePurchaseCallback {
	// The product was paid; consumption starts next.
	void purchaseFinished(int index);

	// The product was consumed; the reward is due.
	void purchaseConsumed(int index);
}
