package com.norritec.inapp;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelCreator;

/**
 * Section a DemoData row belongs to; it carries no fields.
 */
public class SectionData implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // no fields to write
    }

    /**
     * Nothing is written to the parcel, so a SectionData read back holds no state to restore.
     */
    public static final Parcelable.Creator<SectionData> CREATOR = new ParcelCreator(25);
}
