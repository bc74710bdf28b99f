/*
 * Shows one image of a photo browser page and lets the user drag it away, save it, or scan it for
 * a QR code. onViewCreated finds the image type on a background task and sets loadMode. It then
 * shows the matching view and calls loadImage: a zoomable PhotoView loaded by Picasso, an
 * ImageView loaded by Glide for GIF and WebP, or a tiled LargeImageView fed from a local file.
 * Load callbacks hide the footer progress, refresh the options menu and hand the shown view to
 * DragFrameLayout, which turns drag-to-dismiss on. Saving starts in saveImage, may stamp a
 * rendered watermark bitmap, and ends by handing the file path to the host through
 * ImageSaveCallBack. Raw downloads go through the host activity's shared RawImageDownloader, which
 * reports back through this fragment's listener methods.
 */
package com.talderex.frodo.baseproject.image;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.BitmapUtils;
import com.talderex.frodo.baseproject.util.FileUtils;
import com.talderex.frodo.baseproject.util.PermissionUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.util.ViewHelper;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.WrapTextView;
import com.talderex.frodo.fangorns.model.PhotoBrowserItem;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.PictureUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.frodo.utils.barcode.DetectThread;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.zxing.common.DecoderResult;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;
import com.shizhefei.view.largeimage.BlockImageLoader;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * One instance receives drag gestures, raw-download events, QR decode results, photo taps and
 * permission results, so all of these callbacks share the fields below.
 */
