/*
 * A FrameLayout meant to sit directly inside an AppBarLayout. While attached, it listens to the
 * app bar's vertical offset and moves its toolbar and cover toolbar back by that amount, so both
 * stay fixed on screen as the header collapses. It also fades the cover toolbar in as the header
 * scrolls away. Child views are bound by ButterKnife after inflation. Each new offset updates
 * currentOffset and scrollOffset and is passed on as a "seen" fraction to the weakly held
 * callback. getMaxOffset casts the parent to AppBarLayout, so it only works while the view has
 * such a parent.
 */
package com.talderex.frodo.subject.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Res;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;

public class MovieListToolBarLayout extends FrameLayout {
    @BindView(R.id.cover)
    public ImageView mCover;
    @BindView(R.id.cover_layout)
    FrameLayout mCoverLayout;
    @BindView(R.id.movie_toolbar)
    public TitleCenterToolbar mMovieToolBar;
    @BindView(R.id.movie_toolbar_layout)
    RelativeLayout mMovieToolbarLayout;
    @BindView(R.id.cover_toolbar)
    View mCoverToolbar;

    /**
     * Created once and reused, so the instance added on attach is the same one removed on detach.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    private int currentOffset;

    /**
     * Weak, so the registered callback does not keep its owner alive. It starts empty, so nothing
     * is notified until a caller sets a real reference.
     */
    public WeakReference<OffsetUpdateCallback> callbackRef = new WeakReference<>(null);
    int scrollOffset = 0;

    public MovieListToolBarLayout(Context context) {
        this(context, null);
    }

    public MovieListToolBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovieListToolBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            if (offsetListener == null) {
                offsetListener = new OffsetUpdateListener();
            }
            final AppBarLayout appBarLayout = (AppBarLayout) parent;
            appBarLayout.addOnOffsetChangedListener(offsetListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        final ViewParent parent = getParent();
        // The parent is read before super.onDetachedFromWindow; without removal the app bar would
        // keep calling into a detached view.
        if (this.offsetListener != null && parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).removeOnOffsetChangedListener(offsetListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding waits until inflation finishes, because only then do the children with these ids
        // exist.
        ButterKnife.bind(this, this);
    }

    class OffsetUpdateListener implements AppBarLayout.OnOffsetChangedListener {

        @Override
        public final void onOffsetChanged(AppBarLayout layout, int verticalOffset) {

            // A repeated offset is ignored, so the views are not restyled and the callback is not
            // notified twice for the same position.
            if (currentOffset == verticalOffset) {
                return;
            }

            currentOffset = verticalOffset;
            // The offset is 0 when the bar is expanded and negative when scrolled up. Translating
            // by its negation (for example, +200 for -200) cancels the app bar's movement.
            mMovieToolbarLayout.setTranslationY(0f - verticalOffset);

            //sync the cover toolbar TranslationY with toolbar
            mCoverToolbar.setTranslationY(0f - verticalOffset);

            // Calculate the seen percentage.
            float seenPercentage = verticalOffset == 0f ? 1f : Math.max(0,
                    1.0f - (float)(Math.pow(Math.abs(verticalOffset)/getMaxOffset(),2))-0.2f) ;
            // The fraction above is 1 only at offset 0. Otherwise it is one minus the squared
            // scrolled share minus 0.2, floored at 0. With a range of 400 and offset -200, that is
            // 1 - 0.25 - 0.2 = 0.55. At -400 it is -0.2, clamped to 0.
            LogUtils.debug("debug_movie", " "+seenPercentage);

            // Update the alpha of the views. Alpha is 1 - seenPercentage, so the cover toolbar
            // grows opaque as the header scrolls away and is fully opaque once seenPercentage
            // reaches 0.
            mCoverToolbar.setBackgroundColor(Res.getColor(R.color.white));
            // In the 0.55 example the alpha is 0.45.
            mCoverToolbar.setAlpha(1.0f - seenPercentage);

            // Stores the positive scrolled distance, for example 200 for an offset of -200.
            scrollOffset = Math.abs(verticalOffset);

            // The reference may have been cleared by garbage collection, so null from get() just
            // skips the notification.
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onOffsetUpdate(seenPercentage);
            }
        }
    }

    /**
     * Returns the last offset seen: 0 or negative, widened to float.
     */
    public float getCurrentOffset(){
        return currentOffset;
    }

    /**
     * Casts the parent without a check, so it is only valid while the view sits inside an
     * AppBarLayout.
     */
    public float getMaxOffset(){
        return ((AppBarLayout) getParent()).getTotalScrollRange();
    }

    /**
     * Returns the measured height, which is 0 until the layout has been measured.
     */
    public int getToolbarHeight(){
        return mMovieToolbarLayout.getMeasuredHeight();
    }

    public interface OffsetUpdateCallback{
        void onOffsetUpdate(float offset);
    }
}
