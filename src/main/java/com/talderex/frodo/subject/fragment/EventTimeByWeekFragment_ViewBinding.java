/*
 * Binds the RecyclerView with id list into the fragment's mListView. unbind nulls it; a second
 * call throws IllegalStateException because the target is cleared on the first.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class EventTimeByWeekFragment_ViewBinding implements Unbinder {
  private EventTimeByWeekFragment target;

  public EventTimeByWeekFragment_ViewBinding(EventTimeByWeekFragment target, View source) {
    this.target = target;

    // Throws if the layout has no list view or it is not a RecyclerView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EventTimeByWeekFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
