/*
 * Wires the review row holder's view fields to their views when a row is bound, and clears those
 * fields again on unbind. The constructor fills every field once from the source view. unbind()
 * nulls the same fields and refuses to run a second time.
 */
package com.talderex.frodo.subject.fragment.legacy;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.template.CommonArticleView;
import com.talderex.frodo.subject.R;

public class ReviewViewHolder$ReviewContentItem_ViewBinding implements Unbinder {
    private ReviewViewHolder.ReviewContentItem target;

    /**
     * Each findRequiredViewAsType call fails with an exception if the id is absent under source or
     * the view has another type. The quoted field name goes into that error, so a layout missing
     * R.id.topic stops binding at the first line.
     */
    public ReviewViewHolder$ReviewContentItem_ViewBinding(ReviewViewHolder.ReviewContentItem target, View source) {
        this.target = target;
        target.topic = Utils.findRequiredViewAsType(source, R.id.topic, "field 'topic'", TextView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.ratingAction = Utils.findRequiredViewAsType(source, R.id.rating_action, "field 'ratingAction'", TextView.class);
        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'", RatingBar.class);
        target.usefulInfo = Utils.findRequiredViewAsType(source, R.id.useful_info, "field 'usefulInfo'", TextView.class);
        target.pressLayout = Utils.findRequiredViewAsType(source, R.id.press_layout, "field 'pressLayout'", LinearLayout.class);
        target.press = Utils.findRequiredViewAsType(source, R.id.press, "field 'press'", TextView.class);
        target.articleView = Utils.findRequiredViewAsType(source, R.id.article_layout, "field 'articleView'", CommonArticleView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local so its fields can still be cleared after this.target is
        // set to null. A null target means unbind already ran, so a second call throws instead of
        // silently doing nothing.
        ReviewViewHolder.ReviewContentItem target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.topic = null;
            target.avatar = null;
            target.name = null;
            target.ratingAction = null;
            target.ratingBar = null;
            target.usefulInfo = null;
            target.pressLayout = null;
            target.press = null;
            target.articleView = null;
        }
    }
}
