/*
 * Footer for a SmartRefreshLayout list that shows an animated GIF spinner while loading and a
 * static info image otherwise. Its views are bound when inflation finishes. The refresh callbacks
 * are all no-ops, so the footer only slides along with the content. Its R class is the baseproject
 * one, which supplies the drawable and the view ids.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LoadMoreView extends FrameLayout implements RefreshFooter {

    @BindView(R.id.loading)
    GifImageView loading;

    @BindView(R.id.info)
    ImageView info;

    /**
     * Chooses which of the two views onFinishInflate shows; starts true.
     */
    private boolean isLoading = true;
    private GifDrawable loadingDrawable;

    public LoadMoreView(Context context) {
        super(context);
        try {
            // A decoding failure leaves the drawable null, so the loading view then shows no image
            // instead of the constructor failing.
            loadingDrawable = new GifDrawable(getResources(), R.drawable.progress_view_gray);
        } catch (Exception e) {
            loadingDrawable = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // After this, exactly one of the two views is visible: the spinner while loading, info
        // otherwise.
        if (isLoading) {
            loading.setImageDrawable(loadingDrawable);
            loading.setVisibility(VISIBLE);
            info.setVisibility(GONE);
        } else {
            loading.clearAnimation();
            loading.setVisibility(GONE);
            info.setVisibility(VISIBLE);
        }
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer move together with the list content as it is dragged.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public final void onInitialized(RefreshKernel kernel) {

    }

    @Override
    public final void onStateChanged(RefreshState state) {

    }

    @Override
    public final int onFinish(boolean success) {
        // Returning 0 asks for no delay before the footer is hidden after loading ends.
        return 0;
    }

    @Override
    public final void onHorizontalDrag(int i) {

    }

    @Override
    public final void onStartAnimator(RefreshLayout refreshLayout, int height) {

    }

    @Override
    public final boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }
}
