/*
 * Drives the Play Billing exchanges for the in-app screen. Setup success queries the details of
 * all items, and the details fill in prices before a query for owned in-app purchases. Purchase
 * results mark items bought, check the unlock, and refresh the list on the UI thread. When buying
 * is set, the details response instead launches the purchase flow and the chain stops there.
 */
package billing;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.norritec.act_inapp.Activity_inapp;
import com.norritec.inapp.DemoData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Billing answers of the in-app screen: connected -> product details -> prices -> purchases ->
 * unlock -> list refresh. With buying set, the product details start the purchase of that row.
 */
public final class BillingCallback implements BillingClientStateListener, ProductDetailsResponseListener,
        PurchasesResponseListener, AcknowledgePurchaseResponseListener {
    public final Activity_inapp activity;
    /**
     * When non-null, the next details response starts a purchase rather than refreshing prices.
     */
    public DemoData buying;

    public BillingCallback(Activity_inapp activity) {
        this.activity = activity;
    }

    /**
     * Asks for the details of the given rows' products.
     */
    public void queryProducts(ArrayList<DemoData> rows) {
        // Only the products of the given rows are requested, and the answer comes back to
        // onProductDetailsResponse.
        activity.billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(DemoData.buildQueryList(rows)).build(), this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        Log.d("ziprecovery", "billing setup: " + result.getResponseCode());
        // Any non-OK setup result only logs, and no queries are made.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            queryProducts(activity.items);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // A disconnect is only logged, with no reconnect attempted here.
        Log.d("ziprecovery", "billing disconnected");
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> details) {
        // A failed or empty details answer ends the chain silently, so neither the purchase query
        // nor the list refresh runs.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details.isEmpty()) {
            return;
        }
        if (buying != null) {
            // Only the first product's details are used, matching the single-row query made for a
            // purchase.
            BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details.get(0)).build();
            activity.billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(params)).build());
            return;
        }
        DemoData.applyProductDetails(new ArrayList<>(details), activity.items);
        // Owned in-app purchases are queried next, with the answer coming back to
        // onQueryPurchasesResponse.
        activity.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), this);
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            DemoData.applyPurchases(activity.items, purchases);
            // The unlock check runs only after a successful purchase query has updated the items.
            activity.app.checkUnlocked(activity.items);
        }
        // The list refresh is posted even when the purchase query failed, because this callback
        // may not run on the UI thread.
        activity.runOnUiThread(new androidx.activity.UiRefreshTask(activity, 6));
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult result) {
        // The acknowledgement result is only logged.
        Log.d("ziprecovery", "acknowledge: " + result.getResponseCode());
    }
}
