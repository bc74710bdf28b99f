/*
 * Keeps a list's paging state as flags on the wrapping AdvancedRecyclerAdapter. Each state setter
 * here changes those flags and calls notifyDataSetChanged, and the scroll listener reads the same
 * flags to decide whether to ask loadDataListener for the next page. setAdapter must come before
 * the state setters, since each of them does nothing while advancedAdapter is null. Retries from
 * the state rows reach retryDataListener through the listener the constructor puts first in
 * stateChangeListeners.
 */
package com.talderex.frodo.structure.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that wraps its adapter in an AdvancedRecyclerAdapter, which adds a loading/error
 * header row, a loading/error/empty/end footer row and custom header and footer rows. Scrolling to
 * the end asks for more data; a tap on an error row retries.
 */
public class AdvancedRecyclerView extends RecyclerView {

    /**
     * Creates and binds one header or footer row.
     */
    public interface ViewHolderCreator<VH extends RecyclerView.ViewHolder> {
        VH createViewHolder(ViewGroup parent);

        void bindViewHolder(VH holder, int position);
    }

    public interface OnLoadDataListener {
        void onLoadMore();

        void onPullDown();
    }

    public interface OnRetryDataListener {
        void onRetry();
    }

    /**
     * What the state rows report: a retry of the first page, of the next page, or a tap on the
     * empty row's action.
     */
    public interface OnStateChangeListener {
        void onReload();

        void onLoadMore();

        void onEmptyClick();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A row inflated from a layout; its EmptyView (if any) shows the loading and error states.
     */
    public static class SimpleViewHolderCreator implements ViewHolderCreator<ItemViewHolder> {
        public final int layoutId;
        public EmptyView stateView;

        public SimpleViewHolderCreator(int layoutId) {
            this.layoutId = layoutId;
        }

        @Override
        public ItemViewHolder createViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            // Keeps the first EmptyView found in the inflated row so states can be shown on it; it
            // is null when the layout has none, and each later createViewHolder call replaces it.
            stateView = findStateView(view);
            return new ItemViewHolder(view);
        }

        @Override
        public void bindViewHolder(ItemViewHolder holder, int position) {
        }

