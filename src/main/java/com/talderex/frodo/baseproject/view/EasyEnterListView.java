/*
 * Paged list view that loads data in both directions around a starting position: scrolling near
 * the bottom asks a DataFetcher for the page after loadedEnd, scrolling near the top asks for the
 * page before loadedStart, and a header and a footer FooterView show progress, retry or
 * click-to-load text. The host must answer each fetchData call through getFetchDataResult, whose
 * success callback grows the loaded range and restores the position. The loading flag, shared by
 * both directions, holds back a new request while one is out, and requestStart, requestCount and
 * loadingNext carry that request until its result arrives.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;

public class EasyEnterListView extends ListView {

    public static String TAG = "EasyEnterListView";

    /**
     * Items asked for per page; also sets how far before initPosition the first window starts.
     */
    public int pageSize = 30;

    /**
     * 距离列表边界还剩多少项时开始加载
     */
    private int headerPreloadOffset = 1;
    private int footerPreloadOffset = 1;

    public FooterView footerView;
    /**
     * Created only in setAdapter, so it stays null until an adapter is set, hence the null checks
     * around it.
     */
    FooterView headerView;
    public DataFetcher dataFetcher;
    /**
     * 总数
     */
    private int total = Integer.MAX_VALUE;

    /**
     * 列表的初始位置，以这个点为中心开始下滑和上滑的加载更多
     */
    public int initPosition = 0;

    /**
     * 已经加载过的当前数据的开头
     */
    public int loadedStart = 0;
    /**
     * 已经加载过的当前数据的结尾
     */
    public int loadedEnd = 0;

    /**
     * Set before each fetchData and cleared by both result callbacks; while true, both scroll
     * directions return early.
     */
    public boolean loading = false;

    /**
     * 预加载完成时，定位到的位置
     */
    public int pendingPosition = -1;

    /**
     * Caller's listener; the list's real scroll listener is scrollDetector, which forwards each
     * event here.
     */
    private AbsListView.OnScrollListener scrollListener;


    /**
     * 供dataFetcher直接取用的变量
     */
    public int requestStart;
    public int requestCount;

    /**
     * Direction of the outstanding or last request: true for the page after loadedEnd, false for
     * the page before loadedStart; the result callbacks and hideLoadingIndicator use it to pick
     * footer or header.
     */
    public boolean loadingNext;

    /**
     * 是否在滑动到边界附近时自动加载，否则显示点击加载更多
     */
    private boolean autoLoadPrevious = true;
    private boolean autoLoadNext = true;

    public EasyEnterListView(Context context) {
        super(context);
        initViews();
    }

    public EasyEnterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The footer is added before any adapter, and scrollDetector is installed through super so the
     * overridden setOnScrollListener cannot replace it.
     */
    private void initViews() {
        footerView = new FooterView(getContext());
        footerView.hide();
        super.addFooterView(footerView);
        super.setOnScrollListener(scrollDetector);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A hidden header row is added ahead of the adapter's rows, so list positions are offset
        // by getHeaderViewsCount().
        headerView = new FooterView(getContext());
        headerView.hide();
        super.addHeaderView(headerView);
        super.setAdapter(adapter);
    }


    /**
     * Negative totals are ignored and the previous value stays; until set, total is
     * Integer.MAX_VALUE and forward loading has no upper bound.
     */
    public void setTotal(int total) {
        if (total >= 0) {
            this.total = total;
        }
    }


    public void setInitPosition(int position) {
        // If the adapter already holds rows beyond the header and footer, the start point is left
        // alone so the loaded window stays consistent with the data shown.
        if (getAdapter() != null && getAdapter().getCount() > (getHeaderViewsCount() + getFooterViewsCount())) {
            // already have data
            return;
        }

        if (position >= 0 && position < total) {
            initPosition = position;
            // The window starts half a page before the position and is empty until the first
            // fetch: initPosition 100 with pageSize 30 gives loadedStart = loadedEnd = 85, and
            // initPosition 10 clamps to 0. Positions outside 0 to total - 1 are ignored.
            loadedStart = Math.max(0, initPosition - pageSize / 2);
            loadedEnd = loadedStart;
        }
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // A null listener is ignored, so the previous one keeps receiving forwarded events.
        if (listener != null) {
            scrollListener = listener;
        }
    }

    public void setDataFetcher(DataFetcher dataFetcher) {
        this.dataFetcher = dataFetcher;
    }

    private AbsListViewScrollDetector scrollDetector = new AbsListViewScrollDetector(this) {

        @Override
        public final void onScrollDown() {
            // 当前是否还有数据
            if (getAdapter() == null || getAdapter().getCount() == 0) {
                return;
            }
            synchronized (EasyEnterListView.this) {
                if (loading) {
                    return;
                }

                // 是否可以加载下一页
                if (loadedEnd >= total) {
                    // Once loadedEnd reaches total, the footer is hidden and no further forward
                    // fetch starts.
                    footerView.hide();
                    return;
                }

                // 定位到的最后一个可见的位置是否已经是最后一个位置
                boolean preload = getLastVisiblePosition() >= getAdapter().getCount() - 1
                        - getHeaderViewsCount() - footerPreloadOffset;
                // getCount() includes header and footer rows; with a count of 33, one header and
                // offset 1, loading starts once position 30 is the last visible one.
                if (preload) {
                    if (autoLoadNext) {
                        if (dataFetcher != null) {
                            loadNextPage();
                        }
                    } else {
                        // With autoLoadNext off, the footer instead offers a click that runs the
                        // same forward load.
                        showFooterMessageWithCallback(R.string.click_load_more,
                                new FooterView.CallBack() {
                                    @Override
                                    public void callBack(View view) {
                                        loadNextPage();
                                    }
                                });
                    }
                }

            }
        }

        // Stores the request in requestStart and requestCount before calling the fetcher, because
        // onFetchSuccess reads them to grow loadedEnd; each forward request asks for a full
        // pageSize from loadedEnd.
        private void loadNextPage() {
            loading = true;
            loadingNext = true;
            footerView.showProgress();
            requestStart = loadedEnd;
            requestCount = pageSize;
            dataFetcher.fetchData(requestStart, requestCount);
        }

        @Override
        public final void onScrollUp() {
            if (getAdapter() == null || getAdapter().getCount() == 0) {
                return;
            }

            synchronized (EasyEnterListView.this) {

                if (loading) {
                    return;
                }

                // 是否可以加载上一页
                if (loadedStart <= 0) {
                    headerView.hide();
                    return;
                }

                // True when the first visible position is within headerPreloadOffset rows past the
                // header: with one header and offset 1, positions 0 to 2 qualify.
                boolean preload = getFirstVisiblePosition() <= headerPreloadOffset + getHeaderViewsCount();

                if (preload) {
                    if (autoLoadPrevious) {
                        if (dataFetcher != null) {
                            loadPreviousPage();
                        }
                    } else {
                        if (headerView != null) {
                            headerView.showText(getContext().getText(R.string.click_load_more),
                                    new FooterView.CallBack() {
                                        @Override
                                        public void callBack(View view) {
                                            loadPreviousPage();
                                        }
                                    });
                        }
                    }
                }
            }
        }

        // Asks for up to one page ending just before loadedStart, clamped at zero: loadedStart 85
        // with pageSize 30 requests 55 to 84, while loadedStart 10 requests 0 to 9.
        private void loadPreviousPage() {
            loading = true;
            loadingNext = false;
            headerView.showProgress();
            requestStart = Math.max(loadedStart - pageSize, 0);
            requestCount = Math.min(loadedStart, pageSize);
            dataFetcher.fetchData(requestStart, requestCount);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Each event reaches the detector first, which may start a load, then the caller's
            // listener.
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            if (scrollListener != null) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(view, scrollState);
            }
        }
    };

    /**
     * Result handler handed to the host through getFetchDataResult; it reads the request fields
     * set when the fetch started.
     */
    private FetchDataResult fetchDataResult = new FetchDataResult() {

        @Override
        public final void onFetchSuccess(int newCount) {
            requestFocus();
            loading = false;
            if (headerView != null) {
                headerView.hide();
            }
            if (footerView != null) {
                footerView.hide();
            }

            // Forward pages extend loadedEnd by requestCount; backward pages move loadedStart to
            // requestStart.
            if (loadingNext) {
                loadedEnd += requestCount;
            } else {
                loadedStart = requestStart;
            }

            // A pending position wins and is cleared after use; otherwise a backward load selects
            // newCount plus the header count, the first old row when the host has prepended
            // newCount rows. Both selections run 300 ms later through postDelayed.
            if (pendingPosition >= 0) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setSelection(pendingPosition);
                        pendingPosition = -1;
                    }
                }, 300);
            } else if (!loadingNext) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setSelection(newCount + getHeaderViewsCount());
                    }
                }, 300);
            }

            // An empty page fixes total at loadedEnd, so the near-bottom check stops further
            // forward loads.
            if (newCount == 0) {
                total = loadedEnd;
            }
        }

        @Override
        public final void onFetchError(FrodoError error, String info) {
            requestFocus();
            loading = false;

            // The host's info text wins; an empty or null info falls back to the message derived
            // from the error.
            String errorMessage = TextUtils.isEmpty(info) ? ErrorMessageHelper.getErrorMessage(error) : info;
            String text = getContext().getString(R.string.error_click_to_retry, errorMessage);
            // Retry repeats the failed direction from the current loaded range, setting loading
            // again before it calls the fetcher.
            FooterView.CallBack callBack = new FooterView.CallBack() {
                @Override
                public void callBack(View v) {
                    if (loadingNext) {
                        loading = true;
                        loadingNext = true;
                        footerView.showProgress();
                        requestStart = loadedEnd;
                        // 比如总数32，一页为30，已加载一页，到最后一页了，但是最后一页加载出错，避免越界
                        requestCount = Math.min(total - loadedEnd, pageSize);
                        dataFetcher.fetchData(requestStart, requestCount);
                    } else {
                        loading = true;
                        loadingNext = false;
                        headerView.showProgress();
                        requestStart = Math.max(loadedStart - pageSize, 0);
                        requestCount = Math.min(loadedStart, pageSize);
                        dataFetcher.fetchData(requestStart, requestCount);
                    }
                }
            };
            // The error text with its retry click goes to the footer for forward loads and the
            // header for backward ones; loading is already false here, so scrolling can also start
            // a new fetch.
            if (loadingNext) {
                if (footerView != null) {
                    footerView.showText(text, callBack);
                }
            } else {
                if (headerView != null) {
                    headerView.showText(text, callBack);
                }
            }
        }
    };

    public interface DataFetcher {
        /**
         * fetch后一定要调用 onFetchSuccess
         * 或 onFetchError
         *
         * @param start The start position of the data to fetch
         * @param count The size of list to fetch
         */
        void fetchData(int start, int count);
    }

    public interface FetchDataResult {
        void onFetchSuccess(int newCount);

        void onFetchError(FrodoError error, String info);
    }

    /**
     * The host passes this handler to its fetch code and reports each fetchData result through it.
     */
    public FetchDataResult getFetchDataResult() {
        return fetchDataResult;
    }

    /**
     * Clears the header and shows the message in the footer with no click callback.
     */
    public final void showFooterMessage(int messageId) {
        hideHeader();
        showFooterMessageWithCallback(messageId, null);
    }

    /**
     * Hides whichever indicator the last request used, judged by loadingNext.
     */
    public final void hideLoadingIndicator() {
        if (loadingNext) {
            hideFooter();
        } else {
            hideHeader();
        }
    }

    public final void showFooterMessageWithCallback(int stringId, FooterView.CallBack callBack) {
        if (footerView != null) {
            footerView.showText(getContext().getText(stringId), callBack);
        }
    }

    private void hideFooter() {
        if (footerView != null) {
            footerView.hide();
        }
    }

    private void hideHeader() {
        if (headerView != null) {
            headerView.hide();
        }
    }

}
