/*
 * Binds and releases the eight child views of a CommentLayout.ReviewViewHolder through
 * ButterKnife. The constructor looks up each view id inside the source view and stores the typed
 * view in the matching holder field. Because it uses findRequiredViewAsType, a missing id or a
 * view of the wrong class fails while the binding is built. unbind() nulls the same fields and may
 * run only once.
 */
package com.talderex.frodo.subject.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class CommentLayout$ReviewViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; it is set to null by unbind(), and that null is how a
   * repeated unbind is detected.
   */
  private CommentLayout.ReviewViewHolder target;

  @UiThread
  public CommentLayout$ReviewViewHolder_ViewBinding(CommentLayout.ReviewViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'", RatingBar.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.interest_content, "field 'content'", TextView.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.review_cover, "field 'cover'", ImageView.class);
    target.usefulInfo = Utils.findRequiredViewAsType(source, R.id.useful_info, "field 'usefulInfo'", TextView.class);
    target.pressLayout = Utils.findRequiredViewAsType(source, R.id.press_layout, "field 'pressLayout'", LinearLayout.class);
    target.press = Utils.findRequiredViewAsType(source, R.id.press, "field 'press'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentLayout.ReviewViewHolder target = this.target;
    // A second unbind() finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.name = null;
    target.ratingBar = null;
    target.content = null;
    target.cover = null;
    target.usefulInfo = null;
    target.pressLayout = null;
    target.press = null;
  }
}
