package app.ui.pager;

import android.view.View;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

/**
 * Click handler for the arrows of a pager tab strip.
 */
public final class PagerArrowClickListener implements View.OnClickListener {
    public final int direction;
    public final PagerTabStrip strip;

    public PagerArrowClickListener(PagerTabStrip pagerTabStrip, int direction) {
        this.direction = direction;
        this.strip = pagerTabStrip;
    }

    @Override
    public final void onClick(View view) {
        // Direction 0 moves one page back; every other value moves forward. Out-of-range pages are
        // clamped by ViewPager.
        switch (this.direction) {
            case 0:
                ViewPager viewPager = this.strip.mPager;
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                return;
            default:
                ViewPager pager = this.strip.mPager;
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                return;
        }
    }
}
