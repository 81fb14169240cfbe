package callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.norritec.fm.fileManager_activity;

/**
 * Long-press on a file manager row opens the row's context menu (rename, delete, view, delete
 * all).
 */
public final class FileLongClickListener implements AdapterView.OnItemLongClickListener {
    public final fileManager_activity activity;

    public FileLongClickListener(fileManager_activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return parent.showContextMenuForChild(view);
    }
}
