/*
 * Connects a NewEndlessRecyclerAdapter.SimpleViewHolder to its row layout. The constructor looks
 * up the footer_view and end_view children of the given row view and stores them on the holder,
 * and unbind drops those references again.
 */
package com.talderex.frodo.structure.comment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.FooterView;

public class NewEndlessRecyclerAdapter$SimpleViewHolder_ViewBinding implements Unbinder {
  private NewEndlessRecyclerAdapter.SimpleViewHolder target;

  public NewEndlessRecyclerAdapter$SimpleViewHolder_ViewBinding(NewEndlessRecyclerAdapter.SimpleViewHolder target,
      View view) {
    this.target = target;

    target.footerView = Utils.findRequiredViewAsType(view, R.id.footer_view, "field 'footerView'", FooterView.class);
    target.endView = Utils.findRequiredViewAsType(view, R.id.end_view, "field 'endView'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewEndlessRecyclerAdapter.SimpleViewHolder target = this.target;
    // A second unbind finds target already null and fails here, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.footerView = null;
    target.endView = null;
  }
}
