package logviewer;

import android.widget.TextView;

/**
 * Views of one log row.
 */
public final class LogViewHolder {
    /**
     * Both fields stay null until the row's views are assigned.
     */
    public TextView cmdView;
    public TextView infoView;
}
