/*
 * Connects an ItemActionLayout to its child views. The constructor looks up each view by id under
 * the source view and stores it in the matching field of the target, and unbind releases them
 * again. ButterKnife.bind(this, this) in ItemActionLayout.onFinishInflate finds and constructs
 * this class, passing the layout as both target and source.
 */
package com.talderex.frodo.subject.structure.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.subject.R;

public class ItemActionLayout_ViewBinding implements Unbinder {
  private ItemActionLayout target;

  /**
   * findRequiredViewAsType throws if an id is missing under source or the view has another type,
   * and the quoted field name appears in that error. Assigning subTitle and lottie, which are
   * package-private, works only because this class shares the layout's package.
   */
  public ItemActionLayout_ViewBinding(ItemActionLayout target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
    target.titleMark = Utils.findRequiredViewAsType(source, R.id.title_mark, "field 'titleMark'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'infoLayout'", LinearLayout.class);
    target.arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating, "field 'ratingBar'", RatingBar.class);
    target.lottie = Utils.findRequiredViewAsType(source, R.id.lottie, "field 'lottie'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    ItemActionLayout target = this.target;
    // A second unbind finds target already null and throws. After the first one every view field
    // of the layout is null, so its bind methods must not run afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.subTitle = null;
    target.titleMark = null;
    target.info = null;
    target.infoLayout = null;
    target.arrow = null;
    target.price = null;
    target.avatar = null;
    target.ratingBar = null;
    target.lottie = null;
  }
}
