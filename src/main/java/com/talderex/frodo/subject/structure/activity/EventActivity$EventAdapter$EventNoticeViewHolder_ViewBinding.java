/*
 * Fills the five view fields of an EventNoticeViewHolder from a root view by id and nulls them on
 * unbind, so the holder stops referencing those views.
 */
package com.talderex.frodo.subject.structure.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class EventActivity$EventAdapter$EventNoticeViewHolder_ViewBinding implements Unbinder {
  private EventActivity.EventAdapter.EventNoticeViewHolder target;

  public EventActivity$EventAdapter$EventNoticeViewHolder_ViewBinding(
      EventActivity.EventAdapter.EventNoticeViewHolder target, View source) {
    this.target = target;

    // mContent is fetched untyped, while mBottomMask here is typed as FrameLayout, unlike the
    // View-typed mask in the intro binding.
    target.mContent = Utils.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mNoticeTitle = Utils.findRequiredViewAsType(source, R.id.notice_title, "field 'mNoticeTitle'", TextView.class);
    target.mNoticeContent = Utils.findRequiredViewAsType(source, R.id.notice_content, "field 'mNoticeContent'", TextView.class);
    target.mNoticeLoadMore = Utils.findRequiredViewAsType(source, R.id.notice_load_more, "field 'mNoticeLoadMore'", TextView.class);
    target.mBottomMask = Utils.findRequiredViewAsType(source, R.id.bottom_mask, "field 'mBottomMask'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    EventActivity.EventAdapter.EventNoticeViewHolder target = this.target;
    // Clearing this.target before the fields makes any later unbind throw instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;
    target.mNoticeTitle = null;
    target.mNoticeContent = null;
    target.mNoticeLoadMore = null;
    target.mBottomMask = null;
  }
}
