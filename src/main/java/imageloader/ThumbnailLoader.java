/*
 * load records which source each ImageView should show. It serves a cached bitmap at once, or else
 * sets a placeholder and submits the request to a two-thread pool as a DispatchTask. isReused lets
 * later work detect that the view was rebound to another source before showing a result. decodeUri
 * reads a content uri twice, first for bounds only and then with a power-of-two sample size.
 */
package imageloader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.norritec.ftpserver.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.dispatch.DispatchTask;

/**
 * Thumbnail loader: pictures are decoded off the UI thread (DispatchTask kind 2), cached by size,
 * and shown unless the image view was reused for another source meanwhile.
 */
public final class ThumbnailLoader {
    public final Activity activity;
    public final BitmapCache cache = new BitmapCache();
    /**
     * Weak keys let views that are no longer referenced drop out of the map; access is
     * synchronized.
     */
    public final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<>());
    public final ExecutorService executor = Executors.newFixedThreadPool(2);

    public ThumbnailLoader(Activity activity) {
        this.activity = activity;
    }

    public final void load(String source, ImageView imageView) {
        // Recorded before the cache lookup, so any older pending load for this view now sees
        // itself as reused.
        views.put(imageView, source);
        Bitmap cached = (Bitmap) cache.bitmaps.get(source);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(R.drawable.fm_picture);
        ImageRequest request = new ImageRequest();
        request.source = source;
        request.fromUri = source.startsWith("content:");
        request.activity = activity;
        request.imageView = imageView;
        executor.submit(new DispatchTask(request, 2, this));
    }

    /**
     * True when the request's view now shows another source.
     */
    public final boolean isReused(ImageRequest request) {
        String source = views.get(request.imageView);
        // A missing entry also counts as reused.
        return source == null || !source.equals(request.source);
    }

    /**
     * Decodes a content uri, halving the size while both sides stay at least 70 pixels.
     */
    public static Bitmap decodeUri(Activity activity, Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving keeps both sides at least 70; e.g. 1000
        // by 600 goes 2, 4, 8 and stops because 1000/16 is 62, decoding about 125 by 75.
        while (bounds.outWidth / (options.inSampleSize * 2) >= 70 && bounds.outHeight / (options.inSampleSize * 2) >= 70) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
