/*
 * Binds the recommend activity's close button, list, empty view, footer and explore-gallery link
 * into the activity's fields. It uses view ids from the base project's R class. The constructor
 * finds and type-checks each view under the source view and fails if any is missing. unbind()
 * nulls the same five fields and may run only once.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;

public class TopicRecommendActivity_ViewBinding implements Unbinder {
    private TopicRecommendActivity target;

    public TopicRecommendActivity_ViewBinding(TopicRecommendActivity target, View source) {
        this.target = target;

        // A missing id or a view of another type throws here, before onCreate can use a null
        // field.
        target.mClose = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.close, "field 'mClose'", ImageView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.recycler_view, "field 'mRecyclerView'", EndlessRecyclerView.class);
        target.mEmpty = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.empty_view, "field 'mEmpty'", EmptyView.class);
        target.mFooter = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.footer, "field 'mFooter'", FooterView.class);
        target.mExploreGalleryTopics = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.gallery, "field 'mExploreGalleryTopics'", TextView.class);
    }

    @Override
    public void unbind() {
        TopicRecommendActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target first makes a second unbind() hit the check above and throw.
        this.target = null;

        target.mClose = null;
        target.mRecyclerView = null;
        target.mEmpty = null;
        target.mFooter = null;
        target.mExploreGalleryTopics = null;
    }
}
