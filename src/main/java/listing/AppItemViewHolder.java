/*
 * Caches the child views of one app-list row so a recycled row can be refilled without looking
 * them up again.
 */
package listing;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AppItemViewHolder {
    public TextView titleView;
    public TextView  descriptionView;
    public ImageView  iconView;
    public LinearLayout sectionLayout;
    public LinearLayout dataLayout;
    public TextView sectionNameView;
}
