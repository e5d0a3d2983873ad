// Stand-in for Play Billing's Purchase: a paid purchase of one or more products, named by its token.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String token;
    private final List<String> products;

    Purchase(String token, List<String> products) {
        this.token = token;
        this.products = products;
    }

    public String getPurchaseToken() {
        return token;
    }

    public List<String> getProducts() {
        return products;
    }

    // The stand-in makes no pending purchases.
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }
}
