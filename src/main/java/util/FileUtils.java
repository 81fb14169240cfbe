/*
 * Stateless helpers for database counts, tolerant number parsing, the Wi-Fi address, recursive
 * deletion and a one-button message dialog; each call stands alone and keeps nothing between
 * calls.
 */
package util;

import android.app.AlertDialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;

import com.norritec.ftpserver.R;

import java.io.File;

import database.DatabaseHelper;
import dialogs.DismissListener;

public final class FileUtils {

    public static int getRecordCount(Context context, String table) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        int count = (int) DatabaseUtils.queryNumEntries(db, table);
        // Both the database and the helper are closed before returning, so each call opens its own
        // connection.
        db.close();
        helper.close();
        return count;
    }

    /**
     * The number in text, or def when text is not a number.
     */
    public static int parseInt(int def, String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The Wi-Fi IPv4 address, dotted; "0.0.0.0" when there is none.
     */
    public static String getIpAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
    }

    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file, so only directories recurse; children go first
        // because a directory that still has entries cannot be deleted.
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    public static void showMessage(Context context, String title, String message, int iconId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // An icon id of 0 means the dialog has no icon.
        if (iconId != 0) {
            builder.setIcon(iconId);
        }
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.OK), new DismissListener(0));
        builder.show();
    }
}
