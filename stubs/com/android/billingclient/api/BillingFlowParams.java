// Stand-in for Play Billing's BillingFlowParams: the products to buy.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    List<ProductDetailsParams> products;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> products) {
            params.products = products;
            return this;
        }

        /**
         * Builds even with no product list, unlike Play Billing, whose build() throws when no
         * product details were given.
         */
        public BillingFlowParams build() {
            return params;
        }
    }

    public static final class ProductDetailsParams {
        ProductDetails details;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails details) {
                params.details = details;
                return this;
            }

            public ProductDetailsParams build() {
                return params;
            }
        }
    }
}
