package app.saf;

import android.content.DialogInterface;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;

import com.norritec.fm_saf.Activity_SAF_fm;

import java.io.FileNotFoundException;

/**
 * Dialog handler that deletes a document through the Storage Access Framework, then reloads the
 * list.
 */
public final class SafDeleteOnClickListener implements DialogInterface.OnClickListener {
    public final Activity_SAF_fm activity;
    public final int position;
    public final String fileName;

    public SafDeleteOnClickListener(Activity_SAF_fm activity_SAF_fm, int position, String str) {
        this.activity = activity_SAF_fm;
        this.position = position;
        this.fileName = str;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        String str = this.activity.logTag;
        // The child URI is made by adding an encoded "/" and the encoded name to the directory
        // URI, so characters such as '#' or '%' stay part of the document id.
        String uriString = this.activity.currentDirUri.toString() + "%2F" + Uri.encode(this.fileName);
        try {
            Uri parse = Uri.parse(uriString);
            Activity_SAF_fm activity_SAF_fm = this.activity;
            boolean deleteDocument = DocumentsContract.deleteDocument(activity_SAF_fm.getContentResolver(), parse);
            Log.v(str, "Delete " + this.fileName + " result=" + (deleteDocument ? "ok" : "fail"));
            if (deleteDocument) {
                int index = this.position;
                // A position of -1 means no list row is tied to this document, so only the
                // document is deleted.
                if (index != -1) {
                    activity_SAF_fm.fileList.remove(index);
                    // Called to reload the listing after the local row is removed.
                    this.activity.OnLoadSaveBtn_Click(null);
                }
            }
        } catch (FileNotFoundException e) {
            // A missing document is only logged; the list is left unchanged.
            Log.e(str, "Overwrite_handler: " + e.getMessage());
        }
    }
}
