/*
 * Binds the container, list and title views of a GroupRecommendView from its inflated source view,
 * and releases them on unbind. Each lookup is by id with a type cast and fails if the view is
 * missing.
 */
package com.talderex.frodo.group.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.AutoHeightListView;
import com.talderex.frodo.group.R;

public class GroupRecommendView_ViewBinding implements Unbinder {
  private GroupRecommendView target;

  public GroupRecommendView_ViewBinding(GroupRecommendView target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
    target.mDataContainer = Utils.findRequiredViewAsType(source, R.id.data_container, "field 'mDataContainer'", AutoHeightListView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupRecommendView target = this.target;
    // unbind may run only once, because target is nulled just below and a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mDataContainer = null;
    target.mTitle = null;
  }
}
