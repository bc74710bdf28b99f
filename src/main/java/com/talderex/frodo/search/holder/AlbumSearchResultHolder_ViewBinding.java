/*
 * Connects the album result holder's fields to views found by id in the inflated row, and nulls
 * them on unbind. The constructor looks up all eight views and casts each to its field type; a
 * missing id or a wrong type makes the lookup throw. Unbind may run only once, because the stored
 * target is cleared on the first call.
 */
package com.talderex.frodo.search.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.RoundishImageView;
import com.talderex.frodo.search.R;

public class AlbumSearchResultHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as released.
   */
  private AlbumSearchResultHolder target;

  public AlbumSearchResultHolder_ViewBinding(AlbumSearchResultHolder target, View source) {
    this.target = target;

    target.mAlbumLayout = Utils.findRequiredViewAsType(source, R.id.album_layout, "field 'mAlbumLayout'", LinearLayout.class);
    target.mAlbumLargeImg = Utils.findRequiredViewAsType(source, R.id.album_img_large, "field 'mAlbumLargeImg'", RoundishImageView.class);
    target.mAlbumSmallTopImg = Utils.findRequiredViewAsType(source, R.id.album_small_top_img, "field 'mAlbumSmallTopImg'", ImageView.class);
    target.mAlbumSmallBottomImg = Utils.findRequiredViewAsType(source, R.id.album_small_bottom_img, "field 'mAlbumSmallBottomImg'", ImageView.class);
    target.mAlbumRemainNum = Utils.findRequiredViewAsType(source, R.id.album_photos_remain_num, "field 'mAlbumRemainNum'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.cardTitle = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'cardTitle'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
  }

  @Override
  public void unbind() {
    AlbumSearchResultHolder target = this.target;
    // Throwing here makes a second unbind an error instead of a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlbumLayout = null;
    target.mAlbumLargeImg = null;
    target.mAlbumSmallTopImg = null;
    target.mAlbumSmallBottomImg = null;
    target.mAlbumRemainNum = null;
    target.title = null;
    target.cardTitle = null;
    target.type = null;
  }
}
