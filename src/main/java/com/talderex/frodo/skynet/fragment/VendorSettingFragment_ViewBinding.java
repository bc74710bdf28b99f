/*
 * Finds the fragment's list, button, title and subtitle views in the given root view and assigns
 * them to its fields, failing when a required id is absent. The button's clicks are routed to
 * onButtonClick. unbind clears these fields and the listener, and it can run only once.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class VendorSettingFragment_ViewBinding implements Unbinder {
  private VendorSettingFragment target;

  /**
   * Kept so that unbind can detach the click listener it set.
   */
  private View buttonView;

  public VendorSettingFragment_ViewBinding(final VendorSettingFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'",
        RecyclerView.class);
    View view;
    // The button is looked up as a plain View first so the same view can both be cast into mButton
    // and receive the listener.
    target.mButton = Utils.castView(view = Utils.findRequiredView(source, R.id.bottom_botton, "field 'mButton' and method 'onButtonClick'"), R.id.bottom_botton, "field 'mButton'", TextView.class);
    buttonView = view;
    // DebouncingOnClickListener filters repeated clicks before they reach onButtonClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onButtonClick();
      }
    });
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'",
        TextView.class);
    target.subtitleView = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subtitleView'",
        TextView.class);
  }

  @Override
  public void unbind() {
    VendorSettingFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mListView = null;
    target.mButton = null;
    target.titleView = null;
    target.subtitleView = null;

    // Removing the listener stops later clicks from reaching a fragment that is no longer bound.
    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
