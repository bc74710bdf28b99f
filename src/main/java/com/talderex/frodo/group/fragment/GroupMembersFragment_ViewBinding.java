/*
 * Fills five fields of GroupMembersFragment from views found under the source view: a
 * sticky-header list, a search field and its layout, an empty view and a toolbar. Unbind sets them
 * back to null.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.group.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GroupMembersFragment_ViewBinding implements Unbinder {
  private GroupMembersFragment target;

  public GroupMembersFragment_ViewBinding(GroupMembersFragment target, View source) {
    this.target = target;

    // Every lookup is required, so a missing id or a mismatched view class throws with the field's
    // name and the fragment never receives null here.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", StickyListHeadersListView.class);
    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.filter_text, "field 'mSearchEditText'", EditText.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", TitleCenterToolbar.class);
    target.mSearchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'mSearchLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GroupMembersFragment target = this.target;
    // Calling unbind twice throws, because the first call nulls target before it clears the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mSearchEditText = null;
    target.mEmptyView = null;
    target.mToolbar = null;
    target.mSearchLayout = null;
  }
}
