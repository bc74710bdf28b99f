/*
 * Binds the seven views of the group home tab fragment and releases them. The constructor looks
 * each view up by id in the inflated root and assigns it to the fragment's matching field, and
 * unbind nulls those fields again.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.ShareMenuView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.group.R;
import com.talderex.frodo.search.view.SearchHeader;

public class GroupHomeTabFragment_ViewBinding implements Unbinder {
  private GroupHomeTabFragment target;

  public GroupHomeTabFragment_ViewBinding(GroupHomeTabFragment target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or holds a view of another type, naming the
    // field in the message, so the layout must contain all seven views.
    target.mLlSearchHeader = Utils.findRequiredViewAsType(source, R.id.ll_search_header, "field 'mLlSearchHeader'", LinearLayout.class);
    target.mSearchHeader = Utils.findRequiredViewAsType(source, R.id.search_header, "field 'mSearchHeader'", SearchHeader.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", TitleCenterToolbar.class);
    target.mFragmentLayout = Utils.findRequiredViewAsType(source, R.id.fragment_layout, "field 'mFragmentLayout'", FrameLayout.class);
    target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'mFragmentContainer'", FrameLayout.class);
    target.mFooterView = Utils.findRequiredViewAsType(source, R.id.footer_view, "field 'mFooterView'", FooterView.class);
    target.mMenuNotification = Utils.findRequiredViewAsType(source, R.id.menu_notification, "field 'mMenuNotification'", ShareMenuView.class);
  }

  @Override
  public void unbind() {
    GroupHomeTabFragment target = this.target;
    // Clearing target before the fields makes any second unbind fail here instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment holds no reference to the old view hierarchy and must not touch
    // these views until it binds again.
    target.mLlSearchHeader = null;
    target.mSearchHeader = null;
    target.mToolbar = null;
    target.mFragmentLayout = null;
    target.mFragmentContainer = null;
    target.mFooterView = null;
    target.mMenuNotification = null;
  }
}
