package androidx.activity;

import com.norritec.act_inapp.Activity_inapp;
import com.norritec.act_server.Activity_ftp_server;

import app.dispatch.DispatchTask;

/**
 * UI-thread work by kind: 5 reloads the server screen's file list after a DispatchTask,
 * 6 redraws the in-app screen's rows.
 */
public final class UiRefreshTask implements Runnable {
    public final Object owner;
    public final int kind;

    public UiRefreshTask(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 5 needs owner to be a DispatchTask whose payload is the server screen. Any other
        // kind needs owner to be Activity_inapp.
        if (kind == 5) {
            ((Activity_ftp_server) ((DispatchTask) owner).payload).loadFileList();
        } else {
            ((Activity_inapp) owner).listAdapter.notifyDataSetChanged();
        }
    }
}
