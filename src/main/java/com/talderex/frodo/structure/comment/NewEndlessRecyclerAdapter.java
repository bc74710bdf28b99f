/*
 * Wraps another RecyclerView adapter so that its rows appear between extra header and footer rows.
 * The middle section's counts, view types, holders and binding all go to the wrapped adapter. Each
 * side has a list of added holders plus one status row inflated from view_footer_item, unless its
 * ViewState display is DISPLAY_GONE; the status row shows progress, a text with a callback, or an
 * end marker. The ViewState objects are held by reference and read on every count and bind, so the
 * owner changes them and then refreshes. While attached, change events from the wrapped adapter
 * arrive through dataObserver.
 */
package com.talderex.frodo.structure.comment;

import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.newrecylview.AbstarctHeaderFooterRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

class NewEndlessRecyclerAdapter extends AbstarctHeaderFooterRecyclerAdapter {

    /**
     * Supplies every content row; its changes reach this adapter only through dataObserver while
     * this adapter is attached to a RecyclerView.
     */
    RecyclerView.Adapter wrappedAdapter;
    private NewEndlessRecyclerView.ViewState footerState;
    private NewEndlessRecyclerView.ViewState headerState;
    public NewEndlessRecyclerAdapter(RecyclerView.Adapter adapter, NewEndlessRecyclerView.ViewState footerState, NewEndlessRecyclerView.ViewState headerState) {
        this.wrappedAdapter = adapter;
        this.footerState = footerState;
        this.headerState = headerState;
    }

    /**
     * Holders for added header rows, package-visible so NewEndlessRecyclerView.addHeaderView can
     * append to it; header view type n maps to index n, or n - 1 when the status row comes first.
     */
    List<RecyclerView.ViewHolder> headerHolders = new ArrayList<>();
    private List<RecyclerView.ViewHolder> footerHolders = new ArrayList<>();

    /**
     * Turns the wrapped adapter's change events into content-range notifications on this adapter;
     * any range event with a negative start or count is dropped without notifying.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            if (BaseProjectModuleApplication.debugMode) {
                Log.v("EndlessRecyclerAdapter", "onItemRangeRemoved() start=" + positionStart + " count=" + itemCount);
            }

            if (positionStart < 0 || itemCount < 0) {
                return;
            }

            notifyContentItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            if (BaseProjectModuleApplication.debugMode) {
                Log.v("EndlessRecyclerAdapter", "onItemRangeMoved() start=" + fromPosition + " count=" + itemCount);
            }

            if (fromPosition < 0 || itemCount < 0) {
                return;
            }

            // A move is reported as a change over the span both ends cover: from 2 to 5 with count
            // 1 gives start min(2, 5) = 2 and count |2 - 5| + 1 = 4, so positions 2 through 5 are
            // redrawn.
            notifyContentItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(fromPosition - toPosition) + itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            if (BaseProjectModuleApplication.debugMode) {
                Log.v("EndlessRecyclerAdapter", "onItemRangeInserted() start=" + positionStart + " count=" + itemCount);
            }

            if (positionStart < 0 || itemCount < 0) {
                return;
            }

            notifyContentItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            if (BaseProjectModuleApplication.debugMode) {
                Log.v("EndlessRecyclerAdapter", "onItemRangeChanged() start=" + positionStart + " count=" + itemCount);
            }

            if (positionStart < 0 || itemCount < 0) {
                return;
            }

            notifyContentItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onChanged() {
            super.onChanged();
            if (BaseProjectModuleApplication.debugMode) {
                Log.v("EndlessRecyclerAdapter", "onChanged() headerCount=" + getHeaderItemCount() + " contentCount=" + wrappedAdapter.getItemCount());
            }

            // A whole-data change can't be narrowed to the content range, so every row, headers
            // and footers included, is rebound.
            notifyDataSetChanged();
        }
    };

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    /**
     * Header and footer view types are just positions inside their section, which lets the
     * onCreate methods below use viewType as a list index.
     */
    @Override
    public final int getHeaderItemViewType(int position) {
        return position;
    }

    @Override
    public final int getFooterItemViewType(int position) {
        return position;
    }

