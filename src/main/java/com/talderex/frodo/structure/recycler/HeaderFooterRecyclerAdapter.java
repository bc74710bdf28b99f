/*
 * Lays out one list as headers, then inner items, then footers, and maps each adapter position to
 * its section and to an index within that section. getItemViewType and onCreateViewHolder share
 * one scheme: header and footer types are shifted into two fixed negative ranges, so the type
 * alone tells which section's factory builds the holder. Inner types pass through unchanged.
 * Binding works out the section from the position again on each call, so the three counts must
 * match those used when the types were computed.
 */
package com.talderex.frodo.structure.recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter of three sections: headers, the inner items and footers. Subclasses say how many rows
 * each section has and create and bind the rows of each section; header and footer view types are
 * the (converted) header and footer indexes.
 */
public abstract class HeaderFooterRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header types span HEADER_TYPE_BASE to HEADER_TYPE_BASE + TYPE_RANGE - 1, and footer types
     * run upward from FOOTER_TYPE_BASE (Integer.MIN_VALUE / 2) over the same width. The two ranges
     * don't overlap. An inner view type that falls inside either range is routed to the header or
     * footer factory.
     */
    private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE + 1000;
    private static final int FOOTER_TYPE_BASE = Integer.MIN_VALUE / 2;
    private static final int TYPE_RANGE = 1000000;

    private RecyclerView recyclerView;

    protected abstract int getHeaderCount();

    protected abstract int getFooterCount();

    protected abstract int getInnerItemCount();

    protected abstract int convertHeaderPosition(int position);

    protected abstract int convertFooterPosition(int position);

    protected abstract int getInnerItemViewType(int position);

    protected abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder onCreateInnerViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void onBindInnerViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * The AdvancedRecyclerView this adapter is attached to.
     */
    protected final AdvancedRecyclerView wrappedRecyclerView() {
        // Returns null while detached, and throws ClassCastException if the adapter is attached to
        // any other kind of RecyclerView.
        return (AdvancedRecyclerView) recyclerView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getInnerItemCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            // Header type example: if convertHeaderPosition(1) returns 3, the type is
            // HEADER_TYPE_BASE + 3, and onCreateViewHolder subtracts the base to hand 3 back.
            return HEADER_TYPE_BASE + convertHeaderPosition(position);
        }
        int innerCount = getInnerItemCount();
        if (position < headerCount + innerCount) {
            return getInnerItemViewType(position - headerCount);
        }
        // With 2 headers, 5 inner items and 1 footer, position 6 is inner index 4 and position 7
        // is footer index 0.
        return FOOTER_TYPE_BASE + convertFooterPosition(position - headerCount - innerCount);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= HEADER_TYPE_BASE && viewType < HEADER_TYPE_BASE + TYPE_RANGE) {
            return onCreateHeaderViewHolder(parent, viewType - HEADER_TYPE_BASE);
        }
        if (viewType >= FOOTER_TYPE_BASE && viewType < FOOTER_TYPE_BASE + TYPE_RANGE) {
            return onCreateFooterViewHolder(parent, viewType - FOOTER_TYPE_BASE);
        }
        return onCreateInnerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            // Headers are bound with the raw position, not the converted one used for their view
            // type.
            onBindHeaderViewHolder(holder, position);
            return;
        }
        int innerCount = getInnerItemCount();
        if (position < headerCount + innerCount) {
            onBindInnerViewHolder(holder, position - headerCount);
            return;
        }
        onBindFooterViewHolder(holder, position - headerCount - innerCount);
    }
}
