package androidx.appcompat.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norritec.act_server.Activity_ftp_server;
import com.norritec.ftpserver.Activity_main;
import com.norritec.ftpserver.R;

import common.TrialInfo;
import dialog.MessageDialog;

/**
 * Main-thread handler. Kind 2 takes the trial notice: the server screen opens only while the
 * remaining days (dayDiff) exceed msg.arg1; otherwise the notice text is shown.
 */
public final class d_2 extends Handler {
    public final Object owner;
    public final int kind;

    public d_2(Object owner) {
        // With kind 0, handleMessage ignores every message.
        this(owner, 0);
    }

    public d_2(Object owner, int kind) {
        // The main looper makes handleMessage run on the UI thread, whichever thread sends the
        // message.
        super(Looper.getMainLooper());
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        if (kind != 2) {
            return;
        }
        Activity_main main = (Activity_main) owner;
        TrialInfo info = (TrialInfo) msg.obj;
        // The comparison is strict. For example, with dayDiff 3 and arg1 3 the notice is shown
        // instead of the server screen.
        if (info.dayDiff > msg.arg1) {
            main.startActivity(new Intent(main, Activity_ftp_server.class));
        } else {
            MessageDialog dlg = new MessageDialog();
            dlg.initOk(main, main, main.getString(R.string.MESSAGE), info.text, main.getString(R.string.OK));
            dlg.show();
        }
    }
}
