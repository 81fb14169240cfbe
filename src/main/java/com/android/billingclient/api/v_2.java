package com.android.billingclient.api;

import java.util.ArrayList;

import catalog.AdItem;

/**
 * Ad catalog: a is the English-only flag, b the list of AdItem entries.
 */
public final class v_2 {
    public boolean a;
    public Object b;

    /**
     * Adds an entry; with the English-only flag set, only entries marked enable are added.
     */
    public final void a(ArrayList list, boolean enable, int icon, String title, String desc, String packageName) {
        if (!a || enable) {
            list.add(new AdItem(icon, title, desc, packageName));
        }
    }
}
