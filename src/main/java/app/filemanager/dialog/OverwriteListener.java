/*
 * When the user confirms an overwrite, returns the chosen path to the calling activity and closes
 * the file manager.
 */
package app.filemanager.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.norritec.fm.fileManager_activity;

/**
 * OK of the overwrite question: returns the full path as FILENAME.
 */
public final class OverwriteListener implements DialogInterface.OnClickListener {
    public final fileManager_activity activity;
    public final String path;

    public OverwriteListener(fileManager_activity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent();
        // The full path goes back under the key FILENAME with RESULT_OK, and finish then hands it
        // to the caller.
        i.putExtra("FILENAME", path);
        activity.setResult(Activity.RESULT_OK, i);
        activity.finish();
    }
}
