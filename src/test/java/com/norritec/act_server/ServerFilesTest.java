/*
 * Exercises the server screen's file browser in Robolectric against a real folder tree under the
 * app's files directory. Setup registers one disabled and one enabled user, writes a small share
 * tree with two user folders and a PNG, and only then launches the server activity so its first
 * listing sees those files. Tests drive the list, buttons, menu items and dialogs, then check the
 * activity's list model, the files on disk and the started intents. Work that finishes later is
 * awaited by polling with short sleeps.
 */
package com.norritec.act_server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norritec.ftp.data.MyFile;
import com.norritec.ftpserver.Activity_main;
import com.norritec.ftpserver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import account.UserAccount;
import common.ContentQueries;
import fileops.SortComparator;

@RunWith(RobolectricTestRunner.class)
public class ServerFilesTest {
    /**
     * The server activity under test, rebuilt for each test after the share tree exists.
     */
    Activity_ftp_server act;
    /**
     * Root of the shared tree; a path shown in the activity such as /bob maps onto the folder of
     * that name below it.
     */
    File share;

    /**
     * Writes text as UTF-8, creating missing parent folders first, and returns the same file so
     * callers can reuse it; an existing file is overwritten.
     */
    static File write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    @Before
    public void fillShareAndStart() throws Exception {
        FtpServerTest.clearFileProviderCache();
        // The main activity is set up to supply a Context for the user store and the files
        // directory that holds the share tree.
        Activity_main main = Robolectric.buildActivity(Activity_main.class).setup().get();
        UserAccount off = new UserAccount();
        off.name = "off";
        off.pwd = "x";
        // Disabled, so it must not appear among the QR code users; the QR test expects only
        // anonymous and bob.
        off.enableFlag = false;
        ContentQueries.addUser(main, off);
        UserAccount bob = new UserAccount();
        bob.name = "bob";
        bob.pwd = "pw";
        ContentQueries.addUser(main, bob);
        share = new File(main.getFilesDir(), "share");
        write(new File(share, "bob/notes.txt"), "hello");
        write(new File(share, "bob/deep/inner.csv"), "a,b");
        write(new File(share, "anonymous/readme.txt"), "read me");
        // An 8 by 8 PNG gives the list one image file whose row should get a real bitmap
        // thumbnail.
        Bitmap png = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(share, "pic.png"))) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Built last so its first listing already sees the tree.
        act = Robolectric.buildActivity(Activity_ftp_server.class).setup().get();
    }

    /**
     * File names in the order the activity's list model holds them, which is the displayed order.
     */
    List<String> names() {
        List<String> out = new ArrayList<>();
        for (MyFile f : act.serverFiles) {
            out.add(f.fileName);
        }
        return out;
    }

    /**
     * Passes a null view and the position as the id, so the click handler is driven by position
     * alone.
     */
    void tap(int position) {
        act.serverFileList.performItemClick(null, position, position);
    }

    /**
     * Returns -1 when the name is not listed, which would make a later tap or get fail.
     */
    int indexOf(String name) {
        return names().indexOf(name);
    }

    /**
     * The most recent dialog Robolectric recorded, or null when none has been shown.
     */
    static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void listsAndNavigatesFolders() throws Exception {
        // At the top level folders come before files, each group in name order.
        assertEquals(List.of("anonymous", "bob", "pic.png"), names());
        View fileRow = act.serverFileAdapter.getView(2, null, act.serverFileList);
        ImageView thumb = fileRow.findViewById(R.id.iv_icon);
        // The thumbnail arrives later, so this waits up to 100 polls of 20 ms, about 2 s, letting
        // queued work run between polls.
        for (int i = 0; i < 100 && !(thumb.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            FtpServerTest.idle();
        }
        assertTrue(thumb.getDrawable() instanceof BitmapDrawable);
        assertEquals("pic.png", ((TextView) fileRow.findViewById(R.id.tv_name)).getText().toString());
        // Files show a size ending in a byte unit, while the folder row below gets an empty size
        // text and the folder icon.
        assertTrue(((TextView) fileRow.findViewById(R.id.tv_size)).getText().toString().endsWith("B"));
        View folderRow = act.serverFileAdapter.getView(0, null, act.serverFileList);
        assertEquals("", ((TextView) folderRow.findViewById(R.id.tv_size)).getText().toString());
        assertEquals(R.drawable.fm_folder, shadowOf(((ImageView) folderRow.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());

        // Opening a folder shows its path relative to the share root and lists its contents,
        // folder first.
        tap(indexOf("bob"));
        assertEquals("/bob", act.pathView.getText().toString());
        assertEquals(List.of("deep", "notes.txt"), names());
        View txtRow = act.serverFileAdapter.getView(1, null, act.serverFileList);
        assertEquals(R.drawable.fm_txt, shadowOf(((ImageView) txtRow.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
        tap(0);
        assertEquals(List.of("inner.csv"), names());

        // Up from /bob/deep returns to /bob; from /bob one Up reaches / and a further Up stays at
        // /.
        act.btnUpFolder.performClick();
        assertEquals("/bob", act.currentPath);
        assertEquals(List.of("deep", "notes.txt"), names());
        act.btnUpFolder.performClick();
        act.btnUpFolder.performClick();
        assertEquals("/", act.currentPath);
        assertEquals(List.of("anonymous", "bob", "pic.png"), names());

        // new.txt was never created, so the delete does nothing and Refresh must still list the
        // same three entries.
        new File(share, "new.txt").delete();
        act.btnRefresh.performClick();
        assertEquals(3, act.serverFileAdapter.getCount());
        // the open folder removed from disk: Refresh lists nothing, no crash
        tap(indexOf("anonymous"));
        new File(share, "anonymous/readme.txt").delete();
        new File(share, "anonymous").delete();
        act.btnRefresh.performClick();
        assertEquals(0, act.serverFileAdapter.getCount());
    }

    @Test
    public void upFolderPathRuleAndSortOrder() {
        // Up at the top ("") changes nothing; "/a/b" goes to "/a"; "/a" goes to "/"
        act.btnUpFolder.performClick();
        // The starting path is the empty string, and Up leaves it unchanged.
        assertEquals("", act.currentPath);
        act.currentPath = "/bob/deep";
        act.btnUpFolder.performClick();
        assertEquals("/bob", act.currentPath);
        act.btnUpFolder.performClick();
        assertEquals("/", act.currentPath);

        ArrayList<MyFile> files = new ArrayList<>();
        String[][] rows = {{"b.txt", "0"}, {"Zdir", "1"}, {"a.txt", "0"}, {"adir", "1"}};
        for (String[] r : rows) {
            MyFile f = new MyFile();
            f.fileName = r[0];
            f.isDirectory = r[1].equals("1");
            files.add(f);
        }
        // Kind 0 puts folders first and compares names without case: in plain char order Z (90)
        // sorts before a (97), yet adir precedes Zdir.
        Collections.sort(files, new SortComparator(0));
        List<String> order = new ArrayList<>();
        for (MyFile f : files) {
            order.add(f.fileName);
        }
        assertEquals(List.of("adir", "Zdir", "a.txt", "b.txt"), order);
    }

    @Test
    public void selectionModeMarksTogglesAndLeaves() {
        int bob = indexOf("bob");
        // A long press enters selection mode, marks the pressed row and sets the highlight
        // background and subtitle.
        act.serverFileList.getOnItemLongClickListener().onItemLongClick(act.serverFileList, null, bob, bob);
        assertTrue(act.selectionMode);
        assertTrue(act.serverFiles.get(bob).selected);
        assertEquals(act.getString(R.string.selection_mode), act.getSupportActionBar().getSubtitle());
        // getChildAt takes an index among visible rows; it equals the list position here because
        // the short list starts at the top.
        assertEquals(act.getColor(R.color.listview_light_highlight_bg),
                ((ColorDrawable) act.serverFileList.getChildAt(bob).getBackground()).getColor());
        // In selection mode a tap toggles the row's mark instead of opening the folder.
        tap(bob);
        assertFalse(act.serverFiles.get(bob).selected);
        tap(0);
        assertTrue(act.serverFiles.get(0).selected);

        // The selection dialog's all button marks every row; its none button clears every mark and
        // also ends selection mode.
        act.btnSelection.performClick();
        ((android.widget.Button) latest().findViewById(R.id.btn_sel_all)).performClick();
        for (MyFile f : act.serverFiles) {
            assertTrue(f.selected);
        }
        act.btnSelection.performClick();
        ((android.widget.Button) latest().findViewById(R.id.btn_sel_none)).performClick();
        for (MyFile f : act.serverFiles) {
            assertFalse(f.selected);
        }
        assertFalse(act.selectionMode);

        act.serverFileList.getOnItemLongClickListener().onItemLongClick(act.serverFileList, null, 0, 0);
        // The first Back only leaves selection mode, clearing marks and the subtitle; the second
        // Back finishes the activity.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(act.selectionMode);
        assertFalse(act.serverFiles.get(0).selected);
        assertEquals("", act.getSupportActionBar().getSubtitle());
        assertFalse(act.isFinishing());
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(act.isFinishing());
    }

    @Test
    public void deleteAsksWithCountsThenDeletes() {
        // With nothing selected, Delete shows a message instead of a confirmation.
        act.btnDelete.performClick();
        assertEquals(act.getString(R.string.no_file_selected), shadowOf(latest()).getMessage().toString());

        act.serverFiles.get(indexOf("bob")).selected = true;
        act.serverFiles.get(indexOf("pic.png")).selected = true;
        // The confirmation counts folders and files separately: one each for bob and pic.png.
        act.btnDelete.performClick();
        String msg = shadowOf(latest()).getMessage().toString();
        assertTrue(msg.contains(act.getString(R.string.folder) + " : 1"));
        assertTrue(msg.contains(act.getString(R.string.file) + " : 1"));
        // Cancel deletes nothing and keeps the marks, so the next Delete click asks again for the
        // same two entries.
        latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        FtpServerTest.idle();
        assertTrue(new File(share, "bob").exists());

        act.btnDelete.performClick();
        // Confirming removes the folder with its contents and the file, and the list is rebuilt.
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FtpServerTest.idle();
        assertFalse(new File(share, "bob").exists());
        assertFalse(new File(share, "pic.png").exists());
        assertEquals(List.of("anonymous"), names());
    }

    @Test
    public void shareExpandsSelectedFoldersIntoFileProviderUris() {
        tap(indexOf("bob"));
        act.serverFiles.get(indexOf("deep")).selected = true;
        act.serverFiles.get(indexOf("notes.txt")).selected = true;
        ArrayList<MyFile> out = new ArrayList<>();
        // A selected folder is replaced by the files inside it, so deep yields inner.csv with
        // parent /bob/deep, listed before notes.txt because deep comes first in the list.
        act.collectSelectedFiles(act.serverFiles, out);
        assertEquals(2, out.size());
        assertEquals("/bob/deep", out.get(0).parentPath);
        assertEquals("inner.csv", out.get(0).fileName);

        // Share wraps an ACTION_SEND_MULTIPLE intent in a chooser, with one content URI per
        // expanded file, all under the app's FileProvider authority.
        act.btnShare.performClick();
        Intent chooser = shadowOf(act).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        for (Uri uri : uris) {
            assertEquals("com.norritec.ftpserver.fileprovider", uri.getAuthority());
        }
        assertTrue(uris.get(0).getPath().endsWith("bob/deep/inner.csv"));
        // a selected folder removed from disk is skipped, no crash
        new File(share, "bob/deep/inner.csv").delete();
        new File(share, "bob/deep").delete();
        act.btnShare.performClick();
        send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void createFolderRefusesEmptyName() {
        // The name dialog starts with new_folder.
        act.btnCreateFolder.performClick();
        AlertDialog dialog = latest();
        EditText name = dialog.findViewById(R.id.et_filename);
        assertEquals("new_folder", name.getText().toString());
        name.setText("");
        // An empty name keeps the dialog open and shows a separate message dialog, so latest() now
        // returns that message dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(act.getString(R.string.name_empty), shadowOf(latest()).getMessage().toString());
        name.setText("made");
        // A valid name creates the folder under the current path, here the share root, closes the
        // dialog and relists.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(new File(share, "made").isDirectory());
        assertTrue(names().contains("made"));
    }

    @Test
    public void addFilesCopiesPickedDocuments() throws Exception {
        // Added files go into the folder currently open, here anonymous.
        tap(indexOf("anonymous"));
        // Two sources: one served as a content URI through the FileProvider, one as a plain file
        // URI from the cache directory.
        File picked = write(new File(act.getFilesDir(), "picked/from_provider.txt"), "via content");
        File plain = write(new File(act.getCacheDir(), "plain.bin"), "via file");
        Uri content = FileProvider.getUriForFile(act, "com.norritec.ftpserver.fileprovider", picked);
        // The add menu item opens the system document picker and waits for its result.
        shadowOf(act).clickMenuItem(R.id.menu_add);
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        Intent result = new Intent();
        // Several picks arrive as ClipData items: the first carries the content URI, the added
        // item the file URI.
        ClipData clip = ClipData.newRawUri("", content);
        clip.addItem(new ClipData.Item(Uri.fromFile(plain)));
        result.setClipData(clip);
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, result);
        // Copying finishes later, so this polls up to about 2 s until the last picked name is
        // listed.
        for (int i = 0; i < 100 && !names().contains("plain.bin"); i++) {
            Thread.sleep(20);
            FtpServerTest.idle();
        }
        assertTrue(names().containsAll(List.of("from_provider.txt", "plain.bin", "readme.txt")));
        // The copy keeps the picked content byte for byte.
        assertEquals("via content", new String(Files.readAllBytes(new File(share, "anonymous/from_provider.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void qrCodeShowsEnabledUsersLoginUrl() throws Exception {
        shadowOf(act).clickMenuItem(R.id.menu_qrcode);
        // Without a Wi-Fi address there is no URL to encode, so only a toast shows.
        assertEquals(act.getString(R.string.No_internet), ShadowToast.getTextOfLatestToast());

        FtpServerTest.setWifiAddress("127.0.0.1");
        shadowOf(act).clickMenuItem(R.id.menu_qrcode);
        AlertDialog dialog = latest();
        Spinner spinner = dialog.findViewById(R.id.spinner_user);
        // Two entries, anonymous and bob; the disabled user is left out.
        assertEquals(2, spinner.getCount());
        String[] expected = {"ftp://anonymous:@127.0.0.1:2121", "ftp://bob:pw@127.0.0.1:2121"};
        for (int i = 0; i < 2; i++) {
            // Selecting a user redraws the QR code; the ZXing reader decodes it back from the
            // image pixels so its text can be compared.
            spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
            Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
            int[] pixels = new int[qr.getWidth() * qr.getHeight()];
            qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
            assertEquals(expected[i], new QRCodeReader().decode(binary).getText());
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
    }
}
