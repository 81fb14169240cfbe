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

/**
 * Dialog click handler that deletes the file at path and removes its row from the list.
 */
public final class DeleteOnClickListener implements DialogInterface.OnClickListener {
    public final fileManager_activity activity;
    public final String path;
    public final AdapterView.AdapterContextMenuInfo menuInfo;

    public DeleteOnClickListener(fileManager_activity fileManagerActivity, String str,
                                 AdapterView.AdapterContextMenuInfo
                                         adapterContextMenuInfo) {
        this.activity = fileManagerActivity;
        this.path = str;
        this.menuInfo = adapterContextMenuInfo;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String str = this.path;
        // A missing file counts as a failed delete and shows the same error as a refused delete.
        boolean delete = new File(str).exists() ? new File(str).delete() : false;
        fileManager_activity fileManagerActivity = this.activity;
        if (!delete) {
            FileUtils.showMessage(fileManagerActivity.self, fileManagerActivity.appName,
                    fileManagerActivity.getString(R.string.fm_FAIL_TO_DELETE),
                    fileManagerActivity.appIconId);
            return;
        }
        int none = fileManager_activity.NONE;
        // The path is passed twice; scanning a path that no longer exists drops its media store
        // entry.
        MediaScannerConnection.scanFile(fileManagerActivity, new String[]{str, str}, null, new ScanCompletedListener(1));
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = this.menuInfo;
        int position = adapterContextMenuInfo.position;
        ArrayList arrayList = fileManagerActivity.entries;
        int size = arrayList.size();
        // The context-menu position can be stale, so it is range-checked before the remove.
        if (position >= 0 && position < size) {
            arrayList.remove(position);
        }
        // Removing by index alone does not redraw the list, so the adapter is told explicitly.
        fileManagerActivity.adapter.notifyDataSetChanged();
    }
}
