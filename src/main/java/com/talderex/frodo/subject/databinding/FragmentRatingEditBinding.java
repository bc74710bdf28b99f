/*
 * Abstract holder for the rating-edit fragment's layout. It exposes nineteen views as public final
 * fields, filled once by the constructor. It also keeps four bound variables as protected fields:
 * subject, fragment, interest and ratingType. Subclasses write these through the abstract setters
 * and read them back while binding, so callers reach the views directly and change the variables
 * only through the setters.
 */
package com.talderex.frodo.subject.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;
import com.talderex.frodo.baseproject.view.WishAndCollectionTagsView;
import com.talderex.frodo.subject.fragment.RatingEditFragment;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.view.CheckRatingBar;
import com.talderex.frodo.subject.view.ConvertToReviewHintView;
import com.talderex.frodo.subject.view.PlatformSelectView;

public abstract class FragmentRatingEditBinding extends ViewDataBinding {

     public final FrameLayout bottomBar;
     /**
      * Written only by the subclass setters and read during the subclass's binding pass.
      */
     protected LegacySubject subject;
     protected RatingEditFragment fragment;
     protected Interest interest;
     public final CheckRatingBar ratingBar;

     public final CheckBox checkWeibo;

     public final CheckBox checkWechat;

     public final ConvertToReviewHintView convertToReview;

     public final EditText commentInput;

     public final TextView markDone;

     public final TextView markWish;
     /**
      * Starts at 0. In FragmentRatingEditBindingImpl, a value of 0 hides the rating bar.
      */
     protected int ratingType;
     public final PlatformSelectView platformSelect;

     public final KeyboardRelativeLayout keyboardRoot;

     public final LinearLayout scrollContainer;

     public final ScrollView scrollView;

     public final LinearLayout markWishLayout;

     public final LinearLayout markDoneLayout;

     public final LinearLayout wishGuideLayout;

     public final LinearLayout bottomBarLayout;

     public final WishAndCollectionTagsView tagsView;

     public final TextView textLengthHint;

     public final LinearLayout convertLayout;

    /**
     * Assigns each passed view to the field of the same name without any checks, so the caller's
     * argument order must match this parameter order exactly.
     */
    protected FragmentRatingEditBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout bottomBar
        , CheckRatingBar ratingBar
        , CheckBox checkWeibo
        , CheckBox checkWechat
        , ConvertToReviewHintView convertToReview
        , EditText commentInput
        , TextView markDone
        , TextView markWish
        , PlatformSelectView platformSelect
        , KeyboardRelativeLayout keyboardRoot
        , LinearLayout scrollContainer
        , ScrollView scrollView
        , LinearLayout markWishLayout
        , LinearLayout markDoneLayout
        , LinearLayout wishGuideLayout
        , LinearLayout bottomBarLayout
        , WishAndCollectionTagsView tagsView
        , TextView textLengthHint
        , LinearLayout convertLayout
    ) {
        // The local field count passed up is always 0, so no observable field is tracked.
        super(_bindingComponent, _root, 0);
        this.bottomBar = bottomBar;
        this.ratingBar = ratingBar;
        this.checkWeibo = checkWeibo;
        this.checkWechat = checkWechat;
        this.convertToReview = convertToReview;
        this.commentInput = commentInput;
        this.markDone = markDone;
        this.markWish = markWish;
        this.platformSelect = platformSelect;
        this.keyboardRoot = keyboardRoot;
        this.scrollContainer = scrollContainer;
        this.scrollView = scrollView;
        this.markWishLayout = markWishLayout;
        this.markDoneLayout = markDoneLayout;
        this.wishGuideLayout = wishGuideLayout;
        this.bottomBarLayout = bottomBarLayout;
        this.tagsView = tagsView;
        this.textLengthHint = textLengthHint;
        this.convertLayout = convertLayout;
    }

    public abstract void setSubject(LegacySubject subject);

    public abstract void setFragment(RatingEditFragment fragment);

    public abstract void setInterest(Interest interest);

    /**
     * Takes a primitive int. The implementation's setVariable unboxes an Integer before calling
     * it.
     */
    public abstract void setRatingType(int ratingType);

}
