/*
 * Looks up the photo tab view's five tabs, five indicators and five titles from the source view by
 * id and stores them in its fields; unbind nulls all fifteen. Every lookup is required, so a
 * layout missing any of these ids makes the constructor throw.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SubjectPhotosTabView_ViewBinding implements Unbinder {
  private SubjectPhotosTabView target;

  public SubjectPhotosTabView_ViewBinding(SubjectPhotosTabView target, View source) {
    this.target = target;

    // Tabs and titles are checked against FrameLayout and TextView, so a view of another class
    // under these ids fails here.
    target.mTab1 = Utils.findRequiredViewAsType(source, R.id.tab1, "field 'mTab1'", FrameLayout.class);
    target.mTab2 = Utils.findRequiredViewAsType(source, R.id.tab2, "field 'mTab2'", FrameLayout.class);
    target.mTab3 = Utils.findRequiredViewAsType(source, R.id.tab3, "field 'mTab3'", FrameLayout.class);
    target.mTab4 = Utils.findRequiredViewAsType(source, R.id.tab4, "field 'mTab4'", FrameLayout.class);
    target.mTab5 = Utils.findRequiredViewAsType(source, R.id.tab5, "field 'mTab5'", FrameLayout.class);
    // Indicators are looked up only as plain View, so any view class is accepted for them.
    target.mIndicator1 = Utils.findRequiredView(source, R.id.indicator1, "field 'mIndicator1'");
    target.mIndicator2 = Utils.findRequiredView(source, R.id.indicator2, "field 'mIndicator2'");
    target.mIndicator3 = Utils.findRequiredView(source, R.id.indicator3, "field 'mIndicator3'");
    target.mIndicator4 = Utils.findRequiredView(source, R.id.indicator4, "field 'mIndicator4'");
    target.mIndicator5 = Utils.findRequiredView(source, R.id.indicator5, "field 'mIndicator5'");
    target.mTitle1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'mTitle1'", TextView.class);
    target.mTitle2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'mTitle2'", TextView.class);
    target.mTitle3 = Utils.findRequiredViewAsType(source, R.id.title3, "field 'mTitle3'", TextView.class);
    target.mTitle4 = Utils.findRequiredViewAsType(source, R.id.title4, "field 'mTitle4'", TextView.class);
    target.mTitle5 = Utils.findRequiredViewAsType(source, R.id.title5, "field 'mTitle5'", TextView.class);
  }

  @Override
  public void unbind() {
    SubjectPhotosTabView target = this.target;
    // Calling unbind a second time throws because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views; any later use of them, such as a selectTab call,
    // fails with a null reference.
    target.mTab1 = null;
    target.mTab2 = null;
    target.mTab3 = null;
    target.mTab4 = null;
    target.mTab5 = null;
    target.mIndicator1 = null;
    target.mIndicator2 = null;
    target.mIndicator3 = null;
    target.mIndicator4 = null;
    target.mIndicator5 = null;
    target.mTitle1 = null;
    target.mTitle2 = null;
    target.mTitle3 = null;
    target.mTitle4 = null;
    target.mTitle5 = null;
  }
}
