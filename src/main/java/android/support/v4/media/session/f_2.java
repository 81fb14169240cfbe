package android.support.v4.media.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import database.DatabaseHelper;
import ftplog.FtpLogEntry;

/**
 * The app's own helpers: port setting, text files, time stamps, the FTP log table and file
 * extensions.
 */
public final class f_2 {

    /**
     * The FTP port saved in the "pref" preferences, 2121 by default.
     */
    public static int getPort(Context context) {
        // The port is stored under key "port" in the private "pref" preferences. It is 2121 until
        // a port is saved.
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("port", 2121);
    }

    /**
     * Writes text to the file at path, replacing it.
     */
    public static void writeTextFile(String path, String text) {
        // FileOutputStream empties an existing file before writing, so the old content is lost
        // even if the write fails.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Failures are only printed. The caller gets no sign of them.
            e.printStackTrace();
        }
    }

    /**
     * A yyyyMMddHHmmss time stamp in milliseconds, 0 when it does not parse.
     */
    public static long j(String text) {
        try {
            // The text is parsed in the default time zone. SimpleDateFormat is lenient by default,
            // so out-of-range fields roll over instead of failing.
            return new SimpleDateFormat("yyyyMMddHHmmss").parse(text).getTime();
        } catch (ParseException e) {
            // 0 doubles as the failure value, so it cannot be told apart from a stamp at the
            // epoch.
            return 0;
        }
    }

    /**
     * Adds one row to the log table.
     */
    public static void addLogEntry(Context context, FtpLogEntry entry) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("datestamp", entry.timestamp);
        values.put("session", entry.sessionId);
        values.put("message", entry.message);
        // The flag is stored as 1 or 0. readLogEntries treats any nonzero value as true.
        values.put("cmd", entry.isCommand ? 1 : 0);
        db.insert("log", null, values);
        // Each call opens and closes its own database connection.
        db.close();
        helper.close();
    }

    /**
     * The rows of the log table in the order they were added.
     */
    public static ArrayList<FtpLogEntry> readLogEntries(Context context) {
        ArrayList<FtpLogEntry> entries = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        // ORDER BY id gives insertion order, since each insert gets a higher id.
        Cursor c = db.rawQuery("SELECT datestamp, session, message, cmd FROM log ORDER BY id", null);
        while (c.moveToNext()) {
            FtpLogEntry entry = new FtpLogEntry();
            entry.timestamp = c.getLong(0);
            entry.sessionId = c.getString(1);
            entry.message = c.getString(2);
            entry.isCommand = c.getInt(3) != 0;
            entries.add(entry);
        }
        c.close();
        db.close();
        helper.close();
        return entries;
    }

    /**
     * The extension after the last dot, "" when the name has none.
     */
    public static String getExtension(String name) {
        int pos = name.lastIndexOf('.');
        // For example, "a.tar.gz" gives "gz", ".profile" gives "profile" and "name." gives "".
        return pos == -1 ? "" : name.substring(pos + 1);
    }
}
