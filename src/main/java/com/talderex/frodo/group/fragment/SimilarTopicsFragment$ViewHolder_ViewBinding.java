/*
 * Copies the row views of a SimilarTopicsFragment.ViewHolder into its fields by resource id, and
 * sets them back to null on unbind. All lookups happen in the constructor, so the row layout must
 * contain every id.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.ImageViewWithBorder;
import com.talderex.frodo.group.R;

public class SimilarTopicsFragment$ViewHolder_ViewBinding implements Unbinder {
    private SimilarTopicsFragment.ViewHolder target;

    /**
     * Each lookup searches source for the id. It fails, quoting the field name in its message,
     * when the view is absent or, for typed lookups, not of the given class.
     */
    public SimilarTopicsFragment$ViewHolder_ViewBinding(SimilarTopicsFragment.ViewHolder target, View source) {
        this.target = target;
        target.commentIcon = Utils.findRequiredViewAsType(source, R.id.comment_icon, "field 'commentIcon'", ImageView.class);
        target.commentCount = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'commentCount'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        // The layout field is declared as a plain View, so this lookup has no cast.
        target.topicImageLayout = Utils.findRequiredView(source, R.id.topic_image_layout, "field 'topicImageLayout'");
        target.topicImage = Utils.findRequiredViewAsType(source, R.id.topic_image, "field 'topicImage'", ImageViewWithBorder.class);
    }

    @Override
    public void unbind() {
        SimilarTopicsFragment.ViewHolder target = this.target;
        // A second unbind throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.commentIcon = null;
        target.commentCount = null;
        target.title = null;
        target.time = null;
        target.topicImageLayout = null;
        target.topicImage = null;
    }
}
