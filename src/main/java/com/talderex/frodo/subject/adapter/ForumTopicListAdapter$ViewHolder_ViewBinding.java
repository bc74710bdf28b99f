/*
 * Connects a forum-topic row holder's view fields to their child views and releases them again.
 * The constructor looks up six views by resource id under the given source view and checks each
 * one's type, then stores them on the holder. unbind nulls those fields and drops the holder
 * reference, so the holder no longer points at the row's views.
 */
package com.talderex.frodo.subject.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class ForumTopicListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ForumTopicListAdapter.ViewHolder target;

  public ForumTopicListAdapter$ViewHolder_ViewBinding(ForumTopicListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.updateCount = Utils.findRequiredViewAsType(source, R.id.update_count, "field 'updateCount'", TextView.class);
    target.caredTagsContainer = Utils.findRequiredViewAsType(source, R.id.cared_tags_container, "field 'caredTagsContainer'", TextView.class);
    target.overflowMenu = Utils.findRequiredViewAsType(source, R.id.overflow_menu, "field 'overflowMenu'", ImageView.class);
    target.isNew = Utils.findRequiredViewAsType(source, R.id.is_new, "field 'isNew'", TextView.class);
  }

  @Override
  public void unbind() {
    ForumTopicListAdapter.ViewHolder target = this.target;
    // A second call finds the target already cleared and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;
    target.updateCount = null;
    target.caredTagsContainer = null;
    target.overflowMenu = null;
    target.isNew = null;
  }
}
