/*
 * Finds the footer, follow, icon and title views of a FollowButton in a source view, stores them
 * in its fields, and nulls them on unbind. Unbind clears the target first, so a second call
 * throws.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class FollowButton_ViewBinding implements Unbinder {
    private FollowButton target;

    public FollowButton_ViewBinding(FollowButton target, View source) {
        this.target = target;

        // mFooter must be a FooterView; a view of any other type at that id fails the lookup.
        target.mFooter = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooter'", FooterView.class);
        // mFollow is looked up as a plain View, with no type check, unlike the other three fields.
        target.mFollow = Utils.findRequiredView(source, R.id.follow, "field 'mFollow'");
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.follow_image, "field 'mIcon'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.follow_title, "field 'mTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        FollowButton target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mFooter = null;
        target.mFollow = null;
        target.mIcon = null;
        target.mTitle = null;
    }
}
