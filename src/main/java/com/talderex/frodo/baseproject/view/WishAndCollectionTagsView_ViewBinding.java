/*
 * Looks up three views of WishAndCollectionTagsView by id in the source view and assigns them to
 * its fields. unbind() nulls those fields and drops the target.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.flowlayout.DouFlowLayout;

/**
 * Binds WishAndCollectionTagsView's views from the given source view; unbind() clears them.
 */
public class WishAndCollectionTagsView_ViewBinding implements Unbinder {
  private WishAndCollectionTagsView target;

  public WishAndCollectionTagsView_ViewBinding(WishAndCollectionTagsView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another class. The
    // quoted field name goes into that error.
    target.mRecommendTagsContainer = Utils.findRequiredViewAsType(source, R.id.recommend_tags_container, "field 'mRecommendTagsContainer'", DouFlowLayout.class);
    target.mRecommendTagTitle = Utils.findRequiredViewAsType(source, R.id.recommend_tag_title, "field 'mRecommendTagTitle'", TextView.class);
    target.mCollpse = Utils.findRequiredViewAsType(source, R.id.collpse, "field 'mCollpse'", ImageView.class);
  }

  @Override
  public void unbind() {
    WishAndCollectionTagsView target = this.target;
    // A second unbind throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecommendTagsContainer = null;
    target.mRecommendTagTitle = null;
    target.mCollpse = null;
  }
}
