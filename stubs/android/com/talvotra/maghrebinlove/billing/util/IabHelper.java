/*
 * Stand-in for the Google Play billing helper: Google Play cannot be reached here. Setup works and
 * the products asked for are listed, but nothing is ever paid: a purchase fails unless code among
 * the tests has put its product in PAID. Purchases made stay owned until consumed.
 */
package com.talvotra.maghrebinlove.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Products whose purchase is paid. Empty: only a test may fill it.
     */
    public static final Set<String> PAID = new HashSet<>();

    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();

    private boolean mSetupDone;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        mSetupDone = true;
        listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        synchronized (OWNED) {
            inventory.mPurchaseMap.putAll(OWNED);
        }
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                inventory.mSkuMap.put(sku, new SkuDetails(sku));
            }
        }
        listener.onQueryInventoryFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        if (!mSetupDone || !PAID.contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Not paid: " + sku), null);
            return;
        }
        String token = UUID.randomUUID().toString();
        String json = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\",\"purchaseTime\":" + System.currentTimeMillis() + "}";
        Purchase purchase = new Purchase(sku, json, "");
        synchronized (OWNED) {
            OWNED.put(sku, purchase);
        }
        listener.onIabPurchaseFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
    }

    /**
     * The stand-in starts no store screen, so no result is ever its own.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean owned;
        synchronized (OWNED) {
            owned = OWNED.remove(purchase.getSku()) != null;
        }
        listener.onConsumeFinished(purchase, owned
                ? new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(IabResult.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
    }

    public void dispose() {
        mSetupDone = false;
    }
}
