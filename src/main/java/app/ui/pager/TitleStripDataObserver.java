package app.ui.pager;

import android.database.DataSetObserver;

import androidx.viewpager.widget.PagerTitleStrip;

/**
 * Updates the title strip text and positions when the pager adapter's data changes.
 */
public final class TitleStripDataObserver extends DataSetObserver implements AdapterChangeListener, PageChangeListener {
    public final PagerTitleStrip strip;

    public TitleStripDataObserver(PagerTitleStrip pagerTitleStrip) {
        this.strip = pagerTitleStrip;
    }

    @Override
    public final void onChanged() {
        PagerTitleStrip pagerTitleStrip = this.strip;
        int currentItem = pagerTitleStrip.mPager.getCurrentItem();
        pagerTitleStrip.mPager.getAdapter();
        pagerTitleStrip.b(currentItem);
        float offset = pagerTitleStrip.mLastKnownPositionOffset;
        // A negative offset or NaN both fail this test and fall back to 0, so the text positions
        // stay defined.
        if (!(offset >= 0.0f)) {
            offset = 0.0f;
        }
        pagerTitleStrip.updateTextPositions(pagerTitleStrip.mPager.getCurrentItem(), offset, true);
    }
}
