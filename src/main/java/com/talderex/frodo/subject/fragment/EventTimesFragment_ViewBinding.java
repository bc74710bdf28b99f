/*
 * Finds the fragment's list view in the inflated layout and stores it on the fragment. unbind
 * clears that field and throws if called a second time.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class EventTimesFragment_ViewBinding implements Unbinder {
  private EventTimesFragment target;

  public EventTimesFragment_ViewBinding(EventTimesFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    EventTimesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
