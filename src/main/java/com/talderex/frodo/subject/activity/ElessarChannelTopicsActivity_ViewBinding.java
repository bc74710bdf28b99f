/*
 * Attaches the activity's list, footer and empty view from ids list, footer and empty_view, and
 * routes clicks on the view with id gallery to onBottomClick. unbind reverses this, nulling the
 * fields and dropping the click listener.
 */
package com.talderex.frodo.subject.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.subject.R;

public class ElessarChannelTopicsActivity_ViewBinding implements Unbinder {
  private ElessarChannelTopicsActivity target;

  private View galleryButton;

  public ElessarChannelTopicsActivity_ViewBinding(ElessarChannelTopicsActivity target,
      View source) {
    this.target = target;

    target.mChannelsList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mChannelsList'", EndlessRecyclerView.class);
    target.mFooter = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooter'", FooterView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.gallery, "method 'onBottomClick'");
    galleryButton = view;
    // The debouncing listener drops rapid repeat clicks before calling onBottomClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onBottomClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ElessarChannelTopicsActivity target = this.target;
    // A second unbind throws because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChannelsList = null;
    target.mFooter = null;
    target.mEmptyView = null;

    // Removing the listener stops the gallery view from still referencing the activity after
    // unbind.
    galleryButton.setOnClickListener(null);
    galleryButton = null;
  }
}
