/*
 * Lets the user pick the app language from a list and applies it. onCreate loads the locale list,
 * marks only the entry at the index saved in the "pref" preferences as selected, and keeps the
 * activity together with those preferences in prefsPair. The Done item saves the chosen index,
 * resolves it to a Locale through LocaleItem.getLocale, makes that Locale the default and the
 * resources' locale, stores its language and country, and closes the activity.
 */
package com.norritec.act_lang;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.ItemClickListener;

import adapters.TypedListAdapter;
import langdata.LocaleItem;
import common.ContentQueries;

import com.norritec.ftpserver.MyLangCompat;
import com.norritec.ftpserver.Myapp;
import com.norritec.ftpserver.R;

import java.util.ArrayList;
import java.util.Locale;

public class Activity_lang extends MyLangCompat {
    public final Activity_lang self = this;

    public LangPrefData prefData;
    public Myapp app;
    public ListView listView;
    public TypedListAdapter listAdapter;
    /**
     * Pairs this activity, whose resources receive the new locale, with the "pref" preferences
     * that receive the language and region strings.
     */
    public Pair<Activity_lang, SharedPreferences> prefsPair;
    public ArrayList localeList;

    public Activity_lang() {
    }

    @Override
    public final void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.activity_lang);
        if (!(ContentQueries.getScreenInches(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.listView = (ListView) findViewById(R.id.lv);
        this.app = (Myapp) getApplication();
        setTitle(getString(R.string.LANGUAGE));
        this.localeList = LocaleItem.getLocaleList(this.self);
        TypedListAdapter adapter = new TypedListAdapter(2);
        adapter.inflater = LayoutInflater.from(this.self);
        adapter.items = this.localeList;
        this.listAdapter = adapter;
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new ItemClickListener(this, 5));
        this.prefData = new LangPrefData(this.self);
        // If the saved index falls outside the list, no entry ends up selected.
        for (int i = 0; i < this.localeList.size(); i++) {
            LocaleItem item = (LocaleItem) this.localeList.get(i);
            if (i != this.prefData.localeIndex) {
                item.selected = false;
            } else {
                item.selected = true;
            }
            this.localeList.set(i, item);
        }
        Log.d("ziprecovery", "onCreate: lang_idx=" + this.prefData.localeIndex);
        this.prefsPair = new Pair<>(this.self, this.self.getSharedPreferences("pref", Context.MODE_PRIVATE));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.menu_done) {
            return super.onOptionsItemSelected(menuItem);
        }
        // Takes the last selected entry when several are marked, and index 0 when none is.
        int selected = 0;
        for (int i = 0; i < this.localeList.size(); i++) {
            if (((LocaleItem) this.localeList.get(i)).selected) {
                selected = i;
            }
        }
        this.prefData.localeIndex = selected;
        SharedPreferences.Editor editor = this.self.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putInt("PREF_LOCALE_new2", this.prefData.localeIndex);
        // commit writes synchronously, so the new index is already stored when
        // LocaleItem.getLocale runs below.
        editor.commit();
        Log.d("ziprecovery", "Activity_lang : menu_done : locale_idx = " + this.prefData.localeIndex);
        Locale locale = LocaleItem.getLocale(this.self, this.app);
        Log.d("ziprecovery", "menu_done: locale=" + locale.getLanguage() + "," + locale.getCountry());
        // apply the chosen locale to the resources and remember it
        String language = locale.getLanguage();
        String country = locale.getCountry();
        Locale newLocale = new Locale(language, country);
        // Locale.setDefault changes the default locale for the whole process, not just for this
        // activity.
        Locale.setDefault(newLocale);
        Resources resources = this.prefsPair.first.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = newLocale;
        // Updates only the resources of the activity held in prefsPair, then keeps the language
        // and region strings in "pref" next to the index.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        SharedPreferences.Editor editor2 = this.prefsPair.second.edit();
        editor2.putString("lang", language);
        editor2.putString("region", country);
        editor2.commit();
        finish();
        return true;
    }
}
