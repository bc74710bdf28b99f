/*
 * Binds nine views of a NoteHolder, from its content view to its social bar, by resource id, and
 * checks each one for its class. On unbind it drops the holder reference and nulls the same nine
 * fields. The ids content_view and author_icon must hold a ContentView and a VipFlagAvatarView.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.baseproject.widget.SocialActionWidget;
import com.talderex.frodo.fangorns.template.ContentView;

public class TopicsAdapter$NoteHolder_ViewBinding implements Unbinder {
    private TopicsAdapter.NoteHolder target;

    public TopicsAdapter$NoteHolder_ViewBinding(TopicsAdapter.NoteHolder target, View source) {
        this.target = target;
        target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", ContentView.class);
        target.topicFrom = Utils.findRequiredViewAsType(source, R.id.topic_from, "field 'topicFrom'", TextView.class);
        // The author_icon id feeds the field named avatar.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.author_icon, "field 'avatar'", VipFlagAvatarView.class);
        target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
        target.activity = Utils.findRequiredViewAsType(source, R.id.activity, "field 'activity'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.mTopicCreatorFlag = Utils.findRequiredViewAsType(source, R.id.topic_creator_flag, "field 'mTopicCreatorFlag'", TextView.class);
        target.overflowMenu = Utils.findRequiredViewAsType(source, R.id.overflow_menu, "field 'overflowMenu'", ImageView.class);
        target.socialBar = Utils.findRequiredViewAsType(source, R.id.social_bar, "field 'socialBar'", SocialActionWidget.class);
    }

    @Override
    public void unbind() {
        TopicsAdapter.NoteHolder target = this.target;
        // A second unbind throws IllegalStateException, because target is already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields is what makes the guard above trip on a later call.
        this.target = null;
        target.contentView = null;
        target.topicFrom = null;
        target.avatar = null;
        target.authorName = null;
        target.activity = null;
        target.time = null;
        target.mTopicCreatorFlag = null;
        target.overflowMenu = null;
        target.socialBar = null;
    }
}
