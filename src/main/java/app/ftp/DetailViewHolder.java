/*
 * Holder for the name, date and size text views of one row.
 */
package app.ftp;

import android.widget.TextView;

public final class DetailViewHolder {
    public TextView nameView;
    public TextView dateView;
    public TextView sizeView;
}
