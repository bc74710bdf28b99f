/*
 * Supplies the recycler adapter's default item holder: every default row becomes a
 * SkynetOfficialRecommendHolder inflated from the official-channel playlist layout, using the
 * style value given at construction.
 */
package com.talderex.frodo.skynet.fragment;

import android.content.Context;
import android.view.ViewGroup;

import com.talderex.frodo.baseproject.view.newrecylview.BaseViewHolder;
import com.talderex.frodo.baseproject.view.newrecylview.HeaderFooterRecyclerAdapter;
import com.talderex.frodo.skynet.model.SkynetVideoSource;
import com.talderex.frodo.subject.R;

public class SkynetRecommendOfficialAdapter extends HeaderFooterRecyclerAdapter<SkynetVideoSource> {

    /**
     * Fixed for the adapter's life and passed unchanged to each holder it creates.
     */
    private final int itemStyle;

    public SkynetRecommendOfficialAdapter(Context context, int style) {
        super(context);
        itemStyle = style;
    }

    @Override
    public final BaseViewHolder createDefaultViewHolder(ViewGroup parent) {
        return new SkynetOfficialRecommendHolder(parent, R.layout.item_playlist_official_channel, itemStyle);
    }
}
