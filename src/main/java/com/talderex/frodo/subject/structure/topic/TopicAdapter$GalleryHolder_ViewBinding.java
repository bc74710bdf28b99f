/*
 * Connects each view field of a TopicAdapter.GalleryHolder to the view with the matching id under
 * the source view, and clears them again on unbind. Some fields use ids with different names:
 * galleryDesc comes from R.id.desc and galleryImage from R.id.item_avatar. unbind may succeed only
 * once, because a second call finds the target already cleared and throws.
 */
package com.talderex.frodo.subject.structure.topic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.subject.R;

public class TopicAdapter$GalleryHolder_ViewBinding implements Unbinder {
    private TopicAdapter.GalleryHolder target;

    public TopicAdapter$GalleryHolder_ViewBinding(TopicAdapter.GalleryHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing under source or the view is not of
        // the given class; the quoted field name appears in that error message.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.cardTitle = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'cardTitle'", TextView.class);
        target.authorContainer = Utils.findRequiredViewAsType(source, R.id.author_container, "field 'authorContainer'", LinearLayout.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", VipFlagAvatarView.class);
        target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
        target.galleryContainer = Utils.findRequiredViewAsType(source, R.id.gallery_container, "field 'galleryContainer'", LinearLayout.class);
        target.galleryDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'galleryDesc'", TextView.class);
        target.galleryImage = Utils.findRequiredViewAsType(source, R.id.item_avatar, "field 'galleryImage'", CircleImageView.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
        // divider and topicContainer are kept as plain Views, so only their presence is checked,
        // not their class.
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.topicContainer = Utils.findRequiredView(source, R.id.topic_container, "field 'topicContainer'");
    }

    @Override
    public void unbind() {
        TopicAdapter.GalleryHolder target = this.target;
        // A second unbind throws IllegalStateException instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.cardTitle = null;
        target.authorContainer = null;
        target.avatar = null;
        target.authorName = null;
        target.galleryContainer = null;
        target.galleryDesc = null;
        target.galleryImage = null;
        target.info = null;
        target.divider = null;
        target.topicContainer = null;
    }
}
