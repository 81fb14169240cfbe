/*
 * Handles the file manager's up and filter buttons and provides the shared open routine. That
 * routine sets the current folder, lists it through the screen's filter, and re-sorts the list.
 */
package app.filemanager.dialog;

import android.view.View;

import com.google.android.gms.internal.play_billing.b0_2;
import com.norritec.fm.fileManager_activity;

import java.io.File;
import java.util.ArrayList;

/**
 * File manager buttons: 0 up one folder, 1 filter (shows the file types listed).
 */
public final class ClickListener implements View.OnClickListener {
    public final fileManager_activity activity;
    public final int kind;

    public ClickListener(fileManager_activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * Lists dir by the screen's filter (config.txt left out) in the chosen order.
     */
    public static void open(fileManager_activity activity, String dir) {
        // The current folder and path label are updated before listing, so the screen shows the
        // new path even if the folder is empty.
        activity.currentDir = dir;
        activity.pathView.setText(dir);
        ArrayList<String> exclusionList = new ArrayList<>();
        exclusionList.add("config.txt");
        // Fills activity.entries in place, skipping any file named config.txt.
        b0_2.listEntries(dir, activity.filter, exclusionList, activity.entries);
        // Calling the sort toggle handler with no view re-sorts the fresh entries and redraws the
        // list.
        activity.OnAscendToggleBtn_Click(null);
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            // getParent returns null at the file system root, so there the up button does nothing.
            String parent = new File(activity.currentDir).getParent();
            if (parent != null) {
                open(activity, parent);
            }
        } else {
            // Any kind other than 0 just shows the current filter text in a message.
            b0_2.showMessage(activity, activity.appName, activity.filter);
        }
    }
}
