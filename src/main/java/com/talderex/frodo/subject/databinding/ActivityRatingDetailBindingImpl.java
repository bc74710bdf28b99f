/*
 * Fills the rating detail screen from a LegacySubject and its RatingRanks. The constructor maps
 * the layout's views into a slot array, keeps the views the bindings write to, marks everything
 * dirty and requests a first rebind. Each setter stores its value, sets its own dirty bit and
 * requests a rebind. executeBindings then takes and clears the bits under the lock and recomputes
 * only the outputs that depend on changed inputs. Bit 0x1 marks the subject, 0x2 the ranks and 0x4
 * everything, so mask 0x5 selects the subject work and mask 0x6 the ranks work.
 */
package com.talderex.frodo.subject.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.RatingBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.subject.BR;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.view.RatingScoreView;

public class ActivityRatingDetailBindingImpl extends ActivityRatingDetailBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that need a field but receive no bound value to slots 10 through 16.
     * Slots 0 through 9 are filled by mapBindings from the layout and used below.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.cover_container, 10);
        sViewsWithIds.put(R.id.cover, 11);
        sViewsWithIds.put(R.id.scrim, 12);
        sViewsWithIds.put(R.id.toolbar, 13);
        sViewsWithIds.put(R.id.rating_score_view, 14);
        sViewsWithIds.put(R.id.type_ranks, 15);
        sViewsWithIds.put(R.id.user_container, 16);
    }
    // views
    private final TextView titleText;
    private final TextView ratingValueText;
    private final RatingBar ratingBar;
    private final TextView ratingCountText;
    private final ImageView followingIcon;
    private final TextView followingRatingText;
    private final TextView followingCountText;
    private final LinearLayout followingLayout;
    // variables
    private long mDirtyFlags = -1L;

    public ActivityRatingDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 17 is the size of the slot array, covering slots 0 through 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityRatingDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[11]
            , (FrameLayout) bindings[10]
            , (LinearLayout) bindings[6]
            , (RatingScoreView) bindings[14]
            , (ImageView) bindings[12]
            , (FrameLayout) bindings[0]
            , (TitleCenterToolbar) bindings[13]
            , (TextView) bindings[15]
            , (FrameLayout) bindings[16]
            );
        this.rankingsLayout.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.ratingValueText = (TextView) bindings[2];
        this.ratingValueText.setTag(null);
        this.ratingBar = (RatingBar) bindings[3];
        this.ratingBar.setTag(null);
        this.ratingCountText = (TextView) bindings[4];
        this.ratingCountText.setTag(null);
        this.followingIcon = (ImageView) bindings[5];
        this.followingIcon.setTag(null);
        this.followingRatingText = (TextView) bindings[7];
        this.followingRatingText.setTag(null);
        this.followingCountText = (TextView) bindings[8];
        this.followingCountText.setTag(null);
        this.followingLayout = (LinearLayout) bindings[9];
        this.followingLayout.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // mark everything dirty and request the first binding
        synchronized(this) {
            // Every read and write of mDirtyFlags happens under this object's lock, so a setter's
            // bit cannot be lost between executeBindings reading the flags and clearing them.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
                // True while any bit is set, for example after a setter has run but before
                // executeBindings has consumed its bit.
                return mDirtyFlags != 0;
        }
    }


    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 alone marks the outputs of both variables stale, because the 0x5
                // and 0x6 masks both include it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.subject == variableId) {
            setSubject((LegacySubject) variable);
        } else if (BR.ratingRanks == variableId) {
            setRatingRanks((RatingRanks) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * No observable fields are registered, so no field change needs a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void setSubject(LegacySubject Subject) {
        this.subject = Subject;
        synchronized(this) {
            // The bit is ORed in so that a pending change to the other variable is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.subject);
        // Listeners on this binding hear of the change first; requestRebind then schedules
        // executeBindings.
        super.requestRebind();
    }

    @Override
    public final void setRatingRanks(RatingRanks ratingRanks) {
        this.ratingRanks = ratingRanks;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.ratingRanks);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        // Copies and zeroes the bits in one locked step, so a setter that runs during the rest of
        // this method sets a fresh bit and gets its own rebind.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String subjectTitle = null;
        LegacySubject subject = this.subject;
        java.lang.String subjectRatingCountStringFormatSubjectRatingCount = null;
        java.lang.String subjectRatingCountJavaLangStringSubjectRatingCount = null;
        java.lang.String subjectRatingValueStringFollowingRatingFollowingRank = null;
        java.lang.String ratingValue = null;
        RatingRanks ratingRanks = this.ratingRanks;
        int ratingRanksFollowingVisibility = 0;
        java.lang.String followingFollowingCountStringFormatRatingRanksFollowingCountPlural = null;
        int subjectRatingCount = 0;
        float ratingRanksFollowingValue = 0;
        RatingRanks.Following ratingRanksFollowing = null;
        float SubjectRatingValue = 0;
        java.lang.String followingRatingCountStringFormatRatingRanksFollowingRank = null;
        Rating SubjectRating = null;
        float subjectRatingFloat5Subject = 0;
        int subjectRatingMax = 0;
        float subjectRatingFloat1 = 0;
        boolean subjectRatingCount10 = false;
        int ratingRanksFollowingCount = 0;
        boolean ratingRanksFollowingNull = false;

        // If the subject or its rating is null, the defaults stay in place: count 0, value 0, max
        // 0 and a null title.
        if ((dirtyFlags & 0x5L) != 0) {
            if (subject != null) {
                // read Subject.rating
                SubjectRating = subject.rating;
                // read Subject.title
                subjectTitle = subject.title;
            }


            // The rating fields are read only when a rating exists. With value 8.2 and max 10, the
            // bar later gets 8.2 / 10 * 5 = 4.1.
            if (SubjectRating != null) {
                // read Subject.rating.max
                subjectRatingMax = SubjectRating.max;
                // read Subject.rating.count
                subjectRatingCount = SubjectRating.count;
                // read Subject.rating.value
                SubjectRatingValue = SubjectRating.value;
            }


            // read Subject.rating.count >= 10
            subjectRatingCount10 = subjectRatingCount >= 10;
            // read Subject.rating.value / Subject.rating.max
            subjectRatingFloat5Subject = (SubjectRatingValue / subjectRatingMax);
            // With at least 10 ratings, bits 0x40 and 0x100 mark the count text and the
            // one-decimal value as needed. Below 10, 0x20 and 0x80 are set instead, and neither
            // text is computed.
            if ((dirtyFlags & 0x5L) != 0) {
                if(subjectRatingCount10) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }


            // read Subject.rating.value / Subject.rating.max * 5
            subjectRatingFloat1 = subjectRatingFloat5Subject * 5.0f;
        }
        // The following section shows only when both ratingRanks and its following are non-null.
        // Otherwise the count and value stay 0 and the texts are still formatted from those zeros.
        if ((dirtyFlags & 0x6L) != 0) {
            if (ratingRanks != null) {
                // read ratingRanks.following
                ratingRanksFollowing = ratingRanks.following;
            }

            // read ratingRanks.following == null
            ratingRanksFollowingNull = ratingRanksFollowing == null;
            if ((dirtyFlags & 0x6L) != 0) {
                if(ratingRanksFollowingNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


            if(ratingRanksFollowing != null) {
                // read ratingRanks.following.count
                ratingRanksFollowingCount = ratingRanksFollowing.count;
                // read ratingRanks.following.value
                ratingRanksFollowingValue = ratingRanksFollowing.value;
            }

            // read ratingRanks.following == null ? View.GONE : View.VISIBLE
            if (ratingRanksFollowingNull) {
                    ratingRanksFollowingVisibility = View.GONE;
            }
            else {
                    ratingRanksFollowingVisibility = View.VISIBLE;
            }

            // The friend count is passed as the format argument of the rating_friend_count string.
            followingFollowingCountStringFormatRatingRanksFollowingCountPlural = followingCountText.getResources().getString(R.string.rating_friend_count, ratingRanksFollowingCount);
                // read String.format("%.1f", ratingRanks.following.value)
            followingRatingCountStringFormatRatingRanksFollowingRank = String.format("%.1f", ratingRanksFollowingValue);
        }
        // Computed only on the path where the rating count is at least 10.
        if ((dirtyFlags & 0x40L) != 0) {

                // read the total count text for Subject.rating.count
            subjectRatingCountJavaLangStringSubjectRatingCount = ratingCountText.getResources().getString(R.string.rating_total_count, subjectRatingCount);
        }
        // Formatted to one decimal in the default locale; 8.2 becomes "8.2".
        if ((dirtyFlags & 0x100L) != 0) {

                // read String.format("%.1f", Subject.rating.value)
            ratingValue = String.format("%.1f", SubjectRatingValue);
        }
        // Picks the final texts. With 25 ratings the value and the total count text are shown;
        // with 9, the value text is empty and the count text is the not-enough string.
        if ((dirtyFlags & 0x5L) != 0) {

                // read Subject.rating.count >= 10 ? String.format("%.1f", Subject.rating.value) : ""
            subjectRatingValueStringFollowingRatingFollowingRank = subjectRatingCount10 ? ratingValue : "";
                // read Subject.rating.count >= 10 ? total count text : R.string.subject_rating_count_not_enough
            subjectRatingCountStringFormatSubjectRatingCount = subjectRatingCount10 ? subjectRatingCountJavaLangStringSubjectRatingCount : ratingCountText.getResources().getString(R.string.subject_rating_count_not_enough);
        }

        // Views are written only for inputs that changed; the rankings layout and the following
        // icon share one visibility.
        if ((dirtyFlags & 0x6L) != 0) {
            this.rankingsLayout.setVisibility(ratingRanksFollowingVisibility);
            this.followingIcon.setVisibility(ratingRanksFollowingVisibility);
            TextViewBindingAdapter.setText(this.followingRatingText, followingRatingCountStringFormatRatingRanksFollowingRank);
            TextViewBindingAdapter.setText(this.followingCountText, followingFollowingCountStringFormatRatingRanksFollowingCountPlural);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, subjectTitle);
            TextViewBindingAdapter.setText(this.ratingValueText, subjectRatingValueStringFollowingRatingFollowingRank);
            // The max is set before the rating, so the new rating is not clamped to an earlier,
            // smaller max.
            this.ratingBar.setMax(subjectRatingMax);
            RatingBarBindingAdapter.setRating(this.ratingBar, subjectRatingFloat1);
            TextViewBindingAdapter.setText(this.ratingCountText, subjectRatingCountStringFormatSubjectRatingCount);
        }
    }
}
