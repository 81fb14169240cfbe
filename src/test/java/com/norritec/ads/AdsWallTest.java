/*
 * Drives the ad wall activity through Robolectric with a preferred package list and timing extras,
 * then inspects its slot rows, catalog and close control. Each row's tag holds an index into the
 * loaded catalog, which lets the tests compare the entries shown before and after a refresh and
 * map a tapped row to its market link.
 */
package com.norritec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import catalog.AdItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Job 19: the ad wall fills its slots, refreshes on its timer, opens market links, closes late. */
@RunWith(RobolectricTestRunner.class)
public class AdsWallTest {

    /**
     * Builds and starts the wall with two preferred packages; the English-only extra is added only
     * when non-null, so null leaves the activity's default in force.
     */
    static ActivityController<Activity_ads_wall> open(int delay, int interval, Boolean englishOnly) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_ads_wall.class)
                .putExtra("PreferPackageArray", new String[]{"com.example.eecalculator", "com.example.cubetimer"})
                .putExtra("DelayCloseButton", delay).putExtra("TimerIntervalChange", interval);
        if (englishOnly != null) intent.putExtra("PackageEnglishOnly", englishOnly.booleanValue());
        return Robolectric.buildActivity(Activity_ads_wall.class, intent).setup();
    }

    static List<AdItem> catalog(Activity_ads_wall w) {
        return w.adCatalog.entries;
    }

    /**
     * Reads each slot's shown entry as the catalog index stored in its row tag, for all slotCount
     * rows.
     */
    static int[] shown(Activity_ads_wall w) {
        int[] tags = new int[w.slotCount];
        for (int i = 0; i < tags.length; i++) tags[i] = (Integer) w.rows[i].getTag();
        return tags;
    }

    /**
     * Checks that no entry appears twice among the slots and, when a previous state is given, that
     * every slot changed position by position; a null before checks distinctness alone.
     */
    static void assertDistinctAndChanged(int[] before, int[] after) {
        HashSet<Integer> seen = new HashSet<>();
        for (int i = 0; i < after.length; i++) {
            assertTrue(seen.add(after[i]));
            if (before != null) assertNotEquals(before[i], after[i]);
        }
    }

    @Test
    public void wallFillsRefreshesOpensLinksAndClosesLate() throws Exception {
        ActivityController<Activity_ads_wall> c = open(1, 1, null);
        Activity_ads_wall w = c.get();
        // More than two slots, so other entries fill slots beyond the two preferred ones, which
        // take the first slots in the given order.
        assertTrue(w.slotCount > 2);
        assertEquals("EE calculator", w.titles[0].getText().toString());
        assertEquals("Cube Timer", w.titles[1].getText().toString());
        assertDistinctAndChanged(null, shown(w));
        assertEquals(View.GONE, w.closeLayout.getVisibility());

        // The timers post to the UI thread; run what they post one task at a time.
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        int[] before = shown(w);
        boolean refreshed = false;
        // Polls up to 200 times with 50 ms sleeps, about 10 s, until at least one refresh was seen
        // and the delayed close control is visible. Running one task at a time lets every
        // intermediate slot state be checked rather than only the last.
        for (int n = 0; n < 200 && !(refreshed && w.closeLayout.getVisibility() == View.VISIBLE); n++) {
            Thread.sleep(50);
            while (!main.isIdle()) {
                main.runOneTask();
                int[] now = shown(w);
                if (!Arrays.equals(before, now)) {
                    assertDistinctAndChanged(before, now);
                    refreshed = true;
                    before = now;
                }
            }
        }
        assertTrue(refreshed);
        assertEquals(View.VISIBLE, w.closeLayout.getVisibility());

        // A tap opens the market link of the entry the row shows.
        AdItem ad = catalog(w).get((Integer) w.rows[1].getTag());
        assertEquals(w.titles[1].getText().toString(), ad.title);
        w.rows[1].performClick();
        Intent started = Shadows.shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=" + ad.packageName, started.getDataString());

        // Back is consumed without finishing, so only the close control leaves the wall, returning
        // RESULT_OK.
        assertTrue(w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(w.isFinishing());
        w.closeLayout.getChildAt(0).performClick();
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(w).getResultCode());
        c.destroy();
    }

    @Test
    public void slotChoiceAndEnglishOnlyCatalog() {
        // A zero delay shows the close control at once.
        ActivityController<Activity_ads_wall> c = open(0, 1000, true);
        Activity_ads_wall w = c.get();
        assertEquals(View.VISIBLE, w.closeLayout.getVisibility());
        // The English-only catalog has 20 entries, two fewer than the full catalog checked below.
        assertEquals(20, catalog(w).size());
        int[] before = shown(w);
        // Each of 50 fillSlots calls must replace every slot with a new entry, keep the slots
        // distinct, and never show either title that only the full catalog has.
        for (int n = 0; n < 50; n++) {
            w.fillSlots();
            int[] now = shown(w);
            assertDistinctAndChanged(before, now);
            before = now;
            for (int i = 0; i < w.slotCount; i++) {
                String title = w.titles[i].getText().toString();
                assertFalse(title.equals("八達通記帳") || title.equals("超簡易記帳"));
            }
        }
        c.destroy();

        c = open(0, 1000, false);
        List<String> titles = new ArrayList<>();
        for (AdItem ad : catalog(c.get())) titles.add(ad.title);
        assertTrue(titles.containsAll(List.of("八達通記帳", "超簡易記帳")));
        assertEquals(22, titles.size());
        // Preferred entries come first with the full catalog too.
        assertEquals("EE calculator", c.get().titles[0].getText().toString());
        c.destroy();
    }
}
