package com.norritec.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import common.ContentQueries;

import com.norritec.ftpserver.MyLangCompat;
import com.norritec.ftpserver.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class Activity_webview extends MyLangCompat {
    private final String TAG = "ziprecovery";
    public final Activity_webview self;
    public String html_path = "";
    public String page_title = "";

    public Activity_webview() {
        self = this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Screens that ContentQueries.getScreenInches reports as under 7 inches are locked to
        // portrait; larger screens keep the default orientation.
        double ver = ContentQueries.getScreenInches(this);
        if (ver < 7.0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            html_path = bundle.getString("html");
            // Both extras fall back to "" so the string slicing below never sees null; with no
            // html extra, only the bare asset prefix is loaded.
            if (html_path == null) html_path = "";

            page_title = bundle.getString("title");
            if (page_title == null) page_title = "";
        }

        WebView myWebView = findViewById(R.id.webView1);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setBuiltInZoomControls(true);
        //get language and load page into myWebView
        Locale locale = getResources().getConfiguration().locale;
        String lan = locale.getLanguage();
        Log.v(TAG, "locale = " + lan);
        Context context = self;

        boolean file_exist = false;
        // For "help.html" the base is "help", the extension "html" and the dark name
        // "help_dark.html"; a path with no dot, such as "help", gives "help_dark." because ext
        // becomes empty.
        String basename = html_path;
        int pos = basename.lastIndexOf((".")); //strip extension
        if (pos != -1) basename = basename.substring(0, pos);

        String ext = html_path; //file extension

        pos = ext.lastIndexOf(("."));
        if (pos == -1) ext = "";
        else ext = ext.substring(pos + 1);


        String dark_fn = basename + "_dark." + ext;


        AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream = null;
        try {
            // Opening the asset serves only as an existence test: the stream is closed at once,
            // and an IOException means there is no dark copy, so the light page is used.
            inputStream = assetManager.open(dark_fn);
            if (inputStream != null) {
                inputStream.close();
                file_exist = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            file_exist = false;
        }

        Log.d(TAG, "Show_html: dark file exist = " + dark_fn + " -> " + (file_exist ? "y" : "N"));

        // Only UI_MODE_NIGHT_YES returns early; light and undefined modes fall through to the
        // plain page load at the end.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                Log.d(TAG, "DarkHelper : ligh mode");
                break;

            case Configuration.UI_MODE_NIGHT_YES:
                Log.d(TAG, "DarkHelper : dark mode");
                //in case of file not found, display light version html
                if (file_exist) {
                    myWebView.loadUrl("file:///android_asset/" + dark_fn);
                    setTitle(page_title);
                    return;
                } else {
                    myWebView.loadUrl("file:///android_asset/" + html_path);
                    setTitle(page_title);
                    return;
                }

        }

        myWebView.loadUrl("file:///android_asset/" + html_path);
        setTitle(page_title);
    }


}
