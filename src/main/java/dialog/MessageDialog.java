package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import callback.ResultCallback;

/**
 * Message dialog with up to two buttons; the button pressed goes to listener as 0 (first) or 1
 * (second). The raw fields also carry the server screen's device-check and create-folder dialogs:
 * holder is the builder (then the shown dialog), detail and input the button labels or views.
 */
public final class MessageDialog implements DialogInterface.OnClickListener {
    public Object owner;
    public Object text;
    public Object detail;
    public Object input;
    public Object holder;
    public Object content;
    public ResultCallback listener;

    public MessageDialog() {
    }

    public MessageDialog(int mode) {
    }

    public final void init(Context context, Object owner, String title, String message, String firstButton, String secondButton) {
        this.owner = owner;
        this.text = message;
        this.detail = firstButton;
        this.input = secondButton;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        this.holder = builder;
    }

    public final void initOk(Context context, Object owner, String title, String message, String okButton) {
        // An empty second label means show adds only the first button.
        init(context, owner, title, message, okButton, "");
    }

    public final void initTwoButtons(Context context, Object owner, String title, String message, String firstButton, String secondButton) {
        init(context, owner, title, message, firstButton, secondButton);
    }

    /**
     * Adds the buttons labelled by detail and input (an empty label adds none) and shows the
     * dialog, which then only closes through its buttons.
     */
    public final void show() {
        AlertDialog.Builder builder = (AlertDialog.Builder) holder;
        builder.setPositiveButton((String) detail, this);
        // show casts input to String, so it works only while input holds a label, not a view.
        if (((String) input).length() != 0) {
            builder.setNegativeButton((String) input, this);
        }
        AlertDialog dialog = builder.create();
        // The dialog is not cancelable, so Back or an outside touch can't close it, and every
        // close by the user goes through onClick.
        dialog.setCancelable(false);
        dialog.show();
        // holder now refers to the shown dialog rather than the builder, so a second show fails
        // its cast.
        holder = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (listener != null) {
            // Any button other than positive, neutral included, is reported as 1.
            listener.handleResult(which == DialogInterface.BUTTON_POSITIVE ? 0 : 1);
        }
    }
}