    @Override
    public final int getContentItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public final int getHeaderItemCount() {
        // The status row adds one header row unless it is DISPLAY_GONE: two added header views
        // while loading give 2 + 1 = 3.
        return headerHolders.size() + (headerState.display == NewEndlessRecyclerView.ViewState.DISPLAY_GONE ? 0 : 1);
    }

    @Override
    public final int getFooterItemCount() {
        return footerHolders.size() + (footerState.display == NewEndlessRecyclerView.ViewState.DISPLAY_GONE ? 0 : 1);
    }

    @Override
    public final int getContentItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        // With the status row shown it takes view type 0 and added views shift up by one; with no
        // added views the only header row is the status row.
        if (headerHolders.size() > 0) {
            if (headerState.display == NewEndlessRecyclerView.ViewState.DISPLAY_GONE) {
                // Hands back the stored holder itself rather than a new one, so each added header
                // view has a single holder.
                return headerHolders.get(viewType);
            } else {
                if (viewType == 0) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer_item, parent, false);
                    return new SimpleViewHolder(v);
                } else {
                    return headerHolders.get(viewType - 1);
                }
            }

        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer_item, parent, false);
            return new SimpleViewHolder(v);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        // Types below footerHolders.size() pick an added footer holder; the type equal to that
        // size is the status row, so the status row comes after any added footer views.
        if (footerHolders != null && footerHolders.size() > 0 && viewType < footerHolders.size()) {
            return footerHolders.get(viewType);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer_item, parent, false);
            return new SimpleViewHolder(v);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public final void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder) {
        // Added header views arrive as other holder types and are shown as they are; only the
        // status row is rebound from headerState.
        if (!(holder instanceof SimpleViewHolder)) {
            return;
        }
        SimpleViewHolder h = (SimpleViewHolder) holder;
        // DISPLAY_TEXT_2 uses the text and callback last stored by ViewState.setText, and
        // DISPLAY_MESSAGE_END hides the FooterView and shows endView. A display value outside the
        // four constants leaves the row as it was.
        switch (headerState.display) {
            case NewEndlessRecyclerView.ViewState.DISPLAY_GONE:
                h.footerView.hide();
                h.endView.setVisibility(View.GONE);
                break;
            case NewEndlessRecyclerView.ViewState.DISPLAY_LOADING:
                h.footerView.showProgress();
                h.endView.setVisibility(View.GONE);
                break;
            case NewEndlessRecyclerView.ViewState.DISPLAY_TEXT_2:
                h.footerView.showText(headerState.text, headerState.callBack);
                h.endView.setVisibility(View.GONE);
                break;
            case NewEndlessRecyclerView.ViewState.DISPLAY_MESSAGE_END:
                h.footerView.hide();
                h.endView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public final void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof SimpleViewHolder)) return;

        SimpleViewHolder h = (SimpleViewHolder) holder;
        // Same mapping as the header status row, read from footerState.
        switch (footerState.display) {
            case NewEndlessRecyclerView.ViewState.DISPLAY_GONE:
                h.footerView.hide();
                h.endView.setVisibility(View.GONE);
                break;
            case NewEndlessRecyclerView.ViewState.DISPLAY_LOADING:
                h.footerView.showProgress();
                h.endView.setVisibility(View.GONE);
                break;
            case NewEndlessRecyclerView.ViewState.DISPLAY_TEXT_2:
                h.footerView.showText(footerState.text, footerState.callBack);
                h.endView.setVisibility(View.GONE);
                break;
            case NewEndlessRecyclerView.ViewState.DISPLAY_MESSAGE_END:
                h.footerView.hide();
                h.endView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public final void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        wrappedAdapter.onBindViewHolder(holder, position);
    }

    /**
     * Pairs with onDetachedFromRecyclerView, so content changes are forwarded only while this
     * adapter is attached.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.registerAdapterDataObserver(dataObserver);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
    }

    /**
     * Bare holder around an added view; addHeaderView wraps each extra header view in one.
     */
    static class DummyHolder extends RecyclerView.ViewHolder {

        public DummyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the status row; both onBind methods switch its FooterView and endView according
     * to a ViewState.
     */
    static class SimpleViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.footer_view)
        public FooterView footerView;

        @BindView(R.id.end_view)
        public ImageView endView;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Makes clickable spans in the text passed to showText respond to taps.
            footerView.mText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
