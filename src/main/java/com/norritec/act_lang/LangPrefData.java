/*
 * Holds the saved language index, read from the "pref" preferences key "PREF_LOCALE_new2" when
 * built from a context, and parcels just that one int.
 */
package com.norritec.act_lang;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import common.ParcelableCreator;

public class LangPrefData implements Parcelable {
    public int localeIndex;

    // constructor
    public LangPrefData(ContextWrapper contextWrapper) {
        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // A missing key yields 0, which is the first locale entry.
        this.localeIndex = sharedPreferences.getInt("PREF_LOCALE_new2", 0);
    }

    public static final Creator<LangPrefData> CREATOR = new ParcelableCreator(22);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Only localeIndex is written, so the parcel holds a single int.
        dest.writeInt(localeIndex);
    }

    public LangPrefData() {
    }
}
