/*
 * Runs the search screen, which shows one of three modes in the same area: trending content, live
 * suggestions for the typed text, or tabbed result pages. Typing goes through onQueryChanged to
 * refreshSearchMode and switchSearchMode. These swap a trends or suggestions fragment into the
 * container. For results, they first screen the query with the suggestions fragment's banned and
 * sensitive checks and then show the pager. The pager's adapter depends on
 * SearchModeManager.isSearchMode. Submitted queries are saved to a history database on background
 * tasks, and most user steps send JSON tracking events.
 */
package com.talderex.frodo.search.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.toolbox.PageFlowStats;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.search.QueryTextCallback;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.SearchModeManager;
import com.talderex.frodo.search.SearchTabCallback;
import com.talderex.frodo.search.database.CommonSearchHistoryDB;
import com.talderex.frodo.search.fragment.NewSearchAllResultsFragment;
import com.talderex.frodo.search.fragment.NewSearchAllResultsFragmentForMovie;
import com.talderex.frodo.search.fragment.NewSearchGroupResultsFragment;
import com.talderex.frodo.search.fragment.NewSearchPostResultsFragment;
import com.talderex.frodo.search.fragment.NewSearchResultListFragment;
import com.talderex.frodo.search.fragment.NewSearchSubjectResultsFragment;
import com.talderex.frodo.search.fragment.NewSearchUserResultsFragment;
import com.talderex.frodo.search.fragment.SearchResultFragmentInterface;
import com.talderex.frodo.search.fragment.SearchSuggestionCallback;
import com.talderex.frodo.search.fragment.SearchSuggestionsFragment;
import com.talderex.frodo.search.fragment.SearchTrendsCallback;
import com.talderex.frodo.search.fragment.SearchTrendsFragment;
import com.talderex.frodo.search.model.HotActionEntity;
import com.talderex.frodo.search.model.HotTopic;
import com.talderex.frodo.search.model.SearchHistory;
import com.talderex.frodo.search.model.SearchResult;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.mcxiaoke.next.task.TaskBuilder;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the pager, tab, keyboard and search callbacks itself, so the views and fragments it
 * creates call back into this one instance. viewMode, query and the two fragment fields are the
 * state those callbacks read and change.
 */
