package common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.util.ArrayList;

import account.UserAccount;
import database.DatabaseHelper;

/**
 * Database and content queries shared by the screens, and the codes of the device checks.
 */
public final class ContentQueries {
    public static int codeProduct, codeFingerprint, codeManufacturer, codeModel, codeHardware,
            codeBoard, codeBrand, codeDevice, codeFiles, codeInstaller;

    /**
     * The code's own string hiding: the text is returned as it is.
     */
    public static String decode(String text) {
        return text;
    }

    /**
     * Diagonal of the screen in inches.
     */
    public static double getScreenInches(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixels over dpi gives inches per side. For example, 1080 x 2400 px at 400 dpi is 2.7 by
        // 6.0 inches, about 6.58 diagonal.
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        return Math.sqrt(x * x + y * y);
    }

    public static long addUser(Context context, UserAccount user) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("NAME", user.name);
        values.put("PWD", user.pwd);
        values.put("ENABLE", user.enableFlag ? 1 : 0);
        values.put("BUILTIN", user.isBuiltin ? 1 : 0);
        // insert returns the new row id, or -1 when the row could not be added.
        long id = db.insert("user", null, values);
        // Each call opens and closes its own database, so nothing stays open between calls.
        db.close();
        helper.close();
        return id;
    }

    /**
     * Users of the user table in id order; whereClause is empty or a "where ..." clause.
     */
    public static ArrayList<UserAccount> queryUsers(Context context, String whereClause) {
        ArrayList<UserAccount> users = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT id, NAME, PWD, ENABLE, BUILTIN FROM user " + whereClause + " ORDER BY id", null);
        while (c.moveToNext()) {
            UserAccount user = new UserAccount();
            user.id = c.getInt(0);
            user.name = c.getString(1);
            user.pwd = c.getString(2);
            // Flags are stored as 0/1 integers, and any nonzero value reads as true.
            user.enableFlag = c.getInt(3) != 0;
            user.isBuiltin = c.getInt(4) != 0;
            users.add(user);
        }
        c.close();
        db.close();
        helper.close();
        return users;
    }

    /**
     * One column of the first row of a content query, or null.
     */
    public static String queryString(Context context, Uri uri, String column) {
        try (Cursor c = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            // A null cursor, no rows, or an SQL NULL all give null. try-with-resources closes a
            // non-null cursor either way.
            return c != null && c.moveToFirst() && !c.isNull(0) ? c.getString(0) : null;
        }
    }

    /**
     * One column of the first row of a content query, or 0.
     */
    public static long queryLong(Context context, Uri uri, String column) {
        try (Cursor c = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            // 0 stands both for a stored zero and for no value.
            return c != null && c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : 0;
        }
    }
}
