/*
 * Connects LoginFragment's views to its fields and click handlers, and undoes that on unbind. The
 * constructor looks up 19 views in the given root by id, failing with the quoted field description
 * if one is absent or of the wrong type. For the nine clickable ones it also attaches a debouncing
 * listener that calls the matching fragment method, and keeps the view. unbind clears the
 * fragment's fields and detaches those nine listeners, and may run once per binding.
 */
package com.talderex.frodo.baseproject.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind; a null here means the bindings were already released.
   */
  private LoginFragment target;

  /**
   * Kept only so unbind can remove the click listeners; the fragment's own fields are nulled
   * separately.
   */
  private View closeView;
  private View newUserHintView;
  private View districtNumberView;
  private View requestCodeView;
  private View showPasswordView;
  private View deleteInputView;
  private View signInWechatView;
  private View signWeiboView;
  private View signInDoubanView;

  /**
   * source must be the fragment's inflated root containing every id below; a missing or mistyped
   * view throws partway, leaving the fields assigned before it bound.
   */
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // The description string appears only in the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.close, "field 'mClose' and method 'close'");
    target.mClose = Utils.castView(view, R.id.close, "field 'mClose'", ImageView.class);
    closeView = view;
    // DebouncingOnClickListener ignores further clicks on debounced views until it re-enables on a
    // later main-thread pass, so a double tap calls close once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.new_user_hint, "field 'mNewUserHint' and method 'onClickNewUserHint'");
    target.mNewUserHint = Utils.castView(view, R.id.new_user_hint, "field 'mNewUserHint'", TextView.class);
    newUserHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickNewUserHint();
      }
    });
    // Display-only views are looked up and cast in one call, with no listener.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mHint = Utils.findRequiredViewAsType(source, R.id.title_hint, "field 'mHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.district_number, "field 'mDistrictNumber' and method 'onClickDistrict'");
    target.mDistrictNumber = Utils.castView(view, R.id.district_number, "field 'mDistrictNumber'", TextView.class);
    districtNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickDistrict();
      }
    });
    // Bound as a plain View, so no cast is applied.
    target.mDistrictDivider = Utils.findRequiredView(source, R.id.phone_divider, "field 'mDistrictDivider'");
    target.mInputUserName = Utils.findRequiredViewAsType(source, R.id.input_user_name, "field 'mInputUserName'", EditText.class);
    target.mInputPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'mInputPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.request_identify_code, "field 'mRequestCode' and method 'onClickRequestCode'");
    target.mRequestCode = Utils.castView(view, R.id.request_identify_code, "field 'mRequestCode'", TextView.class);
    requestCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickRequestCode();
      }
    });
    target.mLeft = Utils.findRequiredViewAsType(source, R.id.left, "field 'mLeft'", TextView.class);
    target.mMiddle = Utils.findRequiredViewAsType(source, R.id.middle, "field 'mMiddle'", TextView.class);
    target.mRight = Utils.findRequiredViewAsType(source, R.id.right, "field 'mRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.show_password, "field 'mShowPassword' and method 'showPassword'");
    target.mShowPassword = Utils.castView(view, R.id.show_password, "field 'mShowPassword'", ImageView.class);
    showPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.showPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "field 'mDeleteInput' and method 'deleteInput'");
    target.mDeleteInput = Utils.castView(view, R.id.delete, "field 'mDeleteInput'", ImageView.class);
    deleteInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.deleteInput();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in_wechat, "field 'mSignInWechat' and method 'signInWechat'");
    // The field is a plain View, so the found view is assigned without a cast.
    target.mSignInWechat = view;
    signInWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.signInWechat();
      }
    });
    // The QQ icon is bound but gets no click handler here.
    target.mSignInQQ = Utils.findRequiredViewAsType(source, R.id.sign_in_qq, "field 'mSignInQQ'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.sign_in_weibo, "field 'mSignWeibo' and method 'signInWeibo'");
    target.mSignWeibo = Utils.castView(view, R.id.sign_in_weibo, "field 'mSignWeibo'", ImageView.class);
    signWeiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.signInWeibo();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in_douban, "field 'mSignInDouban' and method 'signInDouban'");
    target.mSignInDouban = Utils.castView(view, R.id.sign_in_douban, "field 'mSignInDouban'", Button.class);
    signInDoubanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.signInDouban();
      }
    });
    target.mSignInArea = Utils.findRequiredView(source, R.id.sign_in_area, "field 'mSignInArea'");
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClose = null;
    target.mNewUserHint = null;
    target.mTitle = null;
    target.mHint = null;
    target.mDistrictNumber = null;
    target.mDistrictDivider = null;
    target.mInputUserName = null;
    target.mInputPassword = null;
    target.mRequestCode = null;
    target.mLeft = null;
    target.mMiddle = null;
    target.mRight = null;
    target.mShowPassword = null;
    target.mDeleteInput = null;
    target.mSignInWechat = null;
    target.mSignInQQ = null;
    target.mSignWeibo = null;
    target.mSignInDouban = null;
    target.mSignInArea = null;

    // The anonymous listeners hold the fragment, so removing them drops the views' references back
    // to it.
    closeView.setOnClickListener(null);
    closeView = null;
    newUserHintView.setOnClickListener(null);
    newUserHintView = null;
    districtNumberView.setOnClickListener(null);
    districtNumberView = null;
    requestCodeView.setOnClickListener(null);
    requestCodeView = null;
    showPasswordView.setOnClickListener(null);
    showPasswordView = null;
    deleteInputView.setOnClickListener(null);
    deleteInputView = null;
    signInWechatView.setOnClickListener(null);
    signInWechatView = null;
    signWeiboView.setOnClickListener(null);
    signWeiboView = null;
    signInDoubanView.setOnClickListener(null);
    signInDoubanView = null;
  }
}
