/*
 * Wires a related-topic row holder to its views. The constructor finds the cover, title and
 * subtitle views by id in the row view and fails if any is missing or has the wrong type; unbind
 * sets those fields back to null.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class RelatedTopicsHolder$RelatedTopicItemViewHolder_ViewBinding implements Unbinder {
  private RelatedTopicsHolder.RelatedTopicItemViewHolder target;

  public RelatedTopicsHolder$RelatedTopicItemViewHolder_ViewBinding(
      RelatedTopicsHolder.RelatedTopicItemViewHolder target, View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    RelatedTopicsHolder.RelatedTopicItemViewHolder target = this.target;
    // Unbinding works once only: a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.title = null;
    target.subtitle = null;
  }
}
