package tasks;

import android.os.Looper;
import android.view.View;

import com.norritec.ads.Activity_ads_wall;

import java.util.TimerTask;

/**
 * Ad wall timer: kind 1 refreshes the slots, kind 0 shows the close button. The work is handed
 * to the UI thread.
 */
public final class AdsWallTimerTask extends TimerTask {
    public final Activity_ads_wall wall;
    public final int kind;

    public AdsWallTimerTask(Activity_ads_wall wall, int kind) {
        this.wall = wall;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Timer calls this on its own thread. The same task is reposted to the UI thread, where
        // this check passes and the work runs.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            wall.runOnUiThread(this);
        } else if (kind == 1) {
            wall.fillSlots();
        } else {
            wall.closeLayout.setVisibility(View.VISIBLE);
        }
    }
}
