/*
 * Shows search results of one type for one query. The type, type name and query come from intent
 * extras and feed the action bar title, a single result fragment and a URI for the screen.
 */
package com.talderex.frodo.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.search.QueryTextCallback;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.fragment.NewSearchResultListFragment;
import com.talderex.frodo.search.util.Utils;

public class NewSearchResultListActivity extends BaseActivity implements QueryTextCallback {
    private ActionBar actionBar;
    public String type;
    private String query;
    private String typeName;
    NewSearchResultListFragment fragment;

    /**
     * The three values travel as the "type", "type_name" and "query" extras, which onCreate reads
     * back.
     */
    public static void start(Activity activity, String type, String typeName, String query) {
        Intent intent = new Intent(activity, NewSearchResultListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("type_name", typeName);
        intent.putExtra("query", query);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getIntent().getStringExtra("type");
        typeName = getIntent().getStringExtra("type_name");
        query = getIntent().getStringExtra("query");

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
            // The type name is substituted into the title string; a missing extra passes null into
            // the format.
            actionBar.setTitle(getString(R.string.new_search_result_list_title, typeName));
        }

        // A new fragment is created only on the first create. After recreation, the fragment
        // already in the container is looked up again, so no second copy is added.
        if (savedInstanceState == null) {
            fragment = NewSearchResultListFragment.newInstance(query, type);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment, "writer_info").commit();
        } else {
            fragment = (NewSearchResultListFragment)
                    getSupportFragmentManager().findFragmentById(R.id.content_container);
        }

        // Runs on every create, recreation included.
        Utils.trackSearchResultExposed(query, type);
    }

    @Override
    public String getSpareActivityUri() {
        // Null or empty values become empty parameters. For example, query "abc" with no type
        // gives "...?q=abc&t=".
        Uri.Builder builder = Uri.parse("douban://talderex.com/search/result/all").buildUpon();
        builder.appendQueryParameter("q", TextUtils.isEmpty(query) ? "" : query);
        builder.appendQueryParameter("t", TextUtils.isEmpty(type) ? "" : type);
        return builder.toString();
    }

    @Override
    public final String getQueryText() {
        // Returns the query from the intent, which this class never changes.
        return query;
    }

    @Override
    public final void onQueryChange(String query) {
    }
}
