/*
 * Feeds a list of playlists into a RecyclerView that can carry headers and footers, building one
 * SkynetViewHolder per row with the item_play_lists layout and passing along the source kind and
 * id. Before the base class binds a row, it can recompute the holder's width values from the
 * current screen width.
 */
package com.talderex.frodo.skynet.fragment;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.view.newrecylview.BaseViewHolder;
import com.talderex.frodo.baseproject.view.newrecylview.HeaderFooterRecyclerAdapter;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.UIUtils;

import com.talderex.frodo.skynet.model.SkynetPlayList;
import java.util.List;

public class SkynetPlayListsAdapter extends HeaderFooterRecyclerAdapter {
    private String sourceKind;
    private String sourceId;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder must be a BaseViewHolder; this cast routes all rows through bindItemView
        // below.
        bindItemView((BaseViewHolder) holder, position);
    }

    /**
     * This constructor leaves sourceKind and sourceId null, and those nulls are then handed to
     * each holder.
     */
    public SkynetPlayListsAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the shown playlists.
     */
    public final void setPlaylists(List<SkynetPlayList> playlists) {
        // Passing null leaves the adapter empty instead of keeping the old items.
        clearItems();
        if (playlists != null) {
            addItems(playlists);
        }
    }

    public SkynetPlayListsAdapter(Context context, String sourceKind, String sourceId) {
        super(context);
        this.sourceKind = sourceKind;
        this.sourceId = sourceId;
    }

    @Override
    public final BaseViewHolder createDefaultViewHolder(ViewGroup parent) {
        return new SkynetViewHolder(parent, R.layout.item_play_lists, sourceKind, sourceId);
    }

    @Override
    public final void bindItemView(BaseViewHolder baseViewHolder, int position) {
        if (baseViewHolder instanceof SkynetViewHolder) {
            SkynetViewHolder viewHolder = (SkynetViewHolder) baseViewHolder;
            if (needsRefresh) {
                int screenWidth = UIUtils.getScreenWidth(viewHolder.itemView.getContext());
                if (screenWidth > 0) {
                    viewHolder.screenWidth = screenWidth;
                    // Example: a 1080 px screen where 53 dp converts to 159 px gives contentWidth
                    // 921 and coverWidth 307. A screen width of 0 or less skips this block and
                    // keeps the holder's previous values.
                    viewHolder.contentWidth = viewHolder.screenWidth - UIUtils.dip2px(viewHolder.itemView.getContext(), 53.0F);
                    viewHolder.coverWidth = (int) (viewHolder.contentWidth / 3f);
                }
            }
        }
        super.bindItemView(baseViewHolder, position);
    }
}
