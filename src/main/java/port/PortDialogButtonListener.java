package port;

import android.view.View;

import com.google.android.gms.internal.play_billing.b0_2;
import com.norritec.ftpserver.R;

import util.FileUtils;

/**
 * Port dialog buttons: 0 (OK) accepts 1025-65535 and reports 0, anything else is refused with a
 * message and the dialog stays; 1 (Cancel) closes and reports 1.
 */
public final class PortDialogButtonListener implements View.OnClickListener {
    public final PortDialog dialog;
    public final int button;

    public PortDialogButtonListener(PortDialog dialog, int button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (button == 0) {
            // Text that is not a number gives -1, which the range check rejects. Bad text and bad
            // numbers get the same message.
            int port = FileUtils.parseInt(-1, dialog.editText.getText().toString());
            // Ports up to 1024 are refused. 65535 is the highest TCP port.
            if (port < 1025 || port > 65535) {
                b0_2.showMessage(dialog.context, dialog.context.getString(R.string.MESSAGE), dialog.context.getString(R.string.port_range));
                return;
            }
            dialog.port = port;
        }
        // Cancel reaches here without touching port, so port keeps its earlier value.
        dialog.dialog.dismiss();
        dialog.listener.handleResult(button);
    }
}
