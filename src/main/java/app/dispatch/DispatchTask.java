/*
 * Runs one of three jobs picked by kind. Kind 2 decodes a downsampled thumbnail, records it in the
 * loader's bitmap cache and posts it to the UI thread. Kind 7 cancels a Future that has not
 * finished and runs an optional timeout callback. Kind 10 copies picked uris into a folder under
 * the share directory and then posts a UI refresh. target and payload are cast to different types
 * for each kind, so callers must pair them correctly, and any other kind does nothing.
 */
package app.dispatch;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.ImageView;


import media.ScanCompletedListener;
import imageloader.BitmapCache;

import com.norritec.act_server.Activity_ftp_server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Future;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run; the types expected in target and payload depend on it.
     */
    public final int kind;
    public final Object payload;
    public final Object target;

    public DispatchTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Takes payload first and target third, the reverse of the other constructor's order.
     */
    public DispatchTask(Object payload, int kind, Object target, boolean ignored) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    // Runs the action selected by kind on target and payload.
    @Override
    public final void run() {
        // Stays 1 unless a kind 10 copy fails; it is only written into the message's arg1.
        int resultCode = 1;
        // Holds the byte size of a bitmap that is about to be replaced in the cache.
        int archiveBytes = 0;
        switch (this.kind) {
            case 2: {
                // For kind 2, target is the request and payload is the loader that owns the cache.
                imageloader.ImageRequest request = (imageloader.ImageRequest) this.target;
                imageloader.ThumbnailLoader manager = (imageloader.ThumbnailLoader) this.payload;
                Bitmap resolved = null;
                // All work is skipped when the loader reports the request as reused. The check is
                // repeated before display because decoding takes time.
                if (!manager.isReused(request)) {
                    String source = (String) request.source;
                    boolean useContentUri = request.fromUri;
                    Activity activity = (Activity) request.activity;
                    if (!useContentUri) {
                        Bitmap fileBitmap = null;
                        File imageFile = new File(source);
                        try {
                            BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
                            // A bounds-only decode reads the dimensions without allocating pixels,
                            // which consumes the stream, so the file is opened again for the real
                            // decode.
                            sizeOptions.inJustDecodeBounds = true;
                            FileInputStream inputStream = new FileInputStream(imageFile);
                            BitmapFactory.decodeStream(inputStream, null, sizeOptions);
                            inputStream.close();
                            int width = sizeOptions.outWidth;
                            int height = sizeOptions.outHeight;
                            int minimumDimension = 70;
                            // Example: a 1000x600 image halves to 500x300, 250x150 and 125x75,
                            // giving sampleSize 8; a further halving to 62x37 falls below 70, so
                            // the loop stops.
                            int sampleSize = 1;
                            // Halve while both halved sides stay at least the minimum.
                            while (width / 2 >= minimumDimension && height / 2 >= minimumDimension) {
                                width /= 2;
                                height /= 2;
                                sampleSize *= 2;
                            }
                            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                            decodeOptions.inSampleSize = sampleSize;
                            FileInputStream decodedStream = new FileInputStream(imageFile);
                            Bitmap decoded = BitmapFactory.decodeStream(decodedStream, null, decodeOptions);
                            decodedStream.close();
                            fileBitmap = decoded;
                        } catch (IOException notFound) {}
                        resolved = fileBitmap;
                    } else {
                        // Content uris are decoded through the loader's own helper, and its
                        // failures also yield null.
                        Uri documentUri = Uri.parse(source);
                        try {
                            Bitmap documentBitmap = imageloader.ThumbnailLoader.decodeUri(activity, documentUri);
                            resolved = documentBitmap;
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                            resolved = null;
                        }
                    }
                    BitmapCache cache = manager.cache;
                    String key = (String) request.source;
                    Map bitmaps = cache.bitmaps;
                    try {
                        // The replaced entry's size is subtracted before the new one is added.
                        // Example: a total of 500 with an old entry of 100 and a new one of 200
                        // becomes 400, then 600.
                        if (bitmaps.containsKey(key)) {
                            long bitmapSize = cache.size;
                            Bitmap cached = (Bitmap) bitmaps.get(key);
                            archiveBytes = cached == null ? 0 : cached.getRowBytes() * cached.getHeight();
                            cache.size = bitmapSize - archiveBytes;
                        }
                        // A null bitmap is stored as well and adds 0 to the total.
                        bitmaps.put(key, resolved);
                        long totalBytes = cache.size;
                        long newBitmapSize = resolved == null
                                ? 0
                                : resolved.getRowBytes() * resolved.getHeight();
                        cache.size = newBitmapSize + totalBytes;
                        // Runs after the total is updated, so the cache sees the new size.
                        cache.checkSize();
                    } catch (Throwable bitmapError) {
                        bitmapError.printStackTrace();
                    }
                    // The UI thread is reached through the image view's context, which must be an
                    // Activity.
                    if (!manager.isReused(request)) {
                        ImageDisplayTask displayTask =
                                new ImageDisplayTask(manager, resolved, request);
                        ((Activity) ((ImageView) request.imageView).getContext())
                              .runOnUiThread(displayTask);
                    }
                }
                return;
            }
            case 7: {
                Future operation = (Future) this.target;
                // A Future that already finished or was cancelled is left alone, and no callback
                // runs.
                if (operation.isDone() || operation.isCancelled()) {
                    return;
                }
                // Passing true interrupts the worker if it is running.
                operation.cancel(true);
                Log.e("BillingClient", "Async task is taking too long, cancel it!");
                // The payload callback is optional; null just ends the task.
                Runnable onTimeout = (Runnable) this.payload;
                if (onTimeout != null) {
                    onTimeout.run();
                    return;
                }
                return;
            }
            case 10: {
                // Copies every picked uri into the server's current folder.
                ArrayList<Uri> uris = (ArrayList) this.target;
                // target holds the uris and payload the server activity. Each uri is copied on its
                // own, so one failed copy does not stop the rest.
                for (int index = 0; index < uris.size(); index++) {
                    Uri uri = (Uri) uris.get(index);
                    Activity_ftp_server ftpActivity = (Activity_ftp_server) this.payload;
                    Context activity = ftpActivity.activity;
                    String displayName = null;
                    if (uri.getScheme().equals("content")) {
                        // For content uris the provider's display-name column supplies the file
                        // name when the cursor has a row.
                        Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {
                                    int nameColumn = cursor.getColumnIndex("_display_name");
                                    displayName = cursor.getString(nameColumn);
                                }
                            } catch (Throwable queryError) {
                                // On a query failure the cursor is closed and any close error is
                                // attached as suppressed before rethrowing. On success it is
                                // closed just below.
                                try {
                                    cursor.close();
                                } catch (Throwable closeSuppressed) {
                                    queryError.addSuppressed(closeSuppressed);
                                }
                                throw queryError;
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // Falls back to the last path segment, e.g. /a/b/photo.jpg gives photo.jpg.
                    if (displayName == null) {
                        String path = uri.getPath();
                        int lastSlash = path.lastIndexOf('/');
                        displayName = lastSlash != -1 ? path.substring(lastSlash + 1) : path;
                    }
                    // Strips any directory part from the name, so the file lands directly in the
                    // current folder.
                    int nameSeparator = displayName.lastIndexOf('/');
                    if (nameSeparator != -1) {
                        displayName = displayName.substring(nameSeparator + 1);
                    }
                    // The destination is the share directory, then the activity's current path,
                    // then the file name.
                    String dest = ftpActivity.app.getShareDir() + "/" + ftpActivity.currentPath + "/" + displayName;
                    Context context = ftpActivity.activity;
                    byte[] buffer = new byte[4096];
                    Message ok = new Message();
                    File destFile = new File(dest);
                    boolean transferSuccess = false;
                    // Try-with-resources closes every stream even when copying fails. Output is
                    // opened after the input, so a uri that cannot be opened creates no
                    // destination file.
                    try (
                        ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                        FileInputStream fileInputStream = new FileInputStream(descriptor.getFileDescriptor());
                        BufferedInputStream readerStream = new BufferedInputStream(fileInputStream);
                        FileOutputStream outputStream = new FileOutputStream(destFile);
                        BufferedOutputStream destOut = new BufferedOutputStream(outputStream);
                    ) {
                        destFile.createNewFile();
                        // Copies in 4096-byte chunks until read reports 0 or -1.
                        while (true) {
                            int bytesRead = readerStream.read(buffer);
                            if (bytesRead <= 0) {
                                break;
                            }
                            destOut.write(buffer, 0, bytesRead);
                        }
                        readerStream.close();
                        fileInputStream.close();
                        descriptor.close();
                        destOut.close();
                        outputStream.close();
                        transferSuccess = true;
                    } catch (FileNotFoundException fileNotFound) {
                        if (fileNotFound.getMessage() != null) {
                            Log.e("ziprecovery", "Error = " + fileNotFound.getMessage());
                            ok.obj = fileNotFound.getMessage();
                        }
                    } catch (IOException ioError) {
                        if (ioError.getMessage() != null) {
                            Log.e("ziprecovery", "Error = " + ioError.getMessage());
                            ok.obj = ioError.getMessage();
                        }
                    }
                    // Only the last uri's result remains in resultCode after the loop.
                    resultCode = transferSuccess ? 1 : 0;
                    String[] scanPaths = new String[]{dest, dest};
                    ScanCompletedListener mediaScanListener = new ScanCompletedListener(0);
                    // Asks the media scanner to index the destination path, even when the copy
                    // failed.
                    MediaScannerConnection.scanFile(context, scanPaths, null, mediaScanListener);
                    ok.arg1 = resultCode;
                }
                Log.d("ziprecovery", "process_uri: done");
                Activity_ftp_server ftpActivity = (Activity_ftp_server) this.payload;
                // Runs once after every uri has been processed, on the activity's UI thread.
                androidx.activity.UiRefreshTask refreshTask = new androidx.activity.UiRefreshTask(this, 5);
                ftpActivity.runOnUiThread(refreshTask);
                return;
            }
        }
    }
}
