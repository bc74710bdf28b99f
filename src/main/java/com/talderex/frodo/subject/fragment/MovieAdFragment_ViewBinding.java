/*
 * Binds MovieAdFragment's ad views. The constructor looks up each view id under source and stores
 * it in the matching field, and unbind sets those fields back to null. The constructor must run
 * before unbind, and unbind works only once per binding object.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.AdWebView;

public class MovieAdFragment_ViewBinding implements Unbinder {
  private MovieAdFragment target;

  public MovieAdFragment_ViewBinding(MovieAdFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source. The typed lookups also throw if the
    // view has a different class, so the layout must contain all eight ids.
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'mAdContainer'", LinearLayout.class);
    target.mAdImage = Utils.findRequiredViewAsType(source, R.id.ad_image, "field 'mAdImage'", ImageView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", AdWebView.class);
    target.mAdSkip = Utils.findRequiredViewAsType(source, R.id.ad_skip, "field 'mAdSkip'", TextView.class);
    target.mAdSkipContainer = Utils.findRequiredViewAsType(source, R.id.ad_skip_container, "field 'mAdSkipContainer'", FrameLayout.class);
    target.mAdMark = Utils.findRequiredViewAsType(source, R.id.ad_mark, "field 'mAdMark'", TextView.class);
    // These two fields are plain Views, so no class check is made on them.
    target.mAdImageContainer = Utils.findRequiredView(source, R.id.ad_image_container, "field 'mAdImageContainer'");
    target.mAdInfoContainer = Utils.findRequiredView(source, R.id.ad_info_container, "field 'mAdInfoContainer'");
  }

  @Override
  public void unbind() {
    MovieAdFragment target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdContainer = null;
    target.mAdImage = null;
    target.mWebView = null;
    target.mAdSkip = null;
    target.mAdSkipContainer = null;
    target.mAdMark = null;
    target.mAdImageContainer = null;
    target.mAdInfoContainer = null;
  }
}
