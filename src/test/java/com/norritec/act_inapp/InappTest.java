/*
 * Robolectric checks of the purchase screen and the main screen against the real billing client,
 * which answers BILLING_UNAVAILABLE here, so nothing is bought or unlocked unless a test feeds
 * answers through BillingCallback itself. Helpers wait on the billing setup log line, read a row's
 * two text views, and build product details and purchases from JSON. The last test drives the
 * DemoData and Myapp rules directly on hand-made rows.
 */
package com.norritec.act_inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.norritec.ftpserver.Activity_main;
import com.norritec.ftpserver.Myapp;
import com.norritec.ftpserver.R;
import com.norritec.inapp.DemoData;
import com.norritec.inapp.IAPData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import billing.BillingCallback;

/** Job 14: the in-app purchase screen and the main screen's billing, unpaid under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class InappTest {

    /** Idles the main looper until the billing connection has answered (bounded). */
    static void awaitBillingSetup(int count) throws InterruptedException {
        // Counts setup lines instead of waiting once, because every new billing connection logs
        // one; gives up after 100 rounds of about 20 ms each.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("ziprecovery").stream().filter(l -> l.msg.startsWith("billing setup: ")).count() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle runs the work that the setup answer posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String rowText(Activity_inapp act) {
        View row = act.listAdapter.getView(0, null, act.listView);
        // Joins the title and the price text of row 0 with |, so a row without a price ends in |.
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + "|" + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    static ProductDetails details(String id, String price) throws Exception {
        // ProductDetails offers no public constructor taking JSON, so reflection opens the private
        // one.
        java.lang.reflect.Constructor<ProductDetails> c = ProductDetails.class.getDeclaredConstructor(String.class);
        c.setAccessible(true);
        return c.newInstance("{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"title\":\"t\",\"name\":\"n\",\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\"" + price + "\",\"priceAmountMicros\":1990000,\"priceCurrencyCode\":\"USD\"}}");
    }

    static Purchase purchase(String id) throws Exception {
        return new Purchase("{\"productId\":\"" + id + "\",\"purchaseToken\":\"tok\",\"purchaseState\":0,\"acknowledged\":true}", "sig");
    }

    @Test
    public void inappScreenListsRowBuysNothingUnpaidAndRestores() throws Exception {
        Activity_inapp act = Robolectric.buildActivity(Activity_inapp.class).setup().get();
        awaitBillingSetup(1);
        assertEquals(1, act.listView.getAdapter().getCount());
        // No product details have arrived yet, so the price part is empty.
        assertEquals("Unlock multi-user|", rowText(act));
        assertEquals(1, ShadowLog.getLogsForTag("ziprecovery").stream().filter(l -> l.msg.equals("billing setup: " + BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)).count());
        assertFalse(act.billingClient.isReady());
        assertFalse(act.app.unlocked);

        // Tap the row: billing is asked for that row's product; with no connection nothing is bought.
        act.listView.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The tap records the row index before billing is asked; with no ready client no dialog or
        // purchase follows.
        assertEquals(0, act.selectedIndex);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(((DemoData) act.items.get(0)).iapData.purchased);
        assertFalse(act.app.unlocked);

        // Restore without a network: message; with one: a new billing connection (again unpaid).
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Restore shows a message and keeps the existing client.
        shadowOf(cm).setActiveNetworkInfo(null);
        BillingClient first = act.billingClient;
        assertTrue(shadowOf(act).clickMenuItem(R.id.menu_restore));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No internet connection", shadowOf(dialog).getMessage().toString());
        assertTrue(first == act.billingClient);
        dialog.dismiss();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(shadowOf(act).clickMenuItem(R.id.menu_restore));
        // Waits for the second setup line, the one logged by the new connection.
        awaitBillingSetup(2);
        assertNotSame(first, act.billingClient);
        assertFalse(act.app.unlocked);

        // A real answer (as BillingCallback gets it): the price, then the purchase; the row shows
        // both and the first product unlocks the app; tapping a bought row thanks the user.
        String id = ((DemoData) act.items.get(0)).iapData.productId;
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        BillingCallback callback = new BillingCallback(act);
        // Details come first so the row has a price; the purchase then marks it bought and its
        // mark follows the price.
        callback.onProductDetailsResponse(ok, List.of(details(id, "$1.99")));
        callback.onQueryPurchasesResponse(ok, List.of(purchase(id)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unlock multi-user|$1.99 \u2713", rowText(act));
        assertTrue(act.app.unlocked);
        act.listView.performItemClick(null, 0, 0);
        // A bought row shows its thanks text instead of starting another purchase.
        assertEquals("Thank you for your purchase", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void mainScreenBillingOnResumeLeavesAppLocked() throws Exception {
        Activity_main main = Robolectric.buildActivity(Activity_main.class).setup().get();
        awaitBillingSetup(1);
        // Opening the main screen starts one billing connection of its own.
        assertEquals(1, ShadowLog.getLogsForTag("ziprecovery").stream().filter(l -> l.msg.equals("billing setup: " + BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)).count());
        assertFalse(main.billingClient.isReady());
        assertFalse(main.app.unlocked);
    }

    @Test
    public void queryListPriceMatchAndUnlockRules() throws Exception {
        // buildQueryList skips rows without iapData or with an empty product id.
        ArrayList<DemoData> rows = new ArrayList<>();
        for (String id : new String[]{null, "", "a", "b", "a"}) {
            DemoData d = new DemoData();
            d.iapData = id == null ? null : new IAPData("t", id, "thanks");
            rows.add(d);
        }
        // The row without iapData and the empty id are skipped; the duplicate "a" is kept, giving
        // 3.
        assertEquals(3, DemoData.buildQueryList(rows).size());

        // indexOfProduct takes the last match; prices and purchases go to that row only.
        rows.remove(0);
        // With rows "", a, b, a the last "a" is at index 3.
        assertEquals(3, DemoData.indexOfProduct(rows, "a"));
        assertEquals(-1, DemoData.indexOfProduct(rows, "z"));
        DemoData.applyProductDetails(new ArrayList<>(List.of(details("a", "$2"))), rows);
        // Only the matched row gets the price, so the earlier "a" row keeps an empty one.
        assertEquals("", rows.get(1).iapData.price);
        assertEquals("$2", rows.get(3).iapData.price);

        // checkUnlocked unlocks only for the product at index 0.
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        DemoData.applyPurchases(rows, List.of(purchase("b"), purchase("a")));
        // Purchases also reach only the last match, so row 1 stays unbought while rows 2 and 3 are
        // set.
        assertTrue(!rows.get(1).iapData.purchased && rows.get(2).iapData.purchased && rows.get(3).iapData.purchased);
        app.checkUnlocked(rows);
        // Row 0, with the empty id, is not bought, so the app stays locked although other products
        // are.
        assertFalse(app.unlocked);
        rows.get(0).iapData.purchased = true;
        app.checkUnlocked(rows);
        // Marking row 0 bought is enough to unlock.
        assertTrue(app.unlocked);
    }
}
