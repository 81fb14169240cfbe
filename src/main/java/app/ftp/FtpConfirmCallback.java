/*
 * Reacts to a dialog answer on the FTP server screen, according to the mode fixed at construction.
 * Mode 0 marks every server file selected on answer 0, or clears every selection on answer 1, then
 * refreshes the adapter and the selection subtitle. Any other mode, on answer 0, deletes each
 * selected file or folder under the share directory, folders recursively, and then reloads the
 * file list. The selection flags live in the activity's serverFiles list, which the adapter also
 * draws from.
 */
package app.ftp;

import android.util.Log;

import com.norritec.act_server.Activity_ftp_server;
import com.norritec.ftp.data.MyFile;

import java.io.File;
import java.util.ArrayList;

import util.FileUtils;
import callback.ResultCallback;

public final class FtpConfirmCallback implements ResultCallback {
    public final int mode;
    public final Activity_ftp_server activity;

    public FtpConfirmCallback(Activity_ftp_server activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void handleResult(int result) {
        switch (mode) {
            case 0:
                // 0 selects all files, 1 clears the selection
                if (result == 0) {
                    ArrayList<MyFile> files = activity.serverFiles;
                    int i = 0;
                    while (true) {
                        if (i >= files.size()) {
                            break;
                        }
                        MyFile file = files.get(i);
                        file.selected = true;
                        // The object is changed in place; set writes the same reference back at
                        // its index.
                        files.set(i, file);
                        i++;
                    }
                    activity.serverFileAdapter.notifyDataSetChanged();
                    // Selecting all also turns selection mode on; clearing further down turns it
                    // off.
                    activity.selectionMode = true;
                    activity.updateSelectionSubtitle();
                }
                // After answer 0 this break ends the case; answer 1 clears the selection, and
                // other answers change nothing. Without these breaks, mode 0 would fall into the
                // delete branch.
                if (result != 1) {
                    break;
                } else {
                    ArrayList<MyFile> files = activity.serverFiles;
                    for (int i = 0; i < files.size(); i++) {
                        MyFile file = files.get(i);
                        file.selected = false;
                        files.set(i, file);
                    }
                    activity.serverFileAdapter.notifyDataSetChanged();
                    activity.selectionMode = false;
                    activity.updateSelectionSubtitle();
                    break;
                }
            // Reached for every mode other than 0.
            default:
                // Confirmed: delete every selected file or folder, then reload
                if (result == 0) {
                    for (int i = 0; i < activity.serverFiles.size(); i++) {
                        MyFile file = activity.serverFiles.get(i);
                        if (file.selected) {
                            // The path is share dir, then parent path, then file name, e.g. "/share" +
                            // "/" + "docs" + "/" + "a.txt" gives "/share/docs/a.txt".
                            String filename = activity.app.getShareDir() + "/" + file.parentPath + "/" + file.fileName;
                            Log.d("ziprecovery", "delete_hander: " + filename);
                            File f = new File(filename);
                            if (f.isDirectory()) {
                                FileUtils.deleteRecursive(f);
                            } else {
                                // The boolean from delete is ignored, so a file that could not be
                                // removed simply appears again after the reload.
                                f.delete();
                            }
                        }
                    }
                    // The loop removes no rows itself, so indices into serverFiles stay valid
                    // until this single reload.
                    activity.loadFileList();
                    break;
                }
                break;
        }
    }
}
