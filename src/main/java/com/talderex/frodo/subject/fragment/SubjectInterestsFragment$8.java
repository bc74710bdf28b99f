package com.talderex.frodo.subject.fragment;

import android.view.View;

import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.utils.Res;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * Fills the friend-rating and type-rank sections once rating ranks arrive.
 */
class SubjectInterestsFragment$8 implements Listener {
    final SubjectInterestsFragment fragment;

    SubjectInterestsFragment$8(SubjectInterestsFragment this$0) {
        this.fragment = this$0;
    }

    @Override
    public void onSuccess(Object o) {
        RatingRanks result = (RatingRanks) o;
        // A response that arrives after the fragment is detached is dropped without touching
        // views.
        if (this.fragment.isAdded()) {
            if (result.following == null || result.following == null) {
                this.fragment.friendRankLayout.setVisibility(View.GONE);
            } else {
                this.fragment.friendRankLayout.setVisibility(View.VISIBLE);
                // Rounds half up to one decimal place, e.g. 7.25 shows as 7.3.
                this.fragment.friendAverageText.setText(Res.getFormattedString(R.string.friend_average_score, new BigDecimal(String.valueOf(result.following.value)).setScale(1, 4).toString()));
                this.fragment.friendCountText.setText(String.valueOf(result.following.count));
                // With a null user list the avatar visibility is left as it was.
                if (result.following.users != null) {
                    // Shows at most three avatars and hides the slots beyond the list size; users
                    // after the third are ignored.
                    if (result.following.users.size() >= 3) {
                        this.fragment.friendAvatar1.setVisibility(View.VISIBLE);
                        this.fragment.friendAvatar2.setVisibility(View.VISIBLE);
                        this.fragment.friendAvatar3.setVisibility(View.VISIBLE);
                        ImageLoaderManager.load(result.following.users.get(0).avatar).into(this.fragment.friendAvatar1, null);
                        ImageLoaderManager.load(result.following.users.get(1).avatar).into(this.fragment.friendAvatar2, null);
                        ImageLoaderManager.load(result.following.users.get(2).avatar).into(this.fragment.friendAvatar3, null);
                    } else if (result.following.users.size() >= 2) {
                        this.fragment.friendAvatar1.setVisibility(View.VISIBLE);
                        this.fragment.friendAvatar2.setVisibility(View.VISIBLE);
                        this.fragment.friendAvatar3.setVisibility(View.GONE);
                        ImageLoaderManager.load(result.following.users.get(0).avatar).into(this.fragment.friendAvatar1, null);
                        ImageLoaderManager.load(result.following.users.get(1).avatar).into(this.fragment.friendAvatar2, null);
                    } else if (result.following.users.size() > 0) {
                        this.fragment.friendAvatar1.setVisibility(View.VISIBLE);
                        this.fragment.friendAvatar2.setVisibility(View.GONE);
                        this.fragment.friendAvatar3.setVisibility(View.GONE);
                        ImageLoaderManager.load(result.following.users.get(0).avatar).into(this.fragment.friendAvatar1, null);
                    } else {
                        this.fragment.friendAvatar1.setVisibility(View.GONE);
                        this.fragment.friendAvatar2.setVisibility(View.GONE);
                        this.fragment.friendAvatar3.setVisibility(View.GONE);
                    }
                }
                // The click listener is attached only when friend data exists.
                this.fragment.friendRankLayout.setOnClickListener(new SubjectInterestsFragment$8$1(this));
            }

            // Stats are passed on whether or not friend data exists.
            this.fragment.rankView.setRank(result.stats);

            if (result.typeRanks != null && result.typeRanks.size() > 0) {
                this.fragment.typeRanksLayout.setVisibility(View.VISIBLE);
                // At most two type ranks are shown; any further entries are ignored.
                if (result.typeRanks.size() >= 2) {
                    NumberFormat percentInstance = NumberFormat.getPercentInstance();
                    // Whole percent only, e.g. a rank of 0.234 formats as 23%.
                    percentInstance.setMaximumFractionDigits(0);
                    String asPercentage1 = percentInstance.format(result.typeRanks.get(0).rank);
                    this.fragment.typeRankText1.setText(this.fragment.getString(R.string.type_ranks_info, asPercentage1, result.typeRanks.get(0).type));
                    percentInstance = NumberFormat.getPercentInstance();
                    percentInstance.setMaximumFractionDigits(0);
                    String asPercentage2 = percentInstance.format(result.typeRanks.get(1).rank);
                    this.fragment.typeRankText2.setVisibility(View.VISIBLE);
                    this.fragment.typeRankText2.setText(this.fragment.getString(R.string.type_ranks_info, asPercentage2, result.typeRanks.get(1).type));
                } else {
                    NumberFormat percentInstance2 = NumberFormat.getPercentInstance();
                    percentInstance2.setMaximumFractionDigits(0);
                    String asPercentage3 = percentInstance2.format(result.typeRanks.get(0).rank);
                    this.fragment.typeRankText1.setText(this.fragment.getString(R.string.type_ranks_info, asPercentage3, result.typeRanks.get(0).type));
                    // With one rank, the second line is hidden so it cannot show data from an
                    // earlier response.
                    this.fragment.typeRankText2.setVisibility(View.GONE);
                }
            } else {
                this.fragment.typeRanksLayout.setVisibility(View.GONE);
            }
            // The container is hidden only when both sections are hidden, and nothing here makes
            // it visible again.
            if (this.fragment.typeRanksLayout.getVisibility() == View.GONE && this.fragment.friendRankLayout.getVisibility() == View.GONE) {
                this.fragment.ranksContainer.setVisibility(View.GONE);
            }
        }
    }
}