public class ImageFragment extends BaseFragment implements DragFrameLayout.DragListener,
        RawImageDownloader.OnRawImageDownloadListener, DetectThread.ProcessListener,
        OnPhotoTapListener, EasyPermissions.PermissionCallbacks {

    /**
     * ButterKnife binds these views in onViewCreated, so they are null before that. The
     * showAnimateOnly, showLargeImageOnly and showImageOnly methods each leave exactly one of the
     * three image views visible.
     */
    @BindView(R.id.image_view)
    PhotoView mImageView;
    @BindView(R.id.drag_layout)
    DragFrameLayout mDragLayout;
    @BindView(R.id.display_raw_image)
    TextView mDisplayRawButton;
    @BindView(R.id.raw_image_view)
    LargeImageView mLargeImageView;
    /**
     * Shows a progress indicator while an image loads; showFooter turns it on and hideProgress
     * turns it off.
     */
    @BindView(R.id.footer_view)
    FooterView mFooterView;

    /**
     * Set in onAttach only when the host implements the interface, and cleared in onDetach, so a
     * save that finishes after detach is not reported.
     */
    ImageSaveCallBack saveCallBack;
    /**
     * Set in onAttach from the host when it implements the interface; every tap and dismiss path
     * checks it for null.
     */
    private ImageViewEventCallBack eventCallBack;
    public PhotoBrowserItem photoItem;
    /**
     * Drawable resource shown in the animate view when the item has no URL; it is used only when
     * greater than zero.
     */
    private int defaultResId;

    /**
     * URL that was actually requested, either the item URL or the raw URL when the raw file is
     * already cached. It decides whether a finished download belongs to this page and whether the
     * raw-save restriction applies.
     */
    String loadedUrl;
    /**
     * Background alpha from 0 to 255, written by onDragProgress and used as the start value of the
     * dismiss fade.
     */
    int backgroundAlpha;
    /**
     * Local file holding the full image once one is known: a cached or downloaded raw image, or a
     * GIF fetched by Glide. When it is set, saveImage copies from this file instead of loading the
     * image again.
     */
    File rawFile;
    /**
     * Rendered by createWatermark at the width of the image being saved, and recycled by the save
     * path that used it.
     */
    Bitmap watermarkBitmap;

    @BindView(R.id.anmiate_view)
    ImageView mAnimateView;

    /**
     * Set in onViewCreated from the detected type and the item size. loadImage uses it to pick a
     * loader, and updateOptionsMenu uses it to pick the rule for showing the menu.
     */
    private int loadMode; // 0：加载大图 1：加载gif 2：加载原图
    /**
     * Bitmap handed to the QR detector; onResult or onDestroy recycles it.
     */
    Bitmap decodedBitmap = null;
    /**
     * Comes from an ImageActivity host in onAttach. Every page shares this downloader, which is
     * why each download callback checks the URL.
     */
    RawImageDownloader rawDownloader;
    /**
     * When true, showLongPressDialog returns before building any dialog.
     */
    boolean noNeedToSave;
    /**
     * True only when a large raw image exists, is not cached, and the host is not a
     * SociableImageActivity; it makes the raw-image button appear.
     */
    private boolean useRawFallback;
    /**
     * Defaults to true. When false and loadedUrl is the raw URL, a long press opens nothing.
     */
    boolean canSaveRaw = true;
    /**
     * Must be set before the view is created; it keeps showFooter from showing the progress
     * footer.
     */
    public boolean hideFooter = false;
    /**
     * Kept so onResult can swap in the QR list while this dialog is still showing.
     */
    AlertDialog longPressDialog;
    /**
     * A non-empty title turns watermarking on. If it is empty, createWatermark fills it with "@"
     * plus the author name, and later saves reuse that value.
     */
    protected String watermarkTitle;
    /**
     * Each new detection interrupts the previous thread first, so only the latest bitmap is still
     * being decoded.
     */
    DetectThread detectThread;
    /**
     * The value "right" puts the watermark in the bottom-right corner; any other value, null
     * included, centres it along the bottom edge.
     */
    protected String watermarkPosition;
    /**
     * When true, the save paths draw the watermark even if the title is empty. downloadBitmap sets
     * it to true, then back to false when the checked response header matches.
     */
    boolean noWatermark = false;
    /**
     * Picasso target for loadMode 0; it shows the sized-down bitmap in the PhotoView.
     */
    Target fullLoadTarget = new Target() {

        @Override
        public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Picasso can deliver after the fragment is detached, when the views and resources can
            // no longer be used.
            if (!isAdded()) {
                return;
            }

            if (BaseProjectModuleApplication.debugMode) {
                Log.d("ImageFragment", "load bitmap, width=" + bitmap.getWidth()
                        + ", height=" + bitmap.getHeight() + ", config=" + bitmap.getConfig());
            }

            hideProgress();
            int previewWith = mImageView.getMeasuredWidth();
            int previewHeight = mImageView.getMeasuredHeight();
            // Crops when the view is relatively wider than the bitmap. For a 1080x1920 view and a
            // 500x4000 image, 2.16 > 0.48, so the long image fills the width. For a 1000x1000
            // image, 1.08 < 1.92, so it is fitted whole.
            boolean shouldCenterCrop = (float) previewWith / bitmap.getWidth()
                    > (float) previewHeight / bitmap.getHeight();
            if (shouldCenterCrop) {
                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            mImageView.setImageDrawable(bitmapDrawable);
            // Must follow setImageDrawable, because updateOptionsMenu in mode 0 shows the menu
            // only once the PhotoView has a drawable. Setting the drag child here turns dragging
            // on only after there is something to drag.
            updateOptionsMenu();
            mDragLayout.setDragChild(mImageView);
        }

        @Override
        public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // Clears any earlier drawable. The toast needs an attached activity, but hideProgress
            // runs either way so the spinner stops.
            mImageView.setImageDrawable(null);
            if (isAdded()) {
                Toaster.showAltTextRes(getActivity(), R.string.load_bitmap_failed,
                        AppContext.getApplication());
            }
            hideProgress();
        }

        @Override
        public final void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Picasso target used by showLongPressDialog when the large view is not showing. It reloads
     * the full item image and starts QR detection on it.
     */
    Target detectTarget = new Target() {
        @Override
        public final void onBitmapLoaded(Bitmap bm, Picasso.LoadedFrom from) {
            if (!isAdded()) {
                return;
            }

            // A recycled bitmap has no pixels left to scan.
            if (bm == null || bm.isRecycled()) {
                return;
            }

            // Kept so onResult or onDestroy can recycle it once detection no longer needs it.
            decodedBitmap = bm;
            if (detectThread != null) {
                detectThread.interrupt();
            }
            detectThread = new DetectThread(ImageFragment.this);
            try {
                detectThread.detect(bm);
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
            }
        }

        @Override
        public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public final void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Stores only the item and the default drawable, so onCreate falls back to noNeedToSave false,
     * canSaveRaw true and no watermark settings.
     */
    public static ImageFragment newInstance(
            PhotoBrowserItem image, int defaultResId) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putParcelable("image", image);
        args.putInt("default_res", defaultResId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a page whose save behaviour and watermark text and position come from the caller;
     * onCreate reads each argument back under the same key.
     */
    public static ImageFragment newWatermarkInstance(
            PhotoBrowserItem image, int defaultResId, boolean noNeedToSave, boolean
            canSaveRaw, String watermarkTitle, String watermarkPosition) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putParcelable("image", image);
        args.putInt("default_res", defaultResId);
        args.putBoolean("no_need_to_save", noNeedToSave);
        args.putBoolean("can_save_raw", canSaveRaw);
        args.putString("watermark_title", watermarkTitle);
        args.putString("watermark_pos", watermarkPosition);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Receives a fresh copy of the image for saving. saveImage skips the memory cache for this
     * load because saveBitmapWithWatermark recycles the bitmap it is given.
     */
    private Target saveTarget = new Target() {
        @Override
        public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (isAdded()) {
                saveBitmapWithWatermark(bitmap);
            }
        }

        @Override
        public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
            if (isAdded()) {
                Toaster.showAltTextRes(getActivity(),
                        R.string.error_save_pic, AppContext.getApplication());
            }

        }

        @Override
        public final void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Finishing a drag asks the host to close the viewer.
     */
    @Override
    public final void onDragEnd() {
        if (eventCallBack != null) {
            eventCallBack.onImageDismiss();
        }
    }

    /**
     * Reads every setting back from the arguments. getArguments must be non-null, so the page has
     * to be built through one of the static factories.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        photoItem = arguments.getParcelable("image");
        defaultResId = arguments.getInt("default_res");
        noNeedToSave = arguments.getBoolean("no_need_to_save");
        canSaveRaw = arguments.getBoolean("can_save_raw", true);
        watermarkTitle = arguments.getString("watermark_title");
        watermarkPosition = arguments.getString("watermark_pos");

        if (BaseProjectModuleApplication.debugMode) {
            Log.d("ImageFragment", "onAttach, uri=" + (photoItem == null ? "null" : photoItem.getUrl()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If a drag layout bound by an earlier onCreateView is still held, it is returned instead
        // of inflating a second copy.
        if (mDragLayout != null) {
            return mDragLayout;
        }
        return inflater.inflate(R.layout.item_page_image_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before every view access below, starting with showFooter.
        ButterKnife.bind(this, view);
        showFooter();
        // Dragging stays off until a load callback sets a child, so an empty page cannot be
        // dragged away.
        mDragLayout.setDragChild(null);
        mDragLayout.setDragListener(this);
        // Registers with the shared downloader. On first use it creates the listener list and
        // gives the handler a weak reference to that same list, so the handler sees every later
        // registration. onDestroy removes this fragment again.
        if (rawDownloader != null) {
            if (rawDownloader.listeners == null) {
                rawDownloader.listeners = new ArrayList<>();
                rawDownloader.handler.listenersRef = new WeakReference<>(rawDownloader.listeners);
            }
            rawDownloader.listeners.add(this);
        }

        // With no item nothing is loaded and the footer keeps its progress indicator.
        if (photoItem == null) {
            return;
        }

        final String url = photoItem.getUrl();
        // With an empty URL the default drawable is shown in the animate view, with tap and
        // long-press handling. Without a positive resource id, nothing is shown.
        if (TextUtils.isEmpty(url)) {
            if (defaultResId > 0) {
                hideProgress();
                showAnimateOnly();
                mAnimateView.setImageResource(defaultResId);
                setupAnimateListeners();
            }
            return;
        }

        // Finds the image type on a background task, since reading the URI may block. Animated
        // items skip the check and count as gif.
        TaskBuilder.create(new Callable<String>() {
            public String call() {
                if (photoItem.isAnimated()) {
                    return "gif";
                }
                return PictureUtils.getImageType(getActivity(), Uri.parse(url));
            }
        }, new SimpleTaskCallback<String>() {
            public void onTaskSuccess(String type, Bundle extra) {
                super.onTaskSuccess(type, extra);
                // The task can finish after the fragment has left its activity, when getActivity
                // and the views are no longer usable.
                if (!isAdded()) {
                    return;
                }

                String rawUrl = photoItem.getRawUrl();
                String loadUrl = url;
                // WebP and GIF go to Glide in the animate view, and the raw-image button is never
                // offered for them.
                if (TextUtils.equals(type, "webp") || TextUtils.equals(type, "gif")) {
                    loadMode = 1;
                    useRawFallback = false;
                } else {
                    int largestWH = photoItem.getLargestWH();
                    // For example, a longest side of 3000 px gives mode 2 (tiled view from a
                    // downloaded file), and 1200 px gives mode 0 (PhotoView).
                    loadMode = largestWH >= 2048 ? 2 : 0;
                    // A large raw image that is already fully cached is loaded directly instead of
                    // the normal URL. Otherwise, outside a SociableImageActivity, the user is
                    // offered a button to fetch it.
                    if (isLargeRawAvailable()) {
                        if (isRawCached(rawUrl)) {
                            loadMode = 2;
                            loadUrl = rawUrl;
                            useRawFallback = false;
                        } else {
                            boolean inPager = getContext() instanceof SociableImageActivity;
                            if (!inPager) {
                                useRawFallback = true;
                            }
                        }
                    }
                }

                // Recorded before loading starts so onDownloadFinished can match the downloader's
                // URL against it.
                loadedUrl = loadUrl;
                if (loadMode == 1) {
                    showAnimateOnly();
                    setupAnimateListeners();
                } else if (loadMode == 2) {
                    showLargeImageOnly();
                    setupLargeImageListeners();
                } else {
                    showImageOnly();
                    setupPhotoView();
                }

                if (useRawFallback) {
                    // Runs after the show*Only call above, so the button stays visible;
                    // showAnimateOnly would have hidden it.
                    showRawButton(rawUrl);
                }

                updateOptionsMenu();
                loadImage(loadUrl);
            }
        }, this).start();
    }

    /**
     * Called when the view is created and again when a local file starts loading; hideFooter
     * suppresses both.
     */
    private void showFooter() {
        if (hideFooter) {
            return;
        }

        mFooterView.setVisibility(View.VISIBLE);
        mFooterView.showProgress();
    }

    /**
     * Fades the footer out only when the page is visible to the user. Otherwise it stops the
     * progress and hides it at once.
     */
    final void hideProgress() {
        boolean visibleToUser = getUserVisibleHint();
        if (BaseProjectModuleApplication.debugMode) {
            Log.d("ImageFragment", "hideProgress, visibleToUser=" + visibleToUser);
        }
        if (visibleToUser) {
            ViewHelper.fadeOut(mFooterView);
        } else {
            mFooterView.clearAnimation();
            mFooterView.stopProgress();
            mFooterView.setVisibility(View.GONE);
        }
    }

    /** A tap on the photo works like a tap on the other image views: it toggles the viewer bars. */
    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        if (eventCallBack != null) {
            eventCallBack.onImageClick();
        }
    }

    /**
     * A long press here passes false, so animated and default images are never scanned for QR
     * codes.
     */
    private void setupAnimateListeners() {
        mAnimateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventCallBack != null) {
                    eventCallBack.onImageClick();
                }
            }
        });
        mAnimateView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showLongPressDialog(false);
                return true;
            }
        });
    }

    private void showAnimateOnly() {
        mLargeImageView.setVisibility(View.GONE);
        mDisplayRawButton.setVisibility(View.GONE);
        mImageView.setVisibility(View.GONE);
        mAnimateView.setVisibility(View.VISIBLE);
    }

    /**
     * A long press here passes true, so showLongPressDialog snapshots the visible tiles for QR
     * detection.
     */
    private void setupLargeImageListeners() {
        mLargeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventCallBack != null) {
                    eventCallBack.onImageClick();
                }
            }
        });
        mLargeImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showLongPressDialog(true);
                return true;
            }
        });
    }

    /**
     * Both host interfaces are optional. Only an ImageActivity host supplies a downloader; without
     * one the raw button and uncached mode-2 loads start no download.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (BaseProjectModuleApplication.debugMode) {
            Log.d("ImageFragment", "onAttach, uri=" + (photoItem == null ? "null" : photoItem.getUrl()));
        }

        if (context instanceof ImageSaveCallBack) {
            saveCallBack = (ImageSaveCallBack) context;
        }

        if (context instanceof ImageViewEventCallBack) {
            eventCallBack = (ImageViewEventCallBack) context;
        }

        if (context instanceof ImageActivity) {
            rawDownloader = ((ImageActivity) context).rawImageDownloader;
        }
    }

    /**
     * Drops the host callbacks so late task results are not delivered. The reflective write sets
     * Fragment's private child manager field to null; if the field is missing or not writable, the
     * error is only logged and detach goes on.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        saveCallBack = null;
        eventCallBack = null;
        try {
            // clear the child fragment manager through reflection
            Field childFragmentManager =
                    Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            Log.e("ImageFragment", e.toString());
        } catch (IllegalAccessException e) {
            Log.e("ImageFragment", e.toString());
        }
    }

    /**
     * Interrupts detection before recycling the bitmap it was given. It then empties the views,
     * stops the Glide request for animated items, leaves the shared downloader's listener list,
     * and recycles the last watermark.
     */
    @Override
    public void onDestroy() {
        if (BaseProjectModuleApplication.debugMode) {
            Log.d("ImageFragment", "onDestroy, uri=" + (photoItem == null ? "null" : photoItem.getUrl()));
        }
        if (detectThread != null) {
            detectThread.interrupt();
            detectThread = null;
        }
        // recycle bitmap
        if (decodedBitmap != null && !decodedBitmap.isRecycled()) {
            decodedBitmap.recycle();
            decodedBitmap = null;
        }
        if (mFooterView != null) {
            if (mFooterView.getAnimation() != null) {
                mFooterView.clearAnimation();
            }
            mFooterView.stopProgress();
        }

        if (mImageView != null) {
            mImageView.setImageDrawable(null);
        }
        // Any exception from clearing the Glide request is ignored, so the rest of the teardown
        // always runs.
        try {
            if (photoItem != null && photoItem.isAnimated()) {
                Glide.with(this).clear(mAnimateView);
            }
        } catch (Exception e) {
            // do nothing
        }
        if (mAnimateView != null) {
            mAnimateView.setImageDrawable(null);
        }

        if (rawDownloader != null && rawDownloader.listeners != null) {
            rawDownloader.listeners.remove(this);
        }
        if (watermarkBitmap != null) {
            watermarkBitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * Hands the results to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied on this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.debug("ImageFragment", "onRequestPermissionsResult "
                + Arrays.toString(permissions) + " "
                + Arrays.toString(grantResults) + " rc=" + requestCode);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * For request code 1002 the pending save runs again once permission is granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.debug("ImageFragment", "onPermissionsGranted " + perms);
        if (requestCode == 1002) {
            saveImage();
        }
    }

    /**
     * For the same code 1002, a denial shows the storage settings prompt.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.debug("ImageFragment", "onPermissionsDenied " + perms);
        if (requestCode == 1002) {
            PermissionUtils.showSettingsDialogIfDenied(getActivity(),
                    R.string.permission_storage_settings_text, perms);
        }
    }

    /**
     * Called by the QR detector. The scanned bitmap is recycled first because detection is over.
     * Only when a code was found and the long-press dialog is still showing is its list replaced
     * with the variant that adds an entry to open the decoded text.
     */
    @Override
    public final void onResult(final DecoderResult result) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        if (decodedBitmap != null && !decodedBitmap.isRecycled()) {
            decodedBitmap.recycle();
            decodedBitmap = null;
        }

        if (longPressDialog != null
                && longPressDialog.isShowing()
                && result != null) {
            ListView listView = longPressDialog.getListView();
            if (listView != null) {
                CharSequence[] items = AppContext.getApplication().getResources()
                        .getTextArray(R.array.image_on_long_press_with_decode_qr);
                CheckedItemAdapter adapter = new CheckedItemAdapter(
                        getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, items,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Index 0 saves the image and index 1 opens the decoded text as a
                                // URI; either choice then closes the dialog.
                                if (which == 0) {
                                    saveImage();
                                } else if (which == 1) {
                                    if (BaseProjectModuleApplication.debugMode) {
                                        Log.d("ImageFragment", "decode qr code, result text=" + result.getText());
                                    }
                                    Utils.openUri(result.getText());
                                }
                                if (longPressDialog != null) {
                                    longPressDialog.dismiss();
                                }

                            }
                        });
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * Picks one of three sources. A known local file is copied or watermarked, with the mime type
     * taken from isAnimated. Otherwise the PhotoView must hold a drawable, or nothing happens. A
     * URL path containing "/status" then takes the header-checking download, and any other URL
     * reloads through Picasso without the memory cache.
     */
    final void saveImage() {
        if (rawFile != null) {
            if (photoItem.isAnimated()) {
                saveWithWatermark(rawFile, "image/gif");
            } else {
                saveWithWatermark(rawFile, "image/jpeg");
            }
            return;
        }

        if (mImageView.getDrawable() == null) {
            return;
        }

        Uri uri = Uri.parse(photoItem.getUrl());
        if (uri.getPath().contains("/status")) {
            // Only synchronous exceptions are swallowed here; failures inside the task are
            // reported by downloadBitmap's own callback.
            try {
                downloadBitmap(photoItem.getUrl());
            } catch (Exception e) {
            }
        } else {
            ImageLoaderManager.load(photoItem.getUrl())
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_STORE)
                    .tag(getActivity())
                    .into(saveTarget);
        }
    }

    /**
     * Downloads the image bytes itself, rather than through Picasso, so the response headers can
     * be read. FORCE_NETWORK skips the HTTP cache, so the headers come from a fresh response.
     */
    private void downloadBitmap(final String url) {
        TaskBuilder.create(new Callable<Bitmap>() {
            public Bitmap call() throws IOException {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url)
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build();
                Response response = client.newCall(request).execute();
                try {

                // A non-2xx status throws, which sends the task to onTaskFailure and its
                // save-failed toast.
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }

                Headers headers = response.headers();
                // Starts as true and flips to false only when the checked header is present with
                // the value "True". Because the task writes this field from its background thread,
                // saveBitmapWithWatermark, which runs later, sees the result.
                noWatermark = true;
                for (int i = 0, size = headers.size(); i < size; i++) {
                    if (TextUtils.equals(headers.name(i), "x-douban-has-watermark")
                            && TextUtils.equals(headers.value(i), "True")) {
                        noWatermark = false;
                        break;
                    }
                }

                // The finally block closes the response after decoding, even when decoding throws.
                // decodeStream can return null, which the callback reports as a failed save.
                return BitmapFactory.decodeStream(response.body().byteStream());
                } finally {
                    response.close();
                }
            }
        }, new SimpleTaskCallback<Bitmap>() {
            @Override
            public void onTaskSuccess(Bitmap bitmap, Bundle extras) {
                // A null result means the bytes could not be decoded into a bitmap.
                if (bitmap == null) {
                    if (isAdded()) {
                        Toaster.showAltTextRes(getActivity(),
                                R.string.error_save_pic, AppContext.getApplication());
                    }
                    return;
                }
                if (isAdded()) {
                    saveBitmapWithWatermark(bitmap);
                }
            }

            @Override
            public void onTaskFailure(Throwable error, Bundle extras) {
                super.onTaskFailure(error, extras);
                if (isAdded()) {
                    Toaster.showAltTextRes(getActivity(),
                            R.string.error_save_pic, AppContext.getApplication());
                }
            }
        }, this).start();
    }

    /**
     * Saves from a local file on a background task. It reads the first 12 bytes to learn the real
     * type, and decodes the whole image only when a watermark is needed and the file is not a GIF.
     * Every other case copies the file byte for byte, so GIF frames are kept.
     */
    private void saveWithWatermark(final File imageFile, final String mimeType) {
        final boolean isGif = TextUtils.equals(mimeType, "image/gif");
        TaskBuilder.create(new Callable<String>() {
            public String call() throws IOException {
                InputStream inputStream = null;
                Bitmap bitmap = null;
                String suffix = "unknown";
                try {
                    inputStream = new FileInputStream(imageFile);
                    final byte[] bytes = new byte[12];
                    inputStream.read(bytes);
                    suffix = PictureUtils.getImageTypeFromBytes(bytes);
                    if (!isGif &&
                            (!TextUtils.isEmpty(watermarkTitle) || noWatermark)) {
                        bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    }
                } catch (FileNotFoundException e) {
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }

                // An unrecognised header saves under the "jpg" suffix.
                if (suffix.equals("unknown")) {
                    suffix = "jpg";
                }
                if (bitmap != null) {
                    int bmWidth = bitmap.getWidth();
                    int bmHeight = bitmap.getHeight();

                    // Renders the watermark at this image's width so it scales with the picture.
                    createWatermark(bmWidth);

                    // The margin is 0.7% of the width; a 2000 px wide image gets a 14 px margin.
                    int m = (int) (0.007 * bmWidth);
                    Bitmap mergedBitmap;

                    // For a 2000x1500 image, a 300x60 watermark and a 14 px margin, "right" places
                    // it at (1686, 1426), while any other position gives (850, 1426).
                    if (TextUtils.equals(watermarkPosition, "right")) {
                        mergedBitmap = overlayBitmap(bitmap, watermarkBitmap,
                                bmWidth - watermarkBitmap.getWidth() - m,
                                bmHeight - watermarkBitmap.getHeight() - m);
                    } else {
                        mergedBitmap = overlayBitmap(bitmap, watermarkBitmap,
                                bmWidth / 2 - watermarkBitmap.getWidth() / 2,
                                bmHeight - watermarkBitmap.getHeight() - m);
                    }

                    // The output format follows the sniffed suffix. Anything other than jpg, png
                    // or webp is written as JPEG with a jpg suffix, so the file name matches its
                    // content.
                    Bitmap.CompressFormat format;
                    if(TextUtils.equals("jpg", suffix)) {
                        format = Bitmap.CompressFormat.JPEG;
                    } else if(TextUtils.equals("png", suffix)) {
                        format = Bitmap.CompressFormat.PNG;
                    } else if(TextUtils.equals("webp", suffix)) {
                        format = Bitmap.CompressFormat.WEBP;
                    } else {
                        format = Bitmap.CompressFormat.JPEG;
                        suffix = "jpg";
                    }
                    // The elapsed-realtime value serves as the file name, so saves made at
                    // different moments get different names.
                    File output = BitmapUtils.saveBitmap(AppContext.getInstance(),
                            mergedBitmap, format,
                            String.valueOf(SystemClock.elapsedRealtime()), suffix);
                    String filePath = output.getAbsolutePath();
                    // Both bitmaps are recycled once the file is written; the next save renders a
                    // new watermark.
                    mergedBitmap.recycle();
                    watermarkBitmap.recycle();
                    return filePath;
                } else {
                    // No watermark is needed here, so the original bytes are copied under the
                    // sniffed suffix.
                    File output = BitmapUtils.createImageFile(getContext(),
                            String.valueOf(SystemClock.elapsedRealtime()), suffix);
                    FileUtils.copyFile(imageFile, output);
                    return output.getAbsolutePath();
                }
            }
        }, new SimpleTaskCallback<String>() {
            @Override
            public void onTaskSuccess(String path, Bundle extras) {
                if (!TextUtils.isEmpty(path)) {
                    ImageSaveCallBack saveCallBack = ImageFragment.this.saveCallBack;
                    if (saveCallBack != null) {
                        saveCallBack.onImageSaved(path, mimeType);
                    }
                }
            }

            @Override
            public void onTaskFailure(Throwable error, Bundle extras) {
                super.onTaskFailure(error, extras);
                if (isAdded()) {
                    Toaster.showAltTextRes(getActivity(),
                            R.string.error_save_pic, AppContext.getApplication());
                }
            }
        }, this).start();
    }

    /**
     * Inflates the watermark layout and sizes it in proportion to the target width. For w = 2000,
     * the icon is 110x55 px, the padding is 30 px and the text is 50 px. The layout is then
     * measured and drawn into watermarkBitmap.
     */
    public final void createWatermark(int w) {
        int avatarWidth;
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.view_photo_water_mask, null);
        FrameLayout frameLayout = (FrameLayout) content.findViewById(R.id.watermark_content);
        ImageView avatarView = (ImageView) content.findViewById(R.id.watermark_icon);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        avatarWidth = (int) (w * 0.055);
        int avatarHeight = (int) (avatarWidth * 0.5);
        int padding = (int) (w * 0.015);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(avatarWidth, avatarHeight);
        avatarParams.setMargins(0, 0, padding, 0);
        avatarParams.gravity = Gravity.CENTER_VERTICAL;
        avatarView.setLayoutParams(avatarParams);

        WrapTextView titleView = (WrapTextView) content.findViewById(R.id.watermark_title);
        // An empty title falls back to "@" plus the author name. This writes the field, so the
        // following saves reuse the generated title.
        if (TextUtils.isEmpty(watermarkTitle) && photoItem.photo != null && photoItem.photo.author != null) {
            watermarkTitle = "@" + photoItem.photo.author.name;
        }
        titleView.setText(watermarkTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (w * 0.025));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        textParams.setMargins(0, 0, padding, 0);
        titleView.setLayoutParams(textParams);

        frameLayout.measure(-2, -2);
        watermarkBitmap = drawLayoutToBitmap(frameLayout);
    }

    /**
     * Returns a new ARGB_8888 copy of src with the watermark drawn at the given offset, or null
     * for a null src. The inputs are left untouched, and the caller owns the returned bitmap.
     */
    private static Bitmap overlayBitmap(Bitmap src, Bitmap watermark, int paddingLeft,
                                        int paddingTop) {
        if (src == null) {
            return null;
        }

        int width = src.getWidth();
        int height = src.getHeight();

        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBmp);

        Paint paint = null;
        canvas.drawBitmap(src, 0, 0, paint);
        canvas.drawBitmap(watermark, paddingLeft, paddingTop, paint);
        canvas.save();
        canvas.restore();

        return newBmp;
    }

    /**
     * The bitmap takes the layout's measured size, so the layout must be measured first. Calling
     * layout() before draw gives the children their positions; without it they would draw with
     * zero bounds.
     */
    private static Bitmap drawLayoutToBitmap(FrameLayout layout) {
        Bitmap b = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        Drawable background = layout.getBackground();
        if (background != null) {
            background.draw(c);
        } else {
            c.drawColor(Res.getColor(R.color.transparent));
        }

        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        layout.draw(c);
        return b;
    }

    /**
     * The downloader is shared by every page, so only progress for this item's raw URL is shown.
     * For 3 MB of 12 MB the button reads 25%; when current equals total it reads complete.
     */
    @Override
    public final void onDownloadProgress(String url, long current, long total) {
        if (!isAdded() || !TextUtils.equals(url, photoItem.getRawUrl())) {
            return;
        }

        if (current == total) {
            mDisplayRawButton.setText(R.string.complete);
        } else {
            int progress = (int) ((float) current / total * 100);
            mDisplayRawButton.setText(getString(R.string.view_raw_image_download, progress));
        }
    }

    /**
     * Accepts a finished download that matches either loadedUrl (a mode-2 load of the item URL) or
     * the raw URL (the raw button). Either way the file becomes rawFile and is shown in the tiled
     * view.
     */
    @Override
    public final void onDownloadFinished(String url, File file) {
        if (!isAdded()) {
            return;
        }

        if (TextUtils.equals(url, loadedUrl)
                || TextUtils.equals(url, photoItem.getRawUrl())) {
            loadedUrl = url;
            rawFile = file;
            showLocalImage(file, true);
            setupLargeImageListeners();
        }
    }

    /**
     * Only a failed raw-URL download resets the button: it is enabled and visible again, showing
     * the size when known or the plain label.
     */
    @Override
    public final void onDownloadFailed(String url) {
        if (TextUtils.equals(url, photoItem.getRawUrl())) {
            Toaster.showAltTextRes(getActivity(), R.string.download_raw_image_failed, getActivity());
            updateOptionsMenu();
            mDisplayRawButton.setEnabled(true);
            mDisplayRawButton.setVisibility(View.VISIBLE);
            if (photoItem.getRawSize() > 0) {
                mDisplayRawButton.setText(
                        getString(R.string.view_raw_image, IOUtils.readableFileSize(photoItem.getRawSize(), true)));
            } else {
                mDisplayRawButton.setText(R.string.view_raw_image_empty);
            }
        }
    }

    /**
     * A file counts as cached once it is at least as long as the raw size in the item. When that
     * size is 0, any existing cache file counts.
     */
    private boolean isRawCached(String url) {
        File rawFile = RawImageDownloader.getCacheFile(getActivity(), url);
        return rawFile.exists() && rawFile.length() >= photoItem.getRawSize();
    }

    private void showLargeImageOnly() {
        mLargeImageView.setVisibility(View.VISIBLE);
        mImageView.setVisibility(View.GONE);
        mAnimateView.setVisibility(View.GONE);
    }

    /**
     * Switches to the tiled view for a local file. The flag chooses whether the raw button fades
     * out or disappears at once; dragging is only turned on after the first blocks load.
     */
    private void showLocalImage(File file, boolean transaction) {
        showFooter();
        if (transaction) {
            ViewHelper.fadeOut(mDisplayRawButton);
        } else {
            mDisplayRawButton.setVisibility(View.GONE);
        }
        mImageView.setVisibility(View.GONE);
        ViewHelper.fadeIn(mLargeImageView);
        updateOptionsMenu();

        mLargeImageView.setImage(new FileBitmapDecoderFactory(file));
        mLargeImageView.setOnImageLoadListener(new BlockImageLoader.OnImageLoadListener() {
            @Override
            public final void onBlockImageLoadFinished() {
                if (!isAdded()) {
                    return;
                }
                hideProgress();
                mDragLayout.setDragChild(mLargeImageView);
            }

            @Override
            public final void onLoadProgress(int blockCount, int allBlockCount) {
                // The footer is hidden as soon as any block reports progress, before the whole
                // image is in.
                if (!isAdded()) {
                    return;
                }
                hideProgress();
            }

            @Override
            public final void onLoadFail(Exception e) {
                if (isAdded()) {
                    Toaster.showAltTextRes(getActivity(), R.string.load_raw_image_failed, getActivity());
                }
            }
        });
    }

    /**
     * Builds the save dialog unless saving is off. Because && binds tighter than ||, the early
     * return fires when noNeedToSave is set, or when the raw URL is loaded and canSaveRaw is
     * false. With canDetectQR, detection starts in the background, and onResult may later replace
     * this list.
     */
    private void showLongPressDialog(boolean canDetectQR) {
        if (photoItem == null) {
            return;
        }

        if (noNeedToSave
                || TextUtils.equals(loadedUrl, photoItem.getRawUrl()) && !canSaveRaw) {
            return;
        }
        CharSequence[] items;

        items = AppContext.getApplication().getResources().getTextArray(
                R.array.image_on_long_press_dialog_item);
        CheckedItemAdapter adapter = new CheckedItemAdapter(
                getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Only item 0 does anything; any choice still stops a running detection
                        // and closes the dialog.
                        if (which == 0) {
                            saveImage();
                        }
                        if (detectThread != null) {
                            detectThread.interrupt();
                            detectThread = null;
                        }
                        if (longPressDialog != null) {
                            longPressDialog.dismiss();
                        }
                    }
                });
        longPressDialog = new AlertDialog.Builder(getActivity())
                .setAdapter(adapter, null)
                .create();
        if (canDetectQR) {
            // When the tiled view is showing, its visible area is drawn into a screen-sized
            // bitmap, shifted by the scroll offset, and that snapshot is scanned.
            if (mLargeImageView.getVisibility() == View.VISIBLE) {
                // snapshot the visible part of the large image to look for a QR code
                View largeImageView = mLargeImageView;
                Bitmap bitmap = Bitmap.createBitmap(UIUtils.getScreenWidth(AppContext.getApplication()),
                        UIUtils.getScreenHeight(AppContext.getApplication()), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.translate(0F, -largeImageView.getScrollY());
                largeImageView.draw(canvas);
                if (bitmap != null && !bitmap.isRecycled()) {
                    decodedBitmap = bitmap;
                    if (detectThread != null) {
                        detectThread.interrupt();
                    }
                    detectThread = new DetectThread(ImageFragment.this);
                    try {
                        detectThread.detect(bitmap);
                    } catch (OutOfMemoryError oom) {
                        oom.printStackTrace();
                    }
                }
            } else {
                // Otherwise the full image is reloaded through Picasso and scanned in
                // detectTarget.
                Uri uri = Uri.parse(photoItem.getUrl());
                if (uri != null) {
                    ImageLoaderManager.load(uri)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .memoryPolicy(MemoryPolicy.NO_STORE)
                            .tag(getActivity())
                            .into(detectTarget);
                }
            }
        }

        longPressDialog.show();
    }

    /**
     * Saves a bitmap that is already in memory. The watermark is rendered here, before the task
     * starts. The background step picks the format from the URL's image type and writes the file.
     * The one-element array carries the chosen mime type from the background step to the callback.
     * The input bitmap is recycled at the end, so callers must not reuse it.
     */
    private void saveBitmapWithWatermark(final Bitmap bitmap) {
        final int bmWidth = bitmap.getWidth();
        final int bmHeight = bitmap.getHeight();
        if (!TextUtils.isEmpty(watermarkTitle) || noWatermark) {
            createWatermark(bmWidth);
        }
        final String[] savedMimeType = {"image/jpeg"};

        TaskBuilder.create(new Callable<String>() {

            public String call() throws IOException {
                if (bitmap == null) {
                    return null;
                }
                String fileName = null;
                Uri uri = Uri.parse(photoItem.getUrl());
                String extension = PictureUtils.getImageType(getActivity(), uri);
                Bitmap.CompressFormat format;
                String suffix;
                // jpg, png and webp keep their own format. Any other type, or no type at all, is
                // written as JPEG and reported as image/jpeg.
                if (TextUtils.equals("jpg", extension)) {
                    format = Bitmap.CompressFormat.JPEG;
                    suffix = "jpg";
                } else if (TextUtils.equals("png", extension)) {
                    format = Bitmap.CompressFormat.PNG;
                    suffix = "png";
                    savedMimeType[0] = "image/png";
                } else if (TextUtils.equals("webp", extension)) {
                    format = Bitmap.CompressFormat.WEBP;
                    suffix = "webp";
                    savedMimeType[0] = "image/webp";
                } else {
                    format = Bitmap.CompressFormat.JPEG;
                    suffix = "jpg";
                }

                // Uses the same rule and placement as saveWithWatermark: a non-empty title or a
                // true noWatermark draws the mark, and the margin is 0.7% of the width.
                if (!TextUtils.isEmpty(watermarkTitle) || noWatermark) {
                    int padding = (int) (0.007 * bmWidth);
                    Bitmap markedBitmap;
                    if (TextUtils.equals(watermarkPosition, "right")) {
                        markedBitmap = overlayBitmap(bitmap, watermarkBitmap,
                                bmWidth - watermarkBitmap.getWidth() - padding,
                                bmHeight - watermarkBitmap.getHeight() - padding);
                    } else {
                        markedBitmap = overlayBitmap(bitmap, watermarkBitmap,
                                bmWidth / 2 - watermarkBitmap.getWidth() / 2,
                                bmHeight - watermarkBitmap.getHeight() - padding);
                    }
                    fileName = BitmapUtils.saveBitmap(AppContext.getInstance(),
                            markedBitmap, format, String.valueOf(SystemClock.elapsedRealtime()), suffix).getAbsolutePath();
                    markedBitmap.recycle();
                    watermarkBitmap.recycle();
                } else {
                    fileName = BitmapUtils.saveBitmap(AppContext.getInstance(),
                            bitmap, format, String.valueOf(SystemClock.elapsedRealtime()), suffix).getAbsolutePath();
                }

                bitmap.recycle();
                return fileName;
            }
        }, new SimpleTaskCallback<String>() {

            @Override
            public void onTaskSuccess(String path, Bundle extras) {
                if (!TextUtils.isEmpty(path)) {
                    ImageSaveCallBack saveCallBack = ImageFragment.this.saveCallBack;
                    if (saveCallBack != null) {
                        saveCallBack.onImageSaved(path, savedMimeType[0]);
                    }
                }
            }

            @Override
            public void onTaskFailure(Throwable error, Bundle extras) {
                super.onTaskFailure(error, extras);
                if (isAdded()) {
                    // Unlike the other save paths, this message adds the exception's text under
                    // the generic error.
                    Toaster.showAltText(getActivity(), getString(R.string.error_save_pic) + "\n" + error.getMessage(),
                            AppContext.getApplication());
                }
            }
        }, this).start();
    }

    /**
     * List adapter for the long-press dialog. It always uses the platform simple list row, and
     * gives each row its own click listener, which calls the given listener with a null dialog and
     * the row position.
     */
    static class CheckedItemAdapter extends ArrayAdapter<CharSequence> {

        public CheckedItemAdapter(Context context, int textViewResourceId, int textViewId,
                                  CharSequence[] objects, DialogInterface.OnClickListener clickListener) {
            super(context, android.R.layout.simple_list_item_1, android.R.id.text1, objects);
            this.clickListener = clickListener;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            if (clickListener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onClick(null, position);
                    }
                });
            }
            return view;
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, which is what lets hasStableIds return true.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        DialogInterface.OnClickListener clickListener;
    }

    /**
     * Host receives the saved file's path and its mime type string, passed as the format argument.
     */
    public interface ImageSaveCallBack {
        void onImageSaved(String filePath, String format);
    }

    /**
     * Host reacts to a tap and to a finished drag-away.
     */
    public interface ImageViewEventCallBack {
        void onImageClick();

        void onImageDismiss();
    }

    /**
     * Shows the menu only when there is something to save. Mode 2 needs a visible PhotoView with a
     * drawable or a local file, mode 1 needs a local file, and mode 0 needs a visible PhotoView
     * with a drawable. In mode 1, only the http path sets rawFile.
     */
    final void updateOptionsMenu() {
        boolean display = false;
        if (loadMode == 2) {
            display = mImageView.getVisibility() == View.VISIBLE
                    && mImageView.getDrawable() != null
                    || rawFile != null;
        } else if (loadMode == 1) {
            setHasOptionsMenu(rawFile != null);
            return;
        } else {
            if (mImageView.getVisibility() == View.VISIBLE
                    && mImageView.getDrawable() != null) {
                display = true;
            }
        }
        setHasOptionsMenu(display);
    }
    /**
     * Hides the action bar while the image is dragged, for an ImageActivity host only.
     */
    @Override
    public final void onDragStart() {
        if (getActivity() instanceof ImageActivity) {
            ((ImageActivity) getActivity()).onHideActionBar();
        }
    }

    /**
     * Slides the dragged view off-screen and fades the background, then finishes the activity. A
     * downward drag moves the rest of the way to the bottom; an upward drag moves past the top.
     * For a 2000 px layout, child top 0 and dragTop 400, it moves 1600 px over 1600 / 2000 * 300 =
     * 240 ms.
     */
    @Override
    public final void onDragDismiss() {
        int dismissTop = mDragLayout.getDragTop();
        View dragChild = mDragLayout.getDragChild();
        int translationY;
        if (dismissTop > 0) {
            translationY = mDragLayout.getHeight() - dragChild.getTop() - dismissTop;
        } else {
            int childHeight = dragChild.getBottom();
            translationY = -childHeight - dismissTop;
        }

        int duration = (int) ((float) Math.abs(translationY)
                / mDragLayout.getHeight() * 300);
        ObjectAnimator translation = ObjectAnimator.ofFloat(dragChild,
                View.TRANSLATION_Y, 0, translationY);
        float alpha = backgroundAlpha / 255F;
        ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(mDragLayout,
                View.ALPHA, alpha, 0F);
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(translation, bgAlpha);
        animator.setDuration(duration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Maps drag progress onto a black background alpha, capped at 255; a progress of 0.5 gives
     * 127.
     */
    @Override
    public final void onDragProgress(float progress) {
        backgroundAlpha = Math.min((int) (255 * progress), 255);
        mDragLayout.setBackgroundColor(Color.argb(backgroundAlpha, 0, 0, 0));
    }

    /**
     * Shows the action bar again when a drag snaps back, for an ImageActivity host only.
     */
    @Override
    public final void onDragReset() {
        if (getActivity() instanceof ImageActivity) {
            ((ImageActivity) getActivity()).onShowActionBar();
        }
    }

    /**
     * Builds a page with no default drawable and no_need_to_save set, so a long press never opens
     * the save dialog.
     */
    public static ImageFragment newInstanceNoSave(
            PhotoBrowserItem image, boolean canSaveRaw) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putParcelable("image", image);
        args.putInt("default_res", 0);
        args.putBoolean("no_need_to_save", true);
        args.putBoolean("can_save_raw", true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True only when the item has a raw URL and the raw image's longest side is at least 2048 px.
     */
    private boolean isLargeRawAvailable() {
        return photoItem != null
                && !TextUtils.isEmpty(photoItem.getRawUrl())
                && photoItem.getRawLargeWH() >= 2048;
    }

    private void showImageOnly() {
        mLargeImageView.setVisibility(View.GONE);
        mImageView.setVisibility(View.VISIBLE);
        mAnimateView.setVisibility(View.GONE);
    }

    /**
     * Turns on zooming, forwards taps to onPhotoTap, and lets a long press open the dialog with QR
     * detection.
     */
    private void setupPhotoView() {
        mImageView.setZoomable(true);
        mImageView.setOnPhotoTapListener(this);

        mImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showLongPressDialog(true);
                return true;
            }
        });
    }

    /**
     * Labels the button with the readable raw size, or the plain label when the size is unknown. A
     * click disables the button and hides the menu while the shared downloader fetches the file;
     * progress comes back through onDownloadProgress.
     */
    private void showRawButton(final String url) {
        mDisplayRawButton.setVisibility(View.VISIBLE);
        if (photoItem.getRawSize() > 0) {
            mDisplayRawButton.setText(getString(R.string.view_raw_image,
                    IOUtils.readableFileSize(photoItem.getRawSize(), true)));
        } else {
            mDisplayRawButton.setText(R.string.view_raw_image_empty);
        }
        mDisplayRawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDisplayRawButton.setEnabled(false);
                setHasOptionsMenu(false);
                if (rawDownloader != null) {
                    rawDownloader.download(getActivity(), url, photoItem.getRawSize());
                }
            }
        });
    }

    /**
     * Starts the load for the current mode. Mode 1 uses Glide, mode 0 uses Picasso once the
     * PhotoView has a size, and mode 2 uses a cached file or the shared downloader.
     */
    private void loadImage(final String url) {
        if (loadMode == 1) {
            final Uri gifUri = Uri.parse(url);
            boolean http = false;
            if (gifUri != null) {
                String scheme = gifUri.getScheme();
                if (TextUtils.equals(scheme, "http")
                        || TextUtils.equals(scheme, "https")) {
                    http = true;
                }
            }
            // For http URLs the file is fetched first so rawFile can serve later saves. The view
            // then loads from Glide's source-data disk cache.
            if (http) {
                Glide.with(this).load(gifUri).downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public final void onResourceReady(File resource, Transition<? super File> transition) {
                        if (!isAdded()) {
                            return;
                        }
                        rawFile = resource;
                        RequestOptions options = new RequestOptions();
                        options.diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(true);
                        Glide.with(getActivity())
                                .load(gifUri)
                                .apply(options)
                                .into(mAnimateView);
                        hideProgress();
                        updateOptionsMenu();
                        mDragLayout.setDragChild(mAnimateView);
                    }
                });
            } else {
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(true);
                Glide.with(this)
                        .load(gifUri)
                        .apply(options)
                        .listener(new RequestListener() {
                            // Returning false lets Glide go on to place the error or the resource
                            // in the view.
                            @Override
                            public final boolean onLoadFailed(GlideException e, Object model,
                                                              com.bumptech.glide.request.target.Target target,
                                                              boolean isFirstResource) {
                                if (!isAdded()) {
                                    return false;
                                }
                                hideProgress();
                                mDragLayout.setDragChild(null);
                                return false;
                            }

                            @Override
                            public final boolean onResourceReady(Object resource, Object model,
                                                   com.bumptech.glide.request.target.Target target,
                                                   DataSource dataSource, boolean
                                                           isFirstResource) {
                                if (!isAdded()) {
                                    return false;
                                }
                                hideProgress();
                                updateOptionsMenu();
                                mDragLayout.setDragChild(mAnimateView);
                                return false;
                            }
                        }).into(mAnimateView);
            }
        } else if (loadMode == 0) {
            // Waits for layout so the PhotoView has a real size. It requests at most twice that
            // size, scaled down only: a 1080x1920 view caps at 2160x3840, and a 1000x800 image
            // stays as it is. The listener removes itself after the first call, so a zero size on
            // that pass means no load.
            mImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int previewWidth = mImageView.getMeasuredWidth();
                    int previewHeight = mImageView.getMeasuredHeight();
                    if (previewWidth > 0 && previewHeight > 0) {
                        ImageLoaderManager.load(url)
                                .resize(previewWidth * 2, previewHeight * 2)
                                .onlyScaleDown()
                                .centerInside()
                                .tag(getActivity())
                                .into(fullLoadTarget);
                    }

                    // Older platform versions only offer the earlier method name for removing the
                    // listener.
                    if (Utils.isJellyBeanOrLater()) {
                        mImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        } else {
            // A cached file shows at once without a fade. Otherwise the downloader fetches the URL
            // with an expected size of 0, and onDownloadFinished shows the result.
            if (isRawCached(url)) {
                File file = RawImageDownloader.getCacheFile(getActivity(), url);
                rawFile = file;
                showLocalImage(file, false);
            } else {
                if (rawDownloader != null) {
                    rawDownloader.download(getActivity(), url, 0);
                }
            }
        }
    }
}
