/*
 * Binds the views of a movie-list activity's layout into that activity's fields, and later clears
 * them. The constructor looks up each field by resource id in the given root view and assigns it.
 * unbind sets the same fields back to null. The binding's only state is its reference to the
 * activity. unbind works once per binding: it nulls that reference, so a second call throws.
 */
package com.talderex.frodo.subject.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.ShareMenuView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.MovieListToolBarLayout;
import com.google.android.material.appbar.AppBarLayout;

public class MovieListActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind, and unbind treats its null state as
     * "already cleared".
     */
    private MovieListActivity target;

    /**
     * Each lookup goes through Butter Knife's Utils. It throws if the id is absent from the view
     * tree, and the AsType variants also throw if the view is not of the given class. The quoted
     * field string is used in that error message. A layout lacking any of these ids therefore
     * fails here at binding time, not later with a null field. The fields are assigned directly,
     * so on the activity they cannot be private.
     */
    public MovieListActivity_ViewBinding(MovieListActivity movieListActivity, View view) {
        this.target = movieListActivity;
        movieListActivity.mAppBar = Utils.findRequiredViewAsType(view, R.id.app_bar, "field 'mAppBar'", AppBarLayout.class);
        movieListActivity.mToolBarLayout = Utils.findRequiredViewAsType(view, R.id.movie_tool_bar_layout, "field 'mToolBarLayout'", MovieListToolBarLayout.class);
        movieListActivity.mCover = Utils.findRequiredViewAsType(view, R.id.cover, "field 'mCover'", ImageView.class);
        // The mask, cover toolbar, progress and divider views use the untyped lookup, so these
        // fields accept whatever View subclass the layout holds.
        movieListActivity.mCoverMask1 = Utils.findRequiredView(view, R.id.cover_mask1, "field 'mCoverMask1'");
        movieListActivity.mCoverMask2 = Utils.findRequiredView(view, R.id.cover_mask2, "field 'mCoverMask2'");
        movieListActivity.mCoverMask3 = Utils.findRequiredView(view, R.id.cover_mask3, "field 'mCoverMask3'");
        movieListActivity.mCoverToolbar = Utils.findRequiredView(view, R.id.cover_toolbar, "field 'mCoverToolbar'");
        movieListActivity.mCoverLayout = Utils.findRequiredViewAsType(view, R.id.cover_layout, "field 'mCoverLayout'", FrameLayout.class);
        movieListActivity.mHeaderInfoLayout = Utils.findRequiredViewAsType(view, R.id.header_info_layout, "field 'mHeaderInfoLayout'", RelativeLayout.class);
        movieListActivity.mSkynetEntryLayout = Utils.findRequiredViewAsType(view, R.id.skynet_entry_layout, "field 'mSkynetEntryLayout'", RelativeLayout.class);
        movieListActivity.mSkynetModeEntry = Utils.findRequiredViewAsType(view, R.id.skynet_mode_entry, "field 'mSkynetModeEntry'", TextView.class);
        movieListActivity.mTitleInfoLayout = Utils.findRequiredViewAsType(view, R.id.title_info_layout, "field 'mTitleInfoLayout'", LinearLayout.class);
        // Id and field names do not always match: title feeds mHeaderTitle, and further down
        // bg_seen_movies_progress feeds mSeenMoviesProgress and share feeds mShareMenuView, so
        // search the layout by id, not by field name.
        movieListActivity.mHeaderTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'mHeaderTitle'", TextView.class);
        movieListActivity.mSubtitle = Utils.findRequiredViewAsType(view, R.id.subtitle, "field 'mSubtitle'", TextView.class);
        movieListActivity.mDescription = Utils.findRequiredViewAsType(view, R.id.description, "field 'mDescription'", TextView.class);
        movieListActivity.mFinishCup = Utils.findRequiredViewAsType(view, R.id.finish_cup, "field 'mFinishCup'", ImageView.class);
        movieListActivity.mSubjectListMyData = Utils.findRequiredViewAsType(view, R.id.subject_list_my_data, "field 'mSubjectListMyData'", LinearLayout.class);
        movieListActivity.mSubjectListCupIHint = Utils.findRequiredViewAsType(view, R.id.subject_list_cup_i_hint, "field 'mSubjectListCupIHint'", TextView.class);
        movieListActivity.mDoneCount = Utils.findRequiredViewAsType(view, R.id.done_count, "field 'mDoneCount'", TextView.class);
        movieListActivity.mTotalCount = Utils.findRequiredViewAsType(view, R.id.total_count, "field 'mTotalCount'", TextView.class);
        movieListActivity.mSeenMoviesProgress = Utils.findRequiredView(view, R.id.bg_seen_movies_progress, "field 'mSeenMoviesProgress'");
        movieListActivity.mNewShareCardButton = Utils.findRequiredViewAsType(view, R.id.new_share_card_button, "field 'mNewShareCardButton'", FrameLayout.class);
        movieListActivity.mUserAvatar = Utils.findRequiredViewAsType(view, R.id.user_avatar, "field 'mUserAvatar'", CircleImageView.class);
        movieListActivity.mNewShareCardButtonText = Utils.findRequiredViewAsType(view, R.id.new_share_card_button_text, "field 'mNewShareCardButtonText'", TextView.class);
        movieListActivity.mMovieToolbarLayout = Utils.findRequiredViewAsType(view, R.id.movie_toolbar_layout, "field 'mMovieToolbarLayout'", RelativeLayout.class);
        movieListActivity.mMovieToolbar = Utils.findRequiredViewAsType(view, R.id.movie_toolbar, "field 'mMovieToolbar'", TitleCenterToolbar.class);
        movieListActivity.mToolbarDivider = Utils.findRequiredView(view, R.id.tool_bar_divider, "field 'mToolbarDivider'");
        movieListActivity.mEmptyView = Utils.findRequiredViewAsType(view, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
        movieListActivity.mShareMenuView = Utils.findRequiredViewAsType(view, R.id.share, "field 'mShareMenuView'", ShareMenuView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local so the field can be cleared while the local is still
        // used to null each view reference.
        MovieListActivity movieListActivity = this.target;
        if (movieListActivity != null) {
            // Clearing target first means any later unbind on this binding falls through to the
            // exception below.
            this.target = null;
            // Each field assigned in the constructor is nulled here. A field added there must also
            // be added here, or the activity keeps holding that view after unbind.
            movieListActivity.mAppBar = null;
            movieListActivity.mToolBarLayout = null;
            movieListActivity.mCover = null;
            movieListActivity.mCoverMask1 = null;
            movieListActivity.mCoverMask2 = null;
            movieListActivity.mCoverMask3 = null;
            movieListActivity.mCoverToolbar = null;
            movieListActivity.mCoverLayout = null;
            movieListActivity.mHeaderInfoLayout = null;
            movieListActivity.mSkynetEntryLayout = null;
            movieListActivity.mSkynetModeEntry = null;
            movieListActivity.mTitleInfoLayout = null;
            movieListActivity.mHeaderTitle = null;
            movieListActivity.mSubtitle = null;
            movieListActivity.mDescription = null;
            movieListActivity.mFinishCup = null;
            movieListActivity.mSubjectListMyData = null;
            movieListActivity.mSubjectListCupIHint = null;
            movieListActivity.mDoneCount = null;
            movieListActivity.mTotalCount = null;
            movieListActivity.mSeenMoviesProgress = null;
            movieListActivity.mNewShareCardButton = null;
            movieListActivity.mUserAvatar = null;
            movieListActivity.mNewShareCardButtonText = null;
            movieListActivity.mMovieToolbarLayout = null;
            movieListActivity.mMovieToolbar = null;
            movieListActivity.mToolbarDivider = null;
            movieListActivity.mEmptyView = null;
            movieListActivity.mShareMenuView = null;
            return;
        }
        // Reached only when target is already null, that is, on a second unbind of the same
        // binding.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
