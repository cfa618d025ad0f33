// Stand-in for Google Play Billing Library 7.x (com.android.billingclient.api): pending-purchase options given to
// BillingClient.Builder; the stand-in never makes a purchase pending.
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    private PendingPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Has no effect here, whereas the library records that pending one-time purchases are
         * allowed.
         */
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
