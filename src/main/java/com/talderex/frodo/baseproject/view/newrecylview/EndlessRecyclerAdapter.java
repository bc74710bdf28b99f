/*
 * Wraps another RecyclerView adapter and adds a single status footer row after its items, driven
 * by a shared view state. Content counts, view types, holder creation and binding all pass
 * straight through to the wrapped adapter. The footer row is inflated from the footer layout and
 * drawn according to viewState.state. While this adapter is attached to a RecyclerView, a data
 * observer on the wrapped adapter forwards each of its change notifications into this adapter's
 * content range, so the two stay in step. No header row is ever produced.
 */
package com.talderex.frodo.baseproject.view.newrecylview;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.utils.AppContext;

@SuppressWarnings("unchecked")
class EndlessRecyclerAdapter extends AbstarctHeaderFooterRecyclerAdapter {

    /**
     * Supplies every content row; its positions are used unchanged because there are no header
     * rows.
     */
    RecyclerView.Adapter wrappedAdapter;

    /**
     * Shared with the caller and read on each footer count and footer bind, so changes to its
     * state, text or colour take effect the next time RecyclerView queries the count or rebinds
     * the footer.
     */
    private EndlessRecyclerView.ViewState viewState;

    public EndlessRecyclerAdapter(RecyclerView.Adapter wrappedAdapter, EndlessRecyclerView.ViewState viewState) {
        this.wrappedAdapter = wrappedAdapter;
        this.viewState = viewState;
    }

    @Override
    public long getItemId(int position) {
        // The position is passed through unchanged; this is correct only because getHeaderItemCount()
        // always returns 0.
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public final int getHeaderItemCount() {
        return 0;
    }

    @Override
    public final int getContentItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public final int getFooterItemCount() {
        // state 0 shows no footer, every other state shows one
        if (viewState.state == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public final int getContentItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        return new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer_item, parent, false));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        // With zero header rows no header holder is needed, so none is built here.
        return null;
    }

    @Override
    public final void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder) {
    }

    @Override
    public final void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder) {
        // Only holders made by onCreateFooterItemViewHolder carry the footer fields; any other
        // holder is left untouched.
        if (!(holder instanceof SimpleViewHolder)) {
            return;
        }
        SimpleViewHolder footerHolder = (SimpleViewHolder) holder;

        // The background is reapplied on every bind, so a changed backgroundColor appears once the
        // footer is rebound.
        footerHolder.itemView.setBackgroundColor(viewState.backgroundColor);

        // State 0 hides both views and state 1 shows progress. State 2 shows the state's text and
        // callback in the faded colour, and state 3 shows only the end view. Any other value
        // leaves the footer as it was last bound.
        switch (viewState.state) {
            case 0:
                footerHolder.footerView.hide();
                footerHolder.endView.setVisibility(View.GONE);
                break;
            case 1:
                footerHolder.footerView.showProgress();
                footerHolder.endView.setVisibility(View.GONE);
                break;
            case 2:
                footerHolder.footerView.setTexColor(AppContext.getApplication()
                        .getResources().getColor(R.color.black_transparent_20));
                footerHolder.footerView.showText(viewState.text, viewState.callBack);
                footerHolder.endView.setVisibility(View.GONE);
                break;
            case 3:
                footerHolder.footerView.hide();
                footerHolder.endView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        wrappedAdapter.onBindViewHolder(holder, position);
    }

    /**
     * Relays each change of the wrapped adapter to this adapter's content section through the base
     * class's content-range notifications, so the footer row stays after the content.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            super.onChanged();

            if (BaseProjectModuleApplication.debugMode) {
                Log.v("EndlessRecyclerAdapter", "onChanged() headerCount=" + getHeaderItemCount() + " contentCount="
                        + wrappedAdapter.getItemCount());
            }

            // A full change also makes RecyclerView re-read the footer count, which depends on
            // viewState.
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);

            if (BaseProjectModuleApplication.debugMode) {
                Log.v("EndlessRecyclerAdapter", "onItemRangeChanged() start=" + positionStart + " count=" + itemCount);
            }

            // A change with a negative start or no items is ignored.
            if (positionStart < 0 || itemCount <= 0) {
                return;
            }

            notifyContentItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);

            if (BaseProjectModuleApplication.debugMode) {
                Log.v("EndlessRecyclerAdapter", "onItemRangeInserted() start=" + positionStart + " count=" + itemCount);
            }

            // Negative starts or counts are ignored, but a zero count is still forwarded.
            if (positionStart < 0 || itemCount < 0) {
                return;
            }

            notifyContentItemRangeInserted(positionStart, itemCount);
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

            // A move is reported as a change across the whole span it touched. For example, moving
            // 1 item from 2 to 5 gives start min(2,5) = 2 and count |2-5| + 1 = 4, which covers
            // positions 2 to 5.
            notifyContentItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(fromPosition - toPosition) + itemCount);
        }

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
    };

    /**
     * The observer is registered only while attached, so the wrapped adapter drops its reference
     * on detachment. A second registration without a detach makes RecyclerView's observable throw.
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
     * Holds the footer's progress/text view and the separate end marker, bound by ButterKnife in
     * the constructor.
     */
    static class SimpleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.footer_view)
        public FooterView footerView;
        @BindView(R.id.end_view)
        public View endView;

        public SimpleViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
