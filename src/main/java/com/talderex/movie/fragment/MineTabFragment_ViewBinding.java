/*
 * Wires the views of the profile tab layout into MineTabFragment's fields and releases them again.
 * The constructor looks up each id in the inflated view and casts it to the field's declared type;
 * the plain View fields are taken uncast. unbind nulls the same fields so the fragment holds no
 * views after its view is gone. The two methods pair up: target is cleared on the first unbind, so
 * any later call throws IllegalStateException.
 */
package com.talderex.movie.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.movie.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class MineTabFragment_ViewBinding implements Unbinder {
  private MineTabFragment target;

  public MineTabFragment_ViewBinding(MineTabFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view is of a different class, naming the
    // field in the message, so a layout change must keep every one of these ids and types.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", TitleCenterToolbar.class);
    target.mCollapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbar'", CollapsingToolbarLayout.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBar'", AppBarLayout.class);
    target.mToolbarDivider = Utils.findRequiredView(source, R.id.tool_bar_divider, "field 'mToolbarDivider'");
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ImageView.class);
    target.mMask = Utils.findRequiredViewAsType(source, R.id.mask, "field 'mMask'", ImageView.class);
    target.mLoginInfoContainer = Utils.findRequiredView(source, R.id.login_info_container, "field 'mLoginInfoContainer'");
    target.mAnonymous = Utils.findRequiredViewAsType(source, R.id.anonymous, "field 'mAnonymous'", TextView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mMyTickets = Utils.findRequiredViewAsType(source, R.id.my_tickets, "field 'mMyTickets'", TextView.class);
    target.mProfileHeader = Utils.findRequiredViewAsType(source, R.id.profile_header, "field 'mProfileHeader'", RelativeLayout.class);
    target.mFragmentContent = Utils.findRequiredView(source, R.id.fragment_content, "field 'mFragmentContent'");
    target.mAnonymousImage = Utils.findRequiredViewAsType(source, R.id.anonymous_image, "field 'mAnonymousImage'", ImageView.class);
    target.mInfoContainer = Utils.findRequiredViewAsType(source, R.id.info_container, "field 'mInfoContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MineTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes the null check above catch any repeat call.
    this.target = null;

    // Every field set in the constructor is reset here; a field added to one list must be added to
    // the other.
    target.mToolbar = null;
    target.mCollapsingToolbar = null;
    target.mAppBar = null;
    target.mToolbarDivider = null;
    target.mBackground = null;
    target.mMask = null;
    target.mLoginInfoContainer = null;
    target.mAnonymous = null;
    target.mAvatar = null;
    target.mName = null;
    target.mMyTickets = null;
    target.mProfileHeader = null;
    target.mFragmentContent = null;
    target.mAnonymousImage = null;
    target.mInfoContainer = null;
  }
}
