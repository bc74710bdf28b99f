/*
 * Wires the wish-playlist fragment's seven view fields to their layout views by id, each looked up
 * as required and typed, and unbind releases them all. Binding must run against a view tree that
 * holds every one of these ids, since a missing or mismatched view fails the lookup.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.skynet.view.SkynetMyPlaylistsHeader;
import com.talderex.frodo.subject.R;

public class SkynetWishPlaylistFragment_ViewBinding implements Unbinder {
    private SkynetWishPlaylistFragment target;

    public SkynetWishPlaylistFragment_ViewBinding(SkynetWishPlaylistFragment target, View source) {
        this.target = target;

        target.mVideoList = Utils.findRequiredViewAsType(source, R.id.video_list, "field 'mVideoList'", RecyclerView.class);
        target.mTotalCount = Utils.findRequiredViewAsType(source, R.id.total_count, "field 'mTotalCount'", TextView.class);
        target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", SkynetMyPlaylistsHeader.class);
        // The field named mProgressBar holds the footer_view as a FooterView, and mEmptyView holds
        // the empty_container.
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.footer_view, "field 'mProgressBar'", FooterView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'mEmptyView'", EmptyView.class);
        // listContainer is typed only as ViewGroup, so any container layout placed under
        // layout_container fits.
        target.listContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'listContainer'", ViewGroup.class);
        target.mLoadingLottie = Utils.findRequiredViewAsType(source, R.id.loading_lottie, "field 'mLoadingLottie'", LoadingLottieView.class);
    }

    @Override
    public void unbind() {
        SkynetWishPlaylistFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Unbind may run once; after the target is dropped, the fields are nulled so the fragment
        // holds no views from the released tree.
        this.target = null;

        target.mVideoList = null;
        target.mTotalCount = null;
        target.mHeader = null;
        target.mProgressBar = null;
        target.mEmptyView = null;
        target.listContainer = null;
        target.mLoadingLottie = null;
    }
}
