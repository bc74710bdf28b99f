/*
 * Binds MovieVideoPlayer's videoView to the R.id.video_player child of the source view, failing if
 * that child is missing or has another type. unbind clears the field and may run only once; a
 * second call throws IllegalStateException.
 */
package com.talderex.frodo.subject.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.subject.R;

public class MovieVideoPlayer_ViewBinding implements Unbinder {
  private MovieVideoPlayer target;

  public MovieVideoPlayer_ViewBinding(MovieVideoPlayer target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoView'", FrodoVideoView.class);
  }

  @Override
  public void unbind() {
    MovieVideoPlayer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
  }
}
