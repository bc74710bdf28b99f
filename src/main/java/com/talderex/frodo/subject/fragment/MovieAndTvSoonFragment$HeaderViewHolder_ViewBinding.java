/*
 * Binds a header holder's year and date text views from source in the constructor and clears them
 * in unbind, which throws if it is called a second time.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class MovieAndTvSoonFragment$HeaderViewHolder_ViewBinding implements Unbinder {
  private MovieAndTvSoonFragment.HeaderViewHolder target;

  public MovieAndTvSoonFragment$HeaderViewHolder_ViewBinding(
      MovieAndTvSoonFragment.HeaderViewHolder target, View source) {
    this.target = target;

    // Both ids must resolve under source to TextViews, or the lookup throws.
    target.year = Utils.findRequiredViewAsType(source, R.id.year, "field 'year'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  @Override
  public void unbind() {
    MovieAndTvSoonFragment.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.year = null;
    target.date = null;
  }
}
