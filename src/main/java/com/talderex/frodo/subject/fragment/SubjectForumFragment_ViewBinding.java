/*
 * Attaches a SubjectForumFragment to eight views of its layout. The constructor finds each view by
 * id, casts it to the field's type and stores it on the fragment. unbind sets those same fields
 * back to null and drops the fragment. The constructor must run before the fragment reads any of
 * these fields, and each binding can be unbound only once.
 */
package com.talderex.frodo.subject.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.view.RoundedRectSwitchTab;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.ForumHeaderView;
import com.talderex.frodo.subject.view.FrodoTabLayout;

public class SubjectForumFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind; a null here is how unbind recognises a
   * repeated call.
   */
  private SubjectForumFragment target;

  @UiThread
  public SubjectForumFragment_ViewBinding(SubjectForumFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type. The message names the field, so a layout lacking any of these ids fails right here.
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.forum_header_view, "field 'mHeaderView'", ForumHeaderView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", HackViewPager.class);
    target.mSwitchType = Utils.findRequiredViewAsType(source, R.id.switch_type, "field 'mSwitchType'", FrodoTabLayout.class);
    target.mFilterClone = Utils.findRequiredViewAsType(source, R.id.filter_clone, "field 'mFilterClone'", FrameLayout.class);
    target.mEpisodeTv = Utils.findRequiredViewAsType(source, R.id.select_episode, "field 'mEpisodeTv'", TextView.class);
    target.mTotalCountTv = Utils.findRequiredViewAsType(source, R.id.total_count, "field 'mTotalCountTv'", TextView.class);
    target.mLastEpsiodeInfo  = Utils.findRequiredViewAsType(source, R.id.last_episode_info, "field 'mLastEpsiodeInfo'", TextView.class);
    target.mSwitchSort = Utils.findRequiredViewAsType(source, R.id.switch_sort, "field 'mSwitchSort'", RoundedRectSwitchTab.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubjectForumFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind throws instead of quietly clearing
    // again.
    this.target = null;

    // Nulling the view fields stops the fragment from keeping its old view hierarchy reachable
    // once it is unbound.
    target.mHeaderView = null;
    target.mViewPager = null;
    target.mSwitchType = null;
    target.mFilterClone =  null;
    target.mEpisodeTv = null;
    target.mTotalCountTv = null;
    target.mLastEpsiodeInfo = null;
    target.mSwitchSort = null;
  }
}