        /**
         * Searches depth first, the view itself and then each child in order, and returns the
         * first EmptyView met, or null when there is none.
         */
        static EmptyView findStateView(View view) {
            if (view instanceof EmptyView) {
                return (EmptyView) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    EmptyView found = findStateView(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }

    /**
     * The footer row: a state view for loading/error/empty and an end view for "no more".
     */
    public static class FooterViewHolderCreator extends SimpleViewHolderCreator {
        public View endView;

        public FooterViewHolderCreator() {
            // No layout id is used, because createViewHolder below builds the row in code instead
            // of inflating one.
            super(0);
        }

        @Override
        public ItemViewHolder createViewHolder(ViewGroup parent) {
            Context context = parent.getContext();
            android.widget.FrameLayout layout = new android.widget.FrameLayout(context);
            layout.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            stateView = new EmptyView(context);
            layout.addView(stateView);
            android.widget.TextView end = new android.widget.TextView(context);
            end.setGravity(android.view.Gravity.CENTER);
            // Converts 16dp to pixels, e.g. 48px at density 3.0.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            end.setPadding(padding, padding, padding, padding);
            end.setText(R.string.data_empty);
            // Starts hidden, stacked with the state view in the same FrameLayout.
            end.setVisibility(View.GONE);
            endView = end;
            layout.addView(end);
            return new ItemViewHolder(layout);
        }
    }

    public AdvancedRecyclerAdapter advancedAdapter;
    public final List<OnStateChangeListener> stateChangeListeners = new ArrayList<>();
    public boolean loadMoreEnabled = true;
    boolean headerLoadingEnabled = true;
    public boolean footerLoadingEnabled = true;
    private OnLoadDataListener loadDataListener;
    private OnRetryDataListener retryDataListener;

    public AdvancedRecyclerView(Context context) {
        this(context, null);
    }

    public AdvancedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        // A first-page reload and a next-page retry both go to the same retryDataListener; the
        // empty row's action is ignored here.
        stateChangeListeners.add(new OnStateChangeListener() {
            @Override
            public void onReload() {
                if (retryDataListener != null) {
                    retryDataListener.onRetry();
                }
            }

            @Override
            public void onLoadMore() {
                if (retryDataListener != null) {
                    retryDataListener.onRetry();
                }
            }

            @Override
            public void onEmptyClick() {
            }
        });
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Asks for more only while scrolling down and only when no footer state blocks it.
                // A load in flight, the end, or a failure each stops further requests, so a failed
                // page waits for a retry instead of being requested again on every scroll.
                if (dy <= 0 || loadDataListener == null || !loadMoreEnabled || !footerLoadingEnabled
                        || advancedAdapter == null || advancedAdapter.footerLoading
                        || advancedAdapter.footerEnd || advancedAdapter.footerFailed) {
                    return;
                }
                LayoutManager layoutManager = getLayoutManager();
                // Compares the last visible position with the last position of advancedAdapter:
                // with getItemCount 21, the request fires once position 20 is visible. Layout
                // managers other than LinearLayoutManager never trigger it.
                if (layoutManager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition()
                        >= advancedAdapter.getItemCount() - 1) {
                    loadDataListener.onLoadMore();
                }
            }
        });
    }

    /**
     * The adapter is shown through an AdvancedRecyclerAdapter kept in advancedAdapter.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter also drops the wrapper, which turns every state setter below into a
        // no-op.
        if (adapter == null) {
            advancedAdapter = null;
            super.setAdapter(null);
            return;
        }
        // Each call builds a new wrapper with a new footer; this method copies no flags from the
        // old wrapper.
        advancedAdapter = new AdvancedRecyclerAdapter(adapter);
        advancedAdapter.setFooterCreator(new FooterViewHolderCreator());
        super.setAdapter(advancedAdapter);
    }

    public final void setOnLoadDataListener(OnLoadDataListener listener) {
        this.loadDataListener = listener;
    }

    public final void setOnRetryDataListener(OnRetryDataListener listener) {
        this.retryDataListener = listener;
    }

    public final void setEnableHeaderLoading(boolean enable) {
        headerLoadingEnabled = enable;
        // Turning the header off also clears a header load in progress.
        if (!enable) {
            setHeaderLoading(false);
        }
    }

    /**
     * Same for the footer; the scroll listener also stops asking for more while it is off.
     */
    public final void setEnableFooterLoading(boolean enable) {
        footerLoadingEnabled = enable;
        if (!enable) {
            setFooterLoading(false);
        }
    }

    public final void setHeaderLoading(boolean loading) {
        // Compares the raw value but stores it masked by headerLoadingEnabled. With header loading
        // off, setHeaderLoading(true) stores false, so the stored value still differs and every
        // later such call notifies again. Starting or stopping a load also clears a header
        // failure.
        if (advancedAdapter != null && advancedAdapter.isLoading != loading) {
            advancedAdapter.isLoading = loading && headerLoadingEnabled;
            advancedAdapter.isLoadFailed = false;
            advancedAdapter.notifyDataSetChanged();
        }
    }

    public final void setHeaderError(boolean error) {
        // An error ends any header load; clearing the error leaves isLoading false.
        if (advancedAdapter != null && advancedAdapter.isLoadFailed != error) {
            advancedAdapter.isLoadFailed = error;
            advancedAdapter.isLoading = false;
            advancedAdapter.notifyDataSetChanged();
        }
    }

    public final void setFooterLoading(boolean loading) {
        // Starting a footer load clears failure, end and empty so that only one footer state is
        // set; the stored value is masked by footerLoadingEnabled as in setHeaderLoading.
        if (advancedAdapter != null && advancedAdapter.footerLoading != loading) {
            advancedAdapter.footerLoading = loading && footerLoadingEnabled;
            if (loading) {
                advancedAdapter.footerFailed = false;
                advancedAdapter.footerEnd = false;
                advancedAdapter.footerEmpty = false;
            }
            advancedAdapter.notifyDataSetChanged();
        }
    }

    public final void setFooterError(boolean error) {
        // An error clears loading, end and empty; while footerFailed is true, the scroll listener
        // requests no pages.
        if (advancedAdapter != null && advancedAdapter.footerFailed != error) {
            advancedAdapter.footerFailed = error;
            if (error) {
                advancedAdapter.footerLoading = false;
                advancedAdapter.footerEnd = false;
                advancedAdapter.footerEmpty = false;
            }
            advancedAdapter.notifyDataSetChanged();
        }
    }

    public final void setFooterEnd(boolean end) {
        if (advancedAdapter != null) {
            advancedAdapter.setEnd(end);
        }
    }

    public final void setFooterEmpty(boolean empty, String emptyText) {
        if (advancedAdapter != null) {
            advancedAdapter.setEmpty(empty, emptyText);
        }
    }

    /**
     * Changes only the text; whether the empty row shows stays as it was.
     */
    public final void setFooterEmptyStr(String emptyText) {
        if (advancedAdapter != null) {
            advancedAdapter.emptyMessage = emptyText;
            advancedAdapter.notifyDataSetChanged();
        }
    }

    public final void setEmpty(boolean empty, String emptyText) {
        setFooterEmpty(empty, emptyText);
    }

    /**
     * Shows the empty footer with its text; showAction is set after setEmpty, and the list is
     * notified once more.
     */
    public final void showEmptyView(boolean showAction, String emptyText) {
        if (advancedAdapter != null) {
            advancedAdapter.setEmpty(true, emptyText);
            advancedAdapter.showEmptyAction = showAction;
            advancedAdapter.notifyDataSetChanged();
        }
    }

    public final void hideEmpty(boolean notify) {
        // Does nothing unless the empty footer is showing; with notify false the list is not
        // redrawn, which leaves the refresh to the caller.
        if (advancedAdapter != null && advancedAdapter.footerEmpty) {
            advancedAdapter.footerEmpty = false;
            advancedAdapter.showEmptyAction = false;
            if (notify) {
                advancedAdapter.notifyDataSetChanged();
            }
        }
    }

    public final boolean isEmptyShown() {
        return advancedAdapter != null && advancedAdapter.footerEmpty;
    }
}
