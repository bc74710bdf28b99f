/*
 * Looks up each view field of a DouListActivity by id under a root view and stores it on the
 * activity. The lookup fails with the field's name when a view is missing or has the wrong type.
 * unbind sets every field back to null and may run only once.
 */
package com.talderex.movie.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.talderex.frodo.baseproject.toolbar.RecyclerToolBarImpl;
import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.structure.comment.NewEndlessRecyclerView;
import com.talderex.movie.view.DouListHeaderLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.movie.R;

/**
 * Binds the doulist screen's views, as ButterKnife's generated binding would.
 */
public class DouListActivity_ViewBinding implements Unbinder {
    private DouListActivity target;

    /**
     * Uses the window's decor view as the root, so ids anywhere in the activity's window are
     * found.
     */
    public DouListActivity_ViewBinding(DouListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every field here is required. A missing id or a view of the wrong class stops the binding
     * with an error naming the field, instead of leaving a null that would fail later.
     */
    public DouListActivity_ViewBinding(DouListActivity target, View source) {
        this.target = target;
        target.mFeedVideoView = Utils.findRequiredViewAsType(source, R.id.feed_video_view, "field 'mFeedVideoView'", FrodoVideoView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", NewEndlessRecyclerView.class);
        target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'mHeaderLayout'", DouListHeaderLayout.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'mSubTitle'", TextView.class);
        target.mPageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'mPageTitle'", TextView.class);
        target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
        target.mLoadingLottie = Utils.findRequiredViewAsType(source, R.id.loading_lottie, "field 'mLoadingLottie'", LoadingLottieView.class);
        // These three fields stay plain Views with no type check, so any view carrying the id is
        // accepted.
        target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
        target.mSkynetEntryLayout = Utils.findRequiredView(source, R.id.skynet_entry_layout, "field 'mSkynetEntryLayout'");
        target.mSkynetModeEntry = Utils.findRequiredViewAsType(source, R.id.skynet_mode_entry, "field 'mSkynetModeEntry'", TextView.class);
        target.titleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'titleContainer'", FrameLayout.class);
        target.mRvToolBarShadow = Utils.findRequiredView(source, R.id.rv_toolbar_shadow, "field 'mRvToolBarShadow'");
        target.mRecyclerToolBar = Utils.findRequiredViewAsType(source, R.id.recycler_toolbar, "field 'mRecyclerToolBar'", RecyclerToolBarImpl.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local variable first, because the field is cleared before the
        // activity's views are.
        DouListActivity target = this.target;
        // A second unbind finds the target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulling each field drops the activity's references to the views, so they are not kept
        // after unbinding.
        target.mFeedVideoView = null;
        target.mListView = null;
        target.mHeaderLayout = null;
        target.mTitle = null;
        target.mSubTitle = null;
        target.mPageTitle = null;
        target.mImage = null;
        target.mLoadingLottie = null;
        target.mDivider = null;
        target.mSkynetEntryLayout = null;
        target.mSkynetModeEntry = null;
        target.titleContainer = null;
        target.mRvToolBarShadow = null;
        target.mRecyclerToolBar = null;
    }
}
