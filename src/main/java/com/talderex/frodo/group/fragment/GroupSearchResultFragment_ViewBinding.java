/*
 * Fills the two ListView fields of a GroupSearchResultFragment, one from the group list id and one
 * from the topic list id, out of a root view. unbind() clears them again, so the fragment holds no
 * views once its layout is gone.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.R;

public class GroupSearchResultFragment_ViewBinding implements Unbinder {
  private GroupSearchResultFragment target;

  public GroupSearchResultFragment_ViewBinding(GroupSearchResultFragment target, View source) {
    this.target = target;

    target.mSearchGroupList = Utils.findRequiredViewAsType(source, R.id.search_group_list, "field 'mSearchGroupList'", ListView.class);
    target.mSearchTopicList = Utils.findRequiredViewAsType(source, R.id.search_topic_list, "field 'mSearchTopicList'", ListView.class);
  }

  @Override
  public void unbind() {
    GroupSearchResultFragment target = this.target;
    // Target is nulled before the fields, so a second unbind() throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchGroupList = null;
    target.mSearchTopicList = null;
  }
}
