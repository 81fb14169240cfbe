/*
 * Parcelable creator that rebuilds a LangPrefData from a parcel holding only its locale index as
 * one int; newArray returns LangPrefData arrays of the requested size.
 */
package common;

import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.act_lang.LangPrefData;

/**
 * Reads a LangPrefData (type 22) back from its parcel.
 */
public final class ParcelableCreator implements Parcelable.Creator {
    public final int type;

    public ParcelableCreator(int type) {
        this.type = type;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        LangPrefData data = new LangPrefData();
        data.localeIndex = in.readInt();
        return data;
    }

    @Override
    public Object[] newArray(int size) {
        return new LangPrefData[size];
    }
}
