/*
 * Connects an AppActionHolder.TagActionItemHolder to its row view. The constructor looks up each
 * required child by id, checks its type and stores it in the matching holder field; unbind clears
 * those fields again. The quoted field names identify the holder field in the error raised when a
 * view is missing or has the wrong type.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class AppActionHolder$TagActionItemHolder_ViewBinding implements Unbinder {

    /**
     * The holder being bound; unbind sets it to null to record that the bindings are cleared.
     */
    private AppActionHolder.TagActionItemHolder target;

    public AppActionHolder$TagActionItemHolder_ViewBinding(AppActionHolder.TagActionItemHolder target, View source) {
        this.target = target;
        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'mContentLayout'", RelativeLayout.class);
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'mIcon'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'mTitle'", TextView.class);
        target.mEndText = Utils.findRequiredViewAsType(source, R.id.item_endText, "field 'mEndText'", TextView.class);
        target.endLayout = Utils.findRequiredViewAsType(source, R.id.item_end_layout, "field 'endLayout'", LinearLayout.class);
        target.mRightArrow = Utils.findRequiredViewAsType(source, R.id.item_arrow, "field 'mRightArrow'", ImageView.class);
        target.subjectRatingBar = Utils.findRequiredViewAsType(source, R.id.subject_tag_rating_bar, "field 'subjectRatingBar'", RatingBar.class);
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
    }

    @Override
    public void unbind() {
        AppActionHolder.TagActionItemHolder target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the holder's references to the views.
        target.mContentLayout = null;
        target.mIcon=null;
        target.mTitle = null;
        target.mEndText = null;
        target.endLayout = null;
        target.mRightArrow = null;
        target.subjectRatingBar = null;
        target.mAvatar = null;
    }
}
