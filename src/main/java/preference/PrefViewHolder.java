package preference;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Views of one preference row.
 */
public final class PrefViewHolder {
    public TextView itemView;
    public TextView dataView;
    /**
     * All fields stay null until the row's views are assigned.
     */
    public CheckBox enableCheckBox;
}
