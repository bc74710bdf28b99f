/*
 * Looks up each bound child of MovieListToolBarLayout by id in the source view and assigns it to
 * the matching field. unbind clears those fields again. Lookups use ButterKnife's required-view
 * helpers, which throw if an id is missing or has the wrong type.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.subject.R;

/**
 * Lives in the target's package so it can assign the package-private fields as well as the public
 * ones.
 */
public class MovieListToolBarLayout_ViewBinding implements Unbinder {
    private MovieListToolBarLayout target;

    public MovieListToolBarLayout_ViewBinding(MovieListToolBarLayout target, View source) {
        this.target = target;

        target.mMovieToolbarLayout = Utils.findRequiredViewAsType(source, R.id.movie_toolbar_layout, "field 'mMovieToolbarLayout'", RelativeLayout.class);
        target.mCoverToolbar = Utils.findRequiredView(source, R.id.cover_toolbar, "field 'mCoverToolbar'");
        target.mMovieToolBar = Utils.findRequiredViewAsType(source, R.id.movie_toolbar, "field 'mMovieToolBar'", TitleCenterToolbar.class);
        target.mCoverLayout = Utils.findRequiredViewAsType(source, R.id.cover_layout, "field 'mCoverLayout'", FrameLayout.class);
        target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
    }

    @Override
    public void unbind() {
        MovieListToolBarLayout target = this.target;
        // Unbinding is one-shot: the target is cleared before the fields, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMovieToolbarLayout = null;
        target.mCoverToolbar = null;
        target.mMovieToolBar = null;
        target.mCoverLayout = null;
        target.mCover = null;
    }
}
