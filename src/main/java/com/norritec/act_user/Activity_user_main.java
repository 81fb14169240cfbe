/*
 * Shows the user accounts returned by ContentQueries.queryUsers in a UserListAdapter and reloads
 * them each time the screen resumes. While app.unlocked is false, the add menu item opens a
 * two-button message dialog with a purchase option. Otherwise it opens a LoginDialog for a new
 * UserAccount, answered through LoginCallback. Back finishes the screen on key down, and the
 * result stays RESULT_CANCELED.
 */
package com.norritec.act_user;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.ItemClickListener;

import common.ContentQueries;

import com.norritec.ftpserver.MyLangCompat;
import com.norritec.ftpserver.Myapp;
import com.norritec.ftpserver.R;

import java.util.ArrayList;

import dialog.MessageDialog;

import app.ftp.DeleteAllCallback;
import app.ftp.LoginDialog;

import account.LoginCallback;
import account.UserAccount;
import account.UserListAdapter;

public class Activity_user_main extends MyLangCompat {
    public final Activity_user_main activity = this;
    public Myapp app;
    public ListView listView;
    public UserListAdapter adapter;
    public ArrayList users;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        boolean b = false;
        // Only Back on key down is consumed here. Its key up and every other key go to the default
        // dispatch.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if ((action == KeyEvent.ACTION_DOWN)) {
                    finish();
                    b = true;
                }
                break;
        }
        return b ? true : super.dispatchKeyEvent(event);
    }

    /**
     * @brief get all users and update adapter
     */
    public void refreshUsers() {
        // The users field and adapter.items are both pointed at the new list, so they keep
        // referring to the same list.
        users = ContentQueries.queryUsers(activity, "");
        adapter.items = users;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_main);

        if (!(ContentQueries.getScreenInches(this) >= 7.0)) {
            //change to portrait on smaller screens
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.user));
        this.setResult(Activity.RESULT_CANCELED);
        app = (Myapp) getApplication();

        //create listview
        listView = (ListView) findViewById(R.id.lv);

        // onResume runs right after onCreate and calls refreshUsers, so the first display queries
        // the users twice.
        users = ContentQueries.queryUsers(activity, "");
        adapter = new UserListAdapter(activity, R.layout.listadapter_user_main, users);
        adapter.items = users;
        adapter.inflater = LayoutInflater.from(activity);
        // owner gives the adapter a reference back to this activity.
        adapter.owner = this;
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ItemClickListener(this, 8));

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_add:
                // While locked, adding a user is refused, and the dialog offers the in-app
                // purchase. DeleteAllCallback with code 1 is set as the dialog's listener.
                if (app.unlocked == false) {
                    String message = getString(R.string.multi_user_inapp);
                    MessageDialog dlg = new MessageDialog();
                    dlg.initTwoButtons(activity, this, getString(R.string.MESSAGE), message, getString(R.string.OK), getString(R.string.inapp_purchase));
                    dlg.show();
                    dlg.listener = new DeleteAllCallback(this, 1);
                } else {    //unlocked
                    // A fresh UserAccount is passed to the dialog, and LoginCallback is given both
                    // this activity and the dialog.
                    UserAccount acc = new UserAccount();
                    LoginDialog dlg = new LoginDialog();
                    dlg.show(activity, this, getString(R.string.add), getString(R.string.OK), getString(R.string.CANCEL), acc);
                    dlg.bindAndShow();
                    dlg.callbackTarget = new LoginCallback(this, dlg);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onResume() {
        // Reloading here makes the list show the stored users each time the screen comes back to
        // the front.
        super.onResume();

        refreshUsers();
    }
}
