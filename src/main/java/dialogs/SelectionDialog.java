/*
 * Click handler for the select-all dialog's buttons: any click first dismisses alertDialog, then
 * All or None is reported to callback, while Cancel reports nothing.
 */
package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import callback.ResultCallback;

/**
 * Select-all / select-none dialog: All reports 0, None reports 1, Cancel only closes.
 */
public final class SelectionDialog implements View.OnClickListener {
    public Activity owner;
    public AlertDialog.Builder builder;
    public View view;
    public Button btnAll, btnNone, btnCancel;
    public AlertDialog alertDialog;
    public ResultCallback callback;

    public SelectionDialog(int mode) {
    }

    @Override
    public void onClick(View v) {
        alertDialog.dismiss();
        // Buttons are matched by identity, so btnAll and btnNone must be the very views this
        // listener is attached to.
        if (v == btnAll) {
            callback.handleResult(0);
        } else if (v == btnNone) {
            callback.handleResult(1);
        }
    }
}
