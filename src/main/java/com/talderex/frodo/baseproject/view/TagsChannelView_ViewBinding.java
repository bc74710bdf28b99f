/*
 * Binds and releases TagsChannelView's three views for ButterKnife. The constructor looks each one
 * up by id within source and writes it into the package-private field. unbind nulls the fields and
 * forgets the target, so a second unbind throws IllegalStateException.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.flowlayout.DouFlowLayout;

public class TagsChannelView_ViewBinding implements Unbinder {
    private TagsChannelView target;

    public TagsChannelView_ViewBinding(TagsChannelView target, View source) {
        this.target = target;

        target.mRecommendTagTitle = Utils.findRequiredViewAsType(source, R.id.recommend_tag_title, "field 'mRecommendTagTitle'", TextView.class);
        target.mRecommendTagsContainer = Utils.findRequiredViewAsType(source, R.id.recommend_tags_container, "field 'mRecommendTagsContainer'", DouFlowLayout.class);
        target.mCollpse = Utils.findRequiredViewAsType(source, R.id.collpse, "field 'mCollpse'", ImageView.class);
    }

    @Override
    public void unbind() {
        TagsChannelView target = this.target;
        // Clearing target first marks this binder as spent.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecommendTagTitle = null;
        target.mRecommendTagsContainer = null;
        target.mCollpse = null;
    }
}
