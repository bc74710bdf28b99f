/*
 * Fills the bottom bar's five view fields from the given source view and clears them again on
 * unbind. ButterKnife.bind in VideoBottomControl creates this binding after inflation. Each lookup
 * throws if its id is missing or, for the typed lookups, if the view has another class.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class VideoBottomControl_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind throws IllegalStateException.
   */
  private VideoBottomControl target;

  public VideoBottomControl_ViewBinding(VideoBottomControl target, View source) {
    this.target = target;

    // The mask is only needed as a View, so it is bound without a type check.
    target.mPanelBottomMask = Utils.findRequiredView(source, R.id.panel_bottom_mask, "field 'mPanelBottomMask'");
    target.mFullScreen = Utils.findRequiredViewAsType(source, R.id.full_screen, "field 'mFullScreen'", ImageView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekBar'", SeekBar.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'mDuration'", TextView.class);
    target.mCurrentPosition = Utils.findRequiredViewAsType(source, R.id.current_position, "field 'mCurrentPosition'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoBottomControl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the bar's references to its child views.
    target.mPanelBottomMask = null;
    target.mFullScreen = null;
    target.mSeekBar = null;
    target.mDuration = null;
    target.mCurrentPosition = null;
  }
}
