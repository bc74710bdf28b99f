/*
 * Connects a CollectDoulistCommentView to its sure text, done check image, done title text and
 * edit text, each found by id in the source view. Each required lookup throws when the view is
 * missing or has another type. unbind clears the target reference before nulling the four fields,
 * so a second unbind throws IllegalStateException.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class CollectDoulistCommentView_ViewBinding implements Unbinder {
  private CollectDoulistCommentView target;

  public CollectDoulistCommentView_ViewBinding(CollectDoulistCommentView target, View source) {
    this.target = target;

    target.mSure = Utils.findRequiredViewAsType(source, R.id.sure, "field 'mSure'", TextView.class);
    target.doneCheck = Utils.findRequiredViewAsType(source, R.id.done_check, "field 'doneCheck'", ImageView.class);
    target.doneTitle = Utils.findRequiredViewAsType(source, R.id.done_title, "field 'doneTitle'", TextView.class);
    target.recEdit = Utils.findRequiredViewAsType(source, R.id.rec_edit, "field 'recEdit'", EditText.class);
  }

  @Override
  public void unbind() {
    CollectDoulistCommentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSure = null;
    target.doneCheck = null;
    target.doneTitle = null;
    target.recEdit = null;
  }
}
