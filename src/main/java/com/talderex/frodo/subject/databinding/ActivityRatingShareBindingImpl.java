/*
 * Binds a rating-share screen's views to an Interest and a RatingShareActivity. Each setter stores
 * its variable, sets one bit in mDirtyFlags and requests a rebind. executeBindings then takes and
 * clears the bits under the instance lock. From the interest it fills the result message, mark
 * status, subject title, rating bar and comment. A click on the share button goes through an
 * OnClickListener with id 1 back into _internalCallbackOnClick, which calls onClickShare on the
 * activity held at click time.
 */
package com.talderex.frodo.subject.databinding;

import android.view.View;

import com.talderex.frodo.subject.BR;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.generated.callback.OnClickListener;
import com.talderex.frodo.subject.util.MarkHelper;

public class ActivityRatingShareBindingImpl extends ActivityRatingShareBinding implements OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Holds the three views that have ids but no bound values, at slots 7 to 9; slots 0 to 6 hold
     * the views this class writes to or wires.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.avatar, 7);
        sViewsWithIds.put(R.id.check_weixin_timeline, 8);
        sViewsWithIds.put(R.id.check_weibo, 9);
    }
    // views
    private final android.widget.ScrollView rootScroll;
    private final android.widget.TextView ratedMessage;
    private final android.widget.TextView markStatus;
    private final android.widget.TextView subjectTitle;
    private final android.widget.RatingBar ratingBar;
    private final android.widget.TextView commentText;
    private final android.widget.Button shareButton;
    // listeners
    private final android.view.View.OnClickListener mCallback;

    public ActivityRatingShareBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 10 is the slot count: the bound views at 0 to 6 plus the id-only views at 7 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityRatingShareBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast slot must match sViewsWithIds: 7 is avatar, 8 is check_weixin_timeline
        // (checkBoxWechat) and 9 is check_weibo (checkBoxWeibo).
        super(bindingComponent, root, 0
            , (com.talderex.frodo.baseproject.view.CircleImageView) bindings[7]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.CheckBox) bindings[9]
            );
        // Each view is taken from its slot into a final field, and its tag is then cleared.
        this.rootScroll = (android.widget.ScrollView) bindings[0];
        this.rootScroll.setTag(null);
        this.ratedMessage = (android.widget.TextView) bindings[1];
        this.ratedMessage.setTag(null);
        this.markStatus = (android.widget.TextView) bindings[2];
        this.markStatus.setTag(null);
        this.subjectTitle = (android.widget.TextView) bindings[3];
        this.subjectTitle.setTag(null);
        this.ratingBar = (android.widget.RatingBar) bindings[4];
        this.ratingBar.setTag(null);
        this.commentText = (android.widget.TextView) bindings[5];
        this.commentText.setTag(null);
        this.shareButton = (android.widget.Button) bindings[6];
        this.shareButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new OnClickListener(this, 1);
        // Replaces the all-ones starting value with 0x4 alone, which is enough for a full first
        // pass because both masks tested in executeBindings (0x6 and 0x4) contain it.
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Any set bit counts as pending, including the 0x4 left by the constructor until the first
     * executeBindings clears it.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Resetting to 0x4 reruns both the interest-driven writes and the listener wiring on the next
     * pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Returns true only for BR.presenter and BR.interest. A value of the wrong class fails on the
     * cast with ClassCastException, and any other id leaves the binding untouched and returns
     * false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setActivity((com.talderex.frodo.subject.activity.RatingShareActivity) variable);
        } else if (BR.interest == variableId) {
            setInterest((com.talderex.frodo.subject.model.Interest) variable);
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

    /**
     * Bit 0x1 is in neither mask tested by executeBindings, so a new activity changes no view; the
     * click handler reads this field only when a click happens.
     */
    @Override
    public final void setActivity(com.talderex.frodo.subject.activity.RatingShareActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    /**
     * Bit 0x2 falls inside mask 0x6, so the next pass recomputes every interest-derived value.
     */
    @Override
    public final void setInterest(com.talderex.frodo.subject.model.Interest Interest) {
        this.interest = Interest;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.interest);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        // The flags are copied and cleared in one locked step, so a setter that runs during this
        // pass sets bits for the next pass and its change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.talderex.frodo.subject.model.Interest interest = this.interest;
        com.talderex.frodo.subject.model.subject.LegacySubject interestSubject = null;
        com.talderex.frodo.fangorns.model.Rating interestRating = null;
        int interestRatingMax = 0;
        float interestRatingValue = 0f;
        int RatingBarVISIBLEViewGONE = 0;
        java.lang.String success = null;
        java.lang.String subjectTitleInterestSubjectTitle = null;
        float stars1 = 0f;
        String comment = null;
        int max = 0;
        String status = null;
        if ((dirtyFlags & 0x6L) != 0) {
            // With a null interest, the subject, rating, status and comment stay null and the
            // numbers stay zero, yet the null is still passed to MarkHelper.isDoingOrDone.
            if (interest != null) {
                interestSubject = interest.subject;
                interestRating = interest.rating;
                status = interest.getMarkStatusString();
                comment = interest.comment;
            }

            boolean isMarked = MarkHelper.isDoingOrDone(interest);

            if ((dirtyFlags & 0x6L) != 0) {
                if (isMarked) {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                }
            }

            // read interest.subject.title
            if (interestSubject != null) {
                subjectTitleInterestSubjectTitle = interestSubject.title;
            }

            // read interest.rating
            if (interestRating != null) {
                // read interest.rating.max
                interestRatingMax = interestRating.max;
                // read interest.rating.value
                interestRatingValue = interestRating.value;
            }

            // A marked interest gets the success_rated text; otherwise the success_marked text is
            // shown.
            if (isMarked) {
                success = ratedMessage.getResources().getString(R.string.success_rated);
            } else {
                success = ratedMessage.getResources().getString(R.string.success_marked);
            }

            // scale the rating to five stars
            stars1 = (interestRatingValue) / (interestRatingMax) * (5.0f);

            // 0 and 8 are View.VISIBLE and View.GONE, so the rating bar shows only for a marked
            // interest.
            RatingBarVISIBLEViewGONE = (isMarked) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            // For example, a value of 8 with a max of 10 gives stars1 = 8 / 10 * 5 = 4.0, while
            // the bar's max is set to the raw 10.
            max = interestRatingMax;
        }

        // Runs after an interest change or on a full pass (mask 0x6 = interest | full pass).
        if ((0x6L & dirtyFlags) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ratedMessage, success);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.markStatus, status);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subjectTitle, subjectTitleInterestSubjectTitle);
            this.ratingBar.setMax(max);
            androidx.databinding.adapters.RatingBarBindingAdapter.setRating(this.ratingBar, stars1);
            this.ratingBar.setVisibility(RatingBarVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commentText, comment);
        }
        // mCallback never changes, so the listener is attached only on full passes.
        if ((dirtyFlags & 0x4L) != 0) {
            this.shareButton.setOnClickListener(mCallback);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // activity
        com.talderex.frodo.subject.activity.RatingShareActivity activity = this.activity;
        // activity != null
        boolean activityJavaLangObjectNull = false;

        // The activity is read into a local once, so the null check and the call use the same
        // reference even if setActivity runs meanwhile; with no activity set, a click does
        // nothing.
        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {
            activity.onClickShare(callbackArg_0);
        }
    }
    // dirty flag: 0x1 activity, 0x2 interest, 0x4 initial binding
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
