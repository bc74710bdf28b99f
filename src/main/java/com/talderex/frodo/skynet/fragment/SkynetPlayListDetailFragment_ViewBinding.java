/*
 * Looks up the detail fragment's views by resource id in the given root view, stores them in the
 * fragment's fields, and then reads the platform's short animation duration into the fragment. The
 * constructor must run once the fragment's layout exists, because every lookup is required. unbind
 * reverses the work by clearing the same view fields, so the fragment no longer references views
 * after they are gone. One instance serves one binding cycle, and a second unbind call fails.
 */
package com.talderex.frodo.skynet.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.skynet.widget.GradientView;
import com.talderex.frodo.subject.R;

public class SkynetPlayListDetailFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null here marks the bindings as already
     * released.
     */
    private SkynetPlayListDetailFragment target;

    public SkynetPlayListDetailFragment_ViewBinding(SkynetPlayListDetailFragment target, View source) {
        this.target = target;

        // Each required lookup throws an IllegalStateException if the id is missing from the
        // layout or the view is not of the requested class. The quoted field text is what that
        // message names, so a broken layout fails here rather than later with a
        // NullPointerException.
        target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.skynet_content_view, "field 'mContentContainer'", ViewGroup.class);
        target.mCreateAt = Utils.findRequiredViewAsType(source, R.id.update_time, "field 'mCreateAt'", TextView.class);
        target.mSimilarName = Utils.findRequiredViewAsType(source, R.id.similar_name, "field 'mSimilarName'", TextView.class);
        target.mMovieListRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mMovieListRecyclerView'", RecyclerView.class);
        // recycler_view and list_view are separate ids, so the movie list and the vendor list are
        // two distinct RecyclerViews.
        target.mVendorListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mVendorListView'", RecyclerView.class);
        // This view and mRatingDivider are kept as plain View with no cast, so any view type under
        // these ids is accepted.
        target.mBasicInfoView = Utils.findRequiredView(source, R.id.basic_info_layout, "field 'mBasicInfoView'");
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mTypeInfo = Utils.findRequiredViewAsType(source, R.id.type_info, "field 'mTypeInfo'", TextView.class);
        target.mTimeInfo = Utils.findRequiredViewAsType(source, R.id.time_info, "field 'mTimeInfo'", TextView.class);
        target.mRatingDivider = Utils.findRequiredView(source, R.id.rating_divider, "field 'mRatingDivider'");
        target.mRatingTitle = Utils.findRequiredViewAsType(source, R.id.rating_title, "field 'mRatingTitle'", TextView.class);
        target.mRatingGrade = Utils.findRequiredViewAsType(source, R.id.rating_grade, "field 'mRatingGrade'", TextView.class);
        target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.subject_ratingBar, "field 'mRatingBar'", RatingBar.class);
        target.mRatingInfo = Utils.findRequiredViewAsType(source, R.id.subject_rating_info, "field 'mRatingInfo'", TextView.class);
        target.mRatingLayout = Utils.findRequiredViewAsType(source, R.id.rating_layout, "field 'mRatingLayout'", LinearLayout.class);
        target.mActionLayout = Utils.findRequiredViewAsType(source, R.id.action_layout, "field 'mActionLayout'", FrameLayout.class);
        target.mCardBottomMask = Utils.findRequiredViewAsType(source, R.id.card_bottom_mask, "field 'mCardBottomMask'", GradientView.class);
        target.mStarView = Utils.findRequiredViewAsType(source, R.id.ic_star, "field 'mStarView'", ImageView.class);
        target.mAddView = Utils.findRequiredViewAsType(source, R.id.ic_collect, "field 'mAddView'", ImageView.class);
        target.mRecommendationsView = Utils.findRequiredViewAsType(source, R.id.recommendation_video, "field 'mRecommendationsView'", ImageView.class);
        target.mMore = Utils.findRequiredViewAsType(source, R.id.check_more, "field 'mMore'", TextView.class);
        target.mRecommendHint = Utils.findRequiredViewAsType(source, R.id.recommend_hint, "field 'mRecommendHint'", TextView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
        target.mEmptyArrow = Utils.findRequiredViewAsType(source, R.id.empty_arrow, "field 'mEmptyArrow'", ImageView.class);

        // The duration comes from the source view's context, so it follows that context's
        // resources. config_shortAnimTime is an Android framework integer in milliseconds.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mAnimDuration = res.getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public void unbind() {
        SkynetPlayListDetailFragment target = this.target;
        // The target is nulled before the fields are cleared, so the instance is marked spent and
        // a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only view fields are cleared; mAnimDuration is a plain number and keeps its value.
        target.mContentContainer = null;
        target.mCreateAt = null;
        target.mSimilarName = null;
        target.mMovieListRecyclerView = null;
        target.mVendorListView = null;
        target.mBasicInfoView = null;
        target.mName = null;
        target.mTypeInfo = null;
        target.mTimeInfo = null;
        target.mRatingDivider = null;
        target.mRatingTitle = null;
        target.mRatingGrade = null;
        target.mRatingBar = null;
        target.mRatingInfo = null;
        target.mRatingLayout = null;
        target.mActionLayout = null;
        target.mCardBottomMask = null;
        target.mStarView = null;
        target.mAddView = null;
        target.mRecommendationsView = null;
        target.mMore = null;
        target.mRecommendHint = null;
        target.mEmptyView = null;
        target.mEmptyArrow = null;
    }
}
