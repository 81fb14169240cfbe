/*
 * Handles the button reported by the user edit dialog. On button 0 it saves the dialog's account:
 * an id of 0 means a new account, which goes through ContentQueries.addUser. Any other id has its
 * name, password and enabled flag written into the matching row of the user table. Either way the
 * activity's user list is then reloaded.
 */
package account;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.norritec.act_user.Activity_user_main;

import app.ftp.LoginDialog;
import callback.ResultCallback;
import common.ContentQueries;
import database.DatabaseHelper;

/**
 * OK of the user dialog: a new account is inserted, an edited one updated by id; then the list
 * is reloaded.
 */
public final class LoginCallback implements ResultCallback {
    public final Activity_user_main activity;
    public final LoginDialog dialog;

    public LoginCallback(Activity_user_main activity, LoginDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void handleResult(int result) {
        // DialogButtonListener passes the pressed button index here, so buttons 1 and 2 end the
        // call with no write and no reload.
        if (result != 0) {
            return;
        }
        UserAccount account = dialog.account;
        if (account.id == 0) {
            ContentQueries.addUser(activity, account);
        } else {
            DatabaseHelper helper = new DatabaseHelper(activity);
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("NAME", account.name);
            values.put("PWD", account.pwd);
            // ENABLE is stored as an integer, 1 for enabled and 0 for disabled. The id is bound as
            // a "?" argument, so an id with no matching row updates zero rows.
            values.put("ENABLE", account.enableFlag ? 1 : 0);
            db.update("user", values, "id=?", new String[]{String.valueOf(account.id)});
            // The database is closed before the helper, which this call created just for this
            // update.
            db.close();
            helper.close();
        }
        activity.refreshUsers();
    }
}
