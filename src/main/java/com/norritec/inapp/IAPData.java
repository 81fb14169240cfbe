package com.norritec.inapp;

import parcel.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data for in-app purchase
 */
public class IAPData implements Parcelable {
    public String title;            // Title of the product
    public String productId;        // product id in google play
    public String currency;         // currency used in google play
    public String price;            // price in Google Play
    public boolean purchased;       // is the item purchased before

    /**
     * Price stays "" and purchased stays false until product details and purchases are applied.
     */
    public IAPData(String title, String productId, String currency) {
        this.title = title;
        this.productId = productId;
        this.currency = currency;
        this.purchased = false;
        this.price = "";
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Order matters: purchased is written before price, unlike the field declaration order,
        // and the reader must follow this same sequence.
        parcel.writeString(title);
        parcel.writeString(productId);
        parcel.writeString(currency);
        parcel.writeInt((int) (purchased ? 1 : 0));
        parcel.writeString(price);

    }

    public IAPData() {

    }

    public static final Parcelable.Creator<IAPData> CREATOR = new ParcelCreator(22);
}
