/*
 * Tests the file manager activity as a caller starts it, with TYPE, FILTER and default path extras
 * in and a FILENAME result out, on a small folder on mounted external storage. Setup writes files
 * of chosen sizes and modified times so that the name, date, size and extension orders all differ.
 * Tests then drive the sort controls, the open and save button, the long-press context menu and
 * Back. A last test calls the listing helper and the comparator directly.
 */
package com.norritec.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.internal.play_billing.b0_2;
import com.norritec.ftpserver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.filemanager.dialog.FileEntry;
import fileops.SortComparator;

/**
 * Job 15: the file manager as its callers start it (extras in, FILENAME out), on a filled folder.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    /**
     * Folder under external storage that holds the test files.
     */
    File dir;
    /**
     * Kept so a test can pause, stop and destroy the activity before starting a fresh one.
     */
    ActivityController<fileManager_activity> controller;

    /**
     * Writes size zero bytes and sets the modified time from seconds, multiplied by 1000 because
     * setLastModified takes milliseconds.
     */
    void make(String name, int size, long seconds) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        f.setLastModified(seconds * 1000);
    }

    @Before
    public void fill() throws Exception {
        com.norritec.act_server.FtpServerTest.clearFileProviderCache();
        // Storage is marked mounted so the activity opens; one test unmounts it to see the early
        // close.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = new File(Environment.getExternalStorageDirectory(), "fm");
        new File(dir, "sub").mkdirs();
        make("sub/d.txt", 1, 5);
        // Sizes a 20000 and b 10000 with times a 3000 s, b 1000 s and sub 2000 s give a.csv, b.txt
        // and sub a different order by name, date, size and extension.
        make("a.csv", 20000, 3000);
        make("b.txt", 10000, 1000);
        make("c.png", 5, 4000);
        make("config.txt", 5, 4000);
        // Set after d.txt is written, because adding a file to the folder changes its modified
        // time.
        new File(dir, "sub").setLastModified(2000 * 1000);
    }

    /**
     * Runs every task queued on the main looper.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    fileManager_activity start(int type) {
        // TYPE 0 hides the file name field, 1 saves and asks before overwriting, 2 opens an
        // existing file; the filter allows txt and csv.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), fileManager_activity.class).putExtra("TYPE", type)
                .putExtra("FILTER", "txt,csv").putExtra("DEF_FILE_OR_PATH", dir.getPath()).putExtra("FLAG", 1)
                .putExtra("show_hidden_up_folder", true);
        controller = Robolectric.buildActivity(fileManager_activity.class, it).setup();
        idle();
        return controller.get();
    }

    static List<String> names(fileManager_activity a) {
        List<String> names = new ArrayList<>();
        for (FileEntry e : a.entries) names.add(e.name);
        return names;
    }

    static String result(Activity a) {
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getStringExtra("FILENAME");
    }

    static AlertDialog click(int button) {
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        dlg.getButton(button).performClick();
        idle();
        return dlg;
    }

    /** Long-presses the row of name and picks a context menu item (0 rename, 1 delete, 2 view, 3 delete all). */
    static void menu(fileManager_activity a, String name, int item) {
        // getChildAt counts visible rows, so the list position is shifted by the first visible
        // position.
        View row = a.fileListView.getChildAt(names(a).indexOf(name) - a.fileListView.getFirstVisiblePosition());
        assertTrue(row.performLongClick());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    @Test
    public void openListsByFilterSortsBrowsesAndReturnsThePath() {
        fileManager_activity a = start(2);
        // c.png fails the txt,csv filter, config.txt is not listed although it matches, and the
        // folder passes.
        assertEquals(List.of("a.csv", "b.txt", "sub"), names(a));
        // Key 0 orders by name, 1 by modified time (b 1000 s, sub 2000 s, a 3000 s), 2 by size
        // with sub first and b 10000 before a 20000, 3 by extension: none, csv, txt.
        List<List<String>> byKey = List.of(List.of("a.csv", "b.txt", "sub"), List.of("b.txt", "sub", "a.csv"),
                List.of("sub", "b.txt", "a.csv"), List.of("sub", "a.csv", "b.txt"));
        for (int key = 0; key < 4; key++) {
            a.sortSpinner.setSelection(key);
            idle();
            assertEquals(byKey.get(key), names(a));
            // The sort button reverses the current order; the second click restores it before the
            // next key.
            a.findViewById(R.id.ibtn_sort).performClick();
            List<String> reversed = new ArrayList<>(byKey.get(key));
            Collections.reverse(reversed);
            assertEquals(reversed, names(a));
            a.findViewById(R.id.ibtn_sort).performClick();
        }
        // the choice (size, descending) is saved and used by the next start
        a.sortSpinner.setSelection(2);
        idle();
        a.findViewById(R.id.ibtn_sort).performClick();
        controller.pause().stop().destroy();
        a = start(2);
        assertEquals(2, a.sortSpinner.getSelectedItemPosition());
        assertEquals(List.of("a.csv", "b.txt", "sub"), names(a));

        // Opening sub lists only d.txt and shows its full path; Up returns to the start folder.
        a.fileListView.performItemClick(null, names(a).indexOf("sub"), 0);
        assertEquals(List.of("d.txt"), names(a));
        assertEquals(dir.getPath() + "/sub", a.pathView.getText().toString());
        a.upDirButton.performClick();
        assertEquals(dir.getPath(), a.currentDir);
        // A typed name that does not exist keeps the activity open with a not-found message.
        a.filenameEdit.setText("zz.txt");
        a.openSaveButton.performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("File not found"));
        assertFalse(a.isFinishing());
        // A tap on a file copies its name into the edit field, and Open then finishes with the
        // full path in FILENAME.
        a.fileListView.performItemClick(null, names(a).indexOf("b.txt"), 0);
        assertEquals("b.txt", a.filenameEdit.getText().toString());
        a.openSaveButton.performClick();
        assertTrue(a.isFinishing());
        assertEquals(dir.getPath() + "/b.txt", result(a));
    }

    @Test
    public void saveAddsTheExtensionAndAsksBeforeOverwriting() {
        fileManager_activity a = start(1);
        // An empty name does nothing at all, not even a dialog.
        a.openSaveButton.performClick();
        assertFalse(a.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // b gets the .txt extension, and since b.txt exists a confirm dialog shows first;
        // accepting returns the path.
        a.filenameEdit.setText("b");
        a.openSaveButton.performClick();
        assertFalse(a.isFinishing());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(dir.getPath() + "/b.txt", result(a));

        // Extension rule: no extension gets .txt, csv is kept in either case, and png is not in
        // the filter so .txt is appended. None of these names exist, so each returns at once
        // without a dialog.
        for (String[] c : new String[][]{{"new", "new.txt"}, {"x.csv", "x.csv"}, {"x.CSV", "x.CSV"}, {"x.png", "x.png.txt"}}) {
            a = start(1);
            a.filenameEdit.setText(c[0]);
            a.openSaveButton.performClick();
            assertEquals(dir.getPath() + "/" + c[1], result(a));
        }
    }

    @Test
    public void viewOnlyRenamesDeletesViewsDeletesAllAndBackReturnsEmpty() throws IOException {
        fileManager_activity a = start(0);
        // View-only mode hides the file name row.
        assertEquals(View.GONE, a.findViewById(R.id.layout_filename).getVisibility());

        menu(a, "b.txt", 0);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_newFilename)).setText("e.txt");
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(dir, "e.txt").exists() && !new File(dir, "b.txt").exists());
        assertEquals(List.of("a.csv", "e.txt", "sub"), names(a));
        // Renaming to a name already in the folder is refused with a message and leaves e.txt in
        // place.
        menu(a, "e.txt", 0);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_newFilename)).setText("a.csv");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("A file with the new name already exists", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(new File(dir, "e.txt").exists());
        // a rename the file system refuses (no such folder) is a failure, the row keeps its name
        menu(a, "e.txt", 0);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_newFilename)).setText("none/f.txt");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Failed to rename the file", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(List.of("a.csv", "e.txt", "sub"), names(a));

        // Delete asks first; on confirm the file is removed and so is its row.
        menu(a, "e.txt", 1);
        click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(dir, "e.txt").exists());
        assertEquals(List.of("a.csv", "sub"), names(a));

        // View starts a chooser around an intent whose data is a FileProvider content URI for the
        // file.
        menu(a, "a.csv", 2);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData();
        assertEquals("content://com.norritec.ftpserver.fileprovider", uri.getScheme() + "://" + uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/fm/a.csv"));

        // Delete all removes only the listed files, here a.csv; c.png and config.txt, which are
        // not listed, and the folder sub stay on disk.
        menu(a, "a.csv", 3);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("sub"), names(a));
        assertEquals(Arrays.asList("c.png", "config.txt", "sub"), sorted(dir.list()));

        // Back is consumed and cancels, still returning an intent whose FILENAME is empty.
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals("", shadowOf(a).getResultIntent().getStringExtra("FILENAME"));
    }

    /**
     * dir.list has no fixed order, so names are sorted before comparing.
     */
    static List<String> sorted(String[] names) {
        List<String> list = new ArrayList<>(Arrays.asList(names));
        Collections.sort(list);
        return list;
    }

    @Test
    public void closesAtOnceWithoutMountedStorage() {
        // Unmounted storage makes the activity finish during start with a toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        fileManager_activity a = start(2);
        assertTrue(a.isFinishing());
        assertEquals("Storage not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listFilterExclusionAndSortKeys() {
        ArrayList<FileEntry> entries = new ArrayList<>();
        // The filter TXT matches b.txt regardless of case, the exclusion list drops config.txt,
        // and the folder sub passes the filter.
        b0_2.listEntries(dir.getPath(), "TXT", new ArrayList<>(List.of("config.txt")), entries);
        assertEquals(List.of("b.txt", "sub"), sorted(entries));
        b0_2.listEntries(dir.getPath(), "*.*", new ArrayList<>(), entries);
        assertEquals(List.of("a.csv", "b.txt", "c.png", "config.txt", "sub"), sorted(entries));
        // The same list object is reused: a missing folder leaves it empty, so earlier entries are
        // cleared rather than kept.
        b0_2.listEntries(dir.getPath() + "/none", "*.*", new ArrayList<>(), entries);
        assertTrue(entries.isEmpty());

        // x is smaller than y by size (1 vs 2) and by name ignoring case, but larger by date (2 vs
        // 1), extension (b vs a) and plain char order (x 120 vs Y 89); each pair fixes the sign
        // expected from that comparator kind.
        FileEntry x = entry("x.b", 1, 2), y = entry("Y.a", 2, 1);
        int[][] signs = {{3, 1}, {4, -1}, {5, -1}, {6, 1}, {7, -1}, {8, 1}, {9, 1}, {10, -1}};
        for (int[] s : signs) assertEquals("kind " + s[0], s[1], Integer.signum(new SortComparator(s[0]).compare(x, y)));
    }

    static FileEntry entry(String name, long size, long date) {
        FileEntry e = new FileEntry();
        e.name = name;
        e.size = size;
        e.lastModified = date;
        return e;
    }

    /**
     * Names in sorted order, so the checks do not depend on listing order.
     */
    static List<String> sorted(ArrayList<FileEntry> entries) {
        List<String> names = new ArrayList<>();
        for (FileEntry e : entries) names.add(e.name);
        Collections.sort(names);
        return names;
    }
}
