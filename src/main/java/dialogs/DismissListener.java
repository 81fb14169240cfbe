package dialogs;

import android.content.DialogInterface;

/**
 * Dialog button that only closes its dialog; the kind tells the callers apart.
 */
public final class DismissListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissListener(int kind) {
        // kind is only stored; every kind behaves the same on click.
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
