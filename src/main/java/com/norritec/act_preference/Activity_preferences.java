/*
 * Shows the preference list and saves it on demand. onCreate loads a PreferenceData from the
 * "pref" shared preferences and gives it to a ListingAdapter as its selected data, and list taps
 * go to an ItemClickListener. The done menu item writes the locale and dark theme indexes back to
 * "pref", applies the night mode and finishes with RESULT_OK. Any other way out leaves the
 * RESULT_CANCELED set in onCreate.
 */
package com.norritec.act_preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.ItemClickListener;

import listing.ListingAdapter;

import common.ContentQueries;

import com.norritec.ftpserver.MyLangCompat;
import com.norritec.ftpserver.Myapp;
import com.norritec.ftpserver.R;

public class Activity_preferences extends MyLangCompat {
    public Myapp app;

    public final Activity_preferences activity = this;
    public ListView listView;
    public ListingAdapter adapter;
    public PreferenceData preferenceData;

    /**
     * @brief call back for when checkbox is clicked
     * @param v Checkbox view
     */
    public void OnCheckBox_Click(View v) {
        int var;

        var = (int) v.getTag();
        final CheckBox cb = (CheckBox) v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            // Request 1000 relaunches this screen with its own intent. onCreate then builds a new
            // PreferenceData, so the list shows what is stored now, not the old in-memory values.
            case 1000:
                finish();
                startActivity(getIntent());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);

        // Screens under 7 inches are locked to portrait, so a 6.1 inch phone is locked while a 7.0
        // inch screen may still rotate.
        if (!(ContentQueries.getScreenInches(this) >= 7.0)) {
            //change to portrait on smaller screens
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.preference));
        this.setResult(Activity.RESULT_CANCELED);
        app = (Myapp) getApplication();

        //create listview
        listView = (ListView) findViewById(R.id.lv);
        preferenceData = new PreferenceData(activity);
        adapter = new ListingAdapter(2);
        adapter.inflater = LayoutInflater.from(activity);
        adapter.data = activity;
        // The adapter shares this object, so whatever changes its fields before done is what gets
        // saved in onOptionsItemSelected.
        adapter.selected = preferenceData;
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ItemClickListener(this, 6));

        setTitle(getString(R.string.preference));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_done:
                // These keys must match the ones PreferenceData reads. commit writes
                // synchronously, so the values are stored before the caller sees RESULT_OK.
                SharedPreferences.Editor editor = activity.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
                editor.putInt("PREF_LOCALE_NEW", preferenceData.localeIdx);
                editor.putInt("dark_theme_idx", preferenceData.darkThemeIdx);
                editor.commit();
                // The stored index is passed straight to AppCompatDelegate as a night mode, so it
                // must hold one of the MODE_NIGHT constants.
                AppCompatDelegate.setDefaultNightMode(preferenceData.darkThemeIdx);
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
