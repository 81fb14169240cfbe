/*
 * Routes list item clicks for several screens. The kind number picks the screen, and owner is cast
 * to that screen's activity. In-app rows start a billing query, language rows move the selection,
 * and preferences rows open the language screen or a theme dialog. Server file rows toggle
 * selection or enter folders, user rows open the edit dialog, and file manager rows open folders
 * or files. The same object also serves as the theme dialog's choice listener, which writes the
 * chosen night mode back to the preferences data.
 */
package androidx.appcompat.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.internal.play_billing.b0_2;
import com.norritec.act_inapp.Activity_inapp;
import com.norritec.act_lang.Activity_lang;
import com.norritec.act_preference.Activity_preferences;
import com.norritec.act_server.Activity_ftp_server;
import com.norritec.act_user.Activity_user_main;
import com.norritec.fm.fileManager_activity;
import com.norritec.ftp.data.MyFile;
import com.norritec.ftpserver.R;
import com.norritec.inapp.DemoData;

import java.util.ArrayList;

import account.LoginCallback;
import account.UserAccount;
import app.filemanager.dialog.ClickListener;
import app.filemanager.dialog.FileEntry;
import app.ftp.LoginDialog;
import billing.BillingCallback;
import langdata.LocaleItem;

/**
 * Item clicks by kind: 4 in-app row, 5 language row, 6 preferences row (and its theme choice),
 * 7 server file row, 8 user row, 9 file manager row.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener {
    /** Theme choices in the order of the theme dialog: system, light, dark (AppCompat night modes). */
    public static final int[] THEME_INDEX = {AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_YES};
    /**
     * The concrete type is implied by kind, so a mismatched pair fails with a ClassCastException
     * at click time.
     */
    public final Object owner;
    public final int kind;

    public ItemClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 4: {
                Activity_inapp act = (Activity_inapp) owner;
                // The clicked position is stored before any early return, so it also holds for
                // already-purchased rows.
                act.selectedIndex = position;
                DemoData item = (DemoData) act.items.get(position);
                // A purchased row only shows a message built from its currency field, and no
                // billing request is made.
                if (item.iapData.purchased) {
                    b0_2.showMessage(act, act.getString(R.string.MESSAGE), item.iapData.currency);
                    return;
                }
                // A one-row query with buying set makes BillingCallback launch the purchase flow
                // for that product, rather than refreshing prices.
                ArrayList<DemoData> rows = new ArrayList<>();
                rows.add(item);
                BillingCallback callback = new BillingCallback(act);
                callback.buying = item;
                callback.queryProducts(rows);
                break;
            }
            case 5: {
                Activity_lang act = (Activity_lang) owner;
                // Exactly one locale ends up selected. For example, clicking position 2 of four
                // rows clears rows 0, 1 and 3.
                for (int i = 0; i < act.localeList.size(); i++) {
                    ((LocaleItem) act.localeList.get(i)).selected = i == position;
                }
                act.listAdapter.notifyDataSetChanged();
                break;
            }
            case 6: {
                Activity_preferences act = (Activity_preferences) owner;
                // Row 0 opens the language screen with request code 1000, and every other row
                // opens the theme dialog.
                if (position == 0) {
                    act.startActivityForResult(new Intent(act, Activity_lang.class), 1000);
                } else {
                    // Finds the dialog index of the stored night mode, such as MODE_NIGHT_YES
                    // giving 2. An unmatched value leaves the index at 0, the system choice.
                    int checked = 0;
                    for (int i = 0; i < THEME_INDEX.length; i++) {
                        if (THEME_INDEX[i] == act.preferenceData.darkThemeIdx) {
                            checked = i;
                        }
                    }
                    String[] names = {act.getString(R.string.system), act.getString(R.string.light_theme), act.getString(R.string.dark_theme)};
                    // Passing this makes onClick below receive the chosen index.
                    new AlertDialog.Builder(act).setTitle(R.string.theme).setSingleChoiceItems(names, checked, this).show();
                }
                break;
            }
            case 7: {
                Activity_ftp_server act = (Activity_ftp_server) owner;
                MyFile file = act.serverFiles.get(position);
                // In selection mode a click only toggles the file's selected flag and its
                // highlight. Outside it, folders are entered and plain files are ignored.
                if (act.selectionMode) {
                    file.selected = !file.selected;
                    act.highlightRow(position);
                } else if (file.isDirectory) {
                    // The new path is the parent path and the file name joined by "/", and the
                    // list is then reloaded for it.
                    act.currentPath = file.parentPath + "/" + file.fileName;
                    act.pathView.setText(act.currentPath);
                    act.loadFileList();
                }
                break;
            }
            case 8: {
                Activity_user_main act = (Activity_user_main) owner;
                LoginDialog dlg = new LoginDialog();
                // The dialog edits the account at the clicked position.
                dlg.show(act, act, act.getString(R.string.user), act.getString(R.string.OK), act.getString(R.string.CANCEL), (UserAccount) act.users.get(position));
                dlg.bindAndShow();
                // callbackTarget is assigned after the dialog is shown. DialogButtonListener reads
                // it only when a button is pressed.
                dlg.callbackTarget = new LoginCallback(act, dlg);
                break;
            }
            // Kind 9 and any unknown kind land here.
            default: {
                fileManager_activity act = (fileManager_activity) owner;
                FileEntry entry = act.entries.get(position);
                // Folders are listed through ClickListener.open. In modes 1 and 2 a file click
                // only fills the file name field, and in other modes the file is opened.
                if (entry.isDirectory) {
                    ClickListener.open(act, act.currentDir + "/" + entry.name);
                } else if (act.mode == 1 || act.mode == 2) {
                    act.filenameEdit.setText(entry.name);
                } else {
                    fileManager_activity.openFile(act, act.currentDir + "/" + entry.name);
                }
                break;
            }
        }
    }

    /**
     * Theme choice of the preferences screen: saved and applied with Done.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity_preferences act = (Activity_preferences) owner;
        // The which index maps through THEME_INDEX, so 1 stores MODE_NIGHT_NO. Only preferenceData
        // changes here, and the adapter is refreshed to show it.
        act.preferenceData.darkThemeIdx = THEME_INDEX[which];
        act.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
