/*
 * Fills the view fields of a StatusView by looking each one up in a source view by resource id,
 * and clears those fields again on unbind. Construction does all the lookups at once and keeps the
 * target, and unbind later drops both the target and every field it set. The ids come from the
 * base project's R class rather than this package's, so the layout the source holds must use those
 * ids.
 */
package com.talderex.frodo.fangorns.template;

import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.spantext.EllipsizeAutoLinkTextView;

public class StatusView_ViewBinding implements Unbinder {
  /**
   * Holds the view whose fields were filled; null means unbind has already run.
   */
  private StatusView target;

  public StatusView_ViewBinding(StatusView target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type, and the quoted
    // text names the field in that error. Six of the seven fields are ViewStubs, so only the stubs
    // are found here and nothing behind them is inflated.
    target.mTopicHashtagLayoutViewStub = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.view_stub_topic_label_layout, "field 'mTopicHashtagLayoutViewStub'", ViewStub.class);
    target.mStatusText = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.status_text, "field 'mStatusText'", EllipsizeAutoLinkTextView.class);
    target.mStatusSingleImageLayoutViewStub = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.view_stub_single_image_layout, "field 'mStatusSingleImageLayoutViewStub'", ViewStub.class);
    target.mVideoCoverLayoutViewStub = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.view_stub_video_cover, "field 'mVideoCoverLayoutViewStub'", ViewStub.class);
    target.mStatusImageGridViewStub = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.view_stub_multi_image_layout, "field 'mStatusImageGridViewStub'", ViewStub.class);
    target.cardViewViewStub = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.view_stub_status_card_view, "field 'cardViewViewStub'", ViewStub.class);
    target.mVideoCardViewViewStub = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.view_stub_video_card_view, "field 'mVideoCardViewViewStub'", ViewStub.class);
  }

  @Override
  public void unbind() {
    StatusView target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so adding a binding means adding its
    // reset too.
    target.mTopicHashtagLayoutViewStub = null;
    target.mStatusText = null;
    target.mStatusSingleImageLayoutViewStub = null;
    target.mVideoCoverLayoutViewStub = null;
    target.mStatusImageGridViewStub = null;
    target.cardViewViewStub = null;
    target.mVideoCardViewViewStub = null;
  }
}
