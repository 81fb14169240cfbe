/*
 * Handles the confirm button of a delete dialog for a storage-access-framework entry. It forms the
 * child's document URI from the activity's current directory URI and asks DocumentsContract to
 * delete it, then logs the result. On success it removes the entry from the activity's file list
 * and calls the activity's load/save handler with no view.
 */
package app.saf;

import android.content.DialogInterface;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;

import com.norritec.fm_saf.Activity_SAF_fm;

import java.io.FileNotFoundException;

public final class SafDeleteOnClickListener implements DialogInterface.OnClickListener {
    public final Activity_SAF_fm activity;
    public final int position;
    public final String fileName;

    public SafDeleteOnClickListener(Activity_SAF_fm activity, int position, String fileName) {
        this.activity = activity;
        this.position = position;
        this.fileName = fileName;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String tag = this.activity.logTag;
        // The child URI is made by adding an encoded "/" and the encoded name to the directory
        // URI, so characters such as '#' or '%' stay part of the document id.
        String uriString = this.activity.currentDirUri.toString() + "%2F" + Uri.encode(this.fileName);
        try {
            Uri uri = Uri.parse(uriString);
            boolean deleted = DocumentsContract.deleteDocument(activity.getContentResolver(), uri);
            Log.v(tag, "Delete " + this.fileName + " result=" + (deleted ? "ok" : "fail"));
            if (deleted) {
                int index = this.position;
                // -1 marks no known row, and then the list and the handler are left alone even
                // after a successful delete.
                if (index != -1) {
                    activity.fileList.remove(index);
                    this.activity.OnLoadSaveBtn_Click(null);
                }
            }
        } catch (FileNotFoundException e) {
            // A failure thrown by the provider is only logged, so the user sees no message.
            Log.e(tag, "Overwrite_handler: " + e.getMessage());
        }
    }
}
