/*
 * Shows official playlists in a header and footer capable RecyclerView, creating a
 * SkynetPlaylistHeaderHolder with the item_skynet_official_play_lists layout for each row and
 * leaving binding to the base adapter and that holder's bind.
 */
package com.talderex.frodo.skynet.fragment;

import android.content.Context;
import android.view.ViewGroup;

import com.talderex.frodo.baseproject.view.newrecylview.BaseViewHolder;
import com.talderex.frodo.baseproject.view.newrecylview.HeaderFooterRecyclerAdapter;
import com.talderex.frodo.skynet.model.SkynetPlayList;
import com.talderex.frodo.subject.R;

public class SkynetPlayListsOfficialAdapter extends HeaderFooterRecyclerAdapter<SkynetPlayList> {

    public SkynetPlayListsOfficialAdapter(Context context) {
        super(context);
    }

    @Override
    public final BaseViewHolder createDefaultViewHolder(ViewGroup parent) {
        return new SkynetPlaylistHeaderHolder(parent, R.layout.item_skynet_official_play_lists);
    }
}
