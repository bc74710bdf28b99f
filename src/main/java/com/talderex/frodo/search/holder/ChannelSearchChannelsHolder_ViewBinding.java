/*
 * Connects the channel row holder's scroll view and card container by id, casting each to its
 * field type, and nulls both on unbind. Unbind may run once; after that the stored target is null
 * and a further call throws.
 */
package com.talderex.frodo.search.holder;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.search.R;

public class ChannelSearchChannelsHolder_ViewBinding implements Unbinder {
  private ChannelSearchChannelsHolder target;

  public ChannelSearchChannelsHolder_ViewBinding(ChannelSearchChannelsHolder target,
      View source) {
    this.target = target;

    target.channels = Utils.findRequiredViewAsType(source, R.id.channels, "field 'channels'", HorizontalScrollView.class);
    target.channelsContainer = Utils.findRequiredViewAsType(source, R.id.channels_container, "field 'channelsContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChannelSearchChannelsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channels = null;
    target.channelsContainer = null;
  }
}
