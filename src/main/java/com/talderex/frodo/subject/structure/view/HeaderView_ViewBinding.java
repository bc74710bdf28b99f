/*
 * Sets the eighteen view fields of HeaderView from a source view and clears them again on unbind.
 * Fields declared as plain View are found with findRequiredView without a cast; all others are
 * found with findRequiredViewAsType, which also checks the view type. unbind may run only once per
 * binding.
 */
package com.talderex.frodo.subject.structure.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.SubjectRatingAllView;

public class HeaderView_ViewBinding implements Unbinder {
  private HeaderView target;

  /**
   * Any missing id or wrong view type fails here during inflation, not later inside bindSubject.
   */
  public HeaderView_ViewBinding(HeaderView target, View source) {
    this.target = target;

    target.infoContainer = Utils.findRequiredViewAsType(source, R.id.info_container, "field 'infoContainer'", LinearLayout.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", CircleImageView.class);
    target.titleContainer = Utils.findRequiredView(source, R.id.title_container, "field 'titleContainer'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", LinearLayout.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
    target.metaInfo = Utils.findRequiredViewAsType(source, R.id.meta_info, "field 'metaInfo'", TextView.class);
    target.webisoda = Utils.findRequiredViewAsType(source, R.id.webisoda, "field 'webisoda'", LinearLayout.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.action, "field 'actionLayout'", InfoActionLayout.class);
    target.ranksView = Utils.findRequiredViewAsType(source, R.id.rating, "field 'ranksView'", SubjectRatingAllView.class);
    target.honorLayout = Utils.findRequiredViewAsType(source, R.id.honor_layout, "field 'honorLayout'", LinearLayout.class);
    // titleContainer, markHintContainer, markShadow and markHintBg are typed as View, so no type
    // check is done for them.
    target.markHintContainer = Utils.findRequiredView(source, R.id.mark_hint_container, "field 'markHintContainer'");
    target.markHintTriangle = Utils.findRequiredViewAsType(source, R.id.mark_hint_triangle, "field 'markHintTriangle'", ImageView.class);
    target.markShadow = Utils.findRequiredView(source, R.id.mark_shadow, "field 'markShadow'");
    target.markHintBg = Utils.findRequiredView(source, R.id.mark_hint_bg, "field 'markHintBg'");
    target.markHintText = Utils.findRequiredViewAsType(source, R.id.mark_hint_text, "field 'markHintText'", TextView.class);
    target.markHintRating = Utils.findRequiredViewAsType(source, R.id.mark_hint_rating, "field 'markHintRating'", RatingBar.class);
    target.markHintArrow = Utils.findRequiredViewAsType(source, R.id.mark_hint_arrow, "field 'markHintArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    HeaderView target = this.target;
    // Guards against a second unbind, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any later bindSubject or bindActions call on the target would dereference null
    // fields.
    target.infoContainer = null;
    target.cover = null;
    target.titleContainer = null;
    target.title = null;
    target.info = null;
    target.subTitle = null;
    target.metaInfo = null;
    target.webisoda = null;
    target.actionLayout = null;
    target.ranksView = null;
    target.honorLayout = null;
    target.markHintContainer = null;
    target.markHintTriangle = null;
    target.markShadow = null;
    target.markHintBg = null;
    target.markHintText = null;
    target.markHintRating = null;
    target.markHintArrow = null;
  }
}
