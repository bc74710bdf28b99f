/*
 * Runs the search entry screen. It gathers the enabled search strategies into matching lists of
 * category types and titles, styles the action-bar search bar for the entry it was opened from,
 * and fills the container with a trends fragment when the query is empty or a suggestions fragment
 * when it is not. The query, queryType and searchEntry fields are shared state read by the
 * fragment factories, the search bar updates and the URI builder. Typing updates query through a
 * text watcher, which drives updateSearchBar and updateSearchMode. The keyboard search action
 * either opens the result screen or hands the keyword to the suggestions fragment or
 * performSearch. The activity registers on the event bus in onCreate and unregisters in onDestroy,
 * and through the bus it receives the query posted by the result screen on back press.
 */
package com.talderex.frodo.search.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.SearchInterface;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.search.FrodoSearchManager;
import com.talderex.frodo.search.ISearchStrategy;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.fragment.OnSearchKeywordClickListener;
import com.talderex.frodo.search.fragment.SearchSuggestionsFragment;
import com.talderex.frodo.search.fragment.SearchTrendsFragment;
import com.talderex.frodo.search.view.SearchView;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.PaintUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.mcxiaoke.next.task.TaskBuilder;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class SearchActivity extends BaseActivity implements SearchInterface, OnSearchKeywordClickListener {
    /**
     * Taken from the custom action-bar view in onCreate; the listeners, the bus handler and the
     * fragment switching all read it, so it must be set before any of them run.
     */
    EditText searchInput;

    SearchTrendsFragment trendsFragment;

    SearchSuggestionsFragment suggestionsFragment;

    private ColorDrawable backgroundDrawable;

    /**
     * The last mode passed to switchMode; only switchMode writes it.
     */
    private SearchViewMode viewMode;

    /**
     * The entry the screen was opened from. onCreate defaults it to "all", and "subject" selects
     * the subject-tab styling with a scan button.
     */
    private String searchEntry;

    /**
     * The current search text. It is set from the intent, from the text watcher (trimmed), from
     * the spinner listener and from bus events; null or empty means trends mode.
     */
    String query;

    /**
     * The selected category type. Once onCreate passes the empty-categories check, it always holds
     * one of the values in categories.
     */
    String queryType;

    /**
     * Types of the enabled strategies, kept index-aligned with categoryTitles and with spinner
     * positions. An "all" entry is put first when more than one strategy is enabled.
     */
    final ArrayList<String> categories = new ArrayList<>();

    private final ArrayList<String> categoryTitles = new ArrayList<>();

    private SearchView searchView;

    public enum SearchViewMode {
        SEARCH_TREND,
        SEARCH_SUGGESTION
    }

    /**
     * Maps a deep-link URI's q, t and entry parameters to intent extras. Entry is forwarded only
     * when it equals "subject"; any other value leaves onCreate to default it to "all". When
     * intent is non-null, both intents are started together so the given one sits beneath the
     * search screen.
     */
    public static void startFromUri(Activity activity, String uri, Intent intent) {
        Intent intent4Search = new Intent(activity, SearchActivity.class);
        Uri parse = Uri.parse(uri);
        String query = parse.getQueryParameter("q");
        if (!TextUtils.isEmpty(query)) {
            intent4Search.putExtra("query", query);
        }
        String type = parse.getQueryParameter("t");
        if (!TextUtils.isEmpty(type)) {
            intent4Search.putExtra("com.talderex.frodo.QUERY_TYPE", type);
        }
        String searchEntry = parse.getQueryParameter("entry");
        if (TextUtils.equals(searchEntry, "subject")) {
            intent4Search.putExtra("search_entry", searchEntry);
        }
        intent4Search.putExtra("page_uri", uri);
        if (intent == null) {
            activity.startActivity(intent4Search);
        } else {
            activity.startActivities(new Intent[]{intent, intent4Search});
        }
    }

    /**
     * Unlike startFromUri, this always passes searchEntry and takes only q from the URI. A null or
     * empty uri skips parsing, so no query extra is added.
     */
    public static void startWithEntry(Activity activity, String uri, String searchEntry) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchActivity.class);
        String query = TextUtils.isEmpty(uri) ? null : Uri.parse(uri).getQueryParameter("q");
        if (!TextUtils.isEmpty(query)) {
            intent.putExtra("query", query);
        }
        intent.putExtra("search_entry", searchEntry);
        activity.startActivity(intent);
    }

    @TargetApi(16)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_search);
        ButterKnife.bind(this);
        query = getIntent().getStringExtra("query");
        searchEntry = getIntent().getStringExtra("search_entry");
        if (TextUtils.isEmpty(searchEntry)) {
            searchEntry = "all";
        }
        queryType = getIntent().getStringExtra("com.talderex.frodo.QUERY_TYPE");

        // Rebuilds both lists in step from the strategy map. Only enabled strategies contribute,
        // in the order the map's values iterate.
        categories.clear();
        categoryTitles.clear();
        FrodoSearchManager searchManager = FrodoSearchManager.getInstance();
        ArrayList<ISearchStrategy> arrayList = new ArrayList<>(searchManager.strategies.values());
        for (ISearchStrategy strategy : arrayList) {
            if (strategy.isEnabled()) {
                categories.add(strategy.getType());
                categoryTitles.add(strategy.getTitle());
            }
        }

        // Example: enabled types book and movie give categories [all, book, movie]. With one
        // enabled type no "all" entry is added, so the spinner branch below is skipped.
        if (categories.size() > 1) {
            categories.add(0, "all");
            categoryTitles.add(0, Res.getString(R.string.title_all));
        }

        // With no enabled strategy there is nothing to search, so the screen closes and all view
        // setup is skipped.
        if (categories.size() == 0) {
            finish();
        } else {
            // An absent or unknown type falls back to the first category, which is "all" whenever
            // several exist. For example, t=music with [all, book, movie] becomes all.
            if (TextUtils.isEmpty(queryType) || !categories.contains(queryType)) {
                queryType = categories.get(0);
            }

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setCustomView(R.layout.view_search_bar);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayShowTitleEnabled(false);
                // Clears toolbar padding and content insets so the custom search bar can span the
                // full width.
                if (getToolBar() != null) {
                    getToolBar().setPadding(0, 0, 0, 0);
                    getToolBar().setContentInsetsAbsolute(0, 0);
                }
                searchView = (SearchView) actionBar.getCustomView();
                searchInput = searchView.getSearchInput(); // 获取 EditText
                updateSearchBar();
                // The subject entry hides the category spinner, greys the text and shows the scan
                // button.
                if (searchEntry.equalsIgnoreCase("subject")) {
                    searchView.mSpinner.setVisibility(View.GONE);
                    searchView.mSearchInput.setTextColor(searchView.getResources().getColor(R.color.douban_gray));
                    searchView.mSearchInput.setHint(searchView.getResources()
                            .getString(R.string.hint_search_subject_view));
                    searchView.showScanButton();
                    searchView.applyDefaultStyle();
                    searchView.initCancelButton();
                    searchView.setSearchInterface(this);
                } else {
                    // With a single category the bar becomes a single-type search whose hint names
                    // that category's title.
                    if (categories.size() == 1) {
                        searchView.setSingleFeedSearchBar(getString(R.string.hint_search_view_subject,
                                categoryTitles.get(0)));
                        searchView.setSearchInterface(this);
                    } else {
                        // Several categories: a coloured bar with the spinner visible and the scan
                        // button hidden.
                        searchView.mLayout.setBackgroundColor(searchView.getResources()
                                .getColor(R.color.douban_green));
                        searchView.mSearchScan.setVisibility(View.GONE);
                        searchView.mSpinner.setVisibility(View.VISIBLE);
                        searchView.mSearchInput.setCompoundDrawables(null, null, null, null);
                        searchView.mSearchInput.setHintTextColor(searchView.getResources()
                                .getColor(R.color.douban_gray_28_percent));
                        searchView.mSearchInput.setTextColor(searchView.getResources().getColor(R.color.douban_gray));
                        Utils.setCursorColor(searchView.mSearchInput,
                                searchView.mSearchInput.getTextColors().getDefaultColor());
                        searchView.mCancelLayout.setOnClickListener(searchView);
                        searchView.mCancelDivider.setVisibility(View.GONE);
                        searchView.mCancel.setTextColor(ContextCompat.getColor(searchView.getContext(), R.color.white));
                        searchView.setSearchInterface(this);

                        Spinner categorySpinner = searchView.getSearchSpinner();
                        // The adapter holds the same categoryTitles list, so spinner position n
                        // always matches categories.get(n).
                        final CategorySpinnerAdapter adapter = new CategorySpinnerAdapter(
                                SearchActivity.this, categoryTitles);
                        categorySpinner.setAdapter(adapter);
                        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Order matters here. The adapter is marked first so the closed
                                // view shows the new title, query is re-read from the box, and
                                // queryType changes before updateSearchMode so the new trends or
                                // suggestions fragment gets the new category.
                                adapter.selectedPosition = position;
                                adapter.notifyDataSetChanged();
                                query = searchInput.getText().toString();
                                updateSearchBar();
                                Tracker.trackEvent(SearchActivity.this, "select_search_category", categories.get
                                        (position));
                                queryType = categories.get(position);
                                updateSearchMode();
                                if (!TextUtils.isEmpty(queryType) && queryType.equalsIgnoreCase("all")) {
                                    searchInput.setHint(getString(R.string.hint_search_view_all));
                                } else {
                                    searchInput.setHint(getString(R.string.hint_search_view_subject, adapter.getItem
                                            (position)));
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });

                        // The listener is attached before this call, so the stored type's position
                        // reaches onItemSelected once the spinner reports the selection.
                        if (!TextUtils.isEmpty(queryType)) {
                            categorySpinner.setSelection(categories.indexOf(queryType));
                        }
                    }
                }

                searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // A non-empty box with a concrete type (anything but "all") opens the
                        // result screen directly; otherwise the keyboard is only hidden.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            if (!TextUtils.isEmpty(searchInput.getText().toString()) &&
                                    !TextUtils.isEmpty(queryType) && !queryType.equalsIgnoreCase("all")) {
                                SearchResultActivity.startWithType(SearchActivity.this, queryType,
                                        searchInput.getText().toString(), searchEntry);
                            } else {
                                Utils.hideSoftInput(getWindow().getDecorView());
                            }

                            // The analytics event name depends on the entry; entries other than
                            // all and subject are not tracked.
                            if (!TextUtils.isEmpty(searchInput.getText()) && !TextUtils.isEmpty(searchEntry)) {
                                if (searchEntry.equalsIgnoreCase("all")) {
                                    Tracker.trackEvent(SearchActivity.this, "click_search",
                                            searchInput.getText().toString());
                                } else if (searchEntry.equalsIgnoreCase("subject")) {
                                    Tracker.trackEvent(SearchActivity.this, "click_search_subject_tab",
                                            searchInput.getText().toString());
                                }
                            }

                            // The trimmed keyword goes to the suggestions fragment first.
                            // performSearch runs only when there is no suggestions fragment or
                            // handleSearch returns false. Returning true consumes every editor
                            // action, not only search.
                            String keyword = searchInput.getText().toString().trim();
                            if (suggestionsFragment == null || !suggestionsFragment.handleSearch(keyword)) {
                                performSearch(keyword);
                            }
                        }
                        return true;
                    }
                });

                searchInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every edit runs through here, including setText from code, so query, the
                        // bar buttons and the fragment mode stay in step with the box.
                        query = s.toString().trim();
                        updateSearchBar();
                        updateSearchMode();
                    }
                });
            }
            // Starts fully transparent; onConfigurationChanged sets alpha to 100 of 255 while a
            // keyboard is shown and back to 0 when it is hidden.
            backgroundDrawable = new ColorDrawable(getResources().getColor(R.color.dark_gray));
            backgroundDrawable.setAlpha(0);

            // The coloured status bar and its dark mode are applied only outside the subject
            // entry.
            if (!searchEntry.equalsIgnoreCase("subject")) {
                PaintUtils.setStatusBarColor3(SearchActivity.this, getResources().getColor(R.color.douban_green),
                        getResources().getColor(R.color.color_darker_factor));
                statusBarDarkMode();
            }

            // Must be paired with the unregister in onDestroy; onEventMainThread receives events
            // only while registered.
            BusProvider.getInstance().register(this);

            // A preset query is pushed into the box, which fires the text watcher and with it
            // updateSearchMode. With an empty box and a visible spinner, the spinner listener sets
            // the mode, so it is set directly only when the spinner is hidden.
            if (!TextUtils.isEmpty(query)) {
                searchInput.setText(query);
            } else {
                if (searchView.getSearchSpinner().getVisibility() != View.VISIBLE) {
                    updateSearchMode();
                }
            }
        }
    }

    @Override
    protected String getSpareActivityUri() {
        // Writes the same q, entry and t parameters that startFromUri reads, so the screen can be
        // rebuilt in its current state. A null query is written as an empty q.
        Uri.Builder builder = Uri.parse("douban://talderex.com/search").buildUpon();
        builder.appendQueryParameter("q", TextUtils.isEmpty(query) ? "" : query);
        builder.appendQueryParameter("entry", searchEntry);
        builder.appendQueryParameter("t", queryType);
        return builder.toString();
    }

    /**
     * Event 6145 carries a query in its bundle, as posted by SearchResultActivity on back press.
     * The box and suggestions change only when that query is non-empty and differs from the
     * current one. Event 6146 clears the box and reopens the keyboard.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event != null) {
            if (event.id == 6145) {
                Bundle bundle = event.data;
                String query = bundle.getString("query");
                if (!TextUtils.isEmpty(query)) {
                    if (!TextUtils.equals(query, this.query)) {
                        this.query = query;
                        searchInput.setText(query);
                        showSuggestions(this.query);
                    }
                }
            } else if (event.id == 6146) {
                searchInput.setText("");
                showSoftInput(searchInput);
            }
        }
    }

    /**
     * A non-empty query shows the typing state and, for entries other than all, hides the scan
     * button. An empty query hides the clear button and shows the scan button again only for the
     * subject entry.
     */
    final void updateSearchBar() {
        if (!TextUtils.isEmpty(query)) {
            if (searchEntry.equalsIgnoreCase("all")) {
                searchView.showTypingState();
            } else {
                searchView.showTypingState();
                searchView.hideScanButton();
            }
        } else {
            searchView.hideClearButton();
            if (searchEntry.equalsIgnoreCase("subject")) {
                searchView.showScanButton();
            }
        }
    }

    @Override
    public final void onScanClick() {
        Tracker.trackEvent(this, "click_scan", "explore");
        CaptureActivity.start(this);
    }

    @Override
    public final void onClearClick() {
        searchView.hideClearButton();
        searchInput.setText("");
    }

    @Override
    public final void onCancelClick() {
        finish();
    }

    /**
     * A null or empty query selects trends; anything else selects suggestions.
     */
    final void updateSearchMode() {
        if (TextUtils.isEmpty(query)) {
            switchMode(SearchViewMode.SEARCH_TREND);
        } else {
            switchMode(SearchViewMode.SEARCH_SUGGESTION);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A trends switch always builds and commits a new trends fragment, while a suggestion switch
     * goes through showSuggestions, which reuses an attached fragment. The isFinishing check skips
     * commits after finish(), and commitAllowingStateLoss lets the swap proceed even after state
     * was saved.
     */
    private void switchMode(SearchViewMode viewMode) {
        if (viewMode != null) {
            this.viewMode = viewMode;
            switch (this.viewMode) {
                case SEARCH_TREND:
                    if (!isFinishing()) {
                        trendsFragment = SearchTrendsFragment.newInstance(query, queryType, searchEntry);
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, trendsFragment)
                                .commitAllowingStateLoss();
                    }
                    break;
                case SEARCH_SUGGESTION:
                    showSuggestions(searchInput.getText().toString());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Setting the text fires the text watcher, which switches the mode. The cursor is then moved
     * to the end of the keyword.
     */
    @Override
    public final void onKeywordClick(String keyword) {
        searchInput.setText(keyword);
        searchInput.setSelection(keyword.length());
    }

    /**
     * Creates a new suggestions fragment, tagged "search-" plus the query, when none is attached.
     * Otherwise it updates the attached fragment in place with the query, type and entry.
     */
    private void showSuggestions(String q) {
        if (!isFinishing()) {
            if (suggestionsFragment == null || !suggestionsFragment.isAdded()) {
                suggestionsFragment = SearchSuggestionsFragment.newInstance(q, queryType, searchEntry);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, suggestionsFragment,
                        "search-" + q).commitAllowingStateLoss();
            } else {
                suggestionsFragment.updateQuery(q, queryType, searchEntry);
            }
        }
    }

    /**
     * Runs as a background task with this activity as caller, and does nothing for an empty
     * keyword. It finds the enabled strategy whose type equals queryType and calls createFragment
     * on it; the return value is not used. queryType is non-null here because onCreate set it.
     */
    private void performSearch(final String q) {
        TaskBuilder builder = TaskBuilder.create(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (!TextUtils.isEmpty(q)) {
                    String _query = q;
                    FrodoSearchManager searchManager = FrodoSearchManager.getInstance();
                    ArrayList<ISearchStrategy> arrayList = new ArrayList<>(searchManager.strategies.values());
                    for (ISearchStrategy strategy : arrayList) {
                        if (strategy.isEnabled() && queryType.equals(strategy.getType())) {
                            searchManager.getStrategy(queryType).createFragment(_query);
                            break;
                        }
                    }
                }
                return null;
            }
        });
        builder.caller = this;
        builder.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the explicit hidden and shown states change the alpha; any other keyboard state
        // leaves it as it was.
        if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
            backgroundDrawable.setAlpha(0);
        } else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
            backgroundDrawable.setAlpha(100);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no bus event reaches views that are being
        // destroyed.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Spinner adapter over the category titles. selectedPosition, set by the spinner listener,
     * decides which title the closed spinner shows and which drop-down row is highlighted.
     */
    class CategorySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

        Context context;

        ArrayList<String> titles;

        int selectedPosition;

        public CategorySpinnerAdapter(Context context, ArrayList<String> titles) {
            this.context = context;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            return titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when there is none to reuse; reused views carry
            // their holder in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner_layout, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the selected position's title is written, so the closed spinner shows the
            // current category.
            if (selectedPosition == position) {
                holder.category.setText(titles.get(position));
            }
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Drop-down rows are inflated fresh on each call instead of reusing convertView. The
            // selected row gets the accent colour and the others black.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner_dropdown, parent, false);
            TextView textView = (TextView) convertView.findViewById(R.id.name);
            textView.setText(titles.get(position));
            if (position != selectedPosition) {
                textView.setTextColor(getResources().getColor(R.color.text_black));
            } else {
                textView.setTextColor(getResources().getColor(R.color.douban_green));
            }
            return convertView;
        }
    }

    /**
     * Caches the category TextView bound by ButterKnife, so reused spinner views skip the view
     * lookup.
     */
    public static class ViewHolder {
        @BindView(R.id.category)
        TextView category;

        public ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }
}
