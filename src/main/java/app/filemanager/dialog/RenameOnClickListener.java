/*
 * Handles the confirm button of a rename dialog. It builds the target path from the activity's
 * current directory and the typed name, and sorts the outcome into three result codes. On success
 * it rescans both paths, renames the entry, puts it back at the context-menu position and then
 * calls the activity's ascend toggle handler with no view. Otherwise it shows one message for an
 * existing target and another for any other failure.
 */
package app.filemanager.dialog;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.widget.AdapterView;
import android.widget.EditText;

import com.norritec.fm.fileManager_activity;
import com.norritec.ftpserver.R;

import java.io.File;
import java.util.ArrayList;

import media.ScanCompletedListener;
import util.FileUtils;

public final class RenameOnClickListener implements DialogInterface.OnClickListener {
    public final fileManager_activity activity;
    public final EditText nameInput;
    public final String oldPath;
    public final FileEntry entry;
    public final AdapterView.AdapterContextMenuInfo menuInfo;

    public RenameOnClickListener(
            fileManager_activity activity, EditText nameInput, String oldPath, FileEntry entry, AdapterView.AdapterContextMenuInfo menuInfo) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.oldPath = oldPath;
        this.entry = entry;
        this.menuInfo = menuInfo;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String newName = this.nameInput.getText().toString();
        fileManager_activity fileManagerActivity = this.activity;
        // Example: current directory /sdcard/Maps and input a.gpx give /sdcard/Maps/a.gpx. An
        // empty input gives the directory path with a trailing slash, which exists whenever that
        // directory does and so lands in the -2 case.
        String newPath = fileManagerActivity.currentDir + "/" + newName;
        // -1: source missing, -2: target already exists, 0: renamed
        int result;
        if (!new File(this.oldPath).exists()) {
            result = -1;
        } else if (new File(newPath).exists()) {
            result = -2;
        } else {
            // A rename the file system refuses counts as a failure (-1), so the list keeps the
            // old name.
            boolean renamed = new File(this.oldPath).renameTo(new File(newPath));
            result = renamed ? 0 : -1;
        }
        if (result == 0) {
            // Both the old and the new path are scanned so the media store sees the removal as
            // well as the new file.
            MediaScannerConnection.scanFile(fileManagerActivity, new String[]{this.oldPath, newPath}, null, new ScanCompletedListener(1));
            this.entry.name = newName;
            AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = this.menuInfo;
            int position = adapterContextMenuInfo.position;
            ArrayList entries = fileManagerActivity.entries;
            int size = entries.size();
            if (position >= 0 && position < size) {
                // The same entry object is stored again, so a stale position only skips this step
                // and the handler below still runs.
                entries.set(position, this.entry);
            }
            fileManagerActivity.OnAscendToggleBtn_Click(null);
        } else if (result == -2) {
            FileUtils.showMessage(fileManagerActivity.self, fileManagerActivity.appName, fileManagerActivity.getString(R.string.fm_FAIL_RENAME_DST_EXIST), fileManagerActivity.appIconId);
        } else {
            FileUtils.showMessage(fileManagerActivity.self, fileManagerActivity.appName, fileManagerActivity.getString(R.string.fm_FAIL_TO_RENAME), fileManagerActivity.appIconId);
        }
    }
}
