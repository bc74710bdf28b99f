/*
 * Binds SkynetMyPlaylistsActivity's toolbar by id. The lookup fails when the view is missing or
 * has another type. unbind nulls the field and the target, and throws IllegalStateException on a
 * second call.
 */
package com.talderex.frodo.skynet.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.subject.R;

public class SkynetMyPlaylistsActivity_ViewBinding implements Unbinder {
  private SkynetMyPlaylistsActivity target;

  public SkynetMyPlaylistsActivity_ViewBinding(SkynetMyPlaylistsActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", TitleCenterToolbar.class);
  }

  @Override
  public void unbind() {
    SkynetMyPlaylistsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
