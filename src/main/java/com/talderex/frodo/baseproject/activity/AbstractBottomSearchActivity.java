/*
 * Runs a bottom-sheet search screen: edits to the query box, taps on the type filters and the
 * keyboard search key all go through fetchSubject, which cancels any pending request and posts a
 * delayed message to SearchHandler, and that handler calls doFetchSubject or doFetchEmpty on the
 * presenter. The query text, mQueryType and the paging offset mStart are shared state; each fetch
 * hands its query and type to the listeners so that handleSuccess and the error listener can drop
 * results whose query or type no longer match the screen. The list, footer and empty view take
 * turns being visible through initQuery, handleEmpty, handleSuccess, handleError and showProgress.
 * A global layout listener detects the soft keyboard and moves the type bar and footer around it.
 */
package com.talderex.frodo.baseproject.activity;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.fragment.BaseListFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.PaintUtils;
import com.talderex.frodo.utils.UIUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Subclasses supply the presenter and the success listener; handleSuccess and handleEmpty are
 * public so results can be reported back, and handleSuccess needs the same query and type the
 * fetch was made with.
 */
public abstract class AbstractBottomSearchActivity<T> extends BaseActivity
        implements TextWatcher, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, EmptyView.OnRefreshListener {

    private static final String TAG = "SearchSubject";
    /**
     * What SearchHandler does per message: MSG_QUERY_EMPTY runs doFetchEmpty for blank text,
     * MSG_QUERY runs doFetchSubject for typed text.
     */
    private static final int MSG_QUERY_EMPTY = 0;
    private static final int MSG_QUERY = 1;

    @BindView(R.id.bottom_sheet_container)
    protected RelativeLayout mBottomSheetContainer;

    @BindView(R.id.close)
    ImageView mClose;

    @BindView(R.id.edit_text)
    protected EditText mQuery;

    @BindView(R.id.recycler_view)
    EndlessRecyclerView mSearchList;

    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    @BindView(R.id.footer)
    FooterView mFooter;

    @BindView(R.id.container)
    LinearLayout mTypeContainer;

    @BindView(R.id.all)
    TextView mAll;

    @BindView(R.id.movie)
    TextView mMovie;

    @BindView(R.id.book)
    TextView mBook;

    @BindView(R.id.music)
    TextView mMusic;

    @BindView(R.id.title)
    TextView mTitle;

    /**
     * Null means the All filter; otherwise updateQueryType sets "movie", "book" or "music".
     */
    protected String mQueryType;

    protected SearchAdapter<T> mAdapter;
    protected BottomSheetBehavior mBottomSheetBehavior;

    private SearchHandler mSearchHandler;

    /**
     * Paging offset sent with each fetch; fetchSubject resets it to 0 and handleSuccess advances
     * it by the number of items received, so load-more continues after the last page shown.
     */
    private int mStart;

    private SearchBottomPresenter mPresenter;

    private View mRootView;
    /**
     * Height last measured in onGlobalLayout; it is reused to undo the footer shift when the
     * keyboard closes.
     */
    private int mKeyboardHeight;
    /**
     * Lets onGlobalLayout move margins only on a shown/hidden transition, not on every layout
     * pass.
     */
    private boolean mKeyboardShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_search_subject);
        ButterKnife.bind(this);
        hideSupportActionBar();

        // Hiding the sheet, as the close button does, finishes the activity through this callback.
        mBottomSheetBehavior = BottomSheetBehavior.from(mBottomSheetContainer);
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                LogUtils.debug(TAG, "onStateChange=" +newState);
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mTypeContainer.setVisibility(View.GONE);
                    finish();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float offset) {
            }
        });

        // Built before the adapter, title, hint and empty text, all of which read from it.
        mPresenter = buildPresenter();

        mAdapter = new SearchAdapter<>(this, mPresenter);
        mSearchList.setLayoutManager(new LinearLayoutManager(this));
        mSearchList.setAdapter(mAdapter);

        mClose.setOnClickListener(this);
        mTitle.setText(mPresenter.getSearchTitle());
        mQuery.setHint(mPresenter.getSearchHint());

        initQueryType();

        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // The collapsed sheet is as tall as the screen less 72dp converted to pixels.
        int peekHeight = UIUtils.getScreenHeight(this) - UIUtils.dp2px(this, 72);
        mBottomSheetBehavior.setPeekHeight(peekHeight);

        mQuery.addTextChangedListener(this);
        // The search key skips the typing delay and fetches at once after hiding the keyboard.
        mQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideSoftInput(mQuery);
                    fetchSubject(0);
                    return true;
                }
                return false;
            }
        });

        mSearchList.setLoadThreshold(BaseListFragment.loadThreshold);
        // Load-more keeps mStart so the next page follows the current one, and picks the text or
        // blank-query fetch by whether the box holds text.
        mSearchList.loadMoreListener = new EndlessRecyclerView.OnLoadMoreListener() {

            @Override
            public void onLoadMore(EndlessRecyclerView recyclerView) {
                mSearchList.setLoadMoreEnabled(true);
                mSearchList.startLoading();

                if (mQuery.getText().length() > 0) {
                    doFetchSubject();
                } else {
                    doFetchEmpty();
                }
            }
        };
        // Stays off until handleSuccess finds fewer items loaded than the total.
        mSearchList.setLoadMoreEnabled(false);
        mSearchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down, dy above 0, hides the keyboard so more results are visible.
                if (dy > 0) {
                    Utils.hideSoftInput(mQuery);
                }
            }
        });
        mEmptyView.title = mPresenter.getSearchEmpty();
        mEmptyView.setRefreshListener(this);

        mSearchHandler = new SearchHandler(this);
        // Root content view whose full height onGlobalLayout compares with the visible window
        // frame.
        mRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // The initial blank-query fetch uses the same 300 ms delay as typing.
        if (mPresenter.shouldFetchEmpty()) {
            fetchSubject(300);
        }
    }

    protected void initQueryType() {
        if (mPresenter.showQueryType()) {
            mTypeContainer.setVisibility(View.VISIBLE);
            mTypeContainer.setOnClickListener(this);
            mAll.setOnClickListener(this);
            mMovie.setOnClickListener(this);
            mBook.setOnClickListener(this);
            mMusic.setOnClickListener(this);

            // All starts selected, matching mQueryType starting as null.
            mAll.setSelected(true);
        } else {
            mTypeContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void styleStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PaintUtils.setStatusBarColor3(this,
                    getResources().getColor(R.color.black),
                    getResources().getColor(R.color.color_darker_factor)
            );
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        // the keyboard counts as shown once the visible frame shrinks by more than 150px
        int heightDiff = mRootView.getHeight() - r.height();

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTypeContainer.getLayoutParams();
        if (params == null) {
            return;
        }

        if (heightDiff > 150) {
            mKeyboardHeight = heightDiff;
            if (!mKeyboardShown) {
                mKeyboardShown = true;
                params.bottomMargin = heightDiff;
                mTypeContainer.setLayoutParams(params);
                // The footer's new margin is computed from positions measured before this layout
                // change applies, so the keyboard height is passed as an offset to account for the
                // type bar's move.
                updateMargin(-mKeyboardHeight);
            }
        } else {
            if (mKeyboardShown) {
                mKeyboardShown = false;
                params.bottomMargin = 0;
                mTypeContainer.setLayoutParams(params);
                // Uses the last measured height to reverse the shift made when the keyboard
                // appeared.
                updateMargin(mKeyboardHeight);
            }
        }
    }

    /**
     * Example: type bar top at 1500px, query box top at 200px and 100px tall, offset 0 gives
     * 1200px of blank space; at 3px per dp the bottom tip space is 75px, so the top margin is
     * max((1200-75)/2, 24) = 562.
     */
    private void updateMargin(int offset) {
        // centers the footer in the space between the query box and the type bar
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mFooter.getLayoutParams();
        int[] queryLocation = new int[2];
        int[] containerLocation = new int[2];
        mQuery.getLocationInWindow(queryLocation);
        mTypeContainer.getLocationInWindow(containerLocation);

        int blankSpace = containerLocation[1] - (queryLocation[1] + mQuery.getHeight()) + offset;
        int tipSpaceTop = UIUtils.dp2px(this, 8);
        int tipSpaceBottom = UIUtils.dp2px(this, 25);
        if (params != null) {
            params.topMargin = Math.max((blankSpace - tipSpaceBottom) / 2, tipSpaceTop);
            mFooter.setLayoutParams(params);
        }
    }

    @Override
    public void onRefreshClick() {
        fetchSubject(0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Each edit stops any load-more in progress and restarts the delay; since fetchSubject removes
     * pending messages, only the last edit within 300 ms reaches the presenter.
     */
    @Override
    public void afterTextChanged(Editable s) {
        mSearchList.finishLoading();
        mSearchList.setLoadMoreEnabled(false);
        fetchSubject(300);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mQuery.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            mQuery.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        mQuery.removeTextChangedListener(this);
        mSearchHandler.removeCallbacksAndMessages(null);
        mSearchHandler = null;
    }

    @Override
    public void onClick(View v) {
        // Setting STATE_HIDDEN leads to finish through the bottom sheet callback set in onCreate.
        if (v == mClose) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (v == mAll) {
            updateQueryType(null);
        } else if (v == mMovie) {
            updateQueryType("movie");
        } else if (v == mBook) {
            updateQueryType("book");
        } else if (v == mMusic) {
            updateQueryType("music");
        }
    }

    private void updateQueryType(String type) {
        // Tapping the type already selected does nothing and starts no fetch.
        if (TextUtils.equals(type, mQueryType)) {
            return;
        }

        mQueryType = type;
        mAll.setSelected(mQueryType == null);
        mMovie.setSelected(TextUtils.equals(mQueryType, "movie"));
        mBook.setSelected(TextUtils.equals(mQueryType, "book"));
        mMusic.setSelected(TextUtils.equals(mQueryType, "music"));

        fetchSubject(300);
    }

    /**
     * Starts every fresh search: resets the offset, cancels any pending message and either shows
     * progress and schedules the right fetch after delay milliseconds, or clears the screen when
     * the text is blank and the presenter wants no blank-query fetch.
     */
    private void fetchSubject(int delay) {
        mStart = 0;
        // Removing pending messages is what makes rapid calls collapse into one fetch.
        mSearchHandler.removeCallbacksAndMessages(null);
        if (mQuery.getText().toString().length() > 0) {
            showProgress();
            mSearchHandler.sendEmptyMessageDelayed(MSG_QUERY, delay);
            return;
        }

        if (mPresenter.shouldFetchEmpty()) {
            showProgress();
            mSearchHandler.sendEmptyMessageDelayed(MSG_QUERY_EMPTY, delay);
        } else {
            initQuery();
        }
    }

    private void doFetchSubject() {
        String query = mQuery.getText().toString();
        String queryType = mQueryType;
        // The query and type are captured now so the listeners can later tell whether the response
        // still matches the screen.
        mPresenter.doFetchQuery(query, queryType, mStart, buildListener(query, queryType),
                buildErrorListener(query, queryType));
    }

    private void doFetchEmpty() {
        String query = mQuery.getText().toString();
        String queryType = mQueryType;
        mPresenter.doFetchEmpty(queryType, mStart, buildListener(query, queryType),
                buildErrorListener(query, queryType));
    }

    protected abstract Listener buildListener(String query, String queryType);

    protected ErrorListener buildErrorListener(final String query, final String queryType) {
        return new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // The error counts as handled either way, but views are left alone once the
                // activity is finishing or the query or type it was requested with has changed.
                if (isFinishing() || !TextUtils.equals(query, mQuery.getText().toString())
                        || !TextUtils.equals(queryType, mQueryType)) {
                    return true;
                }

                handleError(ErrorMessageHelper.getErrorMessage(error));
                return true;
            }
        };
    }

    /**
     * Leaves the screen blank, with list, footer and empty view all hidden.
     */
    private void initQuery() {
        mAdapter.clear();
        mSearchList.setVisibility(View.GONE);
        mFooter.reset();
        mFooter.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    public void handleEmpty() {
        mSearchList.setVisibility(View.GONE);
        mFooter.reset();
        mFooter.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.showEmpty();
    }

    /**
     * Results are dropped unless the query and type still match the screen; mStart 0 means a first
     * page, so old items are cleared. Example: total 45 and a first page of 20 gives mStart 20 and
     * load-more on; after pages reaching 45 it is turned off.
     */
    public void handleSuccess(List<T> items, int total, String key, String query, String queryType) {
        if (TextUtils.equals(query, mQuery.getText().toString()) &&
                TextUtils.equals(queryType, mQueryType)) {
            if (mStart == 0) {
                mAdapter.clear();
            }
            mAdapter.query = query;
            mAdapter.title = mQueryType;
            // 18 = Pattern.CASE_INSENSITIVE | Pattern.LITERAL
            mAdapter.pattern = Pattern.compile(query, 18);
            mAdapter.hint = key;
            mAdapter.notifyDataSetChanged();

            // Null items leave mStart unchanged, so load-more is judged on what was already
            // loaded.
            if (items != null) {
                mAdapter.addAll(items);
                mStart += items.size();
            }

            mSearchList.setLoadMoreEnabled(mStart < total);
            mSearchList.finishLoading();
            mSearchList.setVisibility(View.VISIBLE);
            mFooter.reset();
            mFooter.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the message in the empty view in place of the list; subclasses may override it.
     */
    protected void handleError(String errorStr) {
        mSearchList.finishLoading();
        mSearchList.setVisibility(View.GONE);
        mFooter.reset();
        mFooter.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.showError(errorStr);
    }

    /**
     * The footer shows progress while the list and empty view are hidden.
     */
    protected void showProgress() {
        mSearchList.finishLoading();
        mSearchList.setVisibility(View.GONE);
        mFooter.showProgress();
        mFooter.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Static and holding the activity through a weak reference, so queued delayed messages do not
     * keep a destroyed activity in memory.
     */
    static class SearchHandler extends Handler {

        private WeakReference<AbstractBottomSearchActivity> activityRef;

        public SearchHandler(AbstractBottomSearchActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AbstractBottomSearchActivity activity = activityRef.get();
            // The activity has been garbage collected, so the message is dropped.
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case MSG_QUERY_EMPTY:
                    activity.doFetchEmpty();
                    break;
                case MSG_QUERY:
                    activity.doFetchSubject();
                    break;
            }
        }
    }

    /**
     * Called once in onCreate, before anything reads the presenter.
     */
    protected abstract SearchBottomPresenter buildPresenter();
}
