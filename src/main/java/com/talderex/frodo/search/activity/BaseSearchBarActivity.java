/*
 * Base for activities that show a search field in the action bar. onCreate reads the launch
 * extras, lets the subclass build its views, colours the status bar by showStyleType and then
 * installs the bar, so the extras must be read before the styling step. Keyboard search, text
 * edits and focus gains on the input are forwarded to three abstract hooks that the subclass
 * implements. The query, type, result flag and hot topic come from the starting Intent.
 */
package com.talderex.frodo.search.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.talderex.frodo.SearchInterface;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.model.HotTopic;
import com.talderex.frodo.search.view.SearchView;
import com.talderex.frodo.utils.PaintUtils;

abstract class BaseSearchBarActivity extends BaseActivity implements SearchInterface {

    protected SearchView searchView;
    protected EditText searchInput;
    protected String query;
    protected String queryType = "all";
    protected boolean showResult;
    protected HotTopic hotTopic;
    protected int showStyleType = 0; //0 绿色状态栏 其他 白色状态栏

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras(getIntent());
        initViews();
        // Zero picks the green status bar, statusBarDarkMode and a hidden divider; any other value
        // picks white and statusBarLightMode.
        if (showStyleType == 0) {
            PaintUtils.setStatusBarColor3(this, getResources().getColor(R.color.douban_green), getResources().getColor(R.color.color_darker_factor));
            statusBarDarkMode();
            hideDivider();
        } else {
            PaintUtils.setStatusBarColor3(this, getResources().getColor(R.color.white), getResources().getColor(R.color.color_darker_factor));
            statusBarLightMode();
        }
        // This runs after initViews, so the subclass cannot use searchView or searchInput inside
        // initViews.
        setupSearchBar();
    }

    abstract protected void initViews();

    abstract protected void onSearchFocusChanged(boolean focus);

    abstract protected void onSearchSubmit();

    abstract protected void onQueryChanged(String query);

    /**
     * Every field is overwritten. A missing query_type extra therefore leaves queryType null
     * rather than all, and a missing show_style_type falls back to 0.
     */
    final protected void readIntentExtras(Intent intent) {
        query = intent.getStringExtra("query");
        queryType = intent.getStringExtra("query_type");
        showResult = intent.getBooleanExtra("search_show_result", false);
        hotTopic = intent.getParcelableExtra("search_hot_topic");
        showStyleType = intent.getIntExtra("show_style_type", 0);
    }

    /**
     * Setting the text fires the TextWatcher below, so onQueryChanged runs. The cursor then moves
     * to the end, so query must not be null.
     */
    final protected void setQueryText(String query) {
        searchInput.setText(query);
        searchInput.setSelection(query.length());
    }

    /**
     * Reads the query field, not the input's current text, so callers must update query first.
     */
    final protected void updateSearchView() {
        if (!TextUtils.isEmpty(query)) {
            searchView.showDeleteIcon();
        } else {
            searchView.hideDeleteButton();
        }
    }

    protected void setupSearchBar() {
        ActionBar actionBar = getSupportActionBar();
        // With no action bar none of this setup runs, and searchView and searchInput stay null.
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.view_search_bar);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            // Zero padding and zero insets let the custom bar span the toolbar's full width.
            if (getToolBar() != null) {
                getToolBar().setPadding(0, 0, 0, 0);
                getToolBar().setContentInsetsAbsolute(0,0);
            }
            View view = actionBar.getCustomView();
            // The root of view_search_bar must be a SearchView, or this cast throws.
            searchView = (SearchView) view;
            searchInput = searchView.getSearchInput();
            updateSearchView();
            searchView.setFeedSearchBar(showStyleType);
            searchView.setSearchInterface(this);
            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        onSearchSubmit();
                    }
                    // Returns true for every action, consuming them all, though only the search
                    // action submits.
                    return true;
                }
            });
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onQueryChanged(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }
            });

            searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Only focus gains are forwarded, so onSearchFocusChanged always receives
                    // true.
                    if (hasFocus) {
                        onSearchFocusChanged(hasFocus);
                    }
                }
            });
        }
    }

    @Override
    public String getSpareActivityUri() {
        Uri.Builder uriBuilder = Uri.parse("douban://talderex.com/search").buildUpon();
        // A null or empty query becomes an empty q value, so the parameter is always present.
        uriBuilder.appendQueryParameter("q", TextUtils.isEmpty(query) ? "" : query);
        return uriBuilder.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Home finishes the activity, and the item is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
