/*
 * Connects the detail screen to its views: the constructor looks up the swipe layout, list,
 * progress bar and the two send controls by id and stores them in the activity's fields. unbind
 * sets those fields back to null.
 */
package com.talderex.frodo.baseproject.feedback.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;

public class FeedbackDetailActivity_ViewBinding implements Unbinder {
  private FeedbackDetailActivity target;

  public FeedbackDetailActivity_ViewBinding(FeedbackDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view is of another type, so a layout
    // missing any of these five views fails at bind time.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mSendLayout = Utils.findRequiredViewAsType(source, R.id.send_layout, "field 'mSendLayout'", RelativeLayout.class);
    target.mSendImage = Utils.findRequiredViewAsType(source, R.id.send_image, "field 'mSendImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    FeedbackDetailActivity target = this.target;
    // Bindings can be cleared only once; a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mListView = null;
    target.mProgressBar = null;
    target.mSendLayout = null;
    target.mSendImage = null;
  }
}
