/*
 * Binds the views of AdWebActivity's layout to its fields and wires up its navigation buttons.
 * inject looks up seven views by id from source, casts each to its field type and assigns it on
 * target. reset nulls the same seven fields so the activity no longer holds those views.
 */
package com.talderex.movie.app;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talderex.movie.R;

public class AdWebActivity$$ViewInjector {
  /**
   * Each lookup goes through finder with a text naming the field (and method), so the layout must
   * contain every one of these ids. Each cast throws a ClassCastException if the view found has
   * another type.
   */
  public static void inject(ButterKnife.Finder finder, final com.talderex.movie.app.AdWebActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_webview, "field 'mWebView'");
    target.mWebView = (WebView) view;
    view = finder.findRequiredView(source, R.id.nav_back, "field 'mNavBack' and method 'onBack'");
    target.mNavBack = (FrameLayout) view;
    // The listener captures target, so each click on the back, forward or refresh frame calls the
    // matching activity method for as long as the view lives.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onBack();
        }
      });
    view = finder.findRequiredView(source, R.id.nav_forward, "field 'mNavForward' and method 'onForward'");
    target.mNavForward = (FrameLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onForward();
        }
      });
    view = finder.findRequiredView(source, R.id.nav_refresh, "field 'mNavRefresh' and method 'refresh'");
    target.mNavRefresh = (FrameLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.refresh();
        }
      });
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolBar'");
    target.mToolBar = (LinearLayout) view;
    // This id comes from the platform's android.R, not from the app's R.
    view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmpty'");
    target.mEmpty = (TextView) view;
    view = finder.findRequiredView(source, R.id.nav_refresh_button, "field 'mNavRefreshButton'");
    target.mNavRefreshButton = (ImageView) view;
  }

  public static void reset(com.talderex.movie.app.AdWebActivity target) {
    target.mWebView = null;
    target.mNavBack = null;
    target.mNavForward = null;
    target.mNavRefresh = null;
    target.mToolBar = null;
    target.mEmpty = null;
    target.mNavRefreshButton = null;
  }
}
