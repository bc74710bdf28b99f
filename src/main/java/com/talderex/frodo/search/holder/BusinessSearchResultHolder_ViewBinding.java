/*
 * Connects the business result holder's fields to views found by id in the inflated row, and nulls
 * them on unbind. Each of the eight lookups casts to its field type and throws if the id is absent
 * or the type differs. Unbind works once; a second call throws because the target is already
 * cleared.
 */
package com.talderex.frodo.search.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.search.R;

public class BusinessSearchResultHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; null afterwards.
   */
  private BusinessSearchResultHolder target;

  public BusinessSearchResultHolder_ViewBinding(BusinessSearchResultHolder target, View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", CircleImageView.class);
    target.coverMark = Utils.findRequiredViewAsType(source, R.id.cover_mark, "field 'coverMark'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.fromLayout = Utils.findRequiredViewAsType(source, R.id.from_layout, "field 'fromLayout'", LinearLayout.class);
    target.fromSource = Utils.findRequiredViewAsType(source, R.id.from_source, "field 'fromSource'", TextView.class);
  }

  @Override
  public void unbind() {
    BusinessSearchResultHolder target = this.target;
    // The target is cleared before the fields, so a repeated unbind hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.coverMark = null;
    target.type = null;
    target.title = null;
    target.subtitle = null;
    target.price = null;
    target.fromLayout = null;
    target.fromSource = null;
  }
}
