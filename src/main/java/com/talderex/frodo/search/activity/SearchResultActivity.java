/*
 * Shows search results for one category. onCreate reads the type, query and entry from the intent,
 * styles the action-bar search bar according to the entry, and asks the strategy registered for
 * the type to create a result fragment that fills the container. The query field follows the text
 * box through a text watcher, and the keyboard search action runs performSearch again with it. On
 * back press the current query is posted on the event bus, where SearchActivity handles it.
 */
package com.talderex.frodo.search.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talderex.frodo.SearchInterface;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.search.FrodoSearchManager;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.fragment.SearchFragment;
import com.talderex.frodo.search.view.SearchView;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Tracker;

public class SearchResultActivity extends BaseActivity implements SearchInterface {
    /**
     * Starts as the intent's query extra; after the text watcher runs it holds the trimmed box
     * text.
     */
    private String query;

    private String searchEntry;

    /**
     * Defaults to "all" when the intent gives no type.
     */
    private String queryType;

    private SearchView searchView;

    private EditText searchInput;

    /**
     * The last fragment a strategy created. It is kept between searches and is the fragment placed
     * in the container.
     */
    private SearchFragment searchFragment;

    /**
     * Uses the same parameter mapping as SearchActivity.startFromUri but opens this screen; entry
     * is forwarded only when it is subject.
     */
    public static void startFromUri(Activity activity, String uri, Intent intent) {
        Intent intent4Search = new Intent(activity, SearchResultActivity.class);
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
     * Always forwards the type and entry; the query extra is skipped when empty.
     */
    public static void startWithType(Activity activity, String queryType, String query, String searchEntry) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchResultActivity.class);
        intent.putExtra("com.talderex.frodo.QUERY_TYPE", queryType);
        intent.putExtra("search_entry", searchEntry);
        if (!TextUtils.isEmpty(query)) {
            intent.putExtra("query", query);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewLayoutResource(R.layout.activity_search_result);
        ButterKnife.bind(this);
        queryType = getIntent().getStringExtra("com.talderex.frodo.QUERY_TYPE");
        if (TextUtils.isEmpty(queryType)) {
            queryType = "all";
        }
        query = getIntent().getStringExtra("query");
        searchEntry = getIntent().getStringExtra("search_entry");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.view_search_bar);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            searchView = (SearchView) actionBar.getCustomView();
            // Three bar styles. "all" hides scan and spinner and puts a search icon in the box;
            // "group_chat" shows the location hint; any other entry, null included, gets the
            // default style with scan hidden.
            if (!TextUtils.isEmpty(searchEntry) && searchEntry.equalsIgnoreCase("all")) {
                searchView.hideScanButton();
                searchView.mSpinner.setVisibility(View.GONE);
                searchView.mSearchInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_gray, 0, 0, 0);
                Utils.setCursorColor(searchView.mSearchInput,
                        searchView.mSearchInput.getTextColors().getDefaultColor());
                searchView.initCancelButton();
                searchView.setSearchInterface(this);
            } else if (!TextUtils.isEmpty(searchEntry) && searchEntry.equalsIgnoreCase("group_chat")) {
                searchView.mSpinner.setVisibility(View.GONE);
                searchView.mSearchInput.setTextColor(searchView.getResources().getColor(R.color.douban_gray));
                searchView.mSearchInput.setHint(searchView.getResources()
                        .getString(R.string.hint_search_groupchat_location_view));
                searchView.applyDefaultStyle();
                searchView.initCancelButton();
                searchView.setSearchInterface(this);
            } else {
                searchView.hideScanButton();
                searchView.mSpinner.setVisibility(View.GONE);
                searchView.mSearchInput.setTextColor(searchView.getResources().getColor(R.color.douban_gray));
                searchView.applyDefaultStyle();
                searchView.initCancelButton();
                searchView.setSearchInterface(this);
            }
            searchInput = searchView.getSearchInput();
            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The keyboard is hidden for every editor action. The search action is always
                    // consumed but searches only when the box is not blank; other actions return
                    // false.
                    Utils.hideSoftInput(getWindow().getDecorView());
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                            if (!TextUtils.isEmpty(searchEntry) && searchEntry.equalsIgnoreCase("all")) {
                                Tracker.trackEvent(SearchResultActivity.this, "click_search",
                                        searchInput.getText().toString());
                            } else if (!TextUtils.isEmpty(searchEntry) && searchEntry.equalsIgnoreCase("subject")) {
                                Tracker.trackEvent(SearchResultActivity.this, "click_search_subject_tab",
                                        searchInput.getText().toString());
                            }
                            // query already holds the trimmed box text, kept current by the text
                            // watcher below.
                            performSearch(query);
                        }
                        return true;
                    }
                    return false;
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
                    // The clear button is shown only while the trimmed text is non-empty.
                    query = s.toString().trim();
                    if (TextUtils.isEmpty(query)) {
                        searchView.hideClearButton();
                    } else {
                        searchView.showClearButton();
                    }
                }
            });
        }

        // Setting the text fires the watcher, which trims query and shows the clear button; the
        // cursor then goes to the end. The initial search therefore uses the trimmed query.
        if (!TextUtils.isEmpty(query)) {
            searchInput.setText(query);
            searchInput.setSelection(query.length());
        } else {
            searchInput.setSelection(0);
        }
        performSearch(this.query);
        // The generic hint is used for the "all" type or when no strategy is registered for the
        // type; otherwise the hint names the strategy's title.
        if ((!TextUtils.isEmpty(queryType) && queryType.equalsIgnoreCase("all")) ||
                !FrodoSearchManager.getInstance().hasStrategy(queryType)) {
            searchInput.setHint(getString(R.string.hint_search_view_all));
        } else {
            searchInput.setHint(getString(R.string.hint_search_view_subject,
                    FrodoSearchManager.getInstance().getStrategy(queryType).getTitle()));
        }
    }

    @Override
    protected String getSpareActivityUri() {
        // Writes only q and t; the entry is not kept, so the rebuilt screen uses the default bar
        // style.
        Uri.Builder builder = Uri.parse("douban://talderex.com/search/result").buildUpon();
        builder.appendQueryParameter("q", TextUtils.isEmpty(query) ? "" : query);
        builder.appendQueryParameter("t", queryType);
        return builder.toString();
    }

    /**
     * An empty query does nothing. A fixed tag is used, and replace swaps out whatever result
     * fragment the container held.
     */
    private void performSearch(String query) {
        if (!TextUtils.isEmpty(query)) {
            if (FrodoSearchManager.getInstance().hasStrategy(queryType)) {
                searchFragment = FrodoSearchManager.getInstance().getStrategy(queryType).createFragment(query);
            }

            if (searchFragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, searchFragment,
                        "searchResult-").commitAllowingStateLoss();
            }
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public final void onScanClick() {
        Tracker.trackEvent(this, "click_scan", "group_chat");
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

    @Override
    public void onBackPressed() {
        // Posts event 6145 with the query, which SearchActivity uses to update its box and
        // suggestions when the text differs. An empty query posts nothing.
        if (!TextUtils.isEmpty(query)) {
            Bundle bundle = new Bundle();
            bundle.putString("query", query);
            BusProvider.getInstance().post(new BusProvider.BusEvent(6145, bundle));
        }
        super.onBackPressed();
    }
}
