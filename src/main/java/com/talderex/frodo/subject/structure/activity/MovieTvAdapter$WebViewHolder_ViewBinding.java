/*
 * Binds the bottom_webview view into a MovieTvAdapter.WebViewHolder's webview field, and clears
 * that field again on unbind.
 */
package com.talderex.frodo.subject.structure.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.MovieIntroWebview;

public class MovieTvAdapter$WebViewHolder_ViewBinding implements Unbinder {
  private MovieTvAdapter.WebViewHolder target;

  public MovieTvAdapter$WebViewHolder_ViewBinding(MovieTvAdapter.WebViewHolder target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.bottom_webview, "field 'webview'", MovieIntroWebview.class);
  }

  @Override
  public void unbind() {
    MovieTvAdapter.WebViewHolder target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
  }
}
