/*
 * Looks up the seven views of the event introduction row inside a given root view and stores them
 * in the fields of an EventIntroViewHolder, then clears them again on unbind. The constructor does
 * every lookup at once, and unbind may run only once per binding object.
 */
package com.talderex.frodo.subject.structure.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.ContentWebView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.subject.R;

public class EventActivity$EventAdapter$EventIntroViewHolder_ViewBinding implements Unbinder {
  private EventActivity.EventAdapter.EventIntroViewHolder target;

  public EventActivity$EventAdapter$EventIntroViewHolder_ViewBinding(
      EventActivity.EventAdapter.EventIntroViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent from source or the view found has another
    // type; bottomMask alone is fetched as a plain View.
    target.briefTitle = Utils.findRequiredViewAsType(source, R.id.brief_title, "field 'briefTitle'", TextView.class);
    target.contentWebview = Utils.findRequiredViewAsType(source, R.id.content_webview, "field 'contentWebview'", ContentWebView.class);
    target.briefReport = Utils.findRequiredViewAsType(source, R.id.brief_report, "field 'briefReport'", TextView.class);
    target.briefLayout = Utils.findRequiredViewAsType(source, R.id.brief_layout, "field 'briefLayout'", LinearLayout.class);
    target.loadMore = Utils.findRequiredViewAsType(source, R.id.load_more, "field 'loadMore'", TextView.class);
    target.bottomMask = Utils.findRequiredView(source, R.id.bottom_mask, "field 'bottomMask'");
    target.mFooter = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooter'", FooterView.class);
  }

  @Override
  public void unbind() {
    EventActivity.EventAdapter.EventIntroViewHolder target = this.target;
    // A second unbind finds target already null and throws, because the field is cleared before
    // the holder's views are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.briefTitle = null;
    target.contentWebview = null;
    target.briefReport = null;
    target.briefLayout = null;
    target.loadMore = null;
    target.bottomMask = null;
    target.mFooter = null;
  }
}
