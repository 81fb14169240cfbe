package imageloader;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Decoded thumbnails by source, least recently used first; size counts their bytes and
 * checkSize drops the oldest ones while it is over the limit.
 */
public final class BitmapCache {
    /**
     * Access order (the true argument) moves each read entry to the end, so iteration starts at
     * the least recently used.
     */
    public final Map bitmaps = new LinkedHashMap(16, 0.75f, true);
    public long size;
    public long limit = Runtime.getRuntime().maxMemory() / 4;

    public final void checkSize() {
        Iterator<Map.Entry> it = bitmaps.entrySet().iterator();
        while (size > limit && it.hasNext()) {
            Bitmap bitmap = (Bitmap) it.next().getValue();
            // A bitmap's bytes are row bytes times height. For example, 100 rows of 400 bytes is
            // 40000.
            size -= bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
            it.remove();
        }
    }
}
