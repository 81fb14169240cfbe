package com.google.android.gms.internal.play_billing;

import android.content.Context;
import android.support.v4.media.session.f_2;

import com.norritec.ftp.data.MyFile;

import java.io.File;
import java.util.ArrayList;

import app.filemanager.dialog.FileEntry;
import util.FileUtils;

/**
 * The app's own helpers: hidden strings, file rows and message boxes.
 */
public final class b0_2 {

    /**
     * The code's own string hiding: the text is returned as it is.
     */
    public static String h(String text) {
        return text;
    }

    /**
     * A server file row: its parent path (relative to the share folder) and file name.
     */
    public static MyFile toMyFile(File file, String parentPath) {
        // selected always starts false, so a new row is never preselected.
        MyFile mf = new MyFile();
        mf.isDirectory = file.isDirectory();
        mf.parentPath = parentPath;
        mf.fileName = file.getName();
        mf.lastModified = file.lastModified();
        mf.size = file.length();
        mf.selected = false;
        return mf;
    }

    public static void showMessage(Context context, String title, String message) {
        FileUtils.showMessage(context, title, message, 0);
    }

    /**
     * Refills entries with the folders of dir and the files whose extension matches one of the
     * comma separated filters ("*.*" matches all); names in exclusions are left out.
     */
    public static void listEntries(String dir, String filters, ArrayList<String> exclusions, ArrayList<FileEntry> entries) {
        // entries is cleared first, so a missing or unreadable dir leaves it empty rather than
        // stale.
        entries.clear();
        File[] files = new File(dir).listFiles();
        // listFiles gives null when dir is not a readable folder.
        if (files == null) {
            return;
        }
        // Filters are compared as written, without trimming, so in "jpg, png" the second filter is
        // " png".
        String[] filterList = filters.split(",");
        for (File file : files) {
            if (exclusions.contains(file.getName())) {
                continue;
            }
            // Folders always match, so the filters only narrow files. The loop stops at the first
            // filter that matches.
            boolean match = file.isDirectory();
            for (int i = 0; i < filterList.length && !match; i++) {
                match = filterList[i].equals("*.*") || filterList[i].equalsIgnoreCase(f_2.getExtension(file.getName()));
            }
            if (match) {
                FileEntry entry = new FileEntry();
                entry.name = file.getName();
                entry.isDirectory = file.isDirectory();
                entry.size = file.length();
                entry.lastModified = file.lastModified();
                entries.add(entry);
            }
        }
    }
}
