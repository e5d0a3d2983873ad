// Stand-in for Play Billing's QueryProductDetailsParams: the product ids to describe.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {
    List<Product> products;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryProductDetailsParams params = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> products) {
            params.products = products;
            return this;
        }

        public QueryProductDetailsParams build() {
            return params;
        }
    }

    public static final class Product {
        String id;

        public static Builder newBuilder() {
            return new Builder();
        }

        // Only in-app products exist in the stand-in, so the type is not kept.
        public static final class Builder {
            private final Product product = new Product();

            public Builder setProductId(String id) {
                product.id = id;
                return this;
            }

            public Builder setProductType(String productType) {
                return this;
            }

            /**
             * Unlike Play Billing's, this build() never throws when no product type was set.
             */
            public Product build() {
                return product;
            }
        }
    }
}
