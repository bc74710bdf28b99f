// Stand-in for timehop's sticky-headers library (com.timehop.stickyheadersrecyclerview): the served
// 0.4.3 is built on the support library's RecyclerView, while the app's lists are AndroidX ones. The
// adapter side: items that share a header id share one header.
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /** The header the item at position belongs to; a negative id means no header. */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
