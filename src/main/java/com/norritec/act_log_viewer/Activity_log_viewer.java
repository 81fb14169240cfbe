/*
 * Shows FTP log entries in a list and lets the user reload, clear or share them. onResume and the
 * refresh button load a fresh list with f_2.readLogEntries and hand it to the ListingAdapter,
 * while clear empties the current list in memory. Export writes the entries as comma-separated
 * lines to log.txt in the app's share directory and offers that file through a FileProvider
 * content URI.
 */
package com.norritec.act_log_viewer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.f_2;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import common.ContentQueries;

import com.norritec.ftpserver.MyLangCompat;
import com.norritec.ftpserver.Myapp;
import com.norritec.ftpserver.R;

import listing.ListingAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import ftplog.FtpLogEntry;

public class Activity_log_viewer extends MyLangCompat implements View.OnClickListener {
    public Myapp app;
    /**
     * This list is shared with logAdapter.data, so after each reload both must point at the new
     * list or the view keeps showing the old one.
     */
    public ArrayList<FtpLogEntry> logEntries = new ArrayList<>();
    public ListView listView;
    public ListingAdapter logAdapter;

    public ImageButton clearButton, refreshButton, exportButton;

    public final Activity_log_viewer activity = this;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_log_viewer);

        if (!(ContentQueries.getScreenInches(this) >= 7.0))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.log));
        setResult(Activity.RESULT_CANCELED);   // will return this result if user press the Android BACK button

        app = (Myapp) getApplication();

        listView = (ListView) findViewById(R.id.lv);

        clearButton = (ImageButton) findViewById(R.id.ibtn_clear);
        clearButton.setOnClickListener(this);
        refreshButton = (ImageButton) findViewById(R.id.ibtn_refresh);
        refreshButton.setOnClickListener(this);

        exportButton = (ImageButton) findViewById(R.id.ibtn_export);
        exportButton.setOnClickListener(this);

        logAdapter = new ListingAdapter(1);
        logAdapter.inflater = LayoutInflater.from(activity);
        logAdapter.selected = activity;
        logAdapter.data = logEntries;
        listView.setAdapter(logAdapter);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The read returns a new list, so the adapter's data is reassigned before it is notified.
        logEntries = f_2.readLogEntries(activity);
        logAdapter.data = logEntries;
        logAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            // Only the in-memory list is emptied, because nothing in this method writes the stored
            // log, so a refresh or a later resume loads the entries again.
            logEntries.clear();
            logAdapter.notifyDataSetChanged();
        }
        if (v == refreshButton) {
            logEntries = f_2.readLogEntries(activity);
            logAdapter.data = logEntries;
            logAdapter.notifyDataSetChanged();
        }
        //export to file and share
        if (v == exportButton) {
            String fname = app.getShareDir() + "/log.txt";
            StringBuilder sb = new StringBuilder();
            FtpLogEntry e;

            // Each entry becomes one line: the timestamp with milliseconds, then Command or
            // Response, then the message, ending in CRLF, as in "<time>,Command,<message>\r\n". An
            // empty list writes an empty file.
            for (int i = 0; i < logEntries.size(); i++) {
                e = logEntries.get(i);
                sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(e.timestamp) + ",");
                sb.append( (e.isCommand ? "Command" : "Response") + ",");
                sb.append(e.message + "\r\n");
            }
            f_2.writeTextFile(fname, sb.toString());

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The authority must match a FileProvider the app declares, and the read grant lets
            // the receiving app open the file through the URI.
            Uri uri = FileProvider.getUriForFile(activity, "com.norritec.ftpserver.fileprovider", new File(fname));
            shareIntent.setType("*/*");
            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(shareIntent, "Share file using"));
        }
    }
}
