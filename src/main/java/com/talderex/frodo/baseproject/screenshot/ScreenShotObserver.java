/*
 * Detects device screenshots by watching the external image store on its own background thread. On
 * each change the newest image's path is read; when it contains one of the keywords and is neither
 * a repeat of the last path nor within 500 ms of the last hit, the listener is called on that
 * thread. Construction starts the thread; register attaches the observer and unregister detaches
 * it and quits the thread. Calling register after unregister starts a fresh thread and observer.
 */
package com.talderex.frodo.baseproject.screenshot;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talderex.frodo.utils.LogUtils;

public class ScreenShotObserver {

    private Context context;

    /**
     * Last path and time that were reported, used to drop repeated change events for the same
     * screenshot.
     */
    private long lastTime;
    private String lastPath;
    private ContentObserver contentObserver;

    private HandlerThread observerThread;
    private Handler handler;
    private final ScreenShotListener listener;

    /**
     * Matched as substrings of the lowercased file path.
     */
    private static final String[] screenshotKeywords = new String[]{"screenshot", "screen_shot",
            "screen-shot", "screen shot", "screencapture", "screen_capture", "screen-capture",
            "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"};

    private static final String[] queryColumns = new String[]{MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN};

    public interface ScreenShotListener {
        void onScreenShot();
    }

    /**
     * Its handler sets the thread that runs onChange, so the query and the listener callback both
     * run off the main thread.
     */
    class MediaContentObserver extends ContentObserver {

        private Uri uri;
        private ScreenShotListener listener;
        private Context context;

        public MediaContentObserver(Context context, Uri uri, Handler handler, ScreenShotListener listener) {
            super(handler);
            this.uri = uri;
            this.listener = listener;
            this.context = context;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            Cursor query = null;
            try {
                ContentResolver resolver = context.getContentResolver();
                // Sorts by date added, newest first, with a limit in the sort clause, so only the
                // most recent image is read.
                query = resolver.query(uri, queryColumns, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " desc limit 1");
                if (query == null) return;

                if (!query.moveToFirst()) return;

                int dataIndex = query.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                int dateIndex = query.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                String data = query.getString(dataIndex);
                long dateData = query.getLong(dateIndex);

                // Lowercasing lets paths such as ".../Pictures/Screenshots/a.png" match
                // "screenshot". A missing column or a null path throws, and the catch below
                // swallows it.
                String normalized = data.toLowerCase();
                LogUtils.debug("ScreenShotObserver", "screenshot data=" + normalized);
                boolean find = false;
                for (String item : screenshotKeywords) {
                    if (normalized.contains(item)) {
                        find = true;
                        break;
                    }
                }

                if (find) {
                    LogUtils.debug("ScreenShotObserver", data + " " + dateData);

                    if (TextUtils.equals(data, lastPath)) {
                        return;
                    }

                    // A new path arriving less than 500 ms after the last report is also dropped.
                    if (System.currentTimeMillis() - lastTime < 500L) {
                        return;
                    }

                    // lastTime and lastPath are updated only when a report is actually made.
                    if (listener != null) {
                        lastTime = System.currentTimeMillis();
                        lastPath = data;
                        listener.onScreenShot();
                    }
                } else {
                    LogUtils.debug("ScreenShotObserver", "Not screenshot event");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (query != null && !query.isClosed()) {
                    query.close();
                }
            }
        }
    }

    public ScreenShotObserver(Context context, ScreenShotListener listener) {
        this.context = context;
        this.listener = listener;
        startObserverThread();
    }

    private void startObserverThread() {
        // The handler is bound to this thread's looper and passed into the observer, which makes
        // that thread deliver the change callbacks.
        observerThread = new HandlerThread("Screenshot_Observer");
        observerThread.start();
        handler = new Handler(observerThread.getLooper());

        this.contentObserver = new MediaContentObserver(this.context,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler, listener);
    }

    public final void register() {
        // Set to null by unregister; in that case a new thread and observer are built before
        // registering.
        if (observerThread == null) {
            startObserverThread();
        }
        try {
            // notifyForDescendants is false, so only changes reported for this exact URI trigger
            // onChange.
            context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, contentObserver);
        } catch (Exception e) {
            // registration failures are ignored
        }
    }

    public final void unregister() {
        // Detaches the current observer before the thread is quit, so no further callbacks are
        // posted to a dead looper.
        context.getContentResolver().unregisterContentObserver(contentObserver);
        if (observerThread != null) {
            observerThread.quit();
            observerThread = null;
        }
    }

}
