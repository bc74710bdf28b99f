/*
 * Turns a vertical RecyclerView into an endless list by wrapping any adapter it is given in a
 * NewEndlessRecyclerAdapter that shares this view's footerState and headerState. On each scroll
 * the listener measures how near the end or start of the list the visible rows are. Within the
 * threshold, it switches the matching status row to loading and calls the load-more or pull-down
 * listener. Callers report the outcome through showFooterText2, hideFooter, showFooterEnd or
 * showHeaderText2, which clear the busy flag so another load can start. Every state change reaches
 * the screen through a posted full refresh in notifyAdapter.
 */
package com.talderex.frodo.structure.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.movie.R;

import java.util.List;

public class NewEndlessRecyclerView extends RecyclerView {

    public OnLoadMoreListener loadMoreListener;
    public OnPullDownListener pullDownListener;

    private NewRecyclerViewHelper scrollHelper;

    private ViewState footerState = new ViewState(ViewState.MODE_ENABLED);

    /**
     * The footer starts MODE_ENABLED but the header starts MODE_DISABLED, so pull-down does
     * nothing until setHeaderEnabled(true).
     */
    public ViewState headerState = new ViewState(ViewState.MODE_DISABLED);


    /**
     * Set when a load-more starts and cleared by hideFooter, showFooterText2 or showFooterEnd;
     * while set, further scrolling does not call onLoadMore again.
     */
    private volatile boolean loadingMore;
    /**
     * Same role for pull-down; in this class only showHeaderText2 clears it.
     */
    public volatile boolean pullingDown;

    private NewEndlessRecyclerAdapter adapter;

