/*
 * Caches the icon, name, date and size views of one file row; FileListAdapter stores it as the row
 * view's tag.
 */
package app.ftp;

import android.widget.ImageView;
import android.widget.TextView;

public final class FileRowViewHolder {
    public ImageView iconView;
    public TextView nameView;
    public TextView dateView;
    public TextView sizeView;
}
