/*
 * Binds SkynetActiveFragment's views from its inflated layout: the header images, the view pager
 * and its cover, three gradient views, recommendation text, the day-line and movie lists, the mute
 * icon, the empty view and the play button parts. The constructor also reads the platform's short
 * animation duration into mAnimDuration. unbind nulls every view field and the target, leaves
 * mAnimDuration set, and throws if the bindings were already cleared.
 */
package com.talderex.frodo.skynet.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.skynet.widget.GradientView;
import com.talderex.frodo.subject.R;

public class SkynetActiveFragment_ViewBinding implements Unbinder {
    private SkynetActiveFragment target;

    public SkynetActiveFragment_ViewBinding(SkynetActiveFragment skynetActiveFragment, View view) {
        this.target = skynetActiveFragment;
        // Each lookup fails with the quoted field name if the id is missing or the view is of
        // another class; the content view is typed only as ViewGroup.
        skynetActiveFragment.mContentContainer = Utils.findRequiredViewAsType(view, R.id.skynet_content_view, "field 'mContentContainer'", ViewGroup.class);
        skynetActiveFragment.mTopImage = Utils.findRequiredViewAsType(view, R.id.top_image, "field 'mTopImage'", ImageView.class);
        skynetActiveFragment.mBottomImage = Utils.findRequiredViewAsType(view, R.id.bottom_image, "field 'mBottomImage'", ImageView.class);
        skynetActiveFragment.mViewPager = Utils.findRequiredViewAsType(view, R.id.view_pager, "field 'mViewPager'", HackViewPager.class);
        // Bound as a plain View with no type check; the animator listeners only set its alpha and
        // visibility.
        skynetActiveFragment.mPagerCover = Utils.findRequiredView(view, R.id.pager_cover, "field 'mPagerCover'");
        skynetActiveFragment.mTopGradientView = Utils.findRequiredViewAsType(view, R.id.top_gradient, "field 'mTopGradientView'", GradientView.class);
        skynetActiveFragment.mBottomMiddleGradient = Utils.findRequiredViewAsType(view, R.id.bottom_middle_gradient, "field 'mBottomMiddleGradient'", GradientView.class);
        skynetActiveFragment.mBottomGradient = Utils.findRequiredViewAsType(view, R.id.bottom_gradient, "field 'mBottomGradient'", GradientView.class);
        skynetActiveFragment.recommendInfo = Utils.findRequiredViewAsType(view, R.id.recommend_info, "field 'recommendInfo'", AutoLinkTextView.class);
        skynetActiveFragment.mDayLineList = Utils.findRequiredViewAsType(view, R.id.day_line, "field 'mDayLineList'", RecyclerView.class);
        skynetActiveFragment.mIcMute = Utils.findRequiredViewAsType(view, R.id.ic_mute, "field 'mIcMute'", ImageView.class);
        // The layout id recycler_view feeds the field mMovieListRecyclerView; renaming either the
        // id or the field breaks this lookup.
        skynetActiveFragment.mMovieListRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'mMovieListRecyclerView'", RecyclerView.class);
        skynetActiveFragment.mEmptyView = Utils.findRequiredViewAsType(view, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
        skynetActiveFragment.mBtnPlayLayout = Utils.findRequiredViewAsType(view, R.id.btn_play_layout, "field 'mBtnPlayLayout'", LinearLayout.class);
        // The play button is a CardView; its icon and text are bound separately through their own
        // ids.
        skynetActiveFragment.mBtnPlay = Utils.findRequiredViewAsType(view, R.id.btn_play, "field 'mBtnPlay'", CardView.class);
        skynetActiveFragment.mIcPlay = Utils.findRequiredViewAsType(view, R.id.ic_play, "field 'mIcPlay'", ImageView.class);
        skynetActiveFragment.mBtnText = Utils.findRequiredViewAsType(view, R.id.btn_text, "field 'mBtnText'", TextView.class);
        Context context = view.getContext();
        // config_shortAnimTime is the platform's short animation duration in milliseconds, read
        // from the view's context rather than from any layout view.
        skynetActiveFragment.mAnimDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public void unbind() {
        SkynetActiveFragment skynetActiveFragment = this.target;
        if (skynetActiveFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target is cleared before the fields; mAnimDuration, a primitive, keeps the value
            // it was given.
            this.target = null;
            skynetActiveFragment.mContentContainer = null;
            skynetActiveFragment.mTopImage = null;
            skynetActiveFragment.mBottomImage = null;
            skynetActiveFragment.mViewPager = null;
            skynetActiveFragment.mPagerCover = null;
            skynetActiveFragment.mTopGradientView = null;
            skynetActiveFragment.mBottomMiddleGradient = null;
            skynetActiveFragment.mBottomGradient = null;
            skynetActiveFragment.recommendInfo = null;
            skynetActiveFragment.mDayLineList = null;
            skynetActiveFragment.mIcMute = null;
            skynetActiveFragment.mMovieListRecyclerView = null;
            skynetActiveFragment.mEmptyView = null;
            skynetActiveFragment.mBtnPlayLayout = null;
            skynetActiveFragment.mBtnPlay = null;
            skynetActiveFragment.mIcPlay = null;
            skynetActiveFragment.mBtnText = null;
        }
    }
}
