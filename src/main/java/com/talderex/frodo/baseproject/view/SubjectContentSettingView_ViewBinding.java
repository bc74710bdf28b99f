/*
 * Resolves the six child views of SubjectContentSettingView by id from the view passed in and
 * assigns them to its package-private fields; unbind sets them all to null and can run only once.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class SubjectContentSettingView_ViewBinding implements Unbinder {
  private SubjectContentSettingView target;

  public SubjectContentSettingView_ViewBinding(SubjectContentSettingView target, View source) {
    this.target = target;

    target.mTagTitle = Utils.findRequiredViewAsType(source, R.id.recommend_tag_title, "field 'mTagTitle'", TextView.class);
    target.mTagContainer = Utils.findRequiredViewAsType(source, R.id.tag_container, "field 'mTagContainer'", FrameLayout.class);
    target.mTagsLayout = Utils.findRequiredViewAsType(source, R.id.tags_layout, "field 'mTagsLayout'", TagSearchView.class);
    target.mFooterView = Utils.findRequiredViewAsType(source, R.id.footer_view, "field 'mFooterView'", FooterView.class);
    // The divider is held as a plain View, so it is looked up without a type check; the other
    // views are cast to their field types and fail on a mismatch.
    target.mSpaceDivider = Utils.findRequiredView(source, R.id.space_divider, "field 'mSpaceDivider'");
    target.mSetting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'mSetting'", PermissionSettingView.class);
  }

  @Override
  public void unbind() {
    SubjectContentSettingView target = this.target;
    // Because target is cleared right after this check, any repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTagTitle = null;
    target.mTagContainer = null;
    target.mTagsLayout = null;
    target.mFooterView = null;
    target.mSpaceDivider = null;
    target.mSetting = null;
  }
}
