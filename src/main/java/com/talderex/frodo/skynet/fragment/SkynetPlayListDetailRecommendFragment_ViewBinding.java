/*
 * Binds the recommendation fragment's five views from its layout into the fragment's fields,
 * including the playlist RecyclerView, the empty state and the loading animation, and clears those
 * same fields on unbind. Every lookup is required, so a missing id or a wrong view type throws
 * when the binding is made.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.subject.R;

public class SkynetPlayListDetailRecommendFragment_ViewBinding implements Unbinder {
    private SkynetPlayListDetailRecommendFragment target;

    public SkynetPlayListDetailRecommendFragment_ViewBinding(SkynetPlayListDetailRecommendFragment target,
                                                             View source) {
        this.target = target;

        target.mContentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'mContentView'", RelativeLayout.class);
        // Looked up as a RecyclerView, so the layout's list_view must be that class or a subclass.
        target.mPlaylists = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mPlaylists'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
        target.mEmptyArrow = Utils.findRequiredViewAsType(source, R.id.empty_arrow, "field 'mEmptyArrow'", ImageView.class);
        target.mLoadingLottie = Utils.findRequiredViewAsType(source, R.id.loading_lottie, "field 'mLoadingLottie'", LoadingLottieView.class);
    }

    @Override
    public void unbind() {
        SkynetPlayListDetailRecommendFragment target = this.target;
        // The target is cleared before the fields, so calling unbind a second time throws instead
        // of repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContentView = null;
        target.mPlaylists = null;
        target.mEmptyView = null;
        target.mEmptyArrow = null;
        target.mLoadingLottie = null;
    }
}
