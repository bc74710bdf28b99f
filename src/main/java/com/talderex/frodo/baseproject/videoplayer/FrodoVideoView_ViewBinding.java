/*
 * Looks up the child views of a FrodoVideoView by resource id, stores them in its package-visible
 * fields, and clears those fields again on unbind. The constructor fills every field in one pass
 * from the given source view, so FrodoVideoView can use them only after this object exists. unbind
 * may be called once: it nulls both its own target reference and every field it set.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.widget.RoundVideoView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;

public class FrodoVideoView_ViewBinding implements Unbinder {
  /**
   * The view whose fields are filled. It is null after unbind, which is how a second unbind is
   * detected.
   */
  private FrodoVideoView target;

  /**
   * Each lookup is required. The library helpers throw when the id is absent from source, and the
   * AsType calls also throw when the view has another class. A layout missing any of these ids
   * therefore fails here instead of leaving a null field.
   */
  public FrodoVideoView_ViewBinding(FrodoVideoView target, View source) {
    this.target = target;

    // The quoted text names the field and only appears in the error message of a failed lookup.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mToolBar'", TitleCenterToolbar.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.frodo_video_view, "field 'mVideoView'", RoundVideoView.class);
    target.mWaringLayout = Utils.findRequiredViewAsType(source, R.id.video_play_continue_layout, "field 'mWaringLayout'", FrameLayout.class);
    target.mWarningInfo = Utils.findRequiredViewAsType(source, R.id.net_warning, "field 'mWarningInfo'", TextView.class);
    target.mWarningInfoFeedback = Utils.findRequiredViewAsType(source, R.id.video_play_feedback, "field 'mWarningInfoFeedback'", TextView.class);
    target.mWaringBtn = Utils.findRequiredViewAsType(source, R.id.video_play_continue_btn, "field 'mWaringBtn'", LinearLayout.class);
    target.mWaringText = Utils.findRequiredViewAsType(source, R.id.video_play_continue_text, "field 'mWaringText'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", ProgressBar.class);
    target.mPlayPause = Utils.findRequiredViewAsType(source, R.id.control_button, "field 'mPlayPause'", ImageView.class);
    target.mControlLayout = Utils.findRequiredViewAsType(source, R.id.control_layout, "field 'mControlLayout'", RelativeLayout.class);
    target.mSound = Utils.findRequiredViewAsType(source, R.id.sound, "field 'mSound'", ImageView.class);
    // The bottom bar is its own custom view type, and its inner views are bound separately when it
    // finishes inflating.
    target.mBottomControl = Utils.findRequiredViewAsType(source, R.id.bottom_control, "field 'mBottomControl'", VideoBottomControl.class);
    // Containers that are only shown, hidden or positioned are bound as plain View, with no type
    // check.
    target.mPlayTimeLayout = Utils.findRequiredView(source, R.id.play_time_layout, "field 'mPlayTimeLayout'");
    target.mPlayTime = Utils.findRequiredViewAsType(source, R.id.play_time, "field 'mPlayTime'", TextView.class);
    target.mBottomProgressLayout = Utils.findRequiredView(source, R.id.bottom_progress_layout, "field 'mBottomProgressLayout'");
    // The id name differs from the field name, so renaming either the layout id or the field means
    // changing this line.
    target.mBottomProgressMask = Utils.findRequiredView(source, R.id.ad_bottom_mask, "field 'mBottomProgressMask'");
    target.mBottomProgress = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mBottomProgress'", ProgressBar.class);
    target.mGuide = Utils.findRequiredViewAsType(source, R.id.guide, "field 'mGuide'", LinearLayout.class);
    target.mChangeLayout = Utils.findRequiredView(source, R.id.change_layout, "field 'mChangeLayout'");
    // The voice, brightness and progress overlays each bind a container, an icon or text, and a
    // progress bar, in that order.
    target.mVoiceChangeLayout = Utils.findRequiredViewAsType(source, R.id.voice_change_layout, "field 'mVoiceChangeLayout'", LinearLayout.class);
    target.mVoiceChangeIcon = Utils.findRequiredViewAsType(source, R.id.voice_change_icon, "field 'mVoiceChangeIcon'", ImageView.class);
    target.mVoiceChangeProgress = Utils.findRequiredViewAsType(source, R.id.voice_change_progress, "field 'mVoiceChangeProgress'", ProgressBar.class);
    target.mBrightnessChangeLayout = Utils.findRequiredViewAsType(source, R.id.brightness_change_layout, "field 'mBrightnessChangeLayout'", LinearLayout.class);
    target.mBrightnessChangeIcon = Utils.findRequiredViewAsType(source, R.id.brightness_change_icon, "field 'mBrightnessChangeIcon'", ImageView.class);
    target.mBrightnessChangeProgress = Utils.findRequiredViewAsType(source, R.id.brightness_change_progress, "field 'mBrightnessChangeProgress'", ProgressBar.class);
    target.mProgressChangeLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_center_layout, "field 'mProgressChangeLayout'", LinearLayout.class);
    target.mProgressChangeText = Utils.findRequiredViewAsType(source, R.id.progress_bar_center_text, "field 'mProgressChangeText'", TextView.class);
    target.mProgressChangeProgress = Utils.findRequiredViewAsType(source, R.id.progress_bar_center, "field 'mProgressChangeProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared, so the nulling below still has
    // the view to work on.
    FrodoVideoView target = this.target;
    // A second unbind finds target already null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the target's references to its child views, so any code touching
    // these fields afterwards gets null.
    target.mToolBar = null;
    target.mVideoView = null;
    target.mWaringLayout = null;
    target.mWarningInfo = null;
    target.mWarningInfoFeedback = null;
    target.mWaringBtn = null;
    target.mWaringText = null;
    target.mLoadingView = null;
    target.mPlayPause = null;
    target.mControlLayout = null;
    target.mSound = null;
    target.mBottomControl = null;
    target.mPlayTimeLayout = null;
    target.mPlayTime = null;
    target.mBottomProgressLayout = null;
    target.mBottomProgressMask = null;
    target.mBottomProgress = null;
    target.mGuide = null;
    target.mChangeLayout = null;
    target.mVoiceChangeLayout = null;
    target.mVoiceChangeIcon = null;
    target.mVoiceChangeProgress = null;
    target.mBrightnessChangeLayout = null;
    target.mBrightnessChangeIcon = null;
    target.mBrightnessChangeProgress = null;
    target.mProgressChangeLayout = null;
    target.mProgressChangeText = null;
    target.mProgressChangeProgress = null;
  }
}
