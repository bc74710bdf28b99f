/*
 * Declares the binding for the rating share screen. It exposes the avatar and the two share
 * checkboxes as public final fields, and keeps the screen's activity and the interest being shared
 * as protected variables. The two abstract setters are left to a concrete subclass.
 */
package com.talderex.frodo.subject.databinding;

import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.ViewDataBinding;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.subject.activity.RatingShareActivity;
import com.talderex.frodo.subject.model.Interest;

public abstract class ActivityRatingShareBinding extends ViewDataBinding {

    protected RatingShareActivity activity;
    protected Interest interest;

    public final CircleImageView avatar;
    public final CheckBox checkBoxWechat;
    public final CheckBox checkBoxWeibo;

    /**
     * The three views are stored as passed in; the superclass receives 0 for its local field
     * count.
     */
    protected ActivityRatingShareBinding(Object bindingComponent, View root, int localFieldCount, CircleImageView avatar, CheckBox checkBoxWechat, CheckBox checkBoxWeibo) {
        super(bindingComponent, root, 0);
        this.avatar = avatar;
        this.checkBoxWechat = checkBoxWechat;
        this.checkBoxWeibo = checkBoxWeibo;
    }

    public abstract void setActivity(RatingShareActivity activity);

    public abstract void setInterest(Interest interest);
}
