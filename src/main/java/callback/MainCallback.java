/*
 * Routes dialog answers and Play Billing callbacks for the main screen, chosen by the kind given
 * at construction. handleResult acts only for kind 0 with the first button (opens this package's
 * notification settings) and for kind 6 on any button (asks for the notification permission). The
 * billing callbacks chain: a successful setup queries in-app purchases with this same object as
 * listener, and a successful query applies them to main.purchaseItems before main.app rechecks the
 * unlock state.
 */
package callback;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.norritec.ftpserver.Activity_main;
import com.norritec.inapp.DemoData;

import java.util.List;

/**
 * Answers for the main screen: 0 settings dialog (first button opens the app's notification
 * settings), 1 billing connection (then its purchases unlock the app), 4 acknowledge answer,
 * 6 reason dialog OK (asks for the notification permission), 7 a notice that only closes.
 */
public final class MainCallback implements ResultCallback, BillingClientStateListener,
        PurchasesResponseListener, AcknowledgePurchaseResponseListener {
    public final Activity_main main;
    /**
     * Picks the handleResult branch; the billing callbacks ignore it.
     */
    public final int kind;

    public MainCallback(Activity_main main, int kind) {
        this.main = main;
        this.kind = kind;
    }

    @Override
    public void handleResult(int result) {
        if (kind == 0 && result == 0) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, main.getPackageName());
            main.startActivity(intent);
        } else if (kind == 6) {
            // Runs whatever button closed the dialog; the answer returns to the activity's
            // permission result handler with request code 2004.
            main.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2004);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        Log.d("ziprecovery", "billing setup: " + result.getResponseCode());
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Passing this means the purchase list arrives in onQueryPurchasesResponse below; a
            // failed setup queries nothing.
            main.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), this);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d("ziprecovery", "billing disconnected");
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Purchases are applied before checkUnlocked so the check sees the updated items; a
            // failed query changes neither.
            DemoData.applyPurchases(main.purchaseItems, purchases);
            main.app.checkUnlocked(main.purchaseItems);
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult result) {
        Log.d("ziprecovery", "acknowledge: " + result.getResponseCode());
    }
}