public class NewSearchActivity extends BaseSearchBarActivity implements ViewPager.OnPageChangeListener,
        PagerSlidingTabStrip.OnTabClickListener, KeyboardRelativeLayout.OnKeyBoardChangeListener,
        QueryTextCallback, SearchTabCallback, SearchSuggestionCallback, SearchTrendsCallback {
    /**
     * Label for how the current result view was reached, such as "click_search",
     * "suggestion_empty", "suggestion", "search_history" or "hot_search". onSearchEnd sends it as
     * the source of search_result_quit.
     */
    private String resultSource;
    /**
     * These three fields are static, so they are shared by every instance and readable without a
     * reference to the activity. onDestroy clears referEntry and searchSource but leaves
     * lastQueryText.
     */
    public static String referEntry;
    public static String searchSource;
    public static String lastQueryText;

    @BindView(R.id.keyboard_layout)
    KeyboardRelativeLayout mKeyboardLayout;

    @BindView(R.id.container)
    View mContainer;

    @BindView(R.id.content)
    View mContent;

    @BindView(R.id.root)
    View mRoot;

    @BindView(R.id.view_pager)
    HackViewPager mViewPager;

    @BindView(R.id.tab_strip)
    PagerSlidingTabStrip mTabLayout;

    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    @BindView(R.id.tab_strip_divider)
    View mTabLayoutDivider;

    SearchTrendsFragment trendsFragment;
    SearchSuggestionsFragment suggestionsFragment;

    FragmentStatePagerAdapter tabAdapter;

    /**
     * paused is set only in onPause and is never reset in this class. pausedOnResult is set there
     * too but is cleared each time showSearchResult runs. onSearchEnd reads each flag to decide
     * whether to send its quit events.
     */
    private boolean paused = false;
    private boolean pausedOnResult = false;
    /**
     * Starts true, so the first keyboard state change handled in onKeyBoardStateChange does not
     * refresh the mode. Either handled state clears it.
     */
    private boolean keyboardDismissPending = true;
    /**
     * Tab to select once the pager is ready, with -1 meaning none. It is filled from queryType
     * through indexOf, which returns -1 for a type not in QUERY_TYPE_LIST_TEXT.
     */
    int pendingTabIndex = -1;
    private Handler handler = null;
    /**
     * Starts null, so the first switchSearchMode call always goes ahead. hideSearchContainer and
     * the suggestion source choice treat null the same as SEARCH_TREND.
     */
    private SearchViewMode viewMode;
    /**
     * Stays false until showResultTabs first runs. It is passed to the result fragments'
     * updateQuery and gates the repeat activate_search event.
     */
    private boolean hasShownResult = false;
    /**
     * Set in onCreate and used by trackSearchResultQuit as the start of stay_time.
     */
    private long searchStartTime = 0L;

    /**
     * Builds the launch intent from the URI's q, t, s and e parameters. For example, q=tea&s=time
     * gives the extras query "tea" and sort_time true, while any s value other than "time" adds
     * nothing. A URI under the search result path also sets search_show_result. When preIntent is
     * given, both intents start as one stack with preIntent underneath.
     */
    public static void startFromUri(Activity context, String uri, Intent preIntent) {
        Intent intent = new Intent(context, NewSearchActivity.class);
        Uri searchUri = Uri.parse(uri);
        String q = searchUri.getQueryParameter("q");
        if (!TextUtils.isEmpty(q)) {
            intent.putExtra("query", q);
        }
        String t = searchUri.getQueryParameter("t");
        if (!TextUtils.isEmpty(t)) {
            intent.putExtra("query_type", t);
        }
        String s = searchUri.getQueryParameter("s");
        if (!TextUtils.isEmpty(s) && TextUtils.equals("time", s)) {
            intent.putExtra("sort_time", true);
        }
        if (uri.startsWith("douban://talderex.com/search/result")) {
            intent.putExtra("search_show_result", true);
        }
        String e = searchUri.getQueryParameter("e");
        if (!TextUtils.isEmpty(e)) {
            intent.putExtra("entry", e);

            try {
                JSONObject propertie = new JSONObject();
                propertie.put("tab", e);
                Tracker.trackEvent(AppContext.getApplication(), "activate_search", propertie.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // The full URI is passed along unchanged as page_uri.
        intent.putExtra("page_uri", uri);

        if (preIntent == null) {
            context.startActivity(intent);
        } else {
            context.startActivities(new Intent[]{preIntent, intent});
        }
    }

    public static void startWithQuery(Activity context, String query, int showStyleType) {
        startWithQueryAndStyle(context, query, false, showStyleType);
    }

    /**
     * Always sets search_show_result to false, so the screen opens in trend or suggestion mode,
     * not on results. An empty query adds no query extra.
     */
    public static void startWithQueryAndStyle(final Activity context,
                                              String query, boolean loveMovie, int showStyleType) {
        Intent intent = new Intent();
        intent.setClass(context, NewSearchActivity.class);
        if (!TextUtils.isEmpty(query)) {
            intent.putExtra("query", query);
        }
        intent.putExtra("search_show_result", false);
        intent.putExtra("show_style_type", showStyleType);
        context.startActivity(intent);
    }

    /**
     * Sends a HotTopic extra with no query, so the input starts empty. setupSearchBar and
     * onSearchSubmit then work from the hotTopic field.
     */
    public static void startWithHotTopic(Activity context, boolean loveMovie, HotTopic hotTopic,
                                         int showStyleType) {
        Intent intent = new Intent();
        intent.setClass(context, NewSearchActivity.class);
        intent.putExtra("search_hot_topic", hotTopic);
        intent.putExtra("search_show_result", false);
        intent.putExtra("show_style_type", showStyleType);
        context.startActivity(intent);
    }

    /**
     * Tracking label for where the search was entered from, defaulting to "homepage". onCreate and
     * onResume replace it with the entry extra, or onResume derives it from the refer URI. It is
     * sent as tab in search_success and used as the suggestion source when coming from trends.
     */
    public String entryName = "homepage";
    public String entryExtra = "";

    /**
     * Carries the sort_time extra into FragmentTabAdapter in initViews. It is reset to false right
     * after that copy, so it takes effect at most once.
     */
    boolean sortByTime = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These extras are read before super.onCreate. initViews copies sortByTime into the
        // adapter, so the value must be set before that hook runs.
        sortByTime = getIntent().getBooleanExtra("sort_time", false);
        entryExtra = getIntent().getStringExtra("entry");
        if (!TextUtils.isEmpty(entryExtra)) {
            entryName = entryExtra;
        }

        super.onCreate(savedInstanceState);
        BusProvider.getBus().register(this);

        searchStartTime = System.currentTimeMillis();

        // Focuses the input and shows the keyboard 200 ms after creation. A preset query goes
        // through setQueryText; an empty one goes straight to trend mode.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchInput.requestFocus();
                Utils.showSoftInput2(searchInput);
                // 快捷入口直接展示结果 或者 热门推荐 jump过来 直接是搜索结果
                if (!TextUtils.isEmpty(query)) {
                    setQueryText(query);
                } else {
                    switchSearchMode(SearchViewMode.SEARCH_TREND);
                }
            }
        }, 200);
        // Records the query as it is at creation, before the delayed task runs.
        lastQueryText = query;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntentExtras(intent);

        if (searchInput != null) {
            searchInput.requestFocus();
            Utils.showSoftInput2(searchInput);
            // 快捷入口直接展示结果 或者 热门推荐 jump过来 直接是搜索结果
            if (!TextUtils.isEmpty(query)) {
                setQueryText(query);
            } else {
                switchSearchMode(SearchViewMode.SEARCH_TREND);
            }
        }
        lastQueryText = query;
    }

    @Override
    protected final void initViews() {
        setContentViewLayoutResource(R.layout.activity_new_search_home);
        ButterKnife.bind(this);

        if (showResult) {
            if (!TextUtils.isEmpty(queryType)) {
                pendingTabIndex = SearchResult.QUERY_TYPE_LIST_TEXT.indexOf(queryType);
            }
        }

        // The general adapter serves tabs from SearchResult.QUERY_TYPE_LIST. The movie adapter
        // serves two fixed pages. showResultTabs branches on which one is installed.
        if (!SearchModeManager.isSearchMode()) {
            tabAdapter = new FragmentTabAdapter(this, query, getSupportFragmentManager());
        } else {
            tabAdapter = new FragmentTabAdapterForMovieApp(this, query, getSupportFragmentManager());
        }

        mViewPager.setAdapter(tabAdapter);
        mViewPager.setPagingEnabled(true);
        mViewPager.setAnimateSwitch(false);

        mTabLayout.setAnimateSwitch(false);

        // Keeps every page of the general adapter alive. showResultTabs relies on this when it
        // pushes a new query into each live fragment instead of rebuilding them.
        if (!SearchModeManager.isSearchMode()) {
            mViewPager.setOffscreenPageLimit(tabAdapter.getCount() - 1);
        }
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setOnTabClickListener(this);
        mTabLayout.setOnPageChangeListener(this);

        // Selects the pending tab after 300 ms on a kept Handler, so onDestroy can cancel the
        // task. The index is then cleared back to -1.
        if (pendingTabIndex >= 0) {
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(pendingTabIndex);
                    pendingTabIndex = -1;
                }
            }, 300);
        } else {
            mViewPager.setCurrentItem(0);
        }
        // Only the general adapter uses the time-sort flag; it consumes it when building the group
        // results page.
        if(tabAdapter instanceof FragmentTabAdapter){
            ((FragmentTabAdapter)tabAdapter).sortByTime = sortByTime;
        }
        sortByTime = false;

        mKeyboardLayout.setOnKeyBoardChangeListener(this);
    }

    @Override
    protected final void setupSearchBar() {
        super.setupSearchBar();

        if (hotTopic != null) {
            searchInput.setHint(hotTopic.title);
        }
    }

    /**
     * Hides the result pager, tabs, divider, content frame and empty view, leaving room for the
     * trends or suggestions container.
     */
    private void hideResultViews() {
        mEmptyView.hide();
        mViewPager.setVisibility(View.GONE);
        mTabLayout.setVisibility(View.GONE);
        mTabLayoutDivider.setVisibility(View.GONE);
        mContent.setVisibility(View.GONE);
    }

    /**
     * Removes only the fragment of the mode being left: the trends fragment when the old mode was
     * null or SEARCH_TREND, otherwise the suggestions fragment. Setting suggestionsFragment to
     * null also turns off the banned, sensitive and suggestion lookups until a new suggestions
     * fragment is shown.
     */
    private void hideSearchContainer(SearchViewMode oldMode) {
        mContainer.setVisibility(View.GONE);
        if (oldMode == null || SearchViewMode.SEARCH_TREND.equals(oldMode)) {
            // search trend
            if (trendsFragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .remove(trendsFragment)
                        .commit();
                trendsFragment = null;
            }
        } else {
            if (suggestionsFragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .remove(suggestionsFragment)
                        .commit();
                suggestionsFragment = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(entryExtra)) {
            entryName = entryExtra;
        } else {
            String referUri = getReferUri();
            if (!TextUtils.isEmpty(referUri)) {
                if (referUri.startsWith("douban://talderex.com/recommend_feed")
                        || referUri.startsWith("douban://talderex.com/timeline")) {
                    entryName = "homepage";
                } else if (referUri.startsWith("douban://talderex.com/subject")) {
                    entryName = "subject";
                } else if (referUri.startsWith("douban://talderex.com/group")) {
                    entryName = "group";
                }
            }
        }
    }

    @Override
    public final void onTabClick(int position) {
        LogUtils.debug(NewSearchActivity.class.getSimpleName(), "onTabClick " + position);
    }

    @Override
    public final void onPageSelected(int position) {
        LogUtils.debug(NewSearchActivity.class.getSimpleName(), "onPageSelected " + position);
        if (!isFinishing() && viewMode == SearchViewMode.SEARCH_RESULT) {
            mPageUri = buildResultUri();
            PageFlowStats.trackPage(mPageUri);

            try {
                JSONObject propertie = new JSONObject();
                propertie.put("keyword", query);
                int currentItem = mViewPager.getCurrentItem();
                // Positions 0 to 4 map to the tab source names. Any other position sends the event
                // without a source.
                if (currentItem == 0) {
                    propertie.put("source", "zonghetab");
                } else if (currentItem == 1) {
                    propertie.put("source", "subjecttab");
                } else if (currentItem == 2) {
                    propertie.put("source", "grouptab");
                } else if (currentItem == 3) {
                    propertie.put("source", "notetab");
                } else if (currentItem == 4) {
                    propertie.put("source", "usertab");
                }
                Tracker.trackEvent(this, "select_search_category", propertie.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Same mapping as onPageSelected, but any position outside 0 to 4 falls back to "zonghetab".
     */
    public final String getTabSourceName() {
        int currentItem = mViewPager.getCurrentItem();
        if (currentItem == 0) {
            return "zonghetab";
        } else if (currentItem == 1) {
            return "subjecttab";
        } else if (currentItem == 2) {
            return "grouptab";
        } else if (currentItem == 3) {
            return "notetab";
        } else if (currentItem == 4) {
            return "usertab";
        }
        return "zonghetab";
    }

    /**
     * Builds the result URI from the current tab's type text and the URI-encoded query. For
     * example, tab 1 with query "a b" gives t set to the second entry of QUERY_TYPE_LIST_TEXT and
     * q=a%20b. It returns null before the pager is bound.
     */
    private String buildResultUri() {
        if (mViewPager != null) {
            return String.format("douban://talderex.com/search/result?t=%s&q=%s",
                    SearchResult.QUERY_TYPE_LIST_TEXT.get(mViewPager.getCurrentItem()), Uri.encode(query));
        } else {
            return null;
        }
    }

    @Override
    public final void onTabSelected(int position) {
        mViewPager.setCurrentItem(position);
    }

    /**
     * Clears pausedOnResult so that leaving this result view is tracked by onSearchEnd.
     */
    private void showSearchResult() {
        pausedOnResult = false;
        switchSearchMode(SearchViewMode.SEARCH_RESULT);
    }

    @Override
    protected final void onSearchSubmit() {
        LogUtils.debug(NewSearchActivity.class.getSimpleName(), "onActionSearch " + query);
        if (!TextUtils.isEmpty(query)) {
            // History is saved before showSearchResult runs. Switching out of suggestion mode
            // discards suggestionsFragment, and with it the sensitive-query check inside
            // saveSearchHistory.
            searchSource = "click_search";
            // success写入searchHistory
            saveSearchHistory(searchInput.getText().toString().trim());
            if (viewMode == SearchViewMode.SEARCH_SUGGESTION) {
                // resultSource is "suggestion_empty" only when the submit comes from suggestion
                // mode and the suggestion adapter's getItemCount() returns 0.
                if (suggestionsFragment != null && suggestionsFragment.adapter != null && suggestionsFragment.adapter.getItemCount() == 0) {
                    resultSource = "suggestion_empty";
                    trackSearchSuccess(query, "suggestion_empty");
                } else {
                    resultSource = "click_search";
                    trackSearchSuccess(query, "click_search");
                }
            } else {
                resultSource = "click_search";
                trackSearchSuccess(query, "click_search");
            }
            showSearchResult();
        } else {
            // With no hot topic, submitting an empty input does nothing.
            if (hotTopic != null) {
                if (!TextUtils.isEmpty(hotTopic.uri)) {
                    Utils.openUri(hotTopic.uri);
                } else {
                    query = hotTopic.title;
                    lastQueryText = query;
                    searchInput.setText(query);
                    searchSource = "click_search";
                    showSearchResult();
                }

                String title = hotTopic.title;
                String uri = hotTopic.uri;
                String actionType = hotTopic.source;

                try {
                    JSONObject propertie = new JSONObject();
                    propertie.put("title", title);
                    propertie.put("uri", uri);
                    // The channel property is added only when the topic has a non-empty source,
                    // and its value is always "msite".
                    if (!TextUtils.isEmpty(actionType)) {
                        propertie.put("channel", "msite");
                    }
                    Tracker.trackEvent(this, "search_preset", propertie.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends search_success with the keyword, the entry name as tab, and the given source.
     */
    private void trackSearchSuccess(String query, String source) {
        try {
            JSONObject propertie = new JSONObject();
            propertie.put("keyword", query);
            propertie.put("tab", entryName);
            propertie.put("source", source);
            Tracker.trackEvent(this, "search_success", propertie.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected final void onQueryChanged(String query) {
        LogUtils.debug(NewSearchActivity.class.getSimpleName(), "onQueryTextChanged " + query);
        this.query = query.trim();
        lastQueryText = this.query;
        updateSearchView();
        refreshSearchMode();
    }

    @Override
    protected final void onSearchFocusChanged(boolean hasFocus) {
        LogUtils.debug(NewSearchActivity.class.getSimpleName(), "onInputFocusChanged " + hasFocus);
    }

    /**
     * Skips empty queries, and also queries the current suggestions fragment flags with isSuicide.
     * The insert runs on a TaskBuilder task, not on the calling thread.
     */
    private void saveSearchHistory(final String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        if (suggestionsFragment != null && suggestionsFragment.isSuicide(query)) {
            return;
        }
        TaskBuilder builder = TaskBuilder.create(new Callable() {
            @Override
            public Object call() {
                CommonSearchHistoryDB db = CommonSearchHistoryDB.getInstance();
                db.insertQuery(query);
                return null;
            }
        });
        builder.caller = this;
        builder.start();
    }

    /**
     * Event bus handler. A null event is ignored, and event types other than the two below do
     * nothing.
     */
    public void onEventMainThread(BusProvider.BusEvent be) {
        if (be == null) {
            return;
        }

        // Type 6145 carries a "query" extra. A non-empty value that differs from the current query
        // replaces the input and shows fresh suggestions with a null source, without changing
        // viewMode.
        if (be.type == 6145) {
            String queryText = be.extras.getString("query");

            if (!TextUtils.isEmpty(queryText) && !TextUtils.equals(queryText, query)) {
                query = queryText;
                lastQueryText = query;
                searchInput.setText(query);
                showSuggestionsFragment(query, null);
            }

        } else if (be.type == 6146) {
            // Type 6146 clears the input and reopens the keyboard.
            searchInput.setText("");
            showSoftInput(searchInput);
        }
    }

    @Override
    public final void onSearchStart() {
        searchView.hideDeleteButton();
        searchInput.setText("");

        Utils.showSoftInput2(searchInput);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        pausedOnResult = true;
    }

    @Override
    public final void onSearchEnd() {
        // Tracks the quit when the screen was never paused, or when it was paused but the refer
        // URI is under the all-results path.
        if (!paused || (paused && !TextUtils.isEmpty(mReferUri) && mReferUri.startsWith("douban://talderex.com/search/result/all"))) {
            if (viewMode == SearchViewMode.SEARCH_TREND) {
                trackSearchQuit("hot_search", null);
            } else if (viewMode == SearchViewMode.SEARCH_RESULT) {
                int currentItem = mViewPager.getCurrentItem();
                if (currentItem == 0) {
                    trackSearchQuit("search_result", "zonghe");
                } else if (currentItem == 1) {
                    trackSearchQuit("search_result", "subject");
                } else if (currentItem == 2) {
                    trackSearchQuit("search_result", "group");
                } else if (currentItem == 3) {
                    trackSearchQuit("search_result", "note");
                } else if (currentItem == 4) {
                    trackSearchQuit("search_result", "user");
                }
            } else if (viewMode == SearchViewMode.SEARCH_SUGGESTION) {
                trackSearchQuit("suggestion", null);
            }
        }
        // Uses pausedOnResult instead of paused. Reaching results again after a pause re-enables
        // this event, because showSearchResult clears that flag.
        if (viewMode == SearchViewMode.SEARCH_RESULT) {
            if (!pausedOnResult || (pausedOnResult && !TextUtils.isEmpty(mReferUri) && mReferUri.startsWith("douban://talderex.com/search/result/all"))) {
                int currentItem = mViewPager.getCurrentItem();
                if (currentItem == 0) {
                    trackSearchResultQuit(resultSource, "zonghe");
                } else if (currentItem == 1) {
                    trackSearchResultQuit(resultSource, "subject");
                } else if (currentItem == 2) {
                    trackSearchResultQuit(resultSource, "group");
                } else if (currentItem == 3) {
                    trackSearchResultQuit(resultSource, "note");
                } else if (currentItem == 4) {
                    trackSearchResultQuit(resultSource, "user");
                }
            }
        }
        onBackPressed();
    }

    /**
     * stay_time is the milliseconds since onCreate. For example, a start at 1000 and an exit at
     * 6000 give 5000.
     */
    private void trackSearchResultQuit(String source, String subTab) {
        try {
            JSONObject propertie = new JSONObject();
            propertie.put("source", source);
            if (!TextUtils.isEmpty(subTab)) {
                propertie.put("sub_tab", subTab);
            }
            propertie.put("keyword", query);
            long stayTime = System.currentTimeMillis() - searchStartTime;
            propertie.put("stay_time", stayTime);

            Tracker.trackEvent(this, "search_result_quit", propertie.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Same properties as the result quit event but without stay_time.
     */
    private void trackSearchQuit(String source, String subTab) {
        try {
            JSONObject propertie = new JSONObject();
            propertie.put("source", source);
            if (!TextUtils.isEmpty(subTab)) {
                propertie.put("sub_tab", subTab);
            }
            propertie.put("keyword", query);

            Tracker.trackEvent(this, "search_quit", propertie.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * An empty query always means trend mode. A non-empty one shows results only once when the
     * showResult flag is set, which is consumed here with source "homepage"; after that it shows
     * suggestions.
     */
    private void refreshSearchMode() {
        if (TextUtils.isEmpty(query)) {
            switchSearchMode(SearchViewMode.SEARCH_TREND);
        } else {
            if (showResult) {
                showResult = false;
                searchSource = "homepage";
                switchSearchMode(SearchViewMode.SEARCH_RESULT);
            } else {
                switchSearchMode(SearchViewMode.SEARCH_SUGGESTION);
            }
        }
    }

    /**
     * Does nothing while finishing or for a null mode. Otherwise it swaps the visible content for
     * the new mode and records the previous mode for the hide and source decisions.
     */
    public final void switchSearchMode(SearchViewMode newMode) {
        if (isFinishing()) return;
        if (newMode == null) return;

        // Runs before the same-mode check. This is how each new keystroke updates the suggestions
        // while the mode stays SEARCH_SUGGESTION.
        if (SearchViewMode.SEARCH_SUGGESTION.equals(viewMode) && suggestionsFragment != null && suggestionsFragment.isAdded()) {
            suggestionsFragment.onQueryChange(query);
        }

        LogUtils.debug(NewSearchActivity.class.getSimpleName(), "switchSearchMode new=" + newMode + " oldMode=" + viewMode);

        if (newMode.equals(viewMode)) {
            return;
        }

        SearchViewMode oldMode = viewMode;

        viewMode = newMode;

        // Uses the raw input text, which may have surrounding spaces, while query holds the
        // trimmed form.
        String qText = searchInput.getText().toString();

        switch (newMode) {
            case SEARCH_TREND:
                hideResultViews();
                showDivider();
                showTrendsFragment();
                break;
            case SEARCH_SUGGESTION:
                hideResultViews();
                showDivider();
                String source = "";
                // Suggestions opened from trends, or at start, are labelled with entryName; those
                // opened from results are labelled "search_result".
                if (oldMode == SearchViewMode.SEARCH_TREND || oldMode == null) {
                    source = entryName;
                } else if (oldMode == SearchViewMode.SEARCH_RESULT) {
                    source = "search_result";
                }
                showSuggestionsFragment(qText, source);
                break;
            case SEARCH_RESULT:
                checkShowSearchResult(oldMode, qText);
                break;
        }

        // When results give way to suggestions or trends, the page URI reverts to the plain search
        // page with the encoded query and is tracked.
        if (newMode != oldMode && oldMode == SearchViewMode.SEARCH_RESULT &&
                (viewMode == SearchViewMode.SEARCH_SUGGESTION || viewMode == SearchViewMode.SEARCH_TREND)) {
            mPageUri = String.format("douban://talderex.com/search?q=%s", Uri.encode(query));
            PageFlowStats.trackPage(mPageUri);
        }
    }

    @Override
    public final void onHistoryClick(SearchHistory recentQuery) {
        LogUtils.debug(NewSearchActivity.class.getSimpleName(), "onRecentItemClick " + recentQuery);
        setQueryText(recentQuery.keyword);
        searchSource = "search_history";
        showSearchResult();
        resultSource = "search_history";
    }

    @Override
    public final void onHotActionClick(HotActionEntity hotActionEntity) {
        LogUtils.debug(NewSearchActivity.class.getSimpleName(), "onHotItemClick " + hotActionEntity);

        if (!TextUtils.isEmpty(hotActionEntity.uri)) {
            Utils.openUriWithFallback(this, Uri.parse(hotActionEntity.uri).buildUpon().appendQueryParameter("event_source", "hot_search").toString());
        }

        searchSource = "hot_search";
        saveSearchHistory(hotActionEntity.title);
        resultSource = "hot_search";

        String title = hotActionEntity.title;
        String uri = hotActionEntity.uri;
        JSONObject propertie = new JSONObject();
        try {
            propertie.put("keyword", title);
            propertie.put("uri", uri);
            propertie.put("flag", "word");
            Tracker.trackEvent(this, "click_hot_search", propertie.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        trackSearchSuccess(hotActionEntity.title, "hot_search");
    }

    @Override
    public final void clearTrends() {
        LogUtils.verbose(NewSearchActivity.class.getSimpleName(), "onTouchDown");
        Utils.hideSoftInput(searchInput);
    }

    /**
     * A new trends fragment replaces whatever is in the container each time, and its reference is
     * kept so hideSearchContainer can remove it.
     */
    private void showTrendsFragment() {
        mEmptyView.hide();
        trendsFragment = SearchTrendsFragment.newInstance(query);
        getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.container, trendsFragment, "SearchTrendsFragment")
                .commit();
        mContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Creates a new instance on each call and replaces the container contents. This reference is
     * what the banned, sensitive and suggestion lookups delegate to.
     */
    private void showSuggestionsFragment(String query, String source) {
        mEmptyView.hide();
        suggestionsFragment = SearchSuggestionsFragment.newInstance(query, source);
        getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.container, suggestionsFragment, "SearchSuggestionsFragment")
                .commit();
        mContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Runs when entering result mode. It hides the keyboard and the old mode's container, then
     * shows either an empty hint, the sensitive-query dialog, or the result tabs.
     */
    private void checkShowSearchResult(SearchViewMode oldMode, final String queryText) {
        LogUtils.debug(NewSearchActivity.class.getSimpleName(), "checkShowSearchResult oldMode=" + oldMode + " queryText=" + queryText);

        // 是否命中黑名单 - 智能提示黑名单
        boolean banned = hasSuggestionMatch(queryText);
        // Both checks run before hideSearchContainer, because that call may set
        // suggestionsFragment to null and make both checks return false.
        boolean suicide = isSensitiveQuery(queryText);

        // 1. hide soft input
        Utils.hideSoftInput(searchInput);
        // 2. hide the oldMode 搜索建议的view
        hideSearchContainer(oldMode);
        // 3. start search if needed
        if (banned) {
            // A banned query takes precedence, so a query that is both banned and sensitive only
            // shows the empty hint.
            showEmptyHint();
            showDivider();
        } else if (suicide) {
            showSensitiveWarning(queryText);
            showDivider();
        } else {
            showResultTabs(queryText);
            hideDivider();
        }
    }

    // only track the result page uri once
    public boolean pageUriRecorded = false;

    /**
     * Shows the pager for the query and tracks its page URI once. It then either rebuilds pages or
     * pushes the query into live fragments, and from the second call on sends activate_search.
     */
    private void showResultTabs(String query) {
        // Set only while empty; it stays for the rest of the process until onDestroy clears it.
        if (TextUtils.isEmpty(referEntry)) {
            referEntry = entryName;
        }
        mEmptyView.hide();
        mViewPager.setVisibility(View.VISIBLE);
        mTabLayout.setVisibility(View.VISIBLE);
        mTabLayoutDivider.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.VISIBLE);

        if (!pageUriRecorded) {
            pageUriRecorded = true;
            mPageUri = buildResultUri();
            PageFlowStats.trackPage(mPageUri);
        }

        if (tabAdapter != null) {
            // With the general adapter, one fragment or fewer means the result pages are not yet
            // live. Changing the adapter query and notifying makes getItemPosition return
            // POSITION_NONE, so the pages are recreated with the new query.
            if (tabAdapter instanceof FragmentTabAdapter) {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                if (fragments.size() <= 1) {
                    FragmentTabAdapter adapter = (FragmentTabAdapter) tabAdapter;
                    adapter.query = query;
                    adapter.notifyDataSetChanged();
                    // After a rebuild, the tab named by queryType is selected if it exists;
                    // otherwise the current tab stays.
                    pendingTabIndex = SearchResult.QUERY_TYPE_LIST_TEXT.indexOf(queryType);
                    if (pendingTabIndex >= 0) {
                        mViewPager.setCurrentItem(pendingTabIndex);
                    }
                } else {
                    // Otherwise each live, added result fragment gets the new query, and the pager
                    // returns to the first tab.
                    Fragment f;
                    for (int i = 0; i < fragments.size(); i++) {
                        f = fragments.get(i);
                        if (f instanceof NewSearchAllResultsFragment) {
                            if (f != null && f.isAdded()) {
                                NewSearchAllResultsFragment result = (NewSearchAllResultsFragment) f;
                                result.search(query);
                            }
                        } else if (f instanceof NewSearchGroupResultsFragment) {
                            if (f != null && f.isAdded()) {
                                NewSearchGroupResultsFragment result = (NewSearchGroupResultsFragment) f;
                                result.updateQuery(query, hasShownResult);
                            }
                        } else if (f instanceof NewSearchPostResultsFragment) {
                            if (f != null && f.isAdded()) {
                                NewSearchPostResultsFragment result = (NewSearchPostResultsFragment) f;
                                result.updateQuery(query, hasShownResult);
                            }
                        } else if (f instanceof NewSearchSubjectResultsFragment) {
                            if (f != null && f.isAdded()) {
                                NewSearchSubjectResultsFragment result = (NewSearchSubjectResultsFragment) f;
                                result.updateQuery(query, hasShownResult);
                            }
                        } else if (f instanceof NewSearchUserResultsFragment) {
                            if (f != null && f.isAdded()) {
                                NewSearchUserResultsFragment result = (NewSearchUserResultsFragment) f;
                                result.updateQuery(query, hasShownResult);
                            }
                        }
                    }
                    mViewPager.setCurrentItem(0);
                }
            } else if (tabAdapter instanceof NewSearchActivity.FragmentTabAdapterForMovieApp) {
                FragmentTabAdapterForMovieApp adapter = (FragmentTabAdapterForMovieApp) tabAdapter;
                adapter.query = query;
                adapter.notifyDataSetChanged();

                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                Fragment f;
                for (int i = 0; i < fragments.size(); i++) {
                    f = fragments.get(i);
                    if (f instanceof NewSearchAllResultsFragmentForMovie) {
                        NewSearchAllResultsFragmentForMovie results = (NewSearchAllResultsFragmentForMovie) f;
                        results.search(query);
                    } else if (f instanceof NewSearchResultListFragment) {
                        NewSearchResultListFragment listFragment = (NewSearchResultListFragment) f;
                        listFragment.setQuery(query);
                    }
                }
            }
        }

        // The first display only sets the flag; each later display sends activate_search with tab
        // "search_result".
        if (hasShownResult) {
            try {
                JSONObject propertie = new JSONObject();
                propertie.put("tab", "search_result");
                Tracker.trackEvent(this, "activate_search", propertie.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!hasShownResult) {
            hasShownResult = true;
        }
    }

    /**
     * Returns false when no suggestions fragment exists, for example after hideSearchContainer
     * removed it.
     */
    private boolean hasSuggestionMatch(String query) {
        if (suggestionsFragment != null) {
            return suggestionsFragment.isBanned(query);
        }
        return false;
    }

    /**
     * Same delegation as hasSuggestionMatch, using isSuicide, with false when there is no
     * suggestions fragment.
     */
    private boolean isSensitiveQuery(String query) {
        if (suggestionsFragment != null) {
            return suggestionsFragment.isSuicide(query);
        }
        return false;
    }

    @Override
    public final String getSuggestion(String query) {
        if (suggestionsFragment != null) {
            return suggestionsFragment.getSuggestion(query);
        }
        return null;
    }

    @Override
    public final String getQueryText() {
        return query;
    }

    @Override
    public final void onQueryChange(final String queryText) {
        LogUtils.debug(NewSearchActivity.class.getSimpleName(), "setQueryText " + queryText);

        setQueryText(queryText);

        searchSource = "suggestion";
        showSearchResult();
        //success写入searchHistory
        String searchQuery = searchInput.getText().toString().trim();
        resultSource = "suggestion";
        saveSearchHistory(searchQuery);
    }

    /**
     * Shows results for the given text without going through switchSearchMode, so viewMode and the
     * container stay as they are. It then saves the query to history even when banned; the
     * sensitive case is filtered inside saveSearchHistory only if the suggestions fragment is
     * still present.
     */
    public final void applyQuery(final String queryText) {
        query = queryText;
        lastQueryText = this.query;
        searchInput.setText(query);
        boolean banned = hasSuggestionMatch(query);
        boolean suicide = isSensitiveQuery(query);
        if (banned) {
            showEmptyHint();
        } else if (suicide) {
            showSensitiveWarning(query);
        } else {
            searchSource = "fuzzy";
            showResultTabs(query);
        }
        // save to search history
        saveSearchHistory(this.query);
    }

    @Override
    public void onKeyBoardStateChange(int state) {
        LogUtils.debug(NewSearchActivity.class.getSimpleName(), "onKeyBoardStateChange " + state);
        if (state == -3) {
            // the first hide event is skipped
            if (!keyboardDismissPending) {
                refreshSearchMode();
            }
            keyboardDismissPending = false;
        } else if (state == -1) {
            keyboardDismissPending = false;
        }
    }

    /**
     * Reuses the empty view with the suggestion-empty hint.
     */
    private void showEmptyHint() {
        mEmptyView.setTitle(R.string.search_suggestion_empty_hint);
        mEmptyView.showEmpty();
    }

    /**
     * Shows a modal dialog that cannot be dismissed by back or an outside tap. Continuing shows
     * the result tabs; declining resets the bar. In either case the query is removed from the
     * history database in the background.
     */
    private void showSensitiveWarning(final String query) {
        LogUtils.debug(NewSearchActivity.class.getSimpleName(), "showSuicideDialog queryText=" + query);
        AutoLinkTextView message = new AutoLinkTextView(this);
        message.setSelectableText(false);
        message.setStyleText(getString(R.string.message_suicide_search));
        message.setPadding(UIUtils.dp2px(this, 24f), UIUtils.dp2px(this, 18f),
                UIUtils.dp2px(this, 30f), UIUtils.dp2px(this, 8f));
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.title_suicide_search)
                .setView(message)
                .setPositiveButton(R.string.positive_button_suicide_search, new DialogInterface.OnClickListener() {
                    // Shows the result tabs for the same query, bypassing the sensitive check.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // continue to search
                        showResultTabs(query);
                    }
                })
                .setNegativeButton(R.string.negative_button_suicide_search, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onSearchStart();
                    }
                })
                .setCancelable(false)
                .create();

        dialog.show();

        // The dialog's buttons exist only after show, so the color is set afterwards.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                getResources().getColor(R.color.douban_gray));

        TaskBuilder builder = TaskBuilder.create(new Callable() {
            @Override
            public Object call() {
                CommonSearchHistoryDB db = CommonSearchHistoryDB.getInstance();
                db.deleteQuery(query);
                return null;
            }
        });
        builder.caller = this;
        builder.start();
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        referEntry = null;
        searchSource = null;
        super.onDestroy();
    }

    /**
     * General result adapter with one page per entry in QUERY_TYPE_LIST. Its query and sortByTime
     * fields are written directly by the activity.
     */
    static class FragmentTabAdapter extends FragmentStatePagerAdapter {

        private Context context;
        String query;
        boolean sortByTime = false;

        FragmentTabAdapter(Context context, String query, FragmentManager fm) {
            super(fm);
            this.context = context;
            this.query = query;
        }

        /**
         * Pages whose query differs from the adapter's are reported as POSITION_NONE.
         * notifyDataSetChanged then drops them and calls getItem again. For example, a page built
         * for "cat" is recreated when the adapter query becomes "dog".
         */
        @Override
        public final int getItemPosition(Object object) {
            if (object instanceof SearchResultFragmentInterface) {
                SearchResultFragmentInterface result = (SearchResultFragmentInterface) object;
                if (!TextUtils.equals(query, result.getQuery())) {
                    return POSITION_NONE;
                }
            }
            return super.getItemPosition(object);
        }

        /**
         * Positions 0 to 4 map to all, subject, group, post and user results. Any other position
         * falls back to all results.
         */
        @Override
        public final Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return NewSearchAllResultsFragment.newInstance(query);
                case 1:
                    return NewSearchSubjectResultsFragment.newInstance(query);
                case 2:
                    // The time-sort flag is read once and then cleared, so only the first group
                    // page built after launch sorts by time.
                    boolean sortTime = sortByTime;
                    sortByTime = false;
                    return NewSearchGroupResultsFragment.newInstance(query, sortTime);
                case 3:
                    return NewSearchPostResultsFragment.newInstance(query);
                case 4:
                    return NewSearchUserResultsFragment.newInstance(query);
            }
            return NewSearchAllResultsFragment.newInstance(query);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Titles come from QUERY_TYPE_NAME_RES, indexed by the same position as the pages.
            int titleRes = SearchResult.QUERY_TYPE_NAME_RES[position];
            return context.getResources().getString(titleRes);
        }

        @Override
        public final int getCount() {
            return SearchResult.QUERY_TYPE_LIST.length;
        }
    }


    /**
     * Two-page adapter used when SearchModeManager.isSearchMode is true. Position 0 is the
     * all-results page, and every other position is a list page for "movie".
     */
    static class FragmentTabAdapterForMovieApp extends FragmentStatePagerAdapter {
        private Context context;

        String query;

        FragmentTabAdapterForMovieApp(Context context, String initQuery, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.context = context;
            query = initQuery;
        }

        @Override
        public final int getItemPosition(final Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public final Fragment getItem(int position) {
            if (position == 0) {
                return NewSearchAllResultsFragmentForMovie.newMovieInstance(query);
            } else {
                return NewSearchResultListFragment.newInstance(query, "movie");
            }
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "影人";
            } else {
                return "影视";
            }
        }

        @Override
        public final int getCount() {
            return 2;
        }

    }

    /**
     * Screen modes switched by switchSearchMode; viewMode holds the current one, and it is null
     * before the first switch.
     */
    public enum SearchViewMode {
        SEARCH_TREND, SEARCH_SUGGESTION, SEARCH_RESULT
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }
}
