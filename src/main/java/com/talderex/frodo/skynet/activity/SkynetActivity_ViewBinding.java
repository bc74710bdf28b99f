/*
 * Binds SkynetActivity's root layout and view pager from its view. Each lookup by id fails if the
 * view is missing or has another type. unbind nulls both fields and the target.
 */
package com.talderex.frodo.skynet.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.skynet.view.HackViewPager;
import com.talderex.frodo.subject.R;

public class SkynetActivity_ViewBinding implements Unbinder {
  private SkynetActivity target;

  public SkynetActivity_ViewBinding(SkynetActivity target, View source) {
    this.target = target;

    target.mSkynetRootLayout = Utils.findRequiredViewAsType(source, R.id.skynet_root_layout, "field 'mSkynetRootLayout'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", HackViewPager.class);
  }

  @Override
  public void unbind() {
    SkynetActivity target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSkynetRootLayout = null;
    target.mViewPager = null;
  }
}
