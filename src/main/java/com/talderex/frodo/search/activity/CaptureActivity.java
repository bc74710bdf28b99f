/*
 * Runs a camera barcode scanner and routes each decoded code to a destination. Codes come either
 * from the live preview, through handleResult, or from a gallery image decoded on a background
 * task and then passed to handleResult. ISBN barcodes are looked up through the search API, and
 * supported QR links are opened directly. Any other result restarts the preview after a delay. The
 * camera is opened on its own handler thread and attached to the view on the main thread. The
 * paused flag and processingImage gate that work against lifecycle changes and overlapping image
 * decodes.
 */
package com.talderex.frodo.search.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.gallery.GalleryActivity;
import com.talderex.frodo.baseproject.login.AccountWebActivity;
import com.talderex.frodo.baseproject.util.BeepManager;
import com.talderex.frodo.baseproject.util.PermissionUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.SearchApi;
import com.talderex.frodo.search.view.HackyScannerView;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.PaintUtils;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.frodo.utils.barcode.ZXingUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;
import com.mcxiaoke.next.task.TaskQueue;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import me.dm7.barcodescanner.core.CameraUtils;
import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import pub.devrel.easypermissions.EasyPermissions;

public class CaptureActivity extends BaseActivity implements ZXingScannerView.ResultHandler,
        EasyPermissions.PermissionCallbacks {

    /**
     * Created in onCreate rather than bound by ButterKnife, so that its view finder can be
     * replaced with CustomViewFinderView.
     */
    HackyScannerView scannerView;
    @BindView(R.id.container)
    RelativeLayout mContainer;
    private BeepManager beepManager;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.text)
    TextView mText;
    /**
     * Written on the camera thread once the camera opens, then read and released on the main
     * thread by stopCamera.
     */
    private Camera camera;
    /**
     * Non-null while a camera open is in flight or the camera is held; startCamera uses that to
     * skip a second open.
     */
    private CameraHandlerThread cameraThread;

    /**
     * Lets the camera-ready callback see that the activity has paused since the open was posted,
     * so it releases the camera instead of showing the preview.
     */
    private boolean paused;
    /**
     * Created with the activity on the main thread, so anything posted to it touches views on that
     * thread.
     */
    private Handler handler = new Handler();

    public static void start2(Activity activity) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The uri is passed on as the "page_uri" extra. When an intent is given, both start together,
     * and the capture screen ends up on top with that intent's screen beneath it.
     */
    public static void startWithUri(Activity activity, String uri, Intent intent) {
        Intent i = new Intent(activity, CaptureActivity.class);
        i.putExtra("page_uri", uri);
        if (intent == null) {
            activity.startActivity(i);
        } else {
            activity.startActivities(new Intent[]{intent, i});
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_capture);
        setStatusBarTranslucent();
        ButterKnife.bind(this);

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        }

        scannerView = new HackyScannerView(this) {
            @Override
            public final IViewFinder createViewFinderView(Context context) {
                return new CustomViewFinderView(context);
            }
        };
        mContainer.addView(scannerView);
        beepManager = new BeepManager(this);
        scannerView.setFormats(ZXingUtil.ALL_FORMATS);
        scannerView.setResultHandler(this);
        scannerView.setAutoFocus(true);
        // The camera is started from onPermissionsGranted once the permission arrives, or from
        // onResume when it is already held.
        PermissionUtils.requestCameraPermission(this, 1001);

        PaintUtils.setStatusBarColor3(this, getResources().getColor(R.color.black),
                getResources().getColor(R.color.color_darker_factor));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.debug("CaptureActivity", "onRequestPermissionsResult "
                + Arrays.toString(permissions) + " " + Arrays.toString(grantResults) + " rc=" + requestCode);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.debug("CaptureActivity", "onPermissionsGranted " + perms);
        // Only request code 1001, the one used in onCreate, starts the camera.
        if (requestCode == 1001) {
            startCamera();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.debug("CaptureActivity", "onPermissionsDenied " + perms);
        if (requestCode == 1001) {
            PermissionUtils.showAppSettingsDialog(this, R.string.permission_camera_settings_text);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_capture, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.open_gallery) {
            GalleryActivity.startSingleSelection(this, true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Cleared before the camera starts, so a camera-ready callback from this resume does not
        // drop the preview.
        paused = false;
        MobclickAgent.onPageStart(CaptureActivity.class.getSimpleName());
        super.onResume();
        // Without the permission, starting the camera is left to the permission callbacks.
        if (com.talderex.frodo.utils.PermissionUtils.hasCameraPermission(this)) {
            startCamera();
        }
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(CaptureActivity.class.getSimpleName());
        super.onPause();
        // The camera is released on every pause that holds the permission; onResume opens a new
        // one.
        if (com.talderex.frodo.utils.PermissionUtils.hasCameraPermission(this)) {
            stopCamera();
        }
        // Set after stopCamera, so a camera-ready callback that is still pending sees the pause
        // and releases the camera.
        paused = true;
    }

    @Override
    public final void handleResult(Result result) {
        // While a gallery image is being decoded, live results are ignored and the preview is only
        // rescheduled.
        if (processingImage) {
            scheduleRestart();
            return;
        }

        // The beep plays before the null check, so a null result still beeps.
        beepManager.playBeep();

        if (result == null) {
            return;
        }

        final String qText = result.getText();
        final BarcodeFormat format = result.getBarcodeFormat();

        // ISBN-13 barcodes start with 978 or 979
        if (format.equals(BarcodeFormat.EAN_13) &&
                (qText.startsWith("978") || qText.startsWith("979"))) {
            Toaster.hide(AppContext.getApplication());
            HttpRequest request = SearchApi.getBookByIsbn(qText, new Listener<BaseFeedableItem>() {
                @Override
                public void onSuccess(BaseFeedableItem item) {
                    // Opens the found item's uri and closes the scanner, so a successful lookup
                    // does not restart scanning.
                    Utils.openUri(item.uri);
                    finish();
                }
            }, new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    // Any error restarts scanning after the delay. Only a 404 API error shows the
                    // not-found toast and returns true; other errors return false and are left to
                    // the default handling.
                    scheduleRestart();
                    if (error.apiError != null && error.apiError.code == 404) {
                        Toaster.showAltText(AppContext.getApplication(),
                                CaptureActivity.this.getString(R.string.error_book_not_found_by_isbn),
                                CaptureActivity.this);
                        return true;
                    }
                    return false;
                }
            });
            // Tags the request with this activity before it is queued through addRequest.
            request.body = this;
            addRequest(request);
        } else if (format.equals(BarcodeFormat.QR_CODE) &&
                (qText.startsWith("douban://talderex.com/") || qText.startsWith("http"))) {
            Toaster.hide(AppContext.getApplication());
            String url = result.getText();
            // QR login links go to the account web screen with request code 0. Every other
            // accepted link is opened with Utils.openUri. Both paths finish the scanner.
            if (url.startsWith("https://accounts.app.example/passport/qrlogin")) {
                AccountWebActivity.startForResult(this, url, 0);
                finish();
            } else {
                Utils.openUri(url);
                finish();
            }
        } else {
            scheduleRestart();
            Toaster.showAltTextResInWindow(AppContext.getApplication(),
                    R.string.error_not_support_format, null, null);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any image decode queued with this activity as caller, so its callback does not
        // run after destroy.
        cancelTasks();
        if (beepManager != null) {
            beepManager.close();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug("CaptureActivity", "onActivityResult " + requestCode);

        // This request code is handled before the result-code check, so it runs whatever the
        // result code is. It starts the camera if the permission is now held; otherwise it shows a
        // dialog whose button closes the screen.
        if (requestCode == 16061) {
            if (com.talderex.frodo.utils.PermissionUtils.hasCameraPermission(this)) {
                startCamera();
            } else {
                mDialog = new AlertDialog.Builder(CaptureActivity.this)
                        .setMessage(R.string.error_permission_camera)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).create();
                mDialog.show();
            }
            return;
        }

        if (resultCode == RESULT_OK) {
            // Request code 116 with RESULT_OK carries the gallery selection; only the first uri in
            // "image_uris" is decoded.
            if (requestCode == 116) {
                ArrayList<Uri> items = data.getParcelableArrayListExtra("image_uris");
                if (items != null) {
                    final Uri uri = items.get(0);
                    onImageUriSelected(uri);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void cancelTasks() {
        TaskQueue.getDefault().cancelAll(this);
    }

    private void onImageUriSelected(final Uri uri) {
        // Drops any decode still running for this activity before starting a new one.
        cancelTasks();
        // Blocks live results in handleResult until one of the task callbacks clears it.
        processingImage = true;
        // The loading toast is shown for 10000 ms, or until a cancel or failure callback hides it.
        Toaster.showTextResWithViews(AppContext.getApplication(), R.string.processing_image,
                10000, Utils.createLoadingView(AppContext.getApplication()), null,
                AppContext.getApplication());
        TaskBuilder builder = TaskBuilder.create(new Callable<Result>() {
            @Override
            public Result call() throws FileNotFoundException {
                // The image is loaded scaled to the longer screen side. For example, a 1080x1920
                // screen gives maxSize 1920.
                int maxSize = Math.max(UIUtils.getScreenHeight(CaptureActivity.this),
                        UIUtils.getScreenWidth((Context) CaptureActivity.this));
                Bitmap bm = com.talderex.frodo.utils.Utils.loadBitmap(CaptureActivity.this, uri, maxSize);
                if (bm != null) {
                    // Returns null when no barcode is read, and also when the bitmap cannot be
                    // loaded.
                    return ZXingUtil.readBarcode(bm);
                }
                return null;
            }
        });
        builder.callback = new SimpleTaskCallback<Result>() {
            @Override
            public void onTaskSuccess(Result result, Bundle bundle) {
                if (isFinishing()) {
                    return;
                }
                // Cleared before calling handleResult, so the decoded result is routed instead of
                // being treated as an overlap.
                processingImage = false;
                if (result != null) {
                    handleResult(result);
                } else {
                    Toaster.showAltTextResInWindow(AppContext.getApplication(),
                            R.string.error_not_support_format, null, null);
                }
            }

            @Override
            public void onTaskCancelled(String name, Bundle bundle) {
                if (isFinishing()) {
                    return;
                }
                Toaster.hide(AppContext.getApplication());
                processingImage = false;
            }

            @Override
            public void onTaskFailure(Throwable throwable, Bundle bundle) {
                if (isFinishing()) {
                    return;
                }
                Toaster.hide(AppContext.getApplication());
                processingImage = false;
            }
        };
        // Lets cancelTasks find this task through TaskQueue.cancelAll(this).
        builder.caller = this;
        builder.start();
    }

    /**
     * Runs camera opening off the main thread, on a looper thread that is started in the
     * constructor.
     */
    class CameraHandlerThread extends HandlerThread {
        public CameraHandlerThread() {
            super("CameraHandlerThread");
            // The thread is started here, so getLooper in openCamera has a looper to return.
            start();
        }

        public final void openCamera() {
            new Handler(getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Camera camera = null;
                    try {
                        // A RuntimeException from opening the camera is logged and treated like a
                        // null camera: a toast is shown and the screen finishes.
                        camera = CameraUtils.getCameraInstance();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    if (camera == null) {
                        Toaster.showTextRes(AppContext.getApplication(), R.string.error_permission_camera,
                                AppContext.getApplication());
                        finish();
                        return;
                    }
                    CaptureActivity.this.camera = camera;

                    // Preview setup and view changes are handed back to the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // If a pause happened while the camera was opening, the new camera is
                            // released at once instead of being shown.
                            if (paused) {
                                stopCamera();
                                return;
                            }

                            // Hides the progress bar and text and shows the scanner view only once
                            // a camera is available.
                            mProgressBar.setVisibility(View.GONE);
                            mText.setVisibility(View.GONE);
                            scannerView.setVisibility(View.VISIBLE);
                            scannerView.setupCameraPreview(
                                    CameraWrapper.getWrapper(CaptureActivity.this.camera,
                                            CameraUtils.getDefaultCameraId()));
                        }
                    });
                }
            });
        }
    }

    private void startCamera() {
        // Repeated calls, from onResume and from permission callbacks, open at most one camera
        // until stopCamera clears the thread.
        if (cameraThread == null) {
            cameraThread = new CameraHandlerThread();
            cameraThread.openCamera();
        }
    }

    private void stopCamera() {
        // Stops the preview before releasing the camera. Clearing both fields lets the next
        // startCamera open a fresh camera on a new thread.
        scannerView.stopCameraPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }

        if (cameraThread != null) {
            // Ends the handler thread's looper; any open request still queued on it is dropped.
            cameraThread.quit();
            cameraThread = null;
        }
    }

    /**
     * Resumes the live preview after 2000 ms, with this activity again receiving results. The
     * delay keeps the same code from being reported again right away.
     */
    final void scheduleRestart() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scannerView.resumeCameraPreview(CaptureActivity.this);
            }
        }, 2000);
    }
    /**
     * True from the start of an image decode until its task reports success, cancellation or
     * failure.
     */
    boolean processingImage = false;

    @Override
    public String getSpareActivityUri() {
        return "douban://talderex.com/scan";
    }

    /**
     * Draws the standard view finder plus a white hint line under the framing rectangle.
     */
    static class CustomViewFinderView extends ViewFinderView {

        final Paint paint = new Paint();
        String msg;
        /**
         * Sum of the per-glyph widths of msg, worked out once in initPaint and used to center the
         * text.
         */
        float textWidth = 0;

        public CustomViewFinderView(Context context) {
            super(context);
            initPaint(context);
        }

        private void initPaint(Context context) {
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            // 16sp, converted to pixels for this display.
            float textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
            paint.setTextSize(textSize);

            msg = context.getResources().getString(R.string.msg_barcode);
            float[] widths = new float[msg.length()];
            paint.getTextWidths(msg, widths);
            for (float w : widths) {
                textWidth += w;
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            Rect framingRect = getFramingRect();
            if (framingRect != null) {
                // The baseline sits one text size plus 20dp below the frame. For example, bottom
                // 900 with a 48px text size and 20dp at 60px gives y = 1008.
                float textY = framingRect.bottom + paint.getTextSize() +
                        UIUtils.dp2px(getContext(), 20.0F);
                // Centers the text in the frame. For example, left 100, width 600 and textWidth
                // 200 give x = 100 + 200 = 300.
                float textX = framingRect.left + (framingRect.width() - textWidth) / 2;
                canvas.drawText(msg, textX, textY, paint);
            }
        }
    }
}
