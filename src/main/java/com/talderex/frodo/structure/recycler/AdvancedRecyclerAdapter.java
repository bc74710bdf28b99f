/*
 * Wraps another RecyclerView adapter and surrounds its rows with extra rows: an optional
 * loading/error state row and custom header rows before the items, and an optional footer state
 * row and custom footer rows after them. Item counts, view types, holder creation and binding for
 * the middle section go to the wrapped adapter. Its change callbacks are forwarded through
 * dataObserver with positions shifted by the current header count. The public boolean flags choose
 * which state row appears. setEmpty and setEnd clear the other footer flags and refresh the whole
 * list, while flags assigned directly take effect only after a later notify. Retry and
 * empty-action taps reach the state-change listeners obtained through wrappedRecyclerView().
 */
package com.talderex.frodo.structure.recycler;

import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

public class AdvancedRecyclerAdapter extends HeaderFooterRecyclerAdapter {

    /**
     * Layouts for the default loadingCreator and footerCreator built below.
     */
    public static final int loadingLayoutId = R.layout.layout_advanced_recycler_view_loading;
    public static final int footerLayoutId = R.layout.view_footer_item;

    /**
     * Sentinels for the single state row in each section, set far above any index into
     * headerCreators or footerCreators so the create and bind methods can tell the state row from
     * a custom row by comparing against them.
     */
    private static final int INNER_ERROR_HEADER_POSITION = 90001;
    private static final int INNER_FOOTER_POSITION = 90002;

    private Handler handler = new Handler();
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Tracks whether dataObserver is currently registered with wrappedAdapter, because registering
     * the same observer twice makes RecyclerView throw.
     */
    private boolean observerRegistered = false;

    /**
     * Either isLoading or isLoadFailed adds one state row at the top, and the header binder checks
     * isLoading first.
     */
    public boolean isLoading = false;
    /**
     * Any of footerLoading, footerFailed, footerEnd or footerEmpty adds one footer state row, and
     * binding checks them in the order loading, failed, empty, end.
     */
    public boolean footerLoading = false;

    public boolean isLoadFailed = false;
    public boolean footerFailed = false;

    public boolean footerEmpty = false;
    public boolean footerEnd = false;
    /**
     * Text shown in the empty footer when showEmptyAction is false; the constructor fills it from
     * the data_empty string resource.
     */
    public String emptyMessage;
    public boolean showEmptyAction = false;

    /**
     * Creators for custom rows; a header or footer view type other than the sentinel is used
     * directly as an index into these lists.
     */
    public List<AdvancedRecyclerView.ViewHolderCreator> headerCreators = new ArrayList<>();
    public List<AdvancedRecyclerView.ViewHolderCreator> footerCreators = new ArrayList<>();

    private AdvancedRecyclerView.ViewHolderCreator<AdvancedRecyclerView. ItemViewHolder> loadingCreator = new AdvancedRecyclerView.SimpleViewHolderCreator(loadingLayoutId);
    private AdvancedRecyclerView.ViewHolderCreator<AdvancedRecyclerView.ItemViewHolder> footerCreator = new AdvancedRecyclerView.SimpleViewHolderCreator(footerLayoutId);

    /**
     * Switches the footer into or out of the empty state, clearing the other footer states and the
     * empty action. It acts only when empty differs from footerEmpty, so a repeated setEmpty(true,
     * ...) with a new string keeps the old emptyMessage.
     */
    public final void setEmpty(boolean empty, String emptyString) {
        if (empty != footerEmpty) {
            showEmptyAction = false;
            footerEmpty = empty;
            footerFailed = false;
            footerLoading = false;
            footerEnd = false;
            emptyMessage = emptyString;
            notifyDataSetChanged();
        }
    }

    /**
     * Registers for the wrapped adapter's changes so they are passed on as this adapter's changes.
     * The observer is removed again in onDetachedFromRecyclerView and registered again in
     * onAttachedToRecyclerView.
     */
    public AdvancedRecyclerAdapter(RecyclerView.Adapter<?> adapter) {
        wrappedAdapter = adapter;
        wrappedAdapter.registerAdapterDataObserver(dataObserver);
        observerRegistered = true;

        emptyMessage = AppContext.getApplication().getString(R.string.data_empty);
    }

    /**
     * Marks whether no more pages remain; like setEmpty it acts only on a change and clears the
     * other footer states, but leaves showEmptyAction and emptyMessage as they are.
     */
    public final void setEnd(boolean isEnd) {
        if (isEnd != footerEnd) {
            footerEnd = isEnd;
            footerFailed = false;
            footerLoading = false;
            footerEmpty = false;
            notifyDataSetChanged();
        }
    }

    /**
     * Replacing a creator redraws every row; the header binder drives loading and error display
     * only when this creator is a SimpleViewHolderCreator with a non-null stateView.
     */
    public final void setLoadingCreator(AdvancedRecyclerView  . ViewHolderCreator<AdvancedRecyclerView  . ItemViewHolder> loadingCreator) {
        this.loadingCreator = loadingCreator;
        notifyDataSetChanged();
    }

