/*
 * Links NewSearchActivity's keyboard layout, root, container, content, tab strip, divider, view
 * pager and empty view to their views in the layout.
 */
package com.talderex.frodo.search.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;
import com.talderex.frodo.search.R;

public class NewSearchActivity_ViewBinding implements Unbinder {
  private NewSearchActivity target;

  /**
   * The typed lookups check the view class. The root, container, content and divider are looked up
   * as plain Views, so only their presence is checked; a missing id throws with the field name.
   */
  public NewSearchActivity_ViewBinding(NewSearchActivity target, View source) {
    this.target = target;

    target.mKeyboardLayout = Utils.findRequiredViewAsType(source, R.id.keyboard_layout, "field 'mKeyboardLayout'", KeyboardRelativeLayout.class);
    target.mRoot = Utils.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContent = Utils.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_strip, "field 'mTabLayout'", PagerSlidingTabStrip.class);
    target.mTabLayoutDivider = Utils.findRequiredView(source, R.id.tab_strip_divider, "field 'mTabLayoutDivider'");
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", HackViewPager.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
  }

  /**
   * Clears the target reference and then each bound field, so the views are no longer held through
   * the activity. A second call throws because target is already null.
   */
  @Override
  public void unbind() {
    NewSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mKeyboardLayout = null;
    target.mRoot = null;
    target.mContainer = null;
    target.mContent = null;
    target.mTabLayout = null;
    target.mTabLayoutDivider = null;
    target.mViewPager = null;
    target.mEmptyView = null;
  }
}
