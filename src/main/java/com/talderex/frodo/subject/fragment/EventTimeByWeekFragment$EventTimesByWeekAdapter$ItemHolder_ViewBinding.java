/*
 * Binds the time and type text views of one showing-time row into an ItemHolder by id. unbind
 * nulls both fields; a second call throws IllegalStateException because the target is cleared on
 * the first.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class EventTimeByWeekFragment$EventTimesByWeekAdapter$ItemHolder_ViewBinding implements Unbinder {
  private EventTimeByWeekFragment.EventTimesByWeekAdapter.ItemHolder target;

  public EventTimeByWeekFragment$EventTimesByWeekAdapter$ItemHolder_ViewBinding(EventTimeByWeekFragment.EventTimesByWeekAdapter.ItemHolder target,
      View source) {
    this.target = target;

    // Throws if the row layout lacks either id or if either view is not a TextView.
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
  }

  @Override
  public void unbind() {
    EventTimeByWeekFragment.EventTimesByWeekAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.type = null;
  }
}
