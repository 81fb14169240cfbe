/*
 * Observer that replaces the server screen's connection list with each new value it receives and
 * then redraws that list.
 */
package observers;

import androidx.lifecycle.Observer;

import com.norritec.act_server.Activity_ftp_server;

import java.util.ArrayList;

/**
 * Copies each new list of logged-in sessions into the server screen's connection list.
 */
public final class StoreObserver implements Observer {
    public final Activity_ftp_server activity;
    public final int kind;

    public StoreObserver(Activity_ftp_server activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        // Clearing first makes the list an exact copy of the new value, so sessions no longer
        // present disappear from the screen.
        activity.connectionItems.clear();
        activity.connectionItems.addAll((ArrayList) value);
        activity.connectionAdapter.notifyDataSetChanged();
    }
}
