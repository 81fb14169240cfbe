/*
 * Holds one list row's display state plus an optional IAPData, and provides static helpers that
 * link such rows to Google Play Billing. buildQueryList turns rows that have a product id into
 * in-app product query entries. applyProductDetails and applyPurchases take the billing results
 * and write prices and purchased flags back into the matching rows' IAPData. Both find the row
 * through indexOfProduct, so every row in a list given to those two methods needs a non-null
 * IAPData. Rows are changed in place, so anyone holding the same list sees the updates.
 */
package com.norritec.inapp;

import parcel.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

public class DemoData implements Parcelable {
    public int position;
    public String title;
    public String subtitle;
    public String description;
    public String summary;
    public boolean enabled;           //  to indicates if the item is enabled.
    public int count;
    public String extra;
    public SectionData section;
    public boolean visible;
    public boolean checked;               // is the item checked
    public boolean selected;              // is the item selected
    public boolean expanded;
    public boolean locked;

    public IAPData iapData;

    public int selectedIndex;

    public String tags[];

    public boolean hidden;
    public boolean removed;

    /**
     * Build query list
     *
     * @param items purchase data list
     * @return Query list
     */
    public static ArrayList<QueryProductDetailsParams.Product> buildQueryList(ArrayList<DemoData> items) {
        // Rows with null iapData or an empty product id are skipped rather than queried. Every
        // entry is typed INAPP, so subscriptions cannot be requested through this list.
        ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            DemoData data = items.get(i);
            if (data.iapData != null) {
                if (data.iapData.productId.length() != 0) {
                    String productId = data.iapData.productId;
                    if (productId == null) {
                        throw new IllegalArgumentException("Product id must be provided.");
                    }
                    products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build());

                }
            }
        }
        return products;
    }

    /**
     * Strings start empty rather than null, and selectedIndex starts at -1 to mean no selection.
     * section, iapData, tags and expanded keep their Java defaults.
     */
    public DemoData() {
        position = 0;
        title = "";
        subtitle = "";
        description = "";
        summary = "";
        enabled = false;
        count = 0;
        extra = "";
        visible = false;
        checked = false;
        selected = false;
        locked = false;
        selectedIndex = -1;
        hidden = false;
        removed = false;
    }

    // Leaves every field at its Java default value
    public DemoData(int unused) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Booleans are written as 1/0 ints, and anything reading this parcel must consume the
        // fields in exactly this order.
        out.writeInt(selectedIndex);
        out.writeInt(position);
        out.writeString(title);
        out.writeString(subtitle);
        out.writeString(summary);
        out.writeString(extra);
        out.writeString(description);
        out.writeInt(enabled ? 1 : 0);
        out.writeInt(count);
        out.writeParcelable(section, flags);
        out.writeParcelable(iapData, flags);
        out.writeInt(expanded ? 1 : 0);
        out.writeInt(visible ? 1 : 0);
        out.writeInt(checked ? 1 : 0);
        out.writeInt(selected ? 1 : 0);
        out.writeInt(locked ? 1 : 0);
        out.writeStringArray(tags);
        out.writeInt(hidden ? 1 : 0);
        out.writeInt(removed ? 1 : 0);

    }

    public static final Parcelable.Creator<DemoData> CREATOR = new ParcelCreator(21);

    /**
     * Find item index inside the arraylist
     *
     * @param arr ArrayList
     * @param pid product id
     * @return index (-1 : not found)
     */

    public static int indexOfProduct(ArrayList<DemoData> arr, String pid) {
        // The loop does not stop at a hit, so the last match wins: for ids [a, b, a] and pid "a"
        // it returns 2. A row with null iapData or a null pid throws NullPointerException.
        int ret = -1;
        for (int i = 0; i < arr.size(); i++) {
            String pname = arr.get(i).iapData.productId;
            if (pid.equals(pname))
                ret = i;
        }
        return ret;
    }

    /**
     * Mark the item as purchased
     *
     * @param demo_item   demo list
     * @param purList purchase list
     */
    public static void applyPurchases(ArrayList<DemoData> demo_item, List<Purchase> purList) {

        // With no purchase list, the rows are left unchanged.
        if (purList == null) {
            Log.d("iap", "set_buy: m_purchaseList=null");
            return;
        }

        for (int i = 0; i < purList.size(); i++) {
            Purchase pur = purList.get(i);
            List<String> plist = pur.getProducts();
            // Purchases with no products are skipped. Only the first product id is matched, so
            // other products in a multi-product purchase mark nothing.
            if (plist.size() == 0) continue;
            String pname = plist.get(0);        // product name

            int index = indexOfProduct(demo_item, pname);
            if (index != -1) {
                DemoData item = demo_item.get(index);
                item.iapData.purchased = true;
                // item is the same object already stored at index, so this set changes no
                // reference; the mutation above is what takes effect.
                demo_item.set(index, item);
            }

        }
    }


    /**
     * Apply product details
     *
     * @param productDetails product details
     * @param iapItemList    demo list
     */
    public static void applyProductDetails(ArrayList<ProductDetails> productDetails, ArrayList<DemoData> iapItemList) {

        for (int i = 0; i < productDetails.size(); i++) {
            ProductDetails prod_detail = productDetails.get(i);
            String pid = prod_detail.getProductId();

            // The formatted price is read before the lookup, so it is fetched even for details
            // that match no row.
            String fprice = prod_detail.getOneTimePurchaseOfferDetails().getFormattedPrice();
            int index = indexOfProduct(iapItemList, pid);
            if (index != -1) {
                DemoData data = iapItemList.get(index);
                data.iapData.price = fprice;
                iapItemList.set(index, data);
            }
        }
    }

}
