/*
 * Carries out ButterKnife's lookups for HorizontalScrollDouListLayout: the constructor finds each
 * bound field by its view id in the source view, and unbind clears the same fields again.
 */
package com.talderex.frodo.subject.view.doulist;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.subject.R;

public class HorizontalScrollDouListLayout_ViewBinding implements Unbinder {
  private HorizontalScrollDouListLayout target;

  @UiThread
  public HorizontalScrollDouListLayout_ViewBinding(HorizontalScrollDouListLayout target,
      View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; the quoted field name is what
    // the resulting error message refers to.
    target.mCreateDouListTitle = Utils.findRequiredViewAsType(source, R.id.tv_user_create_doulist, "field 'mCreateDouListTitle'", TextView.class);
    target.mViewContainer = Utils.findRequiredViewAsType(source, R.id.view_container, "field 'mViewContainer'", FrameLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.create_doulist_loading_view, "field 'mLoadingView'", FooterView.class);
    target.mCreateDouListsLayout = Utils.findRequiredViewAsType(source, R.id.ll_user_create_doulist, "field 'mCreateDouListsLayout'", LinearLayout.class);
    target.mMore = Utils.findRequiredViewAsType(source, R.id.more, "field 'mMore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HorizontalScrollDouListLayout target = this.target;
    // A second unbind throws, because target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCreateDouListTitle = null;
    target.mViewContainer = null;
    target.mLoadingView = null;
    target.mCreateDouListsLayout = null;
    target.mMore = null;
  }
}
