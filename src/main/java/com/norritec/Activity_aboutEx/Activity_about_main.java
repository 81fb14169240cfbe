/*
 * Builds the about screen in code as one padded TextView that shows the app name and the installed
 * version name read from the package manager.
 */
package com.norritec.Activity_aboutEx;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.norritec.ftpserver.MyLangCompat;
import com.norritec.ftpserver.R;

/**
 * About screen: the app name and its version.
 */
public class Activity_about_main extends MyLangCompat {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays empty if the package lookup fails, so the text then ends after the version label.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(getString(R.string.app_name) + "\n" + getString(R.string.version) + " " + version);
        setContentView(text);
        setTitle(R.string.app_name);
    }
}
