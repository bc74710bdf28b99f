/*
 * Connects a legacy detail header's shadow layout and cover image fields to the views with those
 * ids under the source view, and clears both on unbind. The shadow lookup is typed as
 * ShadowLayout, so the layout must use that class for shadow_layout.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.ShadowLayout;
import com.talderex.frodo.subject.R;

public class SubjectDetailHeaderHelper$LegacySubjectDetailHeader_ViewBinding implements Unbinder {
  private SubjectDetailHeaderHelper.LegacySubjectDetailHeader target;

  public SubjectDetailHeaderHelper$LegacySubjectDetailHeader_ViewBinding(
      SubjectDetailHeaderHelper.LegacySubjectDetailHeader target, View source) {
    this.target = target;

    target.mShadowLayout = Utils.findRequiredViewAsType(source, R.id.shadow_layout, "field 'mShadowLayout'", ShadowLayout.class);
    target.mSubjectPicture = Utils.findRequiredViewAsType(source, R.id.subject_picture, "field 'mSubjectPicture'", ImageView.class);
  }

  @Override
  public void unbind() {
    SubjectDetailHeaderHelper.LegacySubjectDetailHeader target = this.target;
    // Unbinding twice throws because the target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShadowLayout = null;
    target.mSubjectPicture = null;
  }
}
