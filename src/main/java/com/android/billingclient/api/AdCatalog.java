package com.android.billingclient.api;

import java.util.ArrayList;

import catalog.AdItem;

/**
 * Ad catalog: the English-only flag and the list of AdItem entries.
 */
public final class AdCatalog {
    public boolean englishOnly;
    public ArrayList<AdItem> entries;

    /**
     * Adds an entry; with the English-only flag set, only entries marked enable are added.
     */
    public final void add(ArrayList<AdItem> list, boolean enable, int icon, String title, String desc, String packageName) {
        // With the flag clear, enable is ignored. The entry goes into list, which need not be
        // entries.
        if (!englishOnly || enable) {
            list.add(new AdItem(icon, title, desc, packageName));
        }
    }
}
