/*
 * Receives media scanner completion callbacks and writes each scanned path with its resulting
 * content URI to the debug log under the "ziprecovery" tag.
 */
package media;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * Logs each path the media scanner has finished.
 */
public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public final int kind;

    public ScanCompletedListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.d("ziprecovery", "scanned " + path + " -> " + uri);
    }
}
