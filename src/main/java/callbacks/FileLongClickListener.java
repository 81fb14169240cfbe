package callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.norritec.fm.fileManager_activity;

/**
 * Long-press on a file manager row opens the row's context menu (rename, delete, view, delete
 * all): the press is left unhandled, so the list (registered for the context menu) opens it for
 * that row. Asking the list to show it from here would call this listener again, without end.
 */
public final class FileLongClickListener implements AdapterView.OnItemLongClickListener {
    public final fileManager_activity activity;

    public FileLongClickListener(fileManager_activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the press unconsumed, which is what lets the list open its
        // context menu for this row.
        return false;
    }
}
