// Stand-in for Google Play Billing Library 7.x (com.android.billingclient.api): the purchase token to consume.
package com.android.billingclient.api;

public final class ConsumeParams {
    String purchaseToken;

    private ConsumeParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Builds without a token here, whereas the library's build() throws when none was set.
         */
        public ConsumeParams build() {
            return params;
        }
    }
}
