/*
 * Shows the share card at reduced scale and lets the user share it or save it as a JPEG.
 * onViewCreated gets the IShareable from the subclass, creates the ShareCardView and calls
 * initViews. layoutCards, the GetScreenShotInterface callback, receives the card's content views,
 * fits the card into cardFrame and wires the buttons. Share and save both render the card with
 * captureBitmap inside a TaskBuilder task. While the task runs, a frozen snapshot is shown in
 * placeHolder, and each task callback recycles it. A file produced by a successful share is kept
 * in savedFile and reused on later share taps.
 */
package com.talderex.frodo.baseproject.screenshot;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.screenshot.screener.AbstractScreener;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.baseproject.util.BitmapUtils;
import com.talderex.frodo.baseproject.util.FileUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.UIUtils;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Subclasses supply the IShareable and build their content in initViews. screener must be assigned
 * before layoutCards runs, because layoutCards calls it without a null check.
 */
public abstract class AbstractScreenShotFragment extends BaseFragment implements GetScreenShotInterface {
    @BindView(R.id.percentRelativeLayout)
    ConstraintLayout mParent;
    @BindView(R.id.background)
    LinearLayout mBackground;
    @BindView(R.id.share)
    View mShare;
    @BindView(R.id.save)
    View mSave;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.title)
    View title;
    @BindView(R.id.card_frame)
    FrameLayout cardFrame;
    @BindView(R.id.loading)
    FooterView loading;
    @BindView(R.id.place_holder)
    ImageView placeHolder;

    /**
     * Created in onViewCreated, so it stays null when getShareable returns null. The Share and
     * Save listeners read its capturing and enabled flags.
     */
    public ShareCardView shareCard;
    /**
     * Released in onDestroy only if non-null. layoutCards dereferences it directly.
     */
    public AbstractScreener screener;

    protected IShareable shareable;

    private int scaledHeight;

    /**
     * Cache of the last JPEG produced by Share. It is set from the task result even when that
     * result is null, so a failed capture is retried on the next tap. Save neither reads nor
     * writes it.
     */
    protected File savedFile = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (screener != null) {
            screener.release();
        }
        if (shareCard != null) {
            shareCard.recycleBitmap();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_screenshot_abstract, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Order matters here: the shareable is needed both for the early exit and later by the share
     * and save actions. shareCard must exist before initViews runs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        shareable = getShareable();

        // Without a shareable the screen cannot share anything, so it removes itself. The pop is
        // posted so that it runs after onViewCreated returns. Any exception, for example a null
        // activity by then, is swallowed.
        if (shareable == null) {
            // 必须提供shareable，否则分享没法搞也
            new Handler().post(new Runnable() {
                public void run() {
                    try {
                        getActivity().getSupportFragmentManager().popBackStack();
                    } catch (Exception ignored) {
                    }
                }
            });
            return;
        }

        // Setting even a null listener makes the parent clickable, so taps are consumed and do
        // nothing until layoutCards installs the dismiss listener.
        mParent.setOnClickListener(null);
        loading.showProgress();

        shareCard = new ShareCardView(getActivity());

        shareCard.getContentContainer();

        initViews();
    }

    protected abstract void initViews();

    /**
     * Renders the whole card through shareCard.getBitmap(true). It is only called from the share
     * and save task callables, and a null result makes those callables return null.
     */
    protected final Bitmap captureBitmap() {
        return shareCard.getBitmap(true);
    }

    /**
     * Does nothing once the fragment is detached, because the views and the activity would no
     * longer be usable. Otherwise it hides the loading footer and adds the views to the card.
     */
    @Override
    public final void layoutCards(List<View> views) {
        if (!isAdded()) {
            return;
        }
        loading.setVisibility(View.GONE);

        // Walks the list from last to first. The final order depends on how addContentView places
        // each view.
        for (int i = views.size() - 1; i >= 0; i--) {
            shareCard.addContentView(views.get(i));
        }

        screener.hideCardDecorations();
        // 取得最大可用大小
        int borderWidth = UIUtils.getScreenWidth((Context) getActivity());
        shareCard.mShareContainer.measure(View.MeasureSpec.makeMeasureSpec(borderWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        shareCard.mShareContainer.layout(0, 0, borderWidth, shareCard.mShareContainer.getMeasuredHeight());
        int height = shareCard.getContentHeight();

        // 保留25dp的边距
        int cardWidth = (int) (UIUtils.getScreenWidth((Context) getActivity()) * 0.68);
        int padding = UIUtils.dip2px(getActivity(), 25f) * 2;

        // 最多取80%的屏幕高度
        int max = (int) (UIUtils.getScreenHeight(getActivity()) * 0.8);
        int reservedHeight = UIUtils.dip2px(getActivity(), 156);
        int maxCardHeight = max - reservedHeight;
        // maxCardHeight 和 height 都是原始尺寸

        float scaleX = (float) (cardWidth - padding) / borderWidth;

        int holderHeight = (int) (maxCardHeight / scaleX);

        // Caps the unscaled height so the scaled card fits. A 3000px card becomes 1975 in the
        // example, giving a scaledHeight of 1067.
        height = Math.min(holderHeight, height);

        // The card is laid out at full screen width and then scaled around its centre. The frame
        // centres it, so its visible size is the scaled size.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(borderWidth, height);
        layoutParams.gravity = Gravity.CENTER;
        cardFrame.addView(shareCard, 0, layoutParams);
        shareCard.setScaleX(scaleX);
        shareCard.setScaleY(scaleX);

        scaledHeight = (int) (height * scaleX);

        // Half the scaled card plus the padding. In the example, (1067 + 150) / 2 = 608. This
        // places the divider below the card and the title above it, measured from the centre.
        int distance = (scaledHeight + padding) / 2;

        // 分隔线距离
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
        margin.topMargin = distance;
        divider.setLayoutParams(margin);

        ViewGroup.MarginLayoutParams titleMargin = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
        titleMargin.bottomMargin = distance;
        title.setLayoutParams(titleMargin);
        // The dismiss-on-tap listener is installed only now. The background gets a null listener
        // so that taps on the card area are consumed and do not close the screen.
        mParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().getSupportFragmentManager().popBackStack();
                } catch (Exception ignored) {
                }
            }
        });
        mBackground.setOnClickListener(null);
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while the card is still capturing.
                if (shareCard.capturing) {
                    return;
                }
                // Only the first successful share captures the card. Later taps reuse savedFile
                // and go straight to the share dialog.
                if (savedFile == null) {
                    // Draws the current frame into an ARGB_8888 bitmap and shows it over the card.
                    // The view stays frozen while captureBitmap renders the card. The bitmap is
                    // recycled in both callbacks.
                    if (shareCard.isCaptureReady()) {
                        Bitmap bitmap = Bitmap.createBitmap(cardFrame.getWidth(), cardFrame.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        cardFrame.draw(canvas);
                        placeHolder.setImageBitmap(bitmap);
                        placeHolder.setVisibility(View.VISIBLE);
                    }

                    final ProgressDialog dialog = ProgressDialog.show(getActivity(), null,
                            getActivity().getString(R.string.progress_generate_card));
                    TaskBuilder builder = TaskBuilder.create(new Callable<File>() {
                        @Override
                        public File call() throws IOException {
                            Bitmap bitmap = captureBitmap();
                            if (bitmap != null) {
                                // The name is derived from SystemClock.elapsedRealtime, so each
                                // capture writes a new file instead of overwriting an earlier one.
                                return BitmapUtils.saveBitmap(AppContext.getInstance(), bitmap,
                                        Bitmap.CompressFormat.JPEG,
                                        String.valueOf(SystemClock.elapsedRealtime()), "jpg");
                            }

                            return null;
                        }
                    });
                    builder.callback = new SimpleTaskCallback<File>() {
                        @Override
                        public void onTaskSuccess(File file, Bundle bundle) {
                            super.onTaskSuccess(file, bundle);
                            // Assigned before the isAdded check, so the file is cached even if the
                            // fragment has detached.
                            savedFile = file;
                            if (!isAdded()) {
                                return;
                            }
                            if (placeHolder.getDrawable() instanceof BitmapDrawable) {
                                ((BitmapDrawable) placeHolder.getDrawable()).getBitmap().recycle();
                                placeHolder.setImageDrawable(null);
                            }
                            placeHolder.setVisibility(View.GONE);
                            dialog.dismiss();
                            // A null result, meaning captureBitmap returned null, just closes the
                            // dialog without sharing.
                            if (file != null) {
                                ShareDialog.showSimple(getActivity(), new ScreenShareData(getActivity(),
                                        file, shareable), null, null);
                            }
                        }

                        @Override
                        public void onTaskFailure(Throwable e, Bundle bundle) {
                            super.onTaskFailure(e, bundle);

                            if (!isAdded()) {
                                return;
                            }
                            dialog.dismiss();

                            // Same cleanup as on success, but savedFile is left untouched, so the
                            // next tap tries again.
                            if (placeHolder.getDrawable() instanceof BitmapDrawable) {
                                ((BitmapDrawable) placeHolder.getDrawable()).getBitmap().recycle();
                                placeHolder.setImageDrawable(null);
                            }
                            placeHolder.setVisibility(View.GONE);
                        }
                    };
                    builder.caller = getActivity();
                    builder.start();
                } else {
                    ShareDialog.showSimple(getActivity(), new ScreenShareData(getActivity(),
                            savedFile, shareable), null, null);
                }

            }
        });
        // Save ignores savedFile and captures a fresh file on every tap. Taps are refused with a
        // toast while the card is capturing or disabled.
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareCard.capturing || !shareCard.enabled) {
                    Toaster.showAltTextRes(getActivity(), R.string.progress_generate_card, getActivity());
                    return;
                }
                TrackUtils.trackEvent(getActivity(), "click_save_image", new Pair<>("item_uri", shareable.getShareUri()));
                // Same frozen snapshot as in the Share path, shown while the capture runs.
                if (shareCard.isCaptureReady()) {
                    Bitmap bitmap = Bitmap.createBitmap(cardFrame.getWidth(), cardFrame.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    cardFrame.draw(canvas);
                    placeHolder.setImageBitmap(bitmap);
                    placeHolder.setVisibility(View.VISIBLE);
                }

                final ProgressDialog dialog = ProgressDialog.show(getActivity(), null,
                        getActivity().getString(R.string.screen_shot_saving));
                TaskBuilder builder = TaskBuilder.create(new Callable<File>() {
                    @Override
                    public File call() throws IOException {
                        Bitmap bitmap = captureBitmap();
                        if (bitmap != null) {
                            return BitmapUtils.saveBitmap(AppContext.getInstance(), bitmap,
                                    Bitmap.CompressFormat.JPEG,
                                    String.valueOf(SystemClock.elapsedRealtime()), "jpg");
                        }
                        return null;
                    }
                });
                builder.callback = new SimpleTaskCallback<File>() {
                    @Override
                    public void onTaskSuccess(File result, Bundle bundle) {
                        // Only UI owned by the fragment is guarded by isAdded. The gallery insert
                        // and the toasts use the application context, so they still run after the
                        // fragment detaches.
                        if (isAdded()) {
                            dialog.dismiss();
                            if (placeHolder.getDrawable() instanceof BitmapDrawable) {
                                ((BitmapDrawable) placeHolder.getDrawable()).getBitmap().recycle();
                                placeHolder.setImageDrawable(null);
                            }
                            placeHolder.setVisibility(View.GONE);
                        }
                        // A null file means no bitmap was captured, which is reported as a failed
                        // save.
                        if (result != null) {
                            FileUtils.saveImageToGallery(AppContext.getInstance(), result.getAbsolutePath(), "image/jpeg");
                            Toaster.showTextResInWindow(AppContext.getInstance(),
                                    R.string.screen_shot_save_success,
                                    Utils.createDoneIconView(AppContext.getInstance()), null);
                        } else {
                            Toaster.showAltTextResInWindow(AppContext.getInstance(),
                                    R.string.screen_shot_save_failed, null, null);
                        }
                    }

                    @Override
                    public void onTaskFailure(Throwable e, Bundle bundle) {
                        if (isAdded()) {
                            dialog.dismiss();
                            if (placeHolder.getDrawable() instanceof BitmapDrawable) {
                                ((BitmapDrawable) placeHolder.getDrawable()).getBitmap().recycle();
                                placeHolder.setImageDrawable(null);
                            }
                            placeHolder.setVisibility(View.GONE);
                        }
                        Toaster.showAltTextResInWindow(AppContext.getInstance(),
                                R.string.screen_shot_save_failed, null, null);
                    }
                };
                builder.caller = getActivity();
                builder.start();
            }
        });
    }

    /**
     * May return null, in which case the fragment removes itself in onViewCreated.
     */
    protected abstract IShareable getShareable();
}
