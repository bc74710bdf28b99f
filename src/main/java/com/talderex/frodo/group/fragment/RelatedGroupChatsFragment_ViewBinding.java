/*
 * Fills the refresh layout, list and title fields of a RelatedGroupChatsFragment from its layout,
 * and nulls them on unbind. The list is looked up as a FlowControlListView, so the layout must use
 * that type for the list_view id or construction fails.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.FlowControlListView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.group.R;

public class RelatedGroupChatsFragment_ViewBinding implements Unbinder {
  private RelatedGroupChatsFragment target;

  public RelatedGroupChatsFragment_ViewBinding(RelatedGroupChatsFragment target, View source) {
    this.target = target;

    // Each required lookup fails at once when the id is missing or holds another view type.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", FlowControlListView.class);
    target.mRelatedGroupChatTitle = Utils.findRequiredViewAsType(source, R.id.related_group_chat_title, "field 'mRelatedGroupChatTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    RelatedGroupChatsFragment target = this.target;
    // Target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mListView = null;
    target.mRelatedGroupChatTitle = null;
  }
}
