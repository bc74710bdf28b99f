/*
 * Binds the invite-friends activity's views into its fields, then clears them again. The
 * constructor finds each view by id under the source view, checks its type and stores it on the
 * target. unbind() nulls the same seven fields and may run only once per binding.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.TagTokenEditor;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;

public class TopicInviteFriendsActivity_ViewBinding implements Unbinder {
    private TopicInviteFriendsActivity target;

    public TopicInviteFriendsActivity_ViewBinding(TopicInviteFriendsActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing from the source layout or the view
        // has another type, so a layout change fails here rather than later with a null field.
        target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", TextView.class);
        target.mSubmit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'mSubmit'", TextView.class);
        target.mQuery = Utils.findRequiredViewAsType(source, R.id.tag_container, "field 'mQuery'", TagTokenEditor.class);
        target.mFollowerList = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mFollowerList'", EndlessRecyclerView.class);
        target.mSearchList = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'mSearchList'", EndlessRecyclerView.class);
        target.mFooter = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooter'", FooterView.class);
        target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", EmptyView.class);
    }

    @Override
    public void unbind() {
        TopicInviteFriendsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a second unbind() fails the null check above
        // instead of silently running again.
        this.target = null;

        target.mCancel = null;
        target.mSubmit = null;
        target.mQuery = null;
        target.mFollowerList = null;
        target.mSearchList = null;
        target.mFooter = null;
        target.mEmpty = null;
    }
}
