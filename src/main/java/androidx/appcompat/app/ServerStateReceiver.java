package androidx.appcompat.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norritec.act_server.Activity_ftp_server;

/**
 * Receiver of the server screen: refreshes the LED and the address on each broadcast.
 */
public final class ServerStateReceiver extends BroadcastReceiver {
    public final Activity_ftp_server activity;
    public final int kind;

    public ServerStateReceiver(Activity_ftp_server activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast triggers the same refresh. The intent's contents and kind are not read.
        activity.updateServerState();
        activity.updateAddressText();
    }
}
