/*
 * Binds the profile-setup screen's views to fields of a ProfileSetActivity, wires four click
 * targets to its handler methods, and lets unbind release all of it. The constructor looks up each
 * id under the given source view, casting wherever a typed field is needed. It keeps every view
 * that gets a listener in view1 through view4 so that unbind can detach those listeners later.
 * unbind may run only once per binding.
 */
package com.talderex.frodo.baseproject.login;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;

public class ProfileSetActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null and then treats null as the sign that bindings were
   * already cleared.
   */
  private ProfileSetActivity target;

  /**
   * view1 to view4 are kept only so that unbind can remove the click listeners from the same views
   * they were set on.
   */
  private View view1;

  private View view2;

  private View view3;

  private View view4;

  public ProfileSetActivity_ViewBinding(final ProfileSetActivity target, View source) {
    this.target = target;

    View view;
    target.mPageTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mPageTitle'", TextView.class);
    target.mCity = Utils.findRequiredViewAsType(source, R.id.city_name, "field 'mCity'", TextView.class);
    target.mCurrentCity = Utils.findRequiredViewAsType(source, R.id.city_hint, "field 'mCurrentCity'", TextView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
    // The description names both the field and the method, so a missing enter_into_app id fails
    // with a message saying which binding needed it; findRequiredView throws rather than returning
    // null.
    view = Utils.findRequiredView(source, R.id.enter_into_app, "field 'mEnterIntoAppButton' and method 'clickEnter'");
    target.mEnterIntoAppButton = Utils.castView(view, R.id.enter_into_app, "field 'mEnterIntoAppButton'", Button.class);
    view1 = view;
    // The debouncing listener drops a repeat click that arrives before the earlier one has been
    // dispatched, so a double tap does not run clickEnter twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.clickEnter();
      }
    });
    target.mGenderText = Utils.findRequiredViewAsType(source, R.id.gender, "field 'mGenderText'", TextView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", KeyboardRelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.avatar_container, "field 'mAvatarContainer' and method 'clickAvatar'");
    target.mAvatarContainer = Utils.castView(view, R.id.avatar_container, "field 'mAvatarContainer'", FrameLayout.class);
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.clickAvatar();
      }
    });
    target.mGradientBg = Utils.findRequiredViewAsType(source, R.id.gradient_background, "field 'mGradientBg'", FrameLayout.class);
    target.mChangeAvatar = Utils.findRequiredView(source, R.id.change_avatar, "field 'mChangeAvatar'");
    target.mHeader = Utils.findRequiredView(source, R.id.header, "field 'mHeader'");
    // choose_gender and modify_location have no field on the target; only their click listeners
    // are bound.
    view = Utils.findRequiredView(source, R.id.choose_gender, "method 'chooseGender'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.chooseGender();
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_location, "method 'clickModify'");
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.clickModify();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileSetActivity target = this.target;
    // A second unbind call throws here, because the first call set this.target to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPageTitle = null;
    target.mCity = null;
    target.mCurrentCity = null;
    target.mAvatar = null;
    target.mEnterIntoAppButton = null;
    target.mGenderText = null;
    target.mRootView = null;
    target.mAvatarContainer = null;
    target.mGradientBg = null;
    target.mChangeAvatar = null;
    target.mHeader = null;

    // The anonymous listeners still reference target, so removing them drops that reference along
    // with the views.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
  }
}
