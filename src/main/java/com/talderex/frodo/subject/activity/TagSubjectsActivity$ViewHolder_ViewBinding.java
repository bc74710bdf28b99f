/*
 * Wires up and releases the child views of one list row's holder. The constructor finds each
 * required child view by id in the row view and stores it, cast to its widget type, in the
 * matching holder field. unbind later sets those same fields to null. The holder reference is the
 * binding's only state, so unbind can run once, and a second call finds it cleared and throws.
 */
package com.talderex.frodo.subject.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class TagSubjectsActivity$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields the constructor fills. unbind sets it to null, which marks this binding as
   * cleared.
   */
  private TagSubjectsActivity.ViewHolder viewHolder;

  @UiThread
  public TagSubjectsActivity$ViewHolder_ViewBinding(TagSubjectsActivity.ViewHolder viewHolder,
      View view) {
    this.viewHolder = viewHolder;
    // Each lookup fails with an error naming the field if the id is absent from the row view or,
    // for typed lookups, if the view has another type. The quoted string is used only in that
    // error message.
    viewHolder.cover = Utils.findRequiredViewAsType(view, R.id.image, "field 'cover'", ImageView.class);
    viewHolder.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
    // ratingLayout is looked up without a type, so any View at that id is accepted and no cast can
    // fail.
    viewHolder.ratingLayout = Utils.findRequiredView(view, R.id.rating_layout, "field 'ratingLayout'");
    viewHolder.ratingBar = Utils.findRequiredViewAsType(view, R.id.rating_bar, "field 'ratingBar'", RatingBar.class);
    viewHolder.textRating = Utils.findRequiredViewAsType(view, R.id.text_rating, "field 'textRating'", TextView.class);
    viewHolder.movieDirector = Utils.findRequiredViewAsType(view, R.id.movie_director, "field 'movieDirector'", TextView.class);
    viewHolder.movieActors = Utils.findRequiredViewAsType(view, R.id.movie_actors, "field 'movieActors'", TextView.class);
    viewHolder.movieAttendance = Utils.findRequiredViewAsType(view, R.id.movie_attendance,
        "field 'movieAttendance'", TextView.class);
    viewHolder.onlineTicket = Utils.findRequiredViewAsType(view, R.id.online_ticket, "field 'onlineTicket'", TextView.class);
    viewHolder.itemLayout = Utils.findRequiredViewAsType(view, R.id.item_layout, "field 'itemLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TagSubjectsActivity.ViewHolder viewHolder = this.viewHolder;
    if (viewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is cleared before the fields, so a repeated unbind reaches the null check
    // above and throws instead of silently succeeding.
    this.viewHolder = null;
    viewHolder.cover = null;
    viewHolder.title = null;
    viewHolder.ratingLayout = null;
    viewHolder.ratingBar = null;
    viewHolder.textRating = null;
    viewHolder.movieDirector = null;
    viewHolder.movieActors = null;
    viewHolder.movieAttendance = null;
    viewHolder.onlineTicket = null;
    viewHolder.itemLayout = null;
  }
}
