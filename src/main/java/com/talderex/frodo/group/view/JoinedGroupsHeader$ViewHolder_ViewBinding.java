/*
 * Binds the ViewHolder's recommended-category card views to the holder's fields and clears them
 * again. When the ViewHolder constructor calls ButterKnife.bind, ButterKnife looks up this class
 * by name and calls the constructor, which fills every field from the inflated item view. unbind()
 * takes the references back out and can succeed only once per binding.
 */
package com.talderex.frodo.group.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.RoundishImageView;
import com.talderex.frodo.group.R;

public final class JoinedGroupsHeader$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled. It is set to null by unbind, and that null is what marks this binding
     * as already cleared.
     */
    private JoinedGroupsHeader.ViewHolder target;

    /**
     * Each lookup searches source by id and casts the view to the declared type. If the layout
     * lacks the id or the view has another type, the lookup fails with an exception whose message
     * carries the quoted field description. The holder is then left only partly filled.
     */
    public JoinedGroupsHeader$ViewHolder_ViewBinding(JoinedGroupsHeader.ViewHolder target, View source) {
        this.target = target;
        target.background = Utils.findRequiredViewAsType(source, R.id.default_background, "field \'background\'", RoundishImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field \'title\'", TextView.class);
        target.changeLayout = Utils.findRequiredViewAsType(source, R.id.change_layout, "field \'changeLayout\'", FrameLayout.class);
        target.change = Utils.findRequiredViewAsType(source, R.id.change, "field \'change\'", TextView.class);
        target.changeLoading = Utils.findRequiredViewAsType(source, R.id.change_loading, "field \'changeLoading\'", LottieAnimationView.class);
        target.group1 = Utils.findRequiredViewAsType(source, R.id.group1, "field \'group1\'", RelativeLayout.class);
        target.image1 = Utils.findRequiredViewAsType(source, R.id.image1, "field \'image1\'", CircleImageView.class);
        target.count1 = Utils.findRequiredViewAsType(source, R.id.count1, "field \'count1\'", TextView.class);
        target.name1 = Utils.findRequiredViewAsType(source, R.id.name1, "field \'name1\'", TextView.class);
        target.group2 = Utils.findRequiredViewAsType(source, R.id.group2, "field \'group2\'", RelativeLayout.class);
        target.image2 = Utils.findRequiredViewAsType(source, R.id.image2, "field \'image2\'", CircleImageView.class);
        target.count2 = Utils.findRequiredViewAsType(source, R.id.count2, "field \'count2\'", TextView.class);
        target.name2 = Utils.findRequiredViewAsType(source, R.id.name2, "field \'name2\'", TextView.class);
        target.group3 = Utils.findRequiredViewAsType(source, R.id.group3, "field \'group3\'", RelativeLayout.class);
        target.image3 = Utils.findRequiredViewAsType(source, R.id.image3, "field \'image3\'", CircleImageView.class);
        target.count3 = Utils.findRequiredViewAsType(source, R.id.count3, "field \'count3\'", TextView.class);
        target.name3 = Utils.findRequiredViewAsType(source, R.id.name3, "field \'name3\'", TextView.class);
    }

    @Override
    public final void unbind() {
        // The field is read into a local first, so the holder's fields can still be cleared after
        // this binding forgets its target.
        JoinedGroupsHeader.ViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Forgetting the target first means any later unbind call takes the guard above. The
            // nulling below drops the holder's view references.
            this.target = null;
            target.background = null;
            target.title = null;
            target.changeLayout = null;
            target.change = null;
            target.changeLoading = null;
            target.group1 = null;
            target.image1 = null;
            target.count1 = null;
            target.name1 = null;
            target.group2 = null;
            target.image2 = null;
            target.count2 = null;
            target.name2 = null;
            target.group3 = null;
            target.image3 = null;
            target.count3 = null;
            target.name3 = null;
        }
    }
}
