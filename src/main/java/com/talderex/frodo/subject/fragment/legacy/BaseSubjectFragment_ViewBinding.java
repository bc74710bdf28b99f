/*
 * Attaches a BaseSubjectFragment to eight views of its layout, covering the toolbar, refresh
 * layout, list, tab header, participant row and ad area. The constructor looks up each view by id,
 * casts it to the field's type and assigns it to the fragment. unbind sets all eight fields back
 * to null and releases the fragment. Binding must happen before the fragment uses these fields,
 * and a second unbind throws IllegalStateException.
 */
package com.talderex.frodo.subject.fragment.legacy;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.CommentTabHeader;
import com.talderex.frodo.subject.view.FrodoObservableRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BaseSubjectFragment_ViewBinding implements Unbinder {
  /**
   * Set once in the constructor; unbind reads it and then nulls it, so it also marks whether
   * bindings are still live.
   */
  private BaseSubjectFragment target;

  @UiThread
  public BaseSubjectFragment_ViewBinding(BaseSubjectFragment target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing from source or the view has an unexpected type.
    // The exception names the field, for example mToolbarWrapper.
    target.mToolbarWrapper = Utils.findRequiredViewAsType(source, R.id.toolbar_wrapper, "field 'mToolbarWrapper'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", TitleCenterToolbar.class);
    target.mPullRefresh = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'mPullRefresh'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", FrodoObservableRecyclerView.class);
    target.mTabHeader = Utils.findRequiredViewAsType(source, R.id.comment_tab_header, "field 'mTabHeader'", CommentTabHeader.class);
    target.mParticipantLayout = Utils.findRequiredViewAsType(source, R.id.participant_layout, "field 'mParticipantLayout'", LinearLayout.class);
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.ad_elastic_layout, "field 'mAdContainer'", FrameLayout.class);
    target.mAdLogo = Utils.findRequiredViewAsType(source, R.id.ad_logo, "field 'mAdLogo'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSubjectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind hits the null check above and throws.
    this.target = null;

    // Dropping these references keeps an unbound fragment from holding on to its destroyed views.
    target.mToolbarWrapper = null;
    target.mToolbar = null;
    target.mPullRefresh = null;
    target.mRecyclerView = null;
    target.mTabHeader = null;
    target.mParticipantLayout = null;
    target.mAdContainer = null;
    target.mAdLogo = null;
  }
}
