package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's one database file. The tables are created by Activity_main with
 * CREATE TABLE IF NOT EXISTS, so the helper itself adds none.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Raising the version above 1 would call onUpgrade, which changes nothing, so existing
        // tables would stay as they are.
        super(context, "ftpserver.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Version 1 has no tables of its own; see the class comment.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
