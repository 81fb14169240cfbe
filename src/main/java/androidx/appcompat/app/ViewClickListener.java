package androidx.appcompat.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norritec.act_preference.Activity_preferences;
import com.norritec.ads.Activity_ads_wall;

import app.ftp.LoginDialog;
import catalog.AdItem;
import listing.ListingAdapter;

/**
 * Clicks by kind: 3 preferences checkbox, 4 OK of the login QR dialog, 5 an ad row (opens the
 * market page of the entry the row is tagged with).
 */
public final class ViewClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public ViewClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            // owner must be a ListingAdapter whose data is the preferences screen.
            case 3:
                ((Activity_preferences) ((ListingAdapter) owner).data).OnCheckBox_Click(v);
                break;
            case 4:
                ((LoginDialog) owner).alertDialog.dismiss();
                break;
            default:
                Activity_ads_wall wall = (Activity_ads_wall) owner;
                // Each ad row must be tagged with an Integer index into adCatalog.entries. A
                // missing tag fails the unboxing.
                AdItem ad = wall.adCatalog.entries.get((Integer) v.getTag());
                // The market: scheme opens the store page of that package.
                wall.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ad.packageName)));
                break;
        }
    }
}
