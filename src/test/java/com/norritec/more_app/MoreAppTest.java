package com.norritec.more_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.ftpserver.R;

import listing.ListingAdapter;
import listing.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Job 18: the more-apps screen lists its sections and opens an entry's market link. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppTest {

    static Activity_moreapp open(Boolean enApp, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_moreapp.class);
        if (enApp != null) intent.putExtra("EN_APP", enApp.booleanValue());
        if (title != null) intent.putExtra("TITLE", title);
        return Robolectric.buildActivity(Activity_moreapp.class, intent).setup().get();
    }

    static boolean hasSection(Activity_moreapp a, String title) {
        return a.sections.stream().anyMatch(s -> s.title.equals(title));
    }

    static String clickRow(Activity_moreapp a, ListView lv, int position) {
        View row = lv.getAdapter().getView(position, null, lv);
        lv.performItemClick(row, position, position);
        Intent started = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        return started.getDataString();
    }

    @Test
    public void listsSectionsAndOpensMarketLinks() {
        Activity_moreapp a = open(true, "Our apps");
        assertEquals("Our apps", a.getTitle().toString());
        assertFalse(hasSection(a, "香港"));
        ListView lv = a.findViewById(R.id.moreapp_lv);
        assertEquals("market://details?id=com.sampledev.securedelete", clickRow(a, lv, 0));
        // Utilities has 2 entries, so row 3 is Sports' second entry.
        assertEquals("market://details?id=com.sampledev.mybowling", clickRow(a, lv, 3));

        Activity_moreapp all = open(false, null);
        assertEquals(all.getString(R.string.MOREAPP_MORE_APP), all.getTitle().toString());
        assertTrue(hasSection(all, "香港"));
    }

    @Test
    public void rowsShowHeadingOnlyAboveFirstItemOfSection() {
        ListView lv = open(true, null).findViewById(R.id.moreapp_lv);
        ListingAdapter adapter = (ListingAdapter) lv.getAdapter();
        int total = 0;
        for (Section s : (java.util.ArrayList<Section>) adapter.data) total += s.items.size();
        assertEquals(total, adapter.getCount());
        // Rows 0,1 = Utilities; 2..5 = Sports. A recycled header row must hide its heading again.
        View first = adapter.getView(2, null, lv);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_section).getVisibility());
        assertEquals("Sports", ((TextView) first.findViewById(R.id.tv_sectionname)).getText().toString());
        assertEquals("My Sports Tracker", ((TextView) first.findViewById(R.id.moreapp_title)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.moreapp_desc_tv)).getText().toString().startsWith("Record tracks"));
        assertTrue(((ImageView) first.findViewById(R.id.imageView1)).getDrawable() != null);
        View next = adapter.getView(3, first, lv);
        assertEquals(View.GONE, next.findViewById(R.id.ll_section).getVisibility());
        assertEquals("My Bowling", ((TextView) next.findViewById(R.id.moreapp_title)).getText().toString());
        assertEquals(R.drawable.moreapp_bowling,
                Shadows.shadowOf(((ImageView) next.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
    }
}
