/*
 * Points each of SkynetMyPlaylistsHeader's eight bound fields at the matching view under the
 * source view, and sets all of them back to null on unbind.
 */
package com.talderex.frodo.skynet.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SkynetMyPlaylistsHeader_ViewBinding implements Unbinder {
  private SkynetMyPlaylistsHeader target;

  public SkynetMyPlaylistsHeader_ViewBinding(SkynetMyPlaylistsHeader target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from the layout or the view has a different class.
    // The quoted field name labels that error.
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'mHeaderLayout'", LinearLayout.class);
    target.myPlaylistCount = Utils.findRequiredViewAsType(source, R.id.my_playlist_count, "field 'myPlaylistCount'", TextView.class);
    target.myPlaylist = Utils.findRequiredViewAsType(source, R.id.my_playlist, "field 'myPlaylist'", RecyclerView.class);
    target.wishCount = Utils.findRequiredViewAsType(source, R.id.wish_count, "field 'wishCount'", TextView.class);
    target.myPlaylistLayout = Utils.findRequiredViewAsType(source, R.id.my_playlist_layout, "field 'myPlaylistLayout'", LinearLayout.class);
    // The divider lookup has no type check because the field is a plain View.
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.myWatchedLayout = Utils.findRequiredViewAsType(source, R.id.my_watched_layout, "field 'myWatchedLayout'", LinearLayout.class);
    target.mFilterBar = Utils.findRequiredViewAsType(source, R.id.action_bar_in_header_layout, "field 'mFilterBar'", SkynetWishActionBar.class);
  }

  @Override
  public void unbind() {
    SkynetMyPlaylistsHeader target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderLayout = null;
    target.myPlaylistCount = null;
    target.myPlaylist = null;
    target.wishCount = null;
    target.myPlaylistLayout = null;
    target.mDivider = null;
    target.myWatchedLayout = null;
    target.mFilterBar = null;
  }
}
