/*
 * Runs on the UI thread after a thumbnail is decoded and places the bitmap into the requesting
 * ImageView.
 */
package app.dispatch;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.norritec.ftpserver.R;

import imageloader.ThumbnailLoader;
import imageloader.ImageRequest;

/**
 * Shows a decoded thumbnail on the UI thread, unless the view was reused meanwhile.
 */
public final class ImageDisplayTask implements Runnable {
    public final ThumbnailLoader manager;
    public final Bitmap bitmap;
    public final ImageRequest request;

    public ImageDisplayTask(ThumbnailLoader manager, Bitmap bitmap, ImageRequest request) {
        this.manager = manager;
        this.bitmap = bitmap;
        this.request = request;
    }

    @Override
    public void run() {
        // If the loader reports the request's view as reused for another item, the result is
        // dropped so it cannot overwrite that row.
        if (manager.isReused(request)) {
            return;
        }
        ImageView view = (ImageView) request.imageView;
        // A null bitmap, meaning nothing was decoded, shows the unknown-file icon instead.
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(R.drawable.fm_file_unknown);
        }
    }
}
