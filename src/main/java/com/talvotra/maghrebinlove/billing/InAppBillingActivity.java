/*
 * Lists four in-app products and runs their purchase and consumption through IabHelper. onCreate
 * sets up the list and starts the helper's asynchronous setup. When setup succeeds, the inventory
 * is queried for the four SKUs named in string resources. The inventory listener consumes any of
 * them already owned, fills mListProduct with their details and refreshes the adapter. Selecting a
 * position launches the purchase flow. A successful purchase is sent to the server through
 * checkReceptANDROID, and the purchase is consumed only after the server reports success. A
 * successful consume shows a confirmation toast and closes the activity. onDestroy nulls mHelper,
 * and the helper callbacks return early when it is null.
 */
package com.talvotra.maghrebinlove.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.talvotra.maghrebinlove.R;
import com.talvotra.maghrebinlove.adapter.ProductListAdapter;
import com.talvotra.maghrebinlove.billing.util.IabHelper;
import com.talvotra.maghrebinlove.billing.util.IabResult;
import com.talvotra.maghrebinlove.billing.util.Inventory;
import com.talvotra.maghrebinlove.billing.util.Purchase;
import com.talvotra.maghrebinlove.billing.util.SkuDetails;
import com.talvotra.maghrebinlove.callback.OnProfilSelectedListner;
import com.talvotra.maghrebinlove.network.retrofit.RestClient;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InAppBillingActivity extends Activity implements OnProfilSelectedListner {

    @BindView(R.id.act_products_list)
    RecyclerView mRecyclerView;

    private ProductListAdapter mAdapter;
    /**
     * This list is handed to the adapter in onCreate. The inventory listener fills it later and
     * then calls notifyDataSetChanged. Its order (products 1 to 4) is the order used to resolve a
     * selected position in onProfilSelected.
     */
    private ArrayList<SkuDetails> mListProduct = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;



    /**
     * This request code is passed to launchPurchaseFlow. The helper recognises the result by it in
     * onActivityResult.
     */
    static final int RC_REQUEST = 10001;

    /**
     * The helper is set to null in onDestroy. Each asynchronous callback checks for null before
     * touching it.
     */
    IabHelper mHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_billing);
        ButterKnife.bind(this);


        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mAdapter = new ProductListAdapter(mListProduct, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // the public license key is read from the string resources
        String base64EncodedPublicKey = getString(R.string.in_app_license);


        mHelper = new IabHelper(this, base64EncodedPublicKey);


        mHelper.enableDebugLogging(true);

// Start setup. This is asynchronous and the specified listener
// will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // If setup fails, no inventory is queried and the product list stays empty.
                if (!result.isSuccess()) {
                    return;
                }

                // Setup is done, query the inventory for the known products
                if (mHelper != null) {
                    // The order of this query list does not affect display. The listener adds
                    // product details in the fixed order 1, 2, 3, 4.
                    ArrayList<String> skuList = new ArrayList<String>();
                    skuList.add(getString(R.string.in_pur_product_2));
                    skuList.add(getString(R.string.in_pur_product_1));
                    skuList.add(getString(R.string.in_pur_product_3));
                    skuList.add(getString(R.string.in_pur_product_4));

                    // The first argument asks for product details as well as owned purchases; the
                    // listener reads those details through getSkuDetails.
                    mHelper.queryInventoryAsync(true, skuList, mGotInventoryListener);
                }
            }
        });
    }


// Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (mHelper == null) return;

            if (result.isFailure()) {
                return;
            }

            // Each owned product among the four is consumed. Each consume reports to
            // mConsumeFinishedListener, and a successful one shows the confirmation and finishes
            // the activity.
            if (inventory.getPurchase(getString(R.string.in_pur_product_1)) != null) {

                mHelper.consumeAsync(inventory.getPurchase(getString(R.string.in_pur_product_1)), mConsumeFinishedListener);
            }
            if (inventory.getPurchase(getString(R.string.in_pur_product_2)) != null) {

                mHelper.consumeAsync(inventory.getPurchase(getString(R.string.in_pur_product_2)), mConsumeFinishedListener);
            }
            if (inventory.getPurchase(getString(R.string.in_pur_product_3)) != null) {

                mHelper.consumeAsync(inventory.getPurchase(getString(R.string.in_pur_product_3)), mConsumeFinishedListener);
            }
            if (inventory.getPurchase(getString(R.string.in_pur_product_4)) != null) {

                mHelper.consumeAsync(inventory.getPurchase(getString(R.string.in_pur_product_4)), mConsumeFinishedListener);
            }

            // get the product details
            mListProduct.add(inventory.getSkuDetails(getString(R.string.in_pur_product_1)));
            mListProduct.add(inventory.getSkuDetails(getString(R.string.in_pur_product_2)));
            mListProduct.add(inventory.getSkuDetails(getString(R.string.in_pur_product_3)));
            mListProduct.add(inventory.getSkuDetails(getString(R.string.in_pur_product_4)));

            if (mListProduct != null) {
                mAdapter.notifyDataSetChanged();
            }

        }

    };

        // Callback for when a consumption is finished
        IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
            public void onConsumeFinished(Purchase purchase, IabResult result) {

                // The progress view is hidden before any check, so it is hidden even when the
                // helper is gone or the consume failed.
                finishLoading();

                if (mHelper == null) return;
                if (result.isSuccess()) {
                    showConfirmDialog();
                }
            }
        };

        // Callback for when a purchase is finished
        IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                if (mHelper == null) return;

                if (result.isFailure()) {
                    return;
                }


                // The purchase's original JSON and signature go to the server. Consumption waits
                // for the server's success response.
                checkReceptANDROID(purchase.getOriginalJson(), purchase.getSignature(), purchase);

                if (purchase.getSku().equals(getString(R.string.in_pur_product_1))) {

                }

            }
        };


        @Override
        public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            // Dispose comes first, then null, so that callbacks arriving afterwards stop at their
            // null checks.
            mHelper.dispose();
            mHelper = null;
        }
    }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper == null) return;

        // The helper returns true when the result belongs to its purchase flow. Other results go
        // to the default handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

        @Override
        public void onProfilSelected(int position) {
        // The position indexes mListProduct, so position 0 buys product 1 and position 3 buys
        // product 4.
        mHelper.launchPurchaseFlow(this, mListProduct.get(position).getSku(), RC_REQUEST, mPurchaseFinishedListener);
    }

        @Override
        public void onOption1Selected(int position) {

    }

        @Override
        public void onOption2Selected(int position) {

    }

        @Override
        public void onOption3Selected(View v) {

    }


    /**
     * Switches to the loading state, then posts the purchase data to the server. The purchase is
     * consumed only from the success callback.
     */
    private void checkReceptANDROID(String purchData, String purchSign, final Purchase purchase) {

       setLoading();

        // A new RestClient is created for each check.
        RestClient restClient = new RestClient(getApplicationContext());
        restClient.getApiService().checkReceptANDROID(purchData, purchSign, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject wsResponse, Response response) {
                // the helper is disposed once the activity is destroyed
                if (mHelper == null) return;
                // The server accepted the receipt, so the purchase is now consumed.
                // mConsumeFinishedListener then restores the list and shows the confirmation.
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }

            // On failure the purchase is not consumed and the loading state set by setLoading is
            // left as is.
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }


    /**
     * Shows the progress view in place of the product list while the server check and consume run.
     */
    private void setLoading() {
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }


    /**
     * Reverses setLoading by hiding the progress view and showing the list again.
     */
    private void finishLoading() {
        findViewById(R.id.progress).setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a short, vertically centered toast with a custom layout and icon, then closes the
     * activity. The toast uses the application context, which outlives the activity finished at
     * the end of this method.
     */
    private void showConfirmDialog() {

        View popUpLayout = View.inflate(this, R.layout.popup_confirm, null);
        ImageView imageView = (ImageView) popUpLayout.findViewById(R.id.toast_img);
        imageView.setImageResource(R.drawable.icon_read);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(popUpLayout);
        toast.show();
        this.finish();
    }
}
