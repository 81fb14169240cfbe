/*
 * Reacts to the file manager's two spinners. Kind 0 re-sorts the current entries, and kind 1 lists
 * the folder chosen in the spinner.
 */
package app.filemanager.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.norritec.fm.fileManager_activity;

/**
 * File manager spinners: 0 sort key (re-sorts the list), 1 folder (lists the chosen folder).
 */
public final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    public final fileManager_activity activity;
    public final int kind;

    public SpinnerSelectListener(fileManager_activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (kind == 0) {
            // The sort toggle handler is reused with no view to apply the new sort key.
            activity.OnAscendToggleBtn_Click(null);
        } else {
            // The spinner item's toString text is used as the folder path.
            ClickListener.open(activity, parent.getItemAtPosition(position).toString());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With nothing selected, the existing list is only redrawn.
        activity.adapter.notifyDataSetChanged();
    }
}
