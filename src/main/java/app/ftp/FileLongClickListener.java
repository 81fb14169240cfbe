package app.ftp;

import android.view.View;
import android.widget.AdapterView;

import com.norritec.act_server.Activity_ftp_server;
import com.norritec.ftp.data.MyFile;

/**
 * Long-click handler for the server file list; it only starts selection mode and never leaves it,
 * so later taps handle toggling.
 */
public final class FileLongClickListener implements AdapterView.OnItemLongClickListener {

    public final Activity_ftp_server activity;

    public FileLongClickListener(final Activity_ftp_server act) {
        this.activity = act;
    }

    @Override
    public final boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // A long click enters selection mode and toggles the pressed row
        if (!activity.selectionMode) {
            activity.selectionMode = true;
            // The pressed row is marked selected, written back and redrawn right away.
            MyFile myFile = activity.serverFiles.get(position);
            myFile.selected = !myFile.selected;
            activity.serverFiles.set(position, myFile);
            activity.highlightRow(position);
            activity.updateSelectionSubtitle();
        }
        // Returning true consumes the long click, so the normal item click does not also fire for
        // this press.
        return true;
    }
}
