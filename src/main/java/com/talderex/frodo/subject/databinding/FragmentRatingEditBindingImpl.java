/*
 * Binds the rating-edit fragment's views to a subject, an interest, a rating type and a
 * RatingEditFragment. Each setter sets one bit of mDirtyFlags (subject 0x1, interest 0x2,
 * ratingType 0x4, fragment 0x8) and requests a rebind. executeBindings takes and clears the bits,
 * then recomputes only the values whose inputs changed, using masks that each include the 0x10
 * full-pass bit. Click listeners with ids 1 to 4 send clicks on the bottom bar, wish guide,
 * mark-done layout and wish view back into _internalCallbackOnClick, which acts on the fragment
 * held at click time.
 */
package com.talderex.frodo.subject.databinding;

import android.view.View;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.talderex.frodo.subject.BR;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.RatingEditFragment;
import com.talderex.frodo.subject.generated.callback.OnClickListener;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.game.Game;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.util.MarkHelper;

public class FragmentRatingEditBindingImpl extends FragmentRatingEditBinding implements OnClickListener.Listener {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The id-only views sit at slots 12 to 21; slots 0 to 11 hold the views that are bound or
     * wired here.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.wish_guide, 12);
        sViewsWithIds.put(R.id.mark_wish, 13);
        sViewsWithIds.put(R.id.mark_done, 14);
        sViewsWithIds.put(R.id.scroll_view, 15);
        sViewsWithIds.put(R.id.scroll_container, 16);
        sViewsWithIds.put(R.id.tags_view, 17);
        sViewsWithIds.put(R.id.text_length_hint, 18);
        sViewsWithIds.put(R.id.check_weibo_wechat, 19);
        sViewsWithIds.put(R.id.bottom_bar, 20);
        sViewsWithIds.put(R.id.convert_to_review, 21);
    }
    // views
    private final android.widget.TextView ratedMessage;
    private final android.widget.TextView markWishView;
    private final android.widget.TextView markStatus;
    // listeners
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback1;

    public FragmentRatingEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 22 is the slot count, covering indices 0 to 21.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentRatingEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order must line up with the base constructor's parameters: for example, slot 0
        // becomes keyboardRoot, slot 3 ratingBar, slot 10 checkWeibo and slot 19 checkWechat.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[20]
            , (com.talderex.frodo.subject.view.CheckRatingBar) bindings[3]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.CheckBox) bindings[19]
            , (com.talderex.frodo.subject.view.ConvertToReviewHintView) bindings[21]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (com.talderex.frodo.subject.view.PlatformSelectView) bindings[4]
            , (com.talderex.frodo.baseproject.view.KeyboardRelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.ScrollView) bindings[15]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (com.talderex.frodo.baseproject.view.WishAndCollectionTagsView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[12]
            );
        this.ratingBar.setTag(null);
        this.checkWeibo.setTag(null);
        this.commentInput.setTag(null);
        this.ratedMessage = (android.widget.TextView) bindings[1];
        this.ratedMessage.setTag(null);
        this.markWishView = (android.widget.TextView) bindings[11];
        this.markWishView.setTag(null);
        this.markStatus = (android.widget.TextView) bindings[2];
        this.markStatus.setTag(null);
        this.platformSelect.setTag(null);
        this.keyboardRoot.setTag(null);
        this.markWishLayout.setTag(null);
        this.markDoneLayout.setTag(null);
        this.wishGuideLayout.setTag(null);
        this.bottomBarLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new OnClickListener(this, 4);
        mCallback4 = new OnClickListener(this, 3);
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        // 0x10 alone produces a full first pass because every mask tested in executeBindings
        // contains it.
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * Any set bit counts as pending, including the 0x10 left by the constructor.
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
     * Resetting to 0x10 reruns every computed value and reattaches all four listeners on the next
     * pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * BR.presenter maps to the fragment. ratingType arrives as an Integer and is unboxed, so a
     * null value throws NullPointerException; unknown ids return false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.subject == variableId) {
            setSubject((com.talderex.frodo.subject.model.subject.LegacySubject) variable);
        } else if (BR.presenter == variableId) {
            setFragment((com.talderex.frodo.subject.fragment.RatingEditFragment) variable);
        } else if (BR.interest == variableId) {
            setInterest((com.talderex.frodo.subject.model.Interest) variable);
        } else if (BR.ratingType == variableId) {
            setRatingType((Integer) variable);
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
     * Bit 0x1 drives the guide title and text, the comment hint and the platform-select
     * visibility.
     */
    @Override
    public final void setSubject(com.talderex.frodo.subject.model.subject.LegacySubject Subject) {
        this.subject = Subject;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.subject);
        super.requestRebind();
    }
    /**
     * Bit 0x8 appears in no mask in executeBindings, so no view changes; the click handler reads
     * the fragment only when a click happens.
     */
    @Override
    public final void setFragment(com.talderex.frodo.subject.fragment.RatingEditFragment Fragment) {
        this.fragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    /**
     * Bit 0x2 drives the comment text and the wish-dependent check box and visibility states.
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
    /**
     * Bit 0x4 drives the rating bar visibility, the hint, the wish state and the platform-select
     * visibility.
     */
    @Override
    public final void setRatingType(int ratingType) {
        this.ratingType = ratingType;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.ratingType);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so setters that run during this pass
        // leave their bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LegacySubject subject = this.subject;
        Interest interest = this.interest;
        int ratingType = this.ratingType;
        int visible = 0;
        boolean subjectIsGame;
        String markTitle;
        String markDescription;

        // Runs on a subject, ratingType or full pass (0x15), because the game check feeds the
        // platform-select visibility.
        if ((dirtyFlags & 0x15L) != 0) {
            // read subject is Game
            subjectIsGame = subject instanceof Game;
            if ((dirtyFlags & 0x15L) != 0) {
                if (subjectIsGame) {
                    // 0x400 records a Game subject for this pass only, so that the ratingType == 2
                    // check below can run.
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
            // The guide title and text depend on the subject alone (mask 0x11).
            if ((dirtyFlags & 0x11L) != 0) {
                markTitle = MarkHelper.getGuideTitle(subject);
                markDescription = MarkHelper.getGuideContent(subject);
            } else {
                markTitle = null;
                markDescription = null;
            }
        } else {
            markTitle = null;
            markDescription = null;
            subjectIsGame = false;
        }

        // read interest.comment
        String interestComment = (dirtyFlags & 0x16L) != 0 && (dirtyFlags & 0x12L) != 0 && interest != null ? interest.comment : null;

        // Starts true and is cleared below unless the subject is a Game and ratingType is 2.
        boolean isGameRating = true;
        int layoutVisibility;
        String markHint;
        int markWishVisibility;
        boolean weiboChecked;
        int ratingBarVisibility;
        // Mask 0x17 covers every change except a fragment change.
        if ((dirtyFlags & 0x17L) != 0) {
            if ((dirtyFlags & 0x16L) != 0) {
                // read MarkHelper.isWish(interest, ratingType)
                boolean isWish = MarkHelper.isWish(interest, ratingType);
                if ((dirtyFlags & 0x16L) != 0) {
                    if (isWish) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x800L;
                    }
                }
                // 0 and 8 are View.VISIBLE and View.GONE. A wish shows markWishView, hides both
                // layouts and leaves checkWeibo unchecked; a non-wish does the reverse and checks
                // checkWeibo.
                markWishVisibility = isWish ? 0 : 8;
                weiboChecked = !isWish;
                layoutVisibility = isWish ? 8 : 0;
            } else {
                layoutVisibility = 0;
                markWishVisibility = 0;
                weiboChecked = false;
            }
            if ((dirtyFlags & 0x14L) != 0) {
                // A ratingType of 0 hides the rating bar; any other value shows it.
                boolean noRatingType = ratingType == 0;
                if ((dirtyFlags & 0x14L) != 0) {
                    if (noRatingType) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
                ratingBarVisibility = noRatingType ? 8 : 0;
            } else {
                ratingBarVisibility = 0;
            }
            if ((dirtyFlags & 0x15L) != 0) {
                // read MarkHelper.getMarkHint(ratingType, subject)
                markHint = MarkHelper.getRatingHint(ratingType, subject);
            } else {
                markHint = null;
            }
        } else {
            markHint = null;
            markWishVisibility = 0;
            weiboChecked = false;
            layoutVisibility = 0;
            ratingBarVisibility = 0;
        }

        // read ratingType == 2, only when the subject is a game
        if ((dirtyFlags & 0x400L) != 0) {
            // For example, a Game subject with ratingType 2 keeps isGameRating true, while
            // ratingType 1 clears it; a pass that never set 0x400 clears it as well.
            if (ratingType != 2) {
                isGameRating = false;
            }
        } else {
            isGameRating = false;
        }

        int platformSelectVisibility;
        if ((dirtyFlags & 0x15L) != 0) {
            if (!subjectIsGame) {
                isGameRating = false;
            }
            if ((dirtyFlags & 0x15L) != 0) {
                if (isGameRating) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
            // platformSelect is VISIBLE only for a Game subject with ratingType 2, and GONE in
            // every other case.
            platformSelectVisibility = !isGameRating ? 8 : visible;
        } else {
            platformSelectVisibility = 0;
        }

        // Each write runs only when a bit its value depends on is set, so views whose inputs did
        // not change keep their current state.
        if ((dirtyFlags & 0x14L) != 0) {
            this.ratingBar.setVisibility(ratingBarVisibility);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkWeibo, weiboChecked);
            this.markWishView.setVisibility(markWishVisibility);
            this.markWishLayout.setVisibility(layoutVisibility);
            this.wishGuideLayout.setVisibility(layoutVisibility);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            this.commentInput.setHint(markHint);
            this.platformSelect.setVisibility(platformSelectVisibility);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // The comment input is rewritten only on interest or full passes, so subject or
            // ratingType changes leave the user's typed text in place.
            TextViewBindingAdapter.setText(this.commentInput, interestComment);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.ratedMessage, markTitle);
            TextViewBindingAdapter.setText(this.markStatus, markDescription);
        }
        // The listeners never change, so they are attached only on full passes.
        if ((dirtyFlags & 0x10L) != 0) {
            this.markWishView.setOnClickListener(mCallback6);
            this.markDoneLayout.setOnClickListener(mCallback4);
            this.wishGuideLayout.setOnClickListener(mCallback2);
            this.bottomBarLayout.setOnClickListener(mCallback1);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // fragment
        RatingEditFragment fragment = this.fragment;
        // Id 1 (bottom bar) calls onClickBottomBarLayout, 2 (wish guide) flips checkWechat, 3
        // (mark-done layout) flips checkWeibo and 4 (wish view) calls onMarkWishViewClick; with a
        // null fragment every click does nothing.
        switch(sourceId) {
            case 1: {
                if (fragment != null) {
                    fragment.onClickBottomBarLayout(callbackArg_0);
                }
                break;
            }
            case 2: {
                // toggle the wechat check box
                if (fragment != null) {
                    // Works through the fragment's own binding field and inverts the state, so a
                    // checked box becomes unchecked and the reverse.
                    fragment.binding.checkWechat.setChecked(!fragment.binding.checkWechat.isChecked());
                }
                break;
            }
            case 3: {
                // toggle the weibo check box
                if (fragment != null) {
                    fragment.binding.checkWeibo.setChecked(!fragment.binding.checkWeibo.isChecked());
                }
                break;
            }
            case 4: {
                if (fragment != null) {
                    fragment.onMarkWishViewClick();
                }
                break;
            }
            // Ids other than 1 to 4 are ignored.
            default:
                break;
        }
    }
    // dirty flag: 0x1 subject, 0x2 interest, 0x4 ratingType, 0x8 fragment, 0x10 initial binding
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
