/*
 * Handles the confirm button of a delete dialog for a file in the local file manager list. It
 * deletes the file at path and shows a failure message if that does not succeed. Otherwise it asks
 * the media scanner to rescan the path, drops the row at the context-menu position from the
 * activity's entries and tells the adapter to redraw.
 */
package app.filemanager.dialog;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.widget.AdapterView;

import com.norritec.fm.fileManager_activity;
import com.norritec.ftpserver.R;

import java.io.File;
import java.util.ArrayList;

import media.ScanCompletedListener;
import util.FileUtils;

public final class DeleteOnClickListener implements DialogInterface.OnClickListener {
    public final fileManager_activity activity;
    public final String path;
    public final AdapterView.AdapterContextMenuInfo menuInfo;

    public DeleteOnClickListener(fileManager_activity activity, String path,
                                 AdapterView.AdapterContextMenuInfo
                                         menuInfo) {
        this.activity = activity;
        this.path = path;
        this.menuInfo = menuInfo;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // A missing file counts as a failure, and File.delete returns false for a non-empty
        // directory, so both cases end in the failure message.
        boolean deleted = new File(path).exists() ? new File(path).delete() : false;
        fileManager_activity fileManagerActivity = this.activity;
        if (!deleted) {
            FileUtils.showMessage(fileManagerActivity.self, fileManagerActivity.appName,
                    fileManagerActivity.getString(R.string.fm_FAIL_TO_DELETE),
                    fileManagerActivity.appIconId);
            return;
        }
        MediaScannerConnection.scanFile(fileManagerActivity, new String[]{path, path}, null, new ScanCompletedListener(1));
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = this.menuInfo;
        int position = adapterContextMenuInfo.position;
        ArrayList entries = fileManagerActivity.entries;
        int size = entries.size();
        // A position outside the list removes nothing, yet the adapter is still notified below.
        if (position >= 0 && position < size) {
            entries.remove(position);
        }
        fileManagerActivity.adapter.notifyDataSetChanged();
    }
}
