package app.filemanager.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.TwoButtonDialog;

import com.google.android.gms.internal.play_billing.b0_2;
import com.norritec.ftpserver.R;

import account.UserAccount;
import app.ftp.LoginDialog;
import callback.ResultCallback;
import dialog.MessageDialog;

/**
 * Buttons of a shown dialog. The kind-only form is the builder's placeholder, replaced once the
 * dialog is shown; it only closes. The holder forms report the button (0, 1 or 2) to the holder's
 * callback and close the dialog; button 0 first checks the input: the user dialog takes its
 * fields into the account and refuses an empty name, the name dialog refuses an empty name.
 */
public final class DialogButtonListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final Object holder;
    public final AlertDialog dialog;
    public final int button;

    /**
     * Here holder and dialog are null, so only the DialogInterface onClick may run. The View form
     * would fail.
     */
    public DialogButtonListener(int kind) {
        this(null, null, kind);
    }

    public DialogButtonListener(MessageDialog dialog, int button) {
        this(dialog, (AlertDialog) dialog.holder, button);
    }

    public DialogButtonListener(Object holder, AlertDialog dialog, int button) {
        this.holder = holder;
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The placeholder only closes the dialog and reports nothing.
        dialogInterface.dismiss();
    }

    @Override
    public void onClick(View v) {
        Object callback;
        if (holder instanceof LoginDialog) {
            LoginDialog login = (LoginDialog) holder;
            if (button == 0) {
                UserAccount account = login.account;
                // The name is trimmed and the password kept as typed. Both are written into the
                // account before the check, so a refused OK still leaves the edits there.
                account.name = login.usernameField.getText().toString().trim();
                account.pwd = login.passwordField.getText().toString();
                account.enableFlag = login.radioGroup.getCheckedRadioButtonId() == R.id.rad_enable;
                // Returning early keeps the dialog open and skips the callback.
                if (account.name.length() == 0) {
                    b0_2.showMessage(login.activity, login.activity.getString(R.string.MESSAGE), login.activity.getString(R.string.name_empty));
                    return;
                }
            }
            callback = login.callbackTarget;
        } else if (holder instanceof MessageDialog) {
            MessageDialog named = (MessageDialog) holder;
            // A name made only of spaces counts as empty.
            if (button == 0 && ((EditText) named.input).getText().toString().trim().length() == 0) {
                Context owner = (Context) named.owner;
                b0_2.showMessage(owner, owner.getString(R.string.MESSAGE), owner.getString(R.string.name_empty));
                return;
            }
            callback = named.listener;
        } else {
            // Any other holder must be a TwoButtonDialog.
            callback = ((TwoButtonDialog) holder).callback;
        }
        // The dialog is closed before the callback runs.
        dialog.dismiss();
        ((ResultCallback) callback).handleResult(button);
    }
}
