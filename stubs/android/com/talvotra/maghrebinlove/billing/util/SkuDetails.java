/*
 * Stand-in for the Google Play billing helper: a product as the store would describe it. The
 * stand-in knows no store listing, so the product's title is its id and it has no price.
 */
package com.talvotra.maghrebinlove.billing.util;

public class SkuDetails {

    private final String mSku;

    public SkuDetails(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    public String getTitle() {
        return mSku;
    }

    public String getDescription() {
        return "";
    }

    public String getPrice() {
        return "";
    }
}