    /**
     * The footer binder drives loading, error, empty and end views only when this creator is a
     * FooterViewHolderCreator; for other creators the row is created but gets no state binding
     * here.
     */
    public final void setFooterCreator(AdvancedRecyclerView  . ViewHolderCreator<AdvancedRecyclerView  . ItemViewHolder> footerCreator) {
        this.footerCreator = footerCreator;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        // Registers again after a detach; the flag keeps the constructor's registration from being
        // repeated, which RecyclerView would reject.
        if (!observerRegistered) {
            wrappedAdapter.registerAdapterDataObserver(dataObserver);
            observerRegistered = true;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        // Stops forwarding while no RecyclerView is attached; onAttachedToRecyclerView registers
        // again.
        wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
        observerRegistered = false;
    }

    /**
     * These lifecycle callbacks reach wrappedAdapter for every holder, including header and footer
     * holders it did not create.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        wrappedAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        wrappedAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        wrappedAdapter.onViewRecycled(holder);
    }

    @Override
    public final int getHeaderCount() {
        // Example: with isLoading true and two header creators, this gives 1 + 2 = 3 rows before
        // the first wrapped item.
        return (isLoading || isLoadFailed ? 1 : 0) + headerCreators.size();
    }

    @Override
    protected final int getFooterCount() {
        // Example: with footerEnd true and one footer creator, this gives 2 rows after the last
        // wrapped item.
        return (footerLoading || footerFailed || footerEnd || footerEmpty ? 1 : 0) + footerCreators.size();
    }

    @Override
    protected final int getInnerItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    protected final int convertHeaderPosition(int position) {
        // Without a state row, positions map one to one onto headerCreators. With one, position 0
        // becomes INNER_ERROR_HEADER_POSITION and the rest shift down, so position 2 maps to
        // headerCreators index 1.
        if (!isLoading && !isLoadFailed) {
            return position;
        }
        if (0 == position) {
            return INNER_ERROR_HEADER_POSITION;
        }
        else {
            return position - 1;
        }
    }

    @Override
    protected final int convertFooterPosition(int position) {
        // Same mapping for the footer: with footerEnd set, position 0 becomes
        // INNER_FOOTER_POSITION and position 1 maps to footerCreators index 0.
        if (!footerLoading && !footerFailed && !footerEnd && !footerEmpty) {
            return position;
        }
        if (0 == position) {
            return INNER_FOOTER_POSITION;
        }
        else {
            return position - 1;
        }
    }

    @Override
    protected final int getInnerItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    protected final RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The sentinel selects loadingCreator; any other view type is treated as an index into
        // headerCreators.
        if (viewType == INNER_ERROR_HEADER_POSITION) {
            holder = loadingCreator.createViewHolder(parent);
        }
        else {
            holder = headerCreators.get(viewType).createViewHolder(parent);
        }
        // Header holders are marked not recyclable, so RecyclerView keeps them out of the shared
        // pool instead of reusing them for other rows.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    protected final RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == INNER_FOOTER_POSITION) {
            viewHolder = footerCreator.createViewHolder(parent);
        }
        else {
            viewHolder = footerCreators.get(viewType).createViewHolder(parent);
        }
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    protected final RecyclerView.ViewHolder onCreateInnerViewHolder(ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerIndex = convertHeaderPosition(position);
        if (headerIndex == INNER_ERROR_HEADER_POSITION) {
            // State binding happens only for a SimpleViewHolderCreator. For any other creator,
            // control falls through to the size check below, which the sentinel fails for any list
            // of 90001 or fewer creators, so the state row is left unbound.
            if (loadingCreator != null && loadingCreator instanceof AdvancedRecyclerView.SimpleViewHolderCreator) {
                // isLoading wins when both flags are set; a null stateView leaves the row as
                // created.
                if (isLoading) {
                    AdvancedRecyclerView  . SimpleViewHolderCreator loadingCreator = (AdvancedRecyclerView  . SimpleViewHolderCreator) this.loadingCreator;
                    if (loadingCreator.stateView != null) {
                        loadingCreator.stateView.showProgress();
                    }
                }
                else if (isLoadFailed) {
                    AdvancedRecyclerView  . SimpleViewHolderCreator loadingCreator = (AdvancedRecyclerView  . SimpleViewHolderCreator) this.loadingCreator;
                    if (loadingCreator.stateView != null) {
                        // Tapping the error view calls onReload on each state-change listener.
                        loadingCreator.stateView.showError(R.string.error_click_to_retry_standard, new EmptyView.EmptyViewOnClickListener() {
                            @Override
                            public void onClick(View view) {
                                for (AdvancedRecyclerView.OnStateChangeListener listener: wrappedRecyclerView().stateChangeListeners) {
                                    listener.onReload();
                                }
                            }
                        });
                    }
                }
                return;
            }
        }
        // Holders that are AdvancedRecyclerView.ItemViewHolder instances are not bound here.
        // Others go to their creator with the raw adapter position rather than headerIndex.
        if (!(holder instanceof AdvancedRecyclerView.ItemViewHolder) && headerIndex < headerCreators.size()) {
            headerCreators.get(headerIndex).bindViewHolder(holder, position);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        int footerIndex = convertFooterPosition(position);
        if (footerIndex == INNER_FOOTER_POSITION) {
            if (footerCreator != null && footerCreator instanceof AdvancedRecyclerView.FooterViewHolderCreator) {
                // Each footer state shows one of stateView and endView and hides the other.
                if (footerLoading) {
                    AdvancedRecyclerView  . FooterViewHolderCreator footerCreator = (AdvancedRecyclerView  . FooterViewHolderCreator) this.footerCreator;
                    footerCreator.endView.setVisibility(View.GONE);
                    footerCreator.stateView.setVisibility(View.VISIBLE);
                    footerCreator.stateView.showProgress();
                }
                else if (footerFailed) {
                    AdvancedRecyclerView  . FooterViewHolderCreator footerCreator = (AdvancedRecyclerView  . FooterViewHolderCreator) this.footerCreator;
                    footerCreator.endView.setVisibility(View.GONE);
                    footerCreator.stateView.setVisibility(View.VISIBLE);
                    // Tapping the footer error calls onLoadMore on each listener, so the failed
                    // page load is requested again.
                    footerCreator.stateView.showError(R.string.error_click_to_retry_standard, new EmptyView.EmptyViewOnClickListener() {
                        @Override
                        public void onClick(View view) {
                            for (AdvancedRecyclerView.OnStateChangeListener listener: wrappedRecyclerView().stateChangeListeners) {
                                listener.onLoadMore();
                            }
                        }
                    });
                }
                else if (footerEmpty) {
                    AdvancedRecyclerView  . FooterViewHolderCreator footerCreator = (AdvancedRecyclerView  . FooterViewHolderCreator) this.footerCreator;
                    String emptyMessage = this.emptyMessage;
                    boolean showEmptyAction = this.showEmptyAction;

                    footerCreator.endView.setVisibility(View.GONE);
                    footerCreator.stateView.setVisibility(View.VISIBLE);

                    // With showEmptyAction the footer shows the empty_comments_list_action text,
                    // and tapping it calls onEmptyClick on each listener; otherwise it shows
                    // emptyMessage with no click listener.
                    if (showEmptyAction) {
                        // The action string needs at least three characters, or the span start
                        // below becomes negative and setSpan throws.
                        String string = AppContext.getApplication().getString(R.string.empty_comments_list_action);
                        SpannableString spannable = new SpannableString(string);
                        // Colour the last three characters, which form the action text
                        spannable.setSpan(new ForegroundColorSpan(AppContext.getApplication().getResources().getColor(R.color.douban_green_10_percent_alpha)) ,
                                string.length() - 3,
                                string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        footerCreator.stateView.showText(spannable, new EmptyView.EmptyViewOnClickListener() {
                            @Override
                            public void onClick(View view) {
                                for (AdvancedRecyclerView.OnStateChangeListener listener: wrappedRecyclerView().stateChangeListeners) {
                                    listener.onEmptyClick();
                                }
                            }
                        });
                    }
                    else {
                        footerCreator.stateView.showText(emptyMessage, null);
                    }
                }
                else if (footerEnd) {
                    AdvancedRecyclerView  . FooterViewHolderCreator footerCreator = (AdvancedRecyclerView  . FooterViewHolderCreator) this.footerCreator;
                    footerCreator.endView.setVisibility(View.VISIBLE);
                    footerCreator.stateView.setVisibility(View.GONE);
                }
                return;
            }
        }
        // Same rule as for headers: ItemViewHolder instances are skipped, and the creator receives
        // the raw position rather than footerIndex.
        if (!(holder instanceof AdvancedRecyclerView.ItemViewHolder) && footerIndex < footerCreators.size()) {
            footerCreators.get(footerIndex).bindViewHolder(holder, position);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onBindInnerViewHolder(RecyclerView.ViewHolder holder, int position) {
        wrappedAdapter.onBindViewHolder(holder, position);
    }

    /**
     * Forwards wrapped-adapter changes, shifting each start position by getHeaderCount() read at
     * callback time while leaving counts unchanged. For example, an insert at wrapped position 0
     * with one loading row and one header creator is reported at position 2.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            Log.v("AdvancedRecyclerAdapter", "onItemRangeRemoved() start=" + positionStart + " count=" + itemCount);
            AdvancedRecyclerAdapter.this.notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            Log.v("AdvancedRecyclerAdapter", "onItemRangeMoved() start=" + fromPosition + " count=" + itemCount);
            // A move is passed on as a move, offset by the header rows.
            AdvancedRecyclerAdapter.this.notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            Log.v("AdvancedRecyclerAdapter", "onItemRangeInserted() start=" + positionStart + " count=" + itemCount);
            AdvancedRecyclerAdapter.this.notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            Log.v("AdvancedRecyclerAdapter", "onItemRangeChanged() start=" + positionStart + " count=" + itemCount);
            AdvancedRecyclerAdapter.this.notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onChanged() {
            super.onChanged();
            // A full change in the wrapped adapter redraws every row here, headers and footers
            // included.
            AdvancedRecyclerAdapter.this.notifyDataSetChanged();
        }
    };
}