    public NewEndlessRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public NewEndlessRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Calls super directly to install a vertical LinearLayoutManager, which the scroll math
        // below reads through the helper.
        super.setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(scrollListener);
    }

    private OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Scrolls with no vertical movement, such as the dy of 0 reported after a layout pass,
            // are ignored.
            if (Math.abs(dy) <= 0) {
                return;
            }

            // Created lazily on the first vertical scroll and then kept, so it holds the layout
            // manager present at that moment.
            if (scrollHelper == null) {
                scrollHelper = new NewRecyclerViewHelper(NewEndlessRecyclerView.this);
            }

            //获取当前屏幕显示的第一个item的位置
            View startTopChild = scrollHelper.findVisibleChild(0, scrollHelper.layoutManager.getChildCount(), false, true);
            int firstVisiblePosition = startTopChild == null ? RecyclerView.NO_POSITION :
                    NewEndlessRecyclerView.this.scrollHelper.recyclerView.getChildAdapterPosition(startTopChild);

            //item总数
            int lastVisibleItemPosition = scrollHelper.layoutManager == null ? 0 : scrollHelper.layoutManager.getItemCount();

            //获取当前屏幕显示的最后一个Item的位置
            View endTopChild = scrollHelper.findVisibleChild(scrollHelper.layoutManager.getChildCount() - 1, -1,
                    false, true);
            int lastVisibleLastItemPosition = endTopChild != null ?
                    scrollHelper.recyclerView.getChildAdapterPosition(endTopChild) : RecyclerView.NO_POSITION;

            final int headerThreshold = headerState.threshold;

            // Near-end test: with 30 items and the last visible row at position 24, 30 - 24 = 6 is
            // within the default threshold of 6. With no visible child the position is NO_POSITION
            // (-1), so the difference exceeds the threshold.
            boolean loadMore = lastVisibleItemPosition - lastVisibleLastItemPosition <= footerState.threshold;

            // The footer test wins, so a scroll that meets both tests only starts load-more.
            // showFooterLoading runs before the listener, so a listener that answers at once with
            // hideFooter or showFooterText2 is not overwritten.
            if (loadMore && !loadingMore && footerState.mode == ViewState.MODE_ENABLED) {
                showFooterLoading();
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            } else if (firstVisiblePosition <= headerThreshold && !pullingDown && headerState.mode == ViewState.MODE_ENABLED) {
                showHeaderLoading();
                if (pullDownListener != null) {
                    pullDownListener.onPullDown();
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    };

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter == null) {
            this.adapter = null;
            super.setAdapter(null);
            return;
        }

        // The two states go in by reference, so changes made here are read by the adapter on its
        // next refresh.
        this.adapter = new NewEndlessRecyclerAdapter(adapter, footerState, headerState);
        super.setAdapter(this.adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a single copy of the listener, since init already added it and the
        // view can be attached again after a detach.
        removeOnScrollListener(scrollListener);
        addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is added again in onAttachedToWindow; until then this instance does not start loading.
        removeOnScrollListener(scrollListener);
    }

    /**
     * Needs setAdapter to have been called, because the header list lives on the wrapped adapter.
     * Returns false for null, a view that already has a parent, or one already added; otherwise
     * appends it as a header row and refreshes the list.
     */
    public final boolean addHeaderView(View v) {
        NewEndlessRecyclerAdapter adapter = this.adapter;
        List<RecyclerView.ViewHolder> headerViews = adapter.headerHolders;
        if (v == null || v.getParent() != null) {
            return false;
        }

        for (RecyclerView.ViewHolder holder : headerViews) {
            if (holder.itemView == v) {
                return false;
            }
        }

        headerViews.add(new NewEndlessRecyclerAdapter.DummyHolder(v));
        adapter.notifyDataSetChanged();
        return true;
    }

    public int getMode() {
        if (footerState != null) {
            return footerState.mode;
        }
        return ViewState.MODE_ENABLED;
    }

    /**
     * Disabling stops scrolling from starting load-more, and showFooterEnd has an effect only
     * after this.
     */
    public final NewEndlessRecyclerView setFooterEnabled(boolean loadMoreEnabled) {
        setMode2(loadMoreEnabled ? ViewState.MODE_ENABLED : ViewState.MODE_DISABLED, footerState);
        return this;
    }

    public final NewEndlessRecyclerView setHeaderEnabled(boolean loadMoreEnabled) {
        setMode2(loadMoreEnabled ? ViewState.MODE_ENABLED : ViewState.MODE_DISABLED, headerState);
        return this;
    }

    private NewEndlessRecyclerView setMode2(int mode,ViewState state) {
        LogUtils.verbose("NewEndlessRecyclerView", "setMode() mode=" + mode + " old=" + state.mode);
        // An unchanged mode returns without a refresh.
        if (mode == state.mode) {
            return this;
        }
        state.mode = mode;
        notifyAdapter();
        return this;
    }

    public final void showFooterLoading() {
        // A disabled footer is left as it is, and loadingMore stays unchanged.
        if (footerState.mode == ViewState.MODE_DISABLED) {
            return;
        }

        loadingMore = true;
        footerState.display = ViewState.DISPLAY_LOADING;
        notifyAdapter();
    }

    public final void showFooterEnd() {
        //仅在加载更多已关闭时显示结束标识
        if (footerState.mode != ViewState.MODE_DISABLED) {
            return;
        }

        loadingMore = false;
        footerState.display = ViewState.DISPLAY_MESSAGE_END;
        notifyAdapter();
    }

    public final void hideFooter() {
        loadingMore = false;
        footerState.display = ViewState.DISPLAY_GONE;
        notifyAdapter();
    }

    public final void showFooterText2(CharSequence text, FooterView.CallBack callBack) {
        LogUtils.verbose("NewEndlessRecyclerView", "showFooterText() text=" + text);

        loadingMore = false;
        // setText returns the same ViewState, so the text, callback and display are all set before
        // the posted refresh binds them.
        footerState.setText(text, callBack).display = ViewState.DISPLAY_TEXT_2;
        notifyAdapter();
    }

    public final void showHeaderLoading() {
        if (headerState.mode == ViewState.MODE_DISABLED) {
            return;
        }
        pullingDown = true;
        headerState.display = ViewState.DISPLAY_LOADING;
        notifyAdapter();
    }

    public final void showFooterEmptyText(int textSize, FooterView.CallBack callBack) {
        showHeaderText2(getResources().getString(R.string.error_result_empty), callBack);
    }

    public final void showHeaderText2(CharSequence text, FooterView.CallBack callBack) {
        LogUtils.verbose("NewEndlessRecyclerView", "showHeaderText() text=" + text);
        pullingDown = false;
        headerState.setText(text, callBack).display = ViewState.DISPLAY_TEXT_2;
        notifyAdapter();
    }

    /**
     * Mutable status shared by this view and its adapter. mode says whether scrolling may start a
     * load, display picks what the status row shows, and threshold is how many rows from the edge
     * count as near (6 by default).
     */
    public static class ViewState {
        public final static int MODE_ENABLED = 0x0;
        public final static int MODE_DISABLED = 0x1;
        public final static int DISPLAY_GONE = 0x0;
        public final static int DISPLAY_LOADING = 0x1;
        public final static int DISPLAY_TEXT_2 = 0x2;
        public final static int DISPLAY_MESSAGE_END = 0x3;

        public int display;
        int mode;
        int threshold;
        CharSequence text;
        FooterView.CallBack callBack;

        public ViewState(int mode) {
            this.mode = mode;
            display = DISPLAY_GONE;
            threshold = 6;
            callBack = null;
        }

        public final ViewState setText(CharSequence text, FooterView.CallBack callBack) {
            this.text = text;
            this.callBack = callBack;
            return this;
        }

        @Override
        public String toString() {
            return "ViewState{" +
                    "display=" + display +
                    ", mode=" + mode +
                    ", threshold=" + threshold +
                    '}';
        }
    }

    public void notifyAdapter() {
        // Posting moves the refresh onto the view's message queue, out of the current call such as
        // onScrolled, so notifyDataSetChanged does not run in the middle of a scroll or layout
        // pass. Each state change posts its own refresh.
        post(new Runnable() {
            @Override
            public void run() {
                // The adapter is read when the task runs, so a setAdapter(null) made before then
                // skips the refresh.
                if (adapter != null) {
                    NewEndlessRecyclerAdapter w = adapter;
                    try {
                        w.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnPullDownListener {
        void onPullDown();
    }
}
