/*
 * Lists the app's in-app products and acknowledges their purchases through the Play Billing
 * client. onCreate pairs each product id from the application object with a description and builds
 * one DemoData entry per id, which a TypedListAdapter shows in the list. Each onResume, and each
 * restore from the menu while a network is up, builds a fresh BillingClient with this activity as
 * purchase listener, so purchase updates arrive in onPurchasesUpdated. There a purchase is
 * acknowledged only when its first product id matches the entry at selectedIndex and its JSON
 * shows it is not yet acknowledged.
 */
package com.norritec.act_inapp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.d_2;
import androidx.appcompat.widget.ItemClickListener;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.internal.play_billing.b0_2;
import com.norritec.ftpserver.MyLangCompat;
import com.norritec.ftpserver.Myapp;
import com.norritec.ftpserver.R;
import com.norritec.inapp.DemoData;
import com.norritec.inapp.IAPData;

import adapters.TypedListAdapter;
import billing.BillingCallback;
import common.ContentQueries;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_inapp extends MyLangCompat implements View.OnClickListener, PurchasesUpdatedListener {

    public ListView listView;
    public TypedListAdapter listAdapter;
    public d_2 demoData;
    public BillingClient billingClient;
    public ArrayList arrayList;
    public AbstractCollection collection;
    public Myapp app;
    public final Activity_inapp activity = this;
    /**
     * Holds one DemoData per product id, in the same order as the app's productIds; the list view
     * and selectedIndex both index into it.
     */
    public final ArrayList items = new ArrayList<>();
    /**
     * A value of -1 means no entry is chosen, and onPurchasesUpdated acknowledges nothing while it
     * stays negative.
     */
    public int selectedIndex = -1;

    @Override
    public void onClick(View view) {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        Context context = this.activity;
        super.onCreate(bundle);
        setContentView(R.layout.activity_inapp);
        // Screens under 7 inches diagonal are locked to portrait, while larger ones keep the
        // default orientation.
        if (!(ContentQueries.getScreenInches(this) >= 7.0)) {
            setRequestedOrientation(1);
        }
        setTitle(getString(R.string.inapp_purchase));
        this.app = (Myapp) getApplication();
        TextView textView = (TextView) findViewById(R.id.tv_appname);
        this.listView = (ListView) findViewById(R.id.lv);
        int launchingAppIntent = 0;
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("get version", e.getMessage());
        }
        this.demoData = new d_2(this);
        // The first pass fills strArr2 with the value b0_2.h returns for each product id, keeping
        // the same index.
        String[] strArr = this.app.productIds;
        int length = strArr.length;
        String[] strArr2 = new String[length];
        while (launchingAppIntent < strArr.length) {
            strArr2[launchingAppIntent] = b0_2.h(strArr[launchingAppIntent]);
            launchingAppIntent++;
        }
        String[] descriptions = {context.getString(R.string.unlock_multi_user)};
        // The counter is reset so the second pass walks the same indexes, pairing descriptions[i]
        // with strArr2[i] and giving every entry the same thank-you string.
        launchingAppIntent = 0;
        while (launchingAppIntent < length) {
            String description = descriptions[launchingAppIntent];
            IAPData iapData2 = new IAPData(description, strArr2[launchingAppIntent], getString(R.string.thanks_for_buying));
            DemoData taskOwner = new DemoData();
            taskOwner.iapData = iapData2;
            taskOwner.title = description;
            taskOwner.enabled = true;
            this.items.add(taskOwner);
            launchingAppIntent++;
        }
        TypedListAdapter adapter = new TypedListAdapter(1);
        adapter.inflater = LayoutInflater.from(context);
        adapter.items = this.items;
        this.listAdapter = adapter;
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new ItemClickListener(this, 4));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_inapp, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.menu_restore) {
            return super.onOptionsItemSelected(menuItem);
        }
        // "connectivity" is the ConnectivityManager service name, and a null active network counts
        // as offline, so the user gets a message instead of a billing reconnect. The method
        // returns true either way because the restore item was handled.
        NetworkInfo networkInfo = ((ConnectivityManager) this.activity.getSystemService("connectivity")).getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            b0_2.showMessage(this.activity, getString(R.string.MESSAGE), getString(R.string.No_internet));
        } else {
            connectBilling();
        }
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        connectBilling();
    }

    /**
     * Replaces billingClient with a new client on every call, so the client built on the latest
     * resume or restore is the one later used to acknowledge. Pending purchases are enabled for
     * one-time products, and connection results go to a BillingCallback bound to this activity.
     */
    public final void connectBilling() {
        try {
            PendingPurchasesParams setup = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
            this.billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases(setup).build();
            this.billingClient.startConnection(new BillingCallback(this));
        } catch (Throwable th) {
            // Any failure while building or connecting is rethrown unchanged, checked exceptions
            // included, instead of being wrapped.
            throw rethrow(th);
        }
    }

    @Override
    public final void onPurchasesUpdated(BillingResult result, List list) {
        // Response code 0 is the billing library's OK code, so any other result, or a null
        // purchase list, is ignored.
        if (result.getResponseCode() == 0 && list != null) {
            for (int i = 0; i < list.size(); i++) {
                Purchase purchase = (Purchase) list.get(i);
                List products = purchase.getProducts();
                // Purchases with no product ids are skipped, and only the first product id is
                // compared.
                if (products.size() != 0) {
                    String productId = (String) products.get(0);
                    int index = this.selectedIndex;
                    if (index >= 0) {
                        // acknowledge the selected product once it is purchased and not yet acknowledged
                        if (index < this.items.size() && ((DemoData) this.items.get(this.selectedIndex)).iapData.productId.equals(productId)) {
                            JSONObject json;
                            try {
                                json = new JSONObject(purchase.getOriginalJson());
                            } catch (JSONException e) {
                                // A purchase whose JSON cannot be parsed is skipped, and the loop
                                // moves on to the next one.
                                continue;
                            }
                            // A missing "acknowledged" key reads as true and skips the purchase,
                            // while a missing "purchaseState" reads as 1 and passes this test. For
                            // example, {"purchaseState":0,"acknowledged":false} is acknowledged,
                            // but an entry with a purchaseState of 4 is not.
                            if (json.optInt("purchaseState", 1) != 4 && !json.optBoolean("acknowledged", true)) {
                                // Reads "token" first, then falls back to "purchaseToken", then to
                                // an empty string when neither key is present.
                                String purchaseToken = json.optString("token", json.optString("purchaseToken"));
                                if (purchaseToken == null) {
                                    throw new IllegalArgumentException("Purchase token must be set");
                                }
                                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
                                // Uses the client from the latest connectBilling call and passes
                                // the result to a new BillingCallback for this activity.
                                this.billingClient.acknowledgePurchase(params, new BillingCallback(this));
                            }
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
