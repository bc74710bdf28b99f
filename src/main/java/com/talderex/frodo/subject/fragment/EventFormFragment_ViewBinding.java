/*
 * Binds the people-limit label and the form list of an EventFormFragment from a source view by id.
 * unbind nulls both fields; because the target is cleared on the first call, a second call throws
 * IllegalStateException.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class EventFormFragment_ViewBinding implements Unbinder {
  private EventFormFragment target;

  public EventFormFragment_ViewBinding(EventFormFragment target, View source) {
    this.target = target;

    // Throws at construction if either id is missing from the layout or has the wrong view type.
    target.mPeopleLimit = Utils.findRequiredViewAsType(source, R.id.people_limit, "field 'mPeopleLimit'", TextView.class);
    target.mFormRecyclerView = Utils.findRequiredViewAsType(source, R.id.form_recycler_view, "field 'mFormRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EventFormFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPeopleLimit = null;
    target.mFormRecyclerView = null;
  }
}
