/*
 * Assigns the icon and superscript fields of SuperscriptIcon from the view passed in, requiring
 * each id to be present with its type, and sets both fields to null on unbind.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class SuperscriptIcon_ViewBinding implements Unbinder {
  private SuperscriptIcon target;

  public SuperscriptIcon_ViewBinding(SuperscriptIcon target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.superscript = Utils.findRequiredViewAsType(source, R.id.superscript, "field 'superscript'", TextView.class);
  }

  @Override
  public void unbind() {
    SuperscriptIcon target = this.target;
    // Only the first unbind succeeds; a later one throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.superscript = null;
  }
}
