package port;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import callback.ResultCallback;

/**
 * The port dialog of the main screen; listener gets 0 once a valid port is in port.
 */
public final class PortDialog {
    public Context context;
    /**
     * Set only after OK passes the range check. Read it once the listener gets 0.
     */
    public int port;
    public AlertDialog.Builder builder;
    public View view;
    public EditText editText;
    public AlertDialog dialog;
    public ResultCallback listener;
}
