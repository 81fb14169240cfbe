/*
 * Loads the saved locale index, dark theme index and language preference data from the "pref"
 * shared preferences, and writes them to a Parcel in a fixed order.
 */
package com.norritec.act_preference;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatDelegate;

import com.norritec.act_lang.LangPrefData;

import parcel.ParcelCreator;

/**
 * @brief all preference data
 */
public class PreferenceData implements Parcelable {
    public int localeIdx;
    public LangPrefData langPrefData;
    public int darkThemeIdx;

    public PreferenceData(ContextWrapper cw) {
        SharedPreferences sharedPref;

        sharedPref = cw.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // -1 means no locale has been saved yet.
        localeIdx = sharedPref.getInt("PREF_LOCALE_NEW", -1);

        // Until a theme is saved, the app follows the system night mode.
        darkThemeIdx = sharedPref.getInt("dark_theme_idx", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

        langPrefData = new LangPrefData(cw);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order int, parcelable, int must match the order in which the creator reads the
        // fields back.
        dest.writeInt(localeIdx);
        dest.writeParcelable(langPrefData, flags);
        dest.writeInt(darkThemeIdx);
    }

    public static final Parcelable.Creator<PreferenceData> CREATOR = new ParcelCreator(23);

    public PreferenceData() {
    }
}
