/*
 * Handles a dialog answer in one of two ways, chosen by the mode fixed at construction. In mode 1,
 * an answer of 1 opens the in-app activity from the user screen. In any other mode, an answer of 0
 * deletes files in the file manager's current folder, drops their rows from the activity's shared
 * entries list and refreshes its adapter. The target is cast to the activity type that the mode
 * expects, so the constructor's activity must match the mode.
 */
package app.ftp;

import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.act_inapp.Activity_inapp;
import com.norritec.act_user.Activity_user_main;
import com.norritec.fm.fileManager_activity;

import java.io.File;
import java.util.ArrayList;

import app.filemanager.dialog.FileEntry;
import callback.ResultCallback;

public final class DeleteAllCallback implements ResultCallback {
    public final int mode;
    /**
     * Held as Object and cast inside handleResult, so an activity of the wrong type fails there
     * with ClassCastException rather than here.
     */
    public Object target;

    public DeleteAllCallback(AppCompatActivity act, int mode) {
        this.mode = mode;
        this.target = act;
    }

    @Override
    public void handleResult(int result) {
        switch(mode) {
            default:
                // Deletes every plain file in the current folder; folders are kept
                if(result == 0) {
                    fileManager_activity activity = (fileManager_activity) target;
                    String path = activity.currentDir;
                    String logMsg = "delete_all_handler: m_path =" + path;
                    String TAG = activity.TAG;
                    Log.d(TAG, logMsg);
                    File m_file = new File(path);

                    ArrayList<FileEntry> entries = activity.entries;
                    // The loop runs from the last index down, so removing entry i never shifts an
                    // entry that is still to be visited.
                    for (int i = entries.size() - 1; i >= 0; i--) {
                        String fileName = activity.currentDir;
                        String item = entries.get(i).name;
                        File m_f = new File(fileName, item);
                        if (!m_f.isDirectory()) {
                            String itemname = activity.currentDir;
                            String item_i = entries.get(i).name;
                            boolean b = new File(itemname, item_i).delete();
                            String status;
                            if (b) {
                                status = "OK";
                            } else {
                                status = "Fail";
                            }
                            String msg = "delete_all_handler: file=" + entries.get(i).name + " -> " + status;
                            Log.d(TAG, msg);
                            // Only a deleted file's row is removed; a file that could not be
                            // deleted stays listed.
                            if (b) entries.remove(i);
                        }

                    }
                    // One notify after the loop redraws the list once for all removals.
                    activity.adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                // Only answer 1 starts the activity; any other answer in this mode does nothing.
                if(result == 1) {
                    Activity_user_main act = (Activity_user_main) target;
                    Activity_user_main thisAct = act.activity;
                    Intent it = new Intent(thisAct, Activity_inapp.class);
                    act.startActivity(it);
                }
        }
    }
}
