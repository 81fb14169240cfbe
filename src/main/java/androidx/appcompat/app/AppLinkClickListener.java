/*
 * Opens the link of a clicked row in the more-apps list by sending an ACTION_VIEW intent for the
 * AppItem's link.
 */
package androidx.appcompat.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import listing.AppItem;

/**
 * Row click of the more-apps list: opens the entry's market link.
 */
public final class AppLinkClickListener implements AdapterView.OnItemClickListener {
    public final AppCompatActivity activity;
    public final int kind;
    public final ListView listView;

    public AppLinkClickListener(AppCompatActivity activity, int kind, ListView listView) {
        this.activity = activity;
        this.kind = kind;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is fetched from the stored listView's adapter by position, so that adapter must
        // hold AppItem objects.
        AppItem item = (AppItem) listView.getAdapter().getItem(position);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.link)));
    }
}
