/*
 * Connects ReleatedOstHolder to its layout. The constructor finds the title, cover, name and info
 * views and the view_container and info_container layouts by id, and assigns them to the matching
 * holder fields. It throws if any view is missing or has another type. unbind drops the target
 * first and then nulls each of those six fields.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class ReleatedOstHolder_ViewBinding implements Unbinder {
  private ReleatedOstHolder target;

  public ReleatedOstHolder_ViewBinding(ReleatedOstHolder target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfo'", TextView.class);
    target.mViewContainer = Utils.findRequiredViewAsType(source, R.id.view_container, "field 'mViewContainer'",
        LinearLayout.class);
    target.mOstContianer = Utils.findRequiredViewAsType(source, R.id.info_container, "field 'mOstContianer'",
        LinearLayout.class);
  }

  @Override
  public void unbind() {
    ReleatedOstHolder target = this.target;
    // A second unbind throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mCover = null;
    target.mName = null;
    target.mInfo = null;
    target.mViewContainer = null;
    target.mOstContianer = null;
  }
}
