/*
 * Presents one list made of header rows, then content rows, then footer rows, and maps each list
 * position to a section and an index inside it. Header and footer view types are packed into two
 * blocks of 1000 values starting at Integer.MIN_VALUE. onCreateViewHolder unpacks them again, so
 * each section's creation method sees its own small view type. Content view types pass through
 * unchanged, so they must stay outside both blocks or they would be routed to a header or footer
 * holder.
 */
package com.talderex.frodo.baseproject.view.newrecylview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter made of three sections: header rows, content rows, footer rows. Subclasses give the
 * count, view type, holder creation and binding of each section; positions and view types of the
 * whole list are mapped here. Header and footer view types must stay below 1000.
 */
public abstract class AbstarctHeaderFooterRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Size of each packed view-type block; the header and footer per-section types must lie in 0
     * to 999.
     */
    private static final int VIEW_TYPE_MAX_COUNT = 1000;
    private static final int HEADER_VIEW_TYPE_OFFSET = Integer.MIN_VALUE;
    /**
     * Footer block begins right after the header block, at Integer.MIN_VALUE + 1000.
     */
    private static final int FOOTER_VIEW_TYPE_OFFSET = HEADER_VIEW_TYPE_OFFSET + VIEW_TYPE_MAX_COUNT;

    @Override
    public final int getItemCount() {
        return getHeaderItemCount() + getContentItemCount() + getFooterItemCount();
    }

    @Override
    public final int getItemViewType(int position) {
        // Header type 3 becomes Integer.MIN_VALUE + 3. With 2 headers and 5 content rows, position
        // 8 is footer index 1, and footer type 2 becomes Integer.MIN_VALUE + 1002.
        int headerCount = getHeaderItemCount();
        int contentCount = getContentItemCount();
        if (position < headerCount) {
            return HEADER_VIEW_TYPE_OFFSET + checkViewType(getHeaderItemViewType(position));
        } else if (position < headerCount + contentCount) {
            return getContentItemViewType(position - headerCount);
        } else {
            return FOOTER_VIEW_TYPE_OFFSET + checkViewType(getFooterItemViewType(position - headerCount - contentCount));
        }
    }

    /**
     * Rejects types that would spill out of their block. A header type of 1000 would otherwise
     * land in the footer block.
     */
    private static int checkViewType(int viewType) {
        if (viewType < 0 || viewType >= VIEW_TYPE_MAX_COUNT) {
            throw new IllegalStateException("viewType must be between 0 and " + VIEW_TYPE_MAX_COUNT);
        }
        return viewType;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Subtracting the block start restores the section's own type: Integer.MIN_VALUE + 1002
        // gives footer type 2.
        if (viewType >= HEADER_VIEW_TYPE_OFFSET && viewType < FOOTER_VIEW_TYPE_OFFSET) {
            return onCreateHeaderItemViewHolder(parent, viewType - HEADER_VIEW_TYPE_OFFSET);
        } else if (viewType >= FOOTER_VIEW_TYPE_OFFSET && viewType < FOOTER_VIEW_TYPE_OFFSET + VIEW_TYPE_MAX_COUNT) {
            return onCreateFooterItemViewHolder(parent, viewType - FOOTER_VIEW_TYPE_OFFSET);
        }
        return onCreateContentItemViewHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerCount = getHeaderItemCount();
        int contentCount = getContentItemCount();
        // Header and footer binders receive no index; only content rows get their content
        // position.
        if (position < headerCount) {
            onBindHeaderItemViewHolder(holder);
        } else if (position < headerCount + contentCount) {
            onBindContentItemViewHolder(holder, position - headerCount);
        } else {
            onBindFooterItemViewHolder(holder);
        }
    }

    /**
     * Turns a content position into a list position. With 2 headers, content position 0 is list
     * position 2.
     */
    public final void notifyContentItemRangeInserted(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart + getHeaderItemCount(), itemCount);
    }

    public final void notifyContentItemRangeChanged(int positionStart, int itemCount) {
        notifyItemRangeChanged(positionStart + getHeaderItemCount(), itemCount);
    }

    public final void notifyContentItemRangeRemoved(int positionStart, int itemCount) {
        notifyItemRangeRemoved(positionStart + getHeaderItemCount(), itemCount);
    }

    public int getHeaderItemViewType(int position) {
        return 0;
    }

    public int getFooterItemViewType(int position) {
        return 0;
    }

    public int getContentItemViewType(int position) {
        return 0;
    }

    public abstract int getHeaderItemCount();

    public abstract int getFooterItemCount();

    public abstract int getContentItemCount();

    public abstract RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder);

    public abstract void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder);

    public abstract void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position);
}
