/*
 * Finds the pager and scroll view that the fragment declares with @BindView in a given root view
 * and assigns them to its fields. unbind nulls both fields and may run only once.
 */
package com.talderex.frodo.baseproject.fragment.doulist;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.HackViewPager;

public class CreateDouListDialogFragment_ViewBinding implements Unbinder {
  private CreateDouListDialogFragment target;

  public CreateDouListDialogFragment_ViewBinding(CreateDouListDialogFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", HackViewPager.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    CreateDouListDialogFragment target = this.target;
    // A second unbind throws here, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mScrollView = null;
  }
}
