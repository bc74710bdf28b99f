/*
 * Connects the bound view fields of SetDoulistNameActivity to views found in a source view, and
 * clears them again. The constructor looks up each of the seven ids with findRequiredViewAsType,
 * which fails with the quoted field name when a view is missing or of another type. unbind nulls
 * the target and every field, and a second call throws IllegalStateException because the target is
 * already gone.
 */
package com.talderex.frodo.baseproject.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class SetDoulistNameActivity_ViewBinding implements Unbinder {
  private SetDoulistNameActivity target;

  public SetDoulistNameActivity_ViewBinding(SetDoulistNameActivity target, View source) {
    this.target = target;

    // These ids and types must match the @BindView fields in the activity; a layout missing one of
    // them fails here when the binding is made.
    target.mCoverLayout = Utils.findRequiredViewAsType(source, R.id.cover_layout, "field 'mCoverLayout'", RelativeLayout.class);
    target.mDoulistCover = Utils.findRequiredViewAsType(source, R.id.doulist_cover, "field 'mDoulistCover'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.doulist_name, "field 'editText'", EditText.class);
    target.editDesc = Utils.findRequiredViewAsType(source, R.id.doulist_comment, "field 'editDesc'", EditText.class);
    target.privateBtn = Utils.findRequiredViewAsType(source, R.id.private_btn, "field 'privateBtn'", SwitchCompat.class);
    target.deleteDoulist = Utils.findRequiredViewAsType(source, R.id.delete_doulist, "field 'deleteDoulist'", TextView.class);
  }

  @Override
  public void unbind() {
    SetDoulistNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoverLayout = null;
    target.mDoulistCover = null;
    target.mTitle = null;
    target.editText = null;
    target.editDesc = null;
    target.privateBtn = null;
    target.deleteDoulist = null;
  }
}
