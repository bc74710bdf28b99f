/*
 * Binds the four views of a BaseNotificationFragment.DefaultViewHolder by id in the constructor
 * and sets them back to null in unbind. The constructor is marked to run on the UI thread, and
 * unbind can succeed only once per binding.
 */
package com.talderex.frodo.baseproject.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class BaseNotificationFragment$DefaultViewHolder_ViewBinding implements Unbinder {
  private BaseNotificationFragment.DefaultViewHolder target;

  @UiThread
  public BaseNotificationFragment$DefaultViewHolder_ViewBinding(
      BaseNotificationFragment.DefaultViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when source has no view with that id or the view is not of the given
    // class; the string names the field in that error.
    target.more = Utils.findRequiredViewAsType(source, R.id.notification_more, "field 'more'", RelativeLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.notification_content, "field 'content'", LinearLayout.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.notification_text, "field 'text'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.notification_time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseNotificationFragment.DefaultViewHolder target = this.target;
    // A second unbind throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.more = null;
    target.content = null;
    target.text = null;
    target.time = null;
  }
}
