/*
 * Robolectric tests for the SAF file manager activity, run against a real folder served by the
 * local documents provider. fill() runs before each test: it builds a folder holding a.txt, b.csv,
 * c.png and a subfolder with d.txt and e.csv, registers the provider and derives the tree URI.
 * start() opens Activity_SAF_fm on that tree with a filter extra and drains the main looper.
 * names, info and row map the activity's fileList back to sorted names, one entry, or its
 * on-screen row, so the tests can check listing, thumbnails, long-press deletion and
 * SafFileInfo.filterEntries.
 */
package com.norritec.fm_saf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.ftpserver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import app.saf.SafFileInfo;
import document.DocumentPair;
import stubs.LocalDocumentsProvider;

/**
 * Job 16: the SAF file manager over a document tree (served by the local documents provider).
 */
@RunWith(RobolectricTestRunner.class)
public class SafFileManagerTest {
    /**
     * Has to match the authority given to setupContentProvider and used in every document URI
     * built below, or the resolver finds no provider for them.
     */
    static final String AUTHORITY = "stubs.localdocuments";
    File dir;
    Uri tree;

    @Before
    public void fill() throws IOException {
        // The subfolder is created before the loop so the "sub/..." names can be opened for
        // writing.
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "saf");
        new File(dir, "sub").mkdirs();
        // Empty files; names with "sub/" land in the subfolder, so the top level ends up as a.txt,
        // b.csv, c.png and sub.
        for (String name : new String[]{"a.txt", "b.csv", "sub/d.txt", "sub/e.csv"}) {
            new FileOutputStream(new File(dir, name)).close();
        }
        // c.png is the only file with real image data (a 200x100 PNG), so it is the one entry a
        // thumbnail can be decoded from.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "c.png"));
        Robolectric.setupContentProvider(LocalDocumentsProvider.class, AUTHORITY);
        // The folder's absolute path serves as the document id, and children are addressed as that
        // path plus "/name", as the picture's URI on the next line shows.
        tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, dir.getPath());
        // the picture's stream (see the stand-in's header)
        Uri png = DocumentsContract.buildDocumentUriUsingTree(tree, dir.getPath() + "/c.png");
        // Every openInputStream on the picture's document URI gets a fresh FileInputStream; the
        // checked IOException is wrapped because the supplier lambda cannot throw it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(png, () -> {
            try {
                return new FileInputStream(new File(dir, "c.png"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    Activity_SAF_fm start(String filter) {
        // The tree goes in as the intent data and the filter as the "FILTER" extra; setup() runs
        // create, start and resume, and idling the main looper lets posted listing work finish
        // before fileList is read.
        Activity_SAF_fm a = Robolectric.buildActivity(Activity_SAF_fm.class, new Intent().setData(tree).putExtra("FILTER", filter)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Sorting makes the comparison independent of the order in which the provider returns
     * children.
     */
    static List<String> names(List<?> list) {
        List<String> names = new ArrayList<>();
        for (Object o : list) names.add(((SafFileInfo) o).displayName);
        Collections.sort(names);
        return names;
    }

    /**
     * Returns the first entry with that display name, or null when none matches.
     */
    static SafFileInfo info(Activity_SAF_fm a, String name) {
        for (Object o : a.fileList) if (((SafFileInfo) o).displayName.equals(name)) return (SafFileInfo) o;
        return null;
    }

    /**
     * The ListView is the content view's first child, and getChildAt counts only laid-out rows, so
     * the entry's position is shifted by the first visible position.
     */
    static View row(Activity_SAF_fm a, String name) {
        ListView list = (ListView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return list.getChildAt(a.fileList.indexOf(info(a, name)) - list.getFirstVisiblePosition());
    }

    @Test
    public void listsTheTreeWithThumbnailsAndDeletesALongPressedDocument() throws Exception {
        // With "txt,png", b.csv is hidden but the folder stays. The sub row still reads "2 items":
        // d.txt and e.csv are both counted even though e.csv does not match the filter.
        Activity_SAF_fm a = start("txt,png");
        assertEquals(List.of("a.txt", "c.png", "sub"), names(a.fileList));
        assertTrue(((TextView) row(a, "sub").findViewById(R.id.tv_filedate)).getText().toString().startsWith("2 items , "));

        // a picture given by its file path: decoded with no stream left open on it
        File png = new File(dir, "c.png");
        // Loading by plain file path exercises the path branch. Shutting down and awaiting the
        // executor waits for this and every row's queued decode, and the idle then delivers the
        // results to the views.
        a.adapter.thumbnailLoader.load(png.getPath(), new ImageView(a));
        a.adapter.thumbnailLoader.executor.shutdown();
        assertTrue(a.adapter.thumbnailLoader.executor.awaitTermination(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        ImageView icon = row(a, "c.png").findViewById(R.id.imageView1);
        // The row's thumbnail is cached under its document URI string and the direct load under
        // the file path; the row must show the very bitmap held in the cache.
        Object thumb = a.adapter.thumbnailLoader.cache.bitmaps.get(info(a, "c.png").uri.toString());
        assertNotNull(thumb);
        assertSame(thumb, ((BitmapDrawable) icon.getDrawable()).getBitmap());
        assertNotNull(a.adapter.thumbnailLoader.cache.bitmaps.get(png.getPath()));
        // On Linux, /proc/self/fd lists this process's open descriptors as symlinks, so no link
        // resolving to the PNG's canonical path means every stream on it was closed.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            String target = png.getCanonicalPath();
            assertEquals(0, fds.filter(fd -> target.equals(link(fd))).count());
        }

        // A long press asks for confirmation, the positive button deletes, and idling lets the
        // list refresh before it is checked.
        assertTrue(row(a, "a.txt").performLongClick());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(dir, "a.txt").exists());
        assertEquals(List.of("c.png", "sub"), names(a.fileList));
        // a name with URI characters is deleted as that document
        new FileOutputStream(new File(dir, "notes #1.txt")).close();
        // Reloads the listing so the file created behind the activity's back gets a row.
        a.OnLoadSaveBtn_Click(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row(a, "notes #1.txt").performLongClick());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(dir, "notes #1.txt").exists());
        assertEquals(List.of("c.png", "sub"), names(a.fileList));
    }

    /**
     * An entry that cannot be read as a link yields "", which never equals a real path, so it is
     * not counted.
     */
    static String link(Path fd) {
        try {
            return Files.readSymbolicLink(fd).toString();
        } catch (IOException e) {
            return "";
        }
    }

    @Test
    public void filterEntriesKeepsFoldersAndFilesMatchingAFilter() {
        // "*.*" keeps every top-level entry.
        Activity_SAF_fm a = start("*.*");
        assertEquals(List.of("a.txt", "b.csv", "c.png", "sub"), names(a.fileList));
        // A DocumentPair is filled in by hand with the activity as context and the listed folder
        // as source, as filterEntries needs both.
        DocumentPair dir = new DocumentPair(0, false);
        dir.context = a;
        dir.uri = a.currentDirUri;
        ArrayList<Object> list = new ArrayList<>();
        // "CSV" keeps b.csv, so extensions match regardless of case. The second call leaves only
        // sub, so the list's earlier contents are replaced rather than added to, and folders pass
        // every filter.
        SafFileInfo.filterEntries(dir, list, new String[]{"CSV"});
        assertEquals(List.of("b.csv", "sub"), names(list));
        SafFileInfo.filterEntries(dir, list, new String[]{"pdf"});
        assertEquals(List.of("sub"), names(list));
        // a file as the source, or no filters, leaves the list as it was
        dir.uri = info(a, "a.txt").uri;
        SafFileInfo.filterEntries(dir, list, new String[]{"*.*"});
        dir.uri = a.currentDirUri;
        SafFileInfo.filterEntries(dir, list, null);
        assertEquals(List.of("sub"), names(list));
    }
}
