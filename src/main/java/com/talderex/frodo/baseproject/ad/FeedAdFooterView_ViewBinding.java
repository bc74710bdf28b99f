/*
 * Connects the footer's four TextView fields to child views found by id in the source view, and
 * sets them back to null on unbind.
 */
package com.talderex.frodo.baseproject.ad;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class FeedAdFooterView_ViewBinding implements Unbinder {
  private FeedAdFooterView target;

  public FeedAdFooterView_ViewBinding(FeedAdFooterView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view with the id is missing or has the wrong type; the
    // string names the field in that error.
    target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
    target.notInterest = Utils.findRequiredViewAsType(source, R.id.ad_not_interest, "field 'notInterest'", TextView.class);
    target.adDownload = Utils.findRequiredViewAsType(source, R.id.ad_download, "field 'adDownload'", TextView.class);
    target.adDownloadProgress = Utils.findRequiredViewAsType(source, R.id.ad_download_progress, "field 'adDownloadProgress'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedAdFooterView target = this.target;
    // Only one unbind is allowed, since target is set to null here, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.authorName = null;
    target.notInterest = null;
    target.adDownload = null;
    target.adDownloadProgress = null;
  }
}
