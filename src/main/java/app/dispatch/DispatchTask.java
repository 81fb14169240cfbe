package app.dispatch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.widget.r0_2;

import apiservice.ServiceConnection;
import callbacks.ActionListener;
import app.ftp.DeleteAllCallback;
import googleapi.ApiClientManager;
import googleapi.ApiKey;
import googleapi.ConnectionListener;
import holder.DocumentPair;
import imageloader.BitmapCache;
import recreate.ActivityRecreator;
import app.tasks.TaskCompletionHelper;
import app.tasks.TaskExecutorState;

import com.android.billingclient.api.c_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.i_2;
import com.android.billingclient.api.j_2;
import com.android.billingclient.api.k;
import com.android.billingclient.api.s_2;
import com.android.billingclient.api.u_2;
import com.android.billingclient.api.y_2;
import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.internal.play_billing.e;
import com.google.android.gms.internal.play_billing.h_2;
import com.google.android.gms.internal.play_billing.p_2;
import com.norritec.act_server.Activity_ftp_server;
import com.norritec.ftpserver.MyLangCompat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

/**
 * One Runnable that carries a kind code plus two untyped slots; run() casts target and payload to
 * the types that kind expects, so a mismatched pair fails with ClassCastException when the task
 * runs, not when it is built.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object payload;
    public final Object target;

    public DispatchTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * The boolean only gives this constructor a different signature so the argument order can be
     * payload first; its value is never read.
     */
    public DispatchTask(Object payload, int kind, Object target, boolean ignored) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    // Runs the action selected by kind on target and payload.
    @Override
    public final void run() {
        // Shared scratch value: case 9 stores the success flag here, and case 10 stores each
        // file's transfer result.
        int resultCode = 1;
        // Byte size of the bitmap replaced in the cache, subtracted before the new entry is
        // counted.
        int archiveBytes = 0;
        switch (this.kind) {
            case 0: {
                DeleteAllCallback receiver = (DeleteAllCallback) this.target;
                Typeface typeface = (Typeface) this.payload;
                r0_2 view = (r0_2) receiver.target;
                if (view != null) {
                    view.b(typeface);
                    return;
                }
                return;
            }
            case 1: {
                ResultCallback handler = (ResultCallback) this.target;
                handler.onResult(this.payload);
                return;
            }
            case 2: {
                imageloader.ImageRequest request = (imageloader.ImageRequest) this.target;
                imageloader.FileLongClickListener manager = (imageloader.FileLongClickListener) this.payload;
                Bitmap resolved = null;
                // A request whose view has been reused for another source is skipped, so no
                // decoding is done for it.
                if (!manager.isReused(request)) {
                    String source = (String) request.source;
                    boolean useContentUri = request.fromUri;
                    Activity activity = (Activity) request.activity;
                    if (!useContentUri) {
                        Bitmap fileBitmap = null;
                        File imageFile = new File(source);
                        try {
                            BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
                            sizeOptions.inJustDecodeBounds = true;
                            FileInputStream inputStream = new FileInputStream(imageFile);
                            BitmapFactory.decodeStream(inputStream, null, sizeOptions);
                            int width = sizeOptions.outWidth;
                            int height = sizeOptions.outHeight;
                            int minimumDimension = 70;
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
                            fileBitmap = decoded;
                        } catch (FileNotFoundException notFound) {}
                        resolved = fileBitmap;
                    } else {
                        Uri documentUri = Uri.parse(source);
                        try {
                            Bitmap documentBitmap = imageloader.FileLongClickListener.decodeUri(activity, documentUri);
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
                        // Replacing an existing key first removes the old bitmap's byte count, so
                        // the running size counts each key only once. A null entry counts as zero.
                        if (bitmaps.containsKey(key)) {
                            long bitmapSize = cache.size;
                            Bitmap cached = (Bitmap) bitmaps.get(key);
                            archiveBytes = cached == null ? 0 : cached.getRowBytes() * cached.getHeight();
                            cache.size = bitmapSize - archiveBytes;
                        }
                        bitmaps.put(key, resolved);
                        long totalBytes = cache.size;
                        long newBitmapSize = resolved == null
                                ? 0
                                : resolved.getRowBytes() * resolved.getHeight();
                        // The size is kept as rows times row bytes, which is the pixel memory of
                        // the bitmap; checkSize runs after every put so it sees the new total.
                        cache.size = newBitmapSize + totalBytes;
                        cache.checkSize();
                    } catch (Throwable bitmapError) {
                        bitmapError.printStackTrace();
                    }
                    // The reuse check is repeated because the view may have moved to another
                    // request while decoding ran off the UI thread.
                    if (!manager.isReused(request)) {
                        ImageDisplayTask displayTask =
                                new ImageDisplayTask(manager, resolved, request);
                        ((Activity) ((ImageView) request.imageView).getContext())
                              .runOnUiThread(displayTask);
                    }
                }
                return;
            }
            case 3: {
                c_2 client = (c_2) this.target;
                client.getClass();
                // Cases 3, 4 and 6 all log the same result code with a different second number,
                // then answer the caller with an empty or fixed result, so callers always get a
                // reply.
                client.j(s_2.a(24, 9, u_2.k));
                com.google.android.gms.internal.play_billing.c_2 billingConfig =
                        e.c;
                h_2 configResponse = h_2.f;
                j_2 callback = (j_2) this.payload;
                callback.a(configResponse);
                return;
            }
            case 4: {
                c_2 client = (c_2) this.target;
                client.getClass();
                f_2 missingResult = u_2.k;
                client.j(s_2.a(24, 7, missingResult));
                ArrayList purchases = new ArrayList();
                i_2 callback = (i_2) this.payload;
                callback.d(missingResult, purchases);
                return;
            }
            case 5: {
                c_2 client = (c_2) this.target;
                f_2 result = (f_2) this.payload;
                // With no listener registered, the result is only logged and dropped.
                if ((MyLangCompat) client.d.c != null) {
                    k listener = (k) ((MyLangCompat) client.d.c);
                    listener.b(result, null);
                    return;
                }
                p_2.e("BillingClient", "No valid listener is set in BroadcastManager");
                return;
            }
            case 6: {
                c_2 client = (c_2) this.target;
                client.getClass();
                f_2 missingResult = u_2.k;
                client.j(s_2.a(24, 3, missingResult));
                com.android.billingclient.api.b_2 callback = (com.android.billingclient.api.b_2) this.payload;
                callback.e(missingResult);
                return;
            }
            case 7: {
                Future operation = (Future) this.target;
                // This timeout only acts on a task that is still running; one that is done or
                // cancelled is left alone and the timeout callback is not run.
                if (operation.isDone() || operation.isCancelled()) {
                    return;
                }
                // Cancel comes before the callback so the callback never overlaps a still running
                // task.
                operation.cancel(true);
                p_2.e("BillingClient", "Async task is taking too long, cancel it!");
                Runnable onTimeout = (Runnable) this.payload;
                if (onTimeout != null) {
                    onTimeout.run();
                    return;
                }
                return;
            }
            case 8: {
                HardwareConfigState config = HardwareConfigState.getInstance();
                config.unblockHardwareBitmaps();
                com.bumptech.glide.manager.b_2 manager = (com.bumptech.glide.manager.b_2) this.payload;
                // The flag is set and hardware bitmaps unblocked before the draw listener is
                // removed; the target is removed as the listener, and the payload's pending list
                // is cleared last.
                manager.b.c = true;
                ViewTreeObserver observer = manager.a.getViewTreeObserver();
                com.bumptech.glide.manager.b_2 widgetTarget = (com.bumptech.glide.manager.b_2) this.target;
                observer.removeOnDrawListener(widgetTarget);
                com.bumptech.glide.manager.b_2 cleanup = (com.bumptech.glide.manager.b_2) this.payload;
                cleanup.b.b.clear();
                return;
            }
            case 9: {
                y_2 apiClient = (y_2) this.payload;
                ApiClientManager manager = (ApiClientManager) apiClient.f;
                ConnectionListener listener =
                        (ConnectionListener) manager.clients.get((ApiKey) apiClient.c);
                if (listener != null) {
                    ConnectionResult result = (ConnectionResult) this.target;
                    // A ConnectionResult code of 0 means success, so resultCode becomes 1 only
                    // then.
                    if (result.c == 0)
                        resultCode = 1;
                    else
                        resultCode = 0;
                    if (resultCode != 0) {
                        apiClient.a = true;
                        ServiceConnection connection = (ServiceConnection) apiClient.b;
                        if (!connection.requiresSignIn()) {
                            try {
                                Set allowedOrigins = connection.getScopes();
                                connection.getRemoteService(null, allowedOrigins);
                            } catch (SecurityException securityError) {
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", securityError);
                                connection.disconnect("Failed to get service from broker.");
                                // A SecurityException from the broker is turned into a failure
                                // with code 10 after the connection is disconnected.
                                ConnectionResult errorResult = new ConnectionResult(10);
                                listener.onConnectionFailed(errorResult, null);
                            }
                        } else if (apiClient.a) {
                            apiscope.ScopeHolder scopeHolder = (apiscope.ScopeHolder) apiClient.d;
                            Set allowedOrigins = (Set) apiClient.e;
                            if (scopeHolder != null) {
                                connection.getRemoteService(scopeHolder, allowedOrigins);
                                return;
                            }
                        }
                    } else {
                        ConnectionResult failure = (ConnectionResult) this.target;
                        listener.onConnectionFailed(failure, null);
                    }
                    return;
                }
                return;
            }
            case 10: {
                // Copies every picked uri into the server's current folder.
                ArrayList<Uri> uris = (ArrayList) this.target;
                for (int index = 0; index < uris.size(); index++) {
                    Uri uri = (Uri) uris.get(index);
                    Activity_ftp_server ftpActivity = (Activity_ftp_server) this.payload;
                    Context activity = ftpActivity.activity;
                    String displayName = null;
                    // Only content uris are asked for a display name; if there is none, or the
                    // scheme is something else, the last path segment is used instead.
                    if (uri.getScheme().equals("content")) {
                        Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {
                                    int nameColumn = cursor.getColumnIndex("_display_name");
                                    displayName = cursor.getString(nameColumn);
                                }
                            } catch (Throwable queryError) {
                                // Closes the cursor before rethrowing and attaches any close
                                // failure as suppressed, so the query error is the one reported.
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
                    if (displayName == null) {
                        String path = uri.getPath();
                        // 47 is the character '/'.
                        int lastSlash = path.lastIndexOf(47);
                        displayName = lastSlash != -1 ? path.substring(lastSlash + 1) : path;
                    }
                    // A display name that itself holds a slash is cut to its last segment so the
                    // copy cannot land outside the target folder.
                    int nameSeparator = displayName.lastIndexOf(47);
                    if (nameSeparator != -1) {
                        displayName = displayName.substring(nameSeparator + 1);
                    }
                    // The destination is root, then folder, then name; an existing file with that
                    // name is overwritten.
                    String dest = ftpActivity.app.getRootPath() + "/" + ftpActivity.folderName + "/" + displayName;
                    Context context = ftpActivity.activity;
                    byte[] buffer = new byte[4096];
                    Message ok = new Message();
                    File destFile = new File(dest);
                    boolean transferSuccess = false;
                    try {
                        ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                        FileInputStream fileInputStream = new FileInputStream(descriptor.getFileDescriptor());
                        BufferedInputStream readerStream = new BufferedInputStream(fileInputStream);
                        FileOutputStream outputStream = new FileOutputStream(destFile);
                        BufferedOutputStream destOut = new BufferedOutputStream(outputStream);
                        destFile.createNewFile();
                        while (true) {
                            int bytesRead = readerStream.read(buffer);
                            // read returns -1 at end of stream; zero is also taken as the end.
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
                    resultCode = transferSuccess ? 1 : 0;
                    // The media scanner runs even after a failed copy. The same path is listed
                    // twice.
                    String[] scanPaths = new String[]{dest, dest};
                    ActionListener mediaScanListener = new ActionListener(0);
                    MediaScannerConnection.scanFile(context, scanPaths, null, mediaScanListener);
                    // Only the last uri's result is left on the Message; earlier values are
                    // overwritten.
                    ok.arg1 = resultCode;
                }
                Log.d("ziprecovery", "process_uri: done");
                Activity_ftp_server ftpActivity = (Activity_ftp_server) this.payload;
                // The refresh is posted once, after every uri has been handled, and runs on the UI
                // thread.
                androidx.activity.b_2 refreshTask = new androidx.activity.b_2(this, 5);
                ftpActivity.runOnUiThread(refreshTask);
                return;
            }
            case 11: {
                recreate.ActivityCallbacks activityCallbacks = (recreate.ActivityCallbacks) this.target;
                activityCallbacks.token = this.payload;
                return;
            }
            case 12: {
                Application application = (Application) this.target;
                application.unregisterActivityLifecycleCallbacks(
                        (recreate.ActivityCallbacks) this.payload);
                return;
            }
            case 13: {
                Object receiver = this.target;
                Object token = this.payload;
                try {
                    Method pauseMethod = ActivityRecreator.performStopWithReason;
                    if (pauseMethod != null) {
                        // The three-argument form with a reason string is used when it is
                        // available; otherwise the two-argument performStop is called.
                        Object[] pauseArgs = new Object[]{token, Boolean.FALSE, "AppCompat recreation"};
                        pauseMethod.invoke(receiver, pauseArgs);
                    } else {
                        Object[] pauseArgs = new Object[]{token, Boolean.FALSE};
                        ActivityRecreator.performStop.invoke(receiver, pauseArgs);
                    }
                    return;
                } catch (RuntimeException runtimeError) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown; any other failure is swallowed so recreation carries on.
                    if (runtimeError.getClass() == RuntimeException.class
                            && runtimeError.getMessage() != null
                            && runtimeError.getMessage().startsWith("Unable to stop")) {
                        throw runtimeError;
                    }
                    return;
                } catch (Throwable reflectionError) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", reflectionError);
                    return;
                }
            }
            default:
                TaskExecutorState executorState = (TaskExecutorState) this.payload;
                // The helper is removed while holding the executor's lock, so it is not changed at
                // the same moment as other users of that map.
                synchronized (executorState.lock) {
                    DocumentPair metrics = executorState.listener;
                    DocumentPair reporter = (DocumentPair) metrics.first;
                    Object completionHelper = metrics.second;
                    ((Map) reporter.first).remove((TaskCompletionHelper) completionHelper);
                }
        }
    }
}
