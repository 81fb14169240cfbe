/*
 * Caches a row's four child views so getView need not look them up again.
 */
package app.saf;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ListItemHolder {
    public TextView dateView;
    public CheckBox checkBox;
    public ImageView icon;
    public TextView nameView;
}
