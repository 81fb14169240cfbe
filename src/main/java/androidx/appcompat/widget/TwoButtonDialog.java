package androidx.appcompat.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import callback.ResultCallback;

/**
 * Fields of a two-button dialog: its owner, builder and view, the two button labels, and the
 * ResultCallback that gets the button pressed.
 */
public final class TwoButtonDialog {
    public Activity owner;
    public AlertDialog.Builder builder;
    public View view;
    public String positiveLabel, negativeLabel;
    /**
     * DialogButtonListener passes this callback button 0, 1 or 2 after closing the dialog.
     */
    public ResultCallback callback;
}
