/*
 * Stand-in for the Google Play billing helper: a purchase and its receipt.
 */
package com.talvotra.maghrebinlove.billing.util;

public class Purchase {

    private final String mSku;
    private final String mOriginalJson;
    private final String mSignature;

    public Purchase(String sku, String originalJson, String signature) {
        mSku = sku;
        mOriginalJson = originalJson;
        mSignature = signature;
    }

    public String getSku() {
        return mSku;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
