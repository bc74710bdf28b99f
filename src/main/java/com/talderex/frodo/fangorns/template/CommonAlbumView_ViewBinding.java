/*
 * Connects a CommonAlbumView to its seven child views and clears them on unbind.
 */
package com.talderex.frodo.fangorns.template;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;

public class CommonAlbumView_ViewBinding implements Unbinder {
  private CommonAlbumView target;

  /**
   * Each view is required: the lookup throws if the inflated layout lacks the id or the view has a
   * different type, so the layout must contain all seven.
   */
  public CommonAlbumView_ViewBinding(CommonAlbumView target, View source) {
    this.target = target;

    target.mAlbumLargeImg = Utils.findRequiredViewAsType(source, R.id.album_img_large, "field 'mAlbumLargeImg'", CircleImageView.class);
    target.mAlbumSmallTopImg = Utils.findRequiredViewAsType(source, R.id.album_small_top_img, "field 'mAlbumSmallTopImg'", CircleImageView.class);
    target.mAlbumSmallBottomImg = Utils.findRequiredViewAsType(source, R.id.album_small_bottom_img, "field 'mAlbumSmallBottomImg'", CircleImageView.class);
    target.mAlbumRemainNum = Utils.findRequiredViewAsType(source, R.id.album_photos_remain_num, "field 'mAlbumRemainNum'", TextView.class);
    target.bottomImageLayout = Utils.findRequiredViewAsType(source, R.id.bottom_image_layout, "field 'bottomImageLayout'", FrameLayout.class);
    target.albumCountBackground = Utils.findRequiredViewAsType(source, R.id.count_background, "field 'albumCountBackground'", CircleImageView.class);
    target.mImagesLayout = Utils.findRequiredViewAsType(source, R.id.images_layout, "field 'mImagesLayout'", ContentThreeImagesView.class);
  }

  @Override
  public void unbind() {
    // Clears target first so a repeated unbind throws and does not run twice, then nulls every
    // field so the view drops these references to its children.
    CommonAlbumView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlbumLargeImg = null;
    target.mAlbumSmallTopImg = null;
    target.mAlbumSmallBottomImg = null;
    target.mAlbumRemainNum = null;
    target.bottomImageLayout = null;
    target.albumCountBackground = null;
    target.mImagesLayout = null;
  }
}
