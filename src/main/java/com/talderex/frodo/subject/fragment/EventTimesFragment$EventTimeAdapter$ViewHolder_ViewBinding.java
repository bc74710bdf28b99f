/*
 * Connects the event-time row holder to its views: the constructor finds the day and time-slot
 * text views in the given row and stores them on the holder, and unbind clears them again.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class EventTimesFragment$EventTimeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EventTimesFragment.EventTimeAdapter.ViewHolder target;

  public EventTimesFragment$EventTimeAdapter$ViewHolder_ViewBinding(EventTimesFragment.EventTimeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.day = Utils.findRequiredViewAsType(source, R.id.day, "field 'day'", TextView.class);
    target.timeSlot = Utils.findRequiredViewAsType(source, R.id.time_slot, "field 'timeSlot'", TextView.class);
  }

  @Override
  public void unbind() {
    EventTimesFragment.EventTimeAdapter.ViewHolder target = this.target;
    // A second unbind call throws, because the first one already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.day = null;
    target.timeSlot = null;
  }
}
