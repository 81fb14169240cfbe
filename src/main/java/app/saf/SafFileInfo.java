/*
 * Describes one entry of a storage-access-framework directory and builds lists of such entries.
 * filterEntries queries each child's mime type, display name, size and last-modified time through
 * ContentQueries. It keeps directories together with their child count, and keeps files only when
 * a filter accepts their name. formatDate renders lastModified as text for display.
 */
package app.saf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.media.session.f_2;
import android.text.TextUtils;

import com.norritec.fm_saf.Activity_SAF_fm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import common.ContentQueries;
import document.DocumentPair;

public final class SafFileInfo {
    public String displayName;
    public long size;
    public Uri uri;
    public DocumentPair source;
    public boolean selected;
    /**
     * Set only for directories; it stays 0 for files.
     */
    public long childCount;
    public boolean isDirectory;
    /**
     * Milliseconds since the epoch, as read from the provider's last_modified column.
     */
    public long lastModified;

    /**
     * Refills list with the readable children of source that pass the extension filters.
     */
    public static void filterEntries(DocumentPair source, ArrayList list, String[] filters) {
        if (source != null) {
            // Nothing happens, and the list keeps its old contents, when source is null, is not a
            // directory, or filters is null.
            if ("vnd.android.document/directory".equals(ContentQueries.queryString((Activity_SAF_fm) source.context, (Uri) source.uri, "mime_type")) && filters != null) {
                list.clear();
                entries:
                for (DocumentPair child : source.children()) {
                    Activity_SAF_fm context = (Activity_SAF_fm) child.context;
                    // The child's context is cast to the activity, so every child must carry an
                    // Activity_SAF_fm context or the cast throws.
                    Uri uri = (Uri) child.uri;
                    // Children that cannot be read are skipped.
                    if (context.checkCallingOrSelfUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                        // An empty or missing mime type skips the child entirely.
                        if (!TextUtils.isEmpty(ContentQueries.queryString(context, uri, "mime_type"))) {
                            SafFileInfo safFileInfo = new SafFileInfo();
                            safFileInfo.displayName = ContentQueries.queryString(context, uri, "_display_name");
                            boolean directory = "vnd.android.document/directory".equals(ContentQueries.queryString(context, uri, "mime_type"));
                            safFileInfo.size = ContentQueries.queryLong(context, uri, "_size");
                            safFileInfo.uri = uri;
                            safFileInfo.lastModified = ContentQueries.queryLong(context, uri, "last_modified");
                            safFileInfo.source = child;
                            safFileInfo.isDirectory = directory;
                            // Directories are added whatever the filters say, so an empty filters
                            // array keeps only folders.
                            if (directory) {
                                // Counts by listing the child's own children, one level deep.
                                safFileInfo.childCount = child.children().length;
                            } else {
                                // files are kept only when their extension matches one of the filters
                                int length = filters.length;
                                int index = 0;
                                while (true) {
                                    if (index >= length) {
                                        // When no filter matched, the labelled continue moves on
                                        // to the next child and skips the add below.
                                        continue entries;
                                    }
                                    String filter = filters[index];
                                    // "*.*" accepts every file; any other filter is compared with
                                    // f_2.getExtension of the name, ignoring case.
                                    if (filter.compareToIgnoreCase("*.*") == 0 || filter.compareToIgnoreCase(f_2.getExtension(safFileInfo.displayName)) == 0) {
                                        break;
                                    }
                                    index++;
                                }
                            }
                            list.add(safFileInfo);
                        }
                    }
                }
            }
        }
    }

    public final String formatDate() {
        // SimpleDateFormat.format takes the boxed long as milliseconds and uses the default time
        // zone. For example, 0 in UTC gives 1970-01-01 00:00:00.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(this.lastModified));
    }
}
