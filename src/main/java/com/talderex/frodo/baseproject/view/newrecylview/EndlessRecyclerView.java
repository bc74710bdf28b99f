package com.talderex.frodo.baseproject.view.newrecylview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.view.FooterView;

/**
 * Vertical list that asks its OnLoadMoreListener for the next page when the last visible row comes
 * within the threshold of the end. The adapter is wrapped in an EndlessRecyclerAdapter whose
 * footer row shows the ViewState: nothing, loading, a text (tap to retry) or the end mark.
 */
public class EndlessRecyclerView extends RecyclerView {

    public OnLoadMoreListener loadMoreListener;
    /** Same role as loadMoreListener; either may be set. */
    public OnLoadMoreListener onLoadMoreListener;

    private final ViewState viewState = new ViewState();
    private EndlessRecyclerAdapter endlessAdapter;
    private Adapter contentAdapter;
    private boolean loadMoreEnabled = true;
    /** Set while the listener has been called and no result was shown yet. */
    private boolean loading;
    private int threshold = 3;

    public EndlessRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy < 0) {
                    return;
                }
                checkLoadMore();
            }
        });
    }

    private void checkLoadMore() {
        OnLoadMoreListener listener = loadMoreListener != null ? loadMoreListener : onLoadMoreListener;
        if (listener == null || !loadMoreEnabled || loading || endlessAdapter == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || layoutManager.getChildCount() == 0) {
            return;
        }
        int lastVisible = getChildAdapterPosition(layoutManager.getChildAt(layoutManager.getChildCount() - 1));
        int contentCount = contentAdapter == null ? 0 : contentAdapter.getItemCount();
        if (lastVisible != NO_POSITION && contentCount - lastVisible <= threshold) {
            loading = true;
            listener.onLoadMore(this);
        }
    }

    /**
     * Any non-null adapter is wrapped so the footer row can follow the view state.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        contentAdapter = adapter;
        if (adapter == null) {
            endlessAdapter = null;
            super.setAdapter(null);
            return;
        }
        endlessAdapter = new EndlessRecyclerAdapter(adapter, viewState);
        super.setAdapter(endlessAdapter);
    }

    /** The caller's adapter, not the wrapper. */
    public Adapter getWrappedAdapter() {
        return contentAdapter;
    }

    public void setLoadThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setThreshold(int threshold) {
        setLoadThreshold(threshold);
    }

    public void setLoadMoreThreshold(int threshold) {
        setLoadThreshold(threshold);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        loading = false;
    }

    /**
     * With loading ended and showEnd set, the footer shows the end mark; otherwise the footer
     * keeps what it shows (for example an empty text).
     */
    public void setLoadMoreEnabled(boolean enabled, boolean showEnd) {
        setLoadMoreEnabled(enabled);
        if (!enabled && showEnd) {
            showFooterEnd();
        }
    }

    public void setLoadMoreState(boolean enabled, boolean showEnd) {
        setLoadMoreEnabled(enabled, showEnd);
    }

    public void setLoadMore(boolean enabled, boolean showEnd) {
        setLoadMoreEnabled(enabled, showEnd);
    }

    public void enableLoadMore(boolean enabled) {
        setLoadMoreEnabled(enabled);
    }

    public void setCanLoadMore(boolean enabled) {
        setLoadMoreEnabled(enabled);
    }

    public void setHasMore(boolean hasMore) {
        setLoadMoreEnabled(hasMore);
    }

    public void setupFooter(boolean enabled, boolean showEnd) {
        setLoadMoreEnabled(enabled, showEnd);
    }

    /**
     * Ends a page load: the footer is hidden, then load-more follows hasMore (see
     * setLoadMoreEnabled(boolean, boolean)).
     */
    public void loadMoreFinished(boolean hasMore, boolean showEnd) {
        hideFooter();
        setLoadMoreEnabled(hasMore, showEnd);
    }

    public void setLoading(boolean loading) {
        if (loading) {
            showFooterLoading();
        } else {
            this.loading = false;
        }
    }

    public void setLoadingState(boolean loading) {
        setLoading(loading);
    }

    public void setFooterViewBackgroundColor(int color) {
        viewState.backgroundColor = color;
        notifyFooter();
    }

    public void showFooterLoading() {
        loading = true;
        setState(ViewState.STATE_LOADING);
    }

    public void showLoading() {
        showFooterLoading();
    }

    public void showLoadingFooter() {
        showFooterLoading();
    }

    public void startLoading() {
        showFooterLoading();
    }

    public void startLoadMore() {
        showFooterLoading();
    }

    public void hideFooter() {
        loading = false;
        setState(ViewState.STATE_HIDE);
    }

    public void finishLoading() {
        hideFooter();
    }

    public void stopLoading() {
        hideFooter();
    }

    public void hideLoading() {
        hideFooter();
    }

    public void reset() {
        hideFooter();
    }

    public void resetFooter() {
        hideFooter();
    }

    public void onLoadComplete() {
        hideFooter();
    }

    public void onLoadFinished() {
        hideFooter();
    }

    public void finishLoadMore() {
        hideFooter();
    }

    public void showFooterEnd() {
        loading = false;
        setState(ViewState.STATE_END);
    }

    public void showNoMore() {
        showFooterEnd();
    }

    public void showFooterText(CharSequence text, FooterView.CallBack callBack) {
        loading = false;
        viewState.text = text;
        viewState.callBack = callBack;
        setState(ViewState.STATE_TEXT);
    }

    public void showFooterText(int resId, FooterView.CallBack callBack) {
        showFooterText(getContext().getText(resId), callBack);
    }

    public void showFooterMessage(CharSequence text, FooterView.CallBack callBack) {
        showFooterText(text, callBack);
    }

    public void showFooterMessage(int resId, FooterView.CallBack callBack) {
        showFooterText(resId, callBack);
    }

    public void showFooterMessage(int resId) {
        showFooterText(resId, null);
    }

    public void showFooterError(CharSequence text, FooterView.CallBack callBack) {
        showFooterText(text, callBack);
    }

    public void showError(CharSequence text, FooterView.CallBack callBack) {
        showFooterText(text, callBack);
    }

    public void showLoadError(CharSequence text, FooterView.CallBack callBack) {
        showFooterText(text, callBack);
    }

    public void showLoadMoreError(CharSequence text, final OnClickListener listener) {
        showFooterText(text, listener == null ? null : new FooterView.CallBack() {
            @Override
            public void callBack(View view) {
                listener.onClick(view);
            }
        });
    }

    public void showEmpty(int resId, FooterView.CallBack callBack) {
        showFooterText(resId, callBack);
    }

    public int getFooterState() {
        return viewState.state;
    }

    private void setState(int state) {
        viewState.state = state;
        notifyFooter();
    }

    /**
     * At once, so that the footer's row comes or goes before the content's own notifications (a
     * page that arrives hides the loading footer and inserts its rows); posted only from a layout or
     * scroll callback, when RecyclerView refuses adapter notifications.
     */
    private void notifyFooter() {
        if (endlessAdapter != null && !isComputingLayout()) {
            endlessAdapter.notifyDataSetChanged();
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (endlessAdapter != null) {
                    endlessAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * What the footer row shows. Read by EndlessRecyclerAdapter on every bind.
     */
    public static class ViewState {
        public static final int STATE_HIDE = 0;
        public static final int STATE_LOADING = 1;
        public static final int STATE_TEXT = 2;
        public static final int STATE_END = 3;

        public int state = STATE_HIDE;
        public CharSequence text;
        public FooterView.CallBack callBack;
        public int backgroundColor = Color.TRANSPARENT;
    }

    public interface OnLoadMoreListener {
        void onLoadMore(EndlessRecyclerView view);
    }
}
