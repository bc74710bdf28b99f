/*
 * Connects ProfileEditFragment's annotated view fields and click methods to an inflated view, and
 * undoes this on unbind. The constructor looks up each id with ButterKnife's required lookups,
 * which throw when a view is missing or has the wrong type. Every click goes through a
 * DebouncingOnClickListener that calls the matching fragment method. The five clickable views are
 * kept in fields so that unbind can detach their listeners after nulling the fragment's fields.
 */
package com.talderex.movie.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talderex.movie.R;
import com.kyleduo.switchbutton.SwitchButton;

public class ProfileEditFragment_ViewBinding implements Unbinder {
  private ProfileEditFragment target;

  /**
   * Clickable views are kept only so unbind can remove their listeners; the fragment holds no
   * field for the city and birthday rows.
   */
  private View avatarView;

  private View maleView;

  private View femaleView;

  private View cityLayoutView;

  private View birthdayLayoutView;

  /**
   * The target must be final because the click listeners below capture it and call its methods.
   */
  public ProfileEditFragment_ViewBinding(final ProfileEditFragment target, View source) {
    this.target = target;

    View view;
    // The avatar is both a field and a click target, so it is looked up once, cast for the field
    // and then given its listener.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'mAvatar' and method 'clickAvatar'");
    target.mAvatar = Utils.castView(view, R.id.avatar, "field 'mAvatar'", ImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.clickAvatar();
      }
    });
    target.mInputName = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'mInputName'", EditText.class);
    target.mNameArea = Utils.findRequiredViewAsType(source, R.id.name_area, "field 'mNameArea'", LinearLayout.class);
    target.mInputIntro = Utils.findRequiredViewAsType(source, R.id.input_intro, "field 'mInputIntro'", EditText.class);
    target.mSelectCityAction = Utils.findRequiredViewAsType(source, R.id.select_city_action, "field 'mSelectCityAction'", TextView.class);
    target.mBirthday = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'mBirthday'", TextView.class);
    target.mEnableUserHotLayout = Utils.findRequiredViewAsType(source, R.id.enable_user_hot_layout, "field 'mEnableUserHotLayout'", RelativeLayout.class);
    target.mShowUserHot = Utils.findRequiredViewAsType(source, R.id.show_user_hot, "field 'mShowUserHot'", Switch.class);
    target.mEnableShowReaders = Utils.findRequiredView(source, R.id.enable_show_readers, "field 'mEnableShowReaders'");
    target.mShowWorksTitle = Utils.findRequiredViewAsType(source, R.id.show_works_title, "field 'mShowWorksTitle'", TextView.class);
    target.mShowWorksBtn = Utils.findRequiredViewAsType(source, R.id.show_works_btn, "field 'mShowWorksBtn'", SwitchButton.class);
    target.mOptionsLayout = Utils.findRequiredView(source, R.id.options_layout, "field 'mOptionsLayout'");
    view = Utils.findRequiredView(source, R.id.male, "field 'male' and method 'clickMale'");
    target.male = Utils.castView(view, R.id.male, "field 'male'", ImageView.class);
    maleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.clickMale();
      }
    });
    target.maleTitle = Utils.findRequiredViewAsType(source, R.id.male_title, "field 'maleTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.female, "field 'female' and method 'clickFemale'");
    target.female = Utils.castView(view, R.id.female, "field 'female'", ImageView.class);
    femaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.clickFemale();
      }
    });
    target.femaleTitle = Utils.findRequiredViewAsType(source, R.id.female_title, "field 'femaleTitle'", TextView.class);
    target.writePermissionTitle = Utils.findRequiredView(source, R.id.write_permission_title, "field 'writePermissionTitle'");
    target.writePermissionHint = Utils.findRequiredView(source, R.id.write_permission_hint, "field 'writePermissionHint'");
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ScrollView.class);
    // City and birthday rows have click handlers only, so they are looked up without a type cast
    // or field assignment.
    view = Utils.findRequiredView(source, R.id.city_layout, "method 'clickCity'");
    cityLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.clickCity();
      }
    });
    view = Utils.findRequiredView(source, R.id.birthday_layout, "method 'selectBirthDay'");
    birthdayLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.selectBirthDay();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileEditFragment target = this.target;
    // Clearing target first makes a second unbind fail fast instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mInputName = null;
    target.mNameArea = null;
    target.mInputIntro = null;
    target.mSelectCityAction = null;
    target.mBirthday = null;
    target.mEnableUserHotLayout = null;
    target.mShowUserHot = null;
    target.mEnableShowReaders = null;
    target.mShowWorksTitle = null;
    target.mShowWorksBtn = null;
    target.mOptionsLayout = null;
    target.male = null;
    target.maleTitle = null;
    target.female = null;
    target.femaleTitle = null;
    target.writePermissionTitle = null;
    target.writePermissionHint = null;
    target.scrollView = null;

    // Removing each listener ends the views' hold, through the anonymous listeners, on the
    // fragment after unbinding.
    avatarView.setOnClickListener(null);
    avatarView = null;
    maleView.setOnClickListener(null);
    maleView = null;
    femaleView.setOnClickListener(null);
    femaleView = null;
    cityLayoutView.setOnClickListener(null);
    cityLayoutView = null;
    birthdayLayoutView.setOnClickListener(null);
    birthdayLayoutView = null;
  }
}
