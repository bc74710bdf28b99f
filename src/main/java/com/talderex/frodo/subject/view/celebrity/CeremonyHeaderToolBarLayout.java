/*
 * Keeps a ceremony header, a title container and a Toolbar in step with the collapse of an
 * enclosing AppBarLayout. When attached to such a parent, it registers an offset listener. That
 * listener pins the toolbar, records the offset and hands the old and new offsets to the header
 * view, together with the hosting Activity if it implements ToolbarTransformer. On Lollipop and
 * later, a one-time layout pass extends the toolbar under the status bar and sizes the title
 * container and this layout's minimum height. Views are bound in onFinishInflate, so this layout
 * must be inflated from XML with these children.
 */
package com.talderex.frodo.subject.view.celebrity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.topic.R;
import com.talderex.frodo.utils.UIUtils;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;

public class CeremonyHeaderToolBarLayout extends FrameLayout {
    @BindView(R.id.header_view)
    public CeremonyHeaderView mHeaderView;
    @BindView(R.id.title_container)
    public FrameLayout mTitleContainer;
    @BindView(R.id.toolbar)
    public Toolbar mToolBar;
    /**
     * The hosting context when it implements ToolbarTransformer, and null otherwise. It is cleared
     * on detach.
     */
    private ToolbarTransformer toolbarTransformer;
    /**
     * Created once and reused, so the instance registered on attach is the same one removed on
     * detach.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    public WeakReference<Object> layoutRef;
    /**
     * Absolute value of the last applied offset, for example 120 for an offset of -120.
     */
    int scrollOffset;
    /**
     * Last raw offset from the AppBarLayout: 0 when fully expanded and negative as it collapses.
     * It starts at 0.
     */
    private int currentOffset;
    /**
     * Stays at -1 until the first layout pass records the toolbar's own height, before the status
     * bar height is added to it.
     */
    private int toolbarContentHeight = -1;

    public CeremonyHeaderToolBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.scrollOffset = 0;
        layoutRef = new WeakReference<>(null);
    }

    public CeremonyHeaderToolBarLayout(Context context) {
        this(context, null);
    }

    public CeremonyHeaderToolBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    @TargetApi(16)
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent targetParent = getParent();
        if (targetParent instanceof AppBarLayout) {
            // Created only when the parent is an AppBarLayout, so without such a parent no offset
            // updates reach the header view.
            if (offsetListener == null) offsetListener = new OffsetUpdateListener();
            ((AppBarLayout) targetParent).addOnOffsetChangedListener(offsetListener);
        }
        if (this.getContext() instanceof ToolbarTransformer) {
            toolbarTransformer = (ToolbarTransformer) this.getContext();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (toolbarContentHeight < 0) {
                        // Recorded once, because a later pass would measure the already enlarged
                        // toolbar and add the status bar height a second time.
                        toolbarContentHeight = mToolBar.getMeasuredHeight();
                    }
                    // getContext() must be an Activity here, or this cast throws
                    // ClassCastException.
                    int statusBarHeight = UIUtils.getStatusBarHeight((Activity) getContext());
                    ViewGroup.LayoutParams layoutParams = mToolBar.getLayoutParams();
                    // Example: a status bar of 72 px and a content height of 168 px give a toolbar
                    // 240 px tall.
                    int lpHeight = statusBarHeight + toolbarContentHeight;
                    layoutParams.height = lpHeight;
                    mToolBar.setLayoutParams(layoutParams);

                    mToolBar.setPadding(0, 0, 0, 0);

                    mHeaderView.setPadding(mHeaderView.getPaddingLeft(), 0, mHeaderView.getPaddingRight(),
                            mHeaderView.getPaddingBottom());

                    // The title container keeps only the content height, without the status bar
                    // part.
                    layoutParams = mTitleContainer.getLayoutParams();
                    layoutParams.height = toolbarContentHeight;
                    mTitleContainer.setLayoutParams(layoutParams);

                    View titleSubtitleLayout = mTitleContainer.findViewById(R.id.title_subtitle_layout);
                    ViewGroup.LayoutParams titleParams = titleSubtitleLayout.getLayoutParams();
                    // A negative top margin moves the title block up by the toolbar's bottom title
                    // margin.
                    if (titleParams instanceof MarginLayoutParams) {
                        ((MarginLayoutParams) titleParams).topMargin = -1 * mToolBar.getTitleMarginBottom();
                        titleSubtitleLayout.setLayoutParams(titleParams);
                    }
                    // Continuing the example with a bottom title margin of 16 px, the minimum
                    // height is 240 - 16 = 224 px.
                    setMinimumHeight(lpHeight - mToolBar.getTitleMarginBottom());
                    // The listener removes itself after the first pass. A later pass reuses the
                    // content height recorded on the first pass.
                    if (Utils.isJellyBeanOrLater()) {
                        mToolBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        //noinspection deprecation
                        mToolBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    public float getCurrentOffset() {
        return this.currentOffset;
    }

    /**
     * Assumes the parent is an AppBarLayout, since the cast throws otherwise. The result is how
     * far the bar can scroll.
     */
    public float getMaxOffset() {
        return ((AppBarLayout) getParent()).getTotalScrollRange();
    }

    public int getToolbarHeight() {
        // Measured height, which after the layout pass on Lollipop and later includes the status
        // bar part.
        return this.mToolBar.getMeasuredHeight();
    }

    @Override
    protected void onDetachedFromWindow() {
        final ViewParent parent = getParent();
        if (offsetListener != null && parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).removeOnOffsetChangedListener(offsetListener);
        }
        toolbarTransformer = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
    }

    class OffsetUpdateListener implements AppBarLayout.OnOffsetChangedListener {
        @Override
        public final void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
            // An unchanged offset is skipped, so the header is called only when the offset
            // actually moves.
            if (CeremonyHeaderToolBarLayout.this.currentOffset == verticalOffset) {
                return;
            }
            // The header gets the new and previous distances as positive values, for example 120
            // and 80 when moving from -80 to -120.
            CeremonyHeaderToolBarLayout.this.mHeaderView.updateToolbar(CeremonyHeaderToolBarLayout.this.toolbarTransformer,
                    Math.abs(verticalOffset), Math.abs(CeremonyHeaderToolBarLayout.this.currentOffset));
            CeremonyHeaderToolBarLayout.this.currentOffset = verticalOffset;
            // Moves the toolbar down by as much as the bar has scrolled up, so it stays at the
            // top: an offset of -120 gives translationY 120.
            CeremonyHeaderToolBarLayout.this.mToolBar.setTranslationY((float) (0 - verticalOffset));
            CeremonyHeaderToolBarLayout ceremonyHeaderToolBarLayout = CeremonyHeaderToolBarLayout.this;
            ceremonyHeaderToolBarLayout.scrollOffset = Math.abs(verticalOffset);
            if (ceremonyHeaderToolBarLayout.layoutRef != null && ceremonyHeaderToolBarLayout.layoutRef.get() != null) {
                ceremonyHeaderToolBarLayout.layoutRef.get();
            }
        }
    }
}
