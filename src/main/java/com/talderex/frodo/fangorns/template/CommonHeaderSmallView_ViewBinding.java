/*
 * Connects the nine view fields of CommonHeaderSmallView to children found by id under a source
 * view, and clears them again. The constructor fills every field at once, and unbind nulls them
 * all. unbind succeeds only once. The ids come from the baseproject resource class, the same one
 * that holds the layout the view inflates.
 */
package com.talderex.frodo.fangorns.template;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;

public class CommonHeaderSmallView_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; null marks the bindings as cleared.
     */
    private CommonHeaderSmallView target;

    public CommonHeaderSmallView_ViewBinding(CommonHeaderSmallView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent under source or the child is not of
        // the given class. The quoted field name is used in that error message.
        target.emptyReshareAuthor = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.empty_reshare_author, "field 'emptyReshareAuthor'", TextView.class);
        target.avatar = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.avatar, "field 'avatar'", CircleImageView.class);
        target.authorName = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.author_name, "field 'authorName'", TextView.class);
        target.action = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.action, "field 'action'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.time, "field 'time'", TextView.class);
        target.ratingBar = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.rating_bar, "field 'ratingBar'", RatingBar.class);
        target.overflowMenu = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.overflow_menu, "field 'overflowMenu'", ImageView.class);
        target.timeAndMenu = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.time_and_menu, "field 'timeAndMenu'", LinearLayout.class);
        target.authorHeaderLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.author_header_layout, "field 'authorHeaderLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The field is copied to a local before it is cleared, so the assignments below still
        // reach the view.
        CommonHeaderSmallView target = this.target;
        // A second unbind throws here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emptyReshareAuthor = null;
        target.avatar = null;
        target.authorName = null;
        target.action = null;
        target.time = null;
        target.ratingBar = null;
        target.overflowMenu = null;
        target.timeAndMenu = null;
        target.authorHeaderLayout = null;
    }
}
