/*
 * The static starters put keyword, search_type, group_id and page_uri extras into an Intent.
 * onCreate reads these extras into fields, and showContent uses the fields to choose the fragment
 * that fills the search area. A search submitted from the input box updates keyword, stores it in
 * the search history database and calls showContent again, which replaces the previous fragment.
 */
package com.talderex.frodo.group.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.db.SearchHistoryDB;
import com.talderex.frodo.group.fragment.GroupSearchHistoryFragment;
import com.talderex.frodo.group.fragment.GroupSearchResultFragment;
import com.talderex.frodo.group.fragment.MoreSearchGroupFragment;
import com.talderex.frodo.group.fragment.MoreSearchTopicFragment;

/**
 * Group search: a search box over the search history and hot words; a keyword shows the matching
 * groups and topics. A typed search (group or topic) shows only that kind; a search inside a group
 * shows that group's topics.
 */
public class GroupSearchActivity extends BaseActivity {

    EditText searchInput;
    String keyword;
    String searchType;
    String groupId;

    /**
     * Searches groups and topics for the keyword.
     */
    public static void start(Activity activity, String keyword) {
        Intent intent = new Intent(activity, GroupSearchActivity.class);
        intent.putExtra("keyword", keyword);
        activity.startActivity(intent);
    }

    /**
     * Opens the search inside one group.
     */
    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GroupSearchActivity.class);
        intent.putExtra("group_id", groupId);
        // A non-Activity context has no task to start into, so the Intent needs
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * douban://talderex.com/group/search/(group|topic)?q=...
     */
    public static void startTypedSearch(Activity activity, String url, Intent sourceIntent) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(activity, GroupSearchActivity.class);
        intent.putExtra("keyword", uri.getQueryParameter("q"));
        // The last path segment becomes search_type; for example, a path ending in /search/topic
        // gives topic. Any value other than group or topic falls back to the mixed result
        // fragment.
        intent.putExtra("search_type", uri.getLastPathSegment());
        intent.putExtra("page_uri", url);
        startWith(activity, intent, sourceIntent);
    }

    /**
     * douban://talderex.com/group/{id}/search?q=...
     */
    public static void startInGroupSearch(Activity activity, String url, Intent sourceIntent) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(activity, GroupSearchActivity.class);
        intent.putExtra("keyword", uri.getQueryParameter("q"));
        // The path group/{id}/search splits into the segments [group, {id}, search], so index 1 is
        // the group id. With fewer than two segments, no group_id is set and the screen runs a
        // plain search.
        if (uri.getPathSegments().size() >= 2) {
            intent.putExtra("group_id", uri.getPathSegments().get(1));
        }
        intent.putExtra("page_uri", url);
        startWith(activity, intent, sourceIntent);
    }

    /**
     * With a source intent, both activities are started as a stack, so the source screen sits
     * under the search and back returns to it. Without one, only the search opens.
     */
    static void startWith(Activity activity, Intent intent, Intent sourceIntent) {
        if (sourceIntent == null) {
            activity.startActivity(intent);
        } else {
            activity.startActivities(new Intent[]{sourceIntent, intent});
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_group_search);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        keyword = getIntent().getStringExtra("keyword");
        searchType = getIntent().getStringExtra("search_type");
        groupId = getIntent().getStringExtra("group_id");

        searchInput = findViewById(R.id.search_input);
        searchInput.setHint(TextUtils.isEmpty(groupId) ? R.string.hint_group_search : R.string.hint_group_search_in_group);
        searchInput.setText(keyword);
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                search(v.getText().toString().trim());
                return true;
            }
            return false;
        });
        // On recreation the fragment manager restores the last fragment itself, so replacing it
        // here would throw away that fragment's state.
        if (savedInstanceState == null) {
            showContent();
        }
    }

    final void search(String text) {
        // Blank input is ignored: nothing goes into the history and the shown fragment stays.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        keyword = text;
        SearchHistoryDB.getInstance(this).addKeyword(text);
        showContent();
    }

    final void showContent() {
        Fragment fragment;
        // The order matters. An empty keyword always shows the history, and a group id wins over
        // search_type, so an in-group search typed as group still lists that group's topics. The
        // history fragment gets true only outside a group.
        if (TextUtils.isEmpty(keyword)) {
            fragment = GroupSearchHistoryFragment.newInstance(TextUtils.isEmpty(groupId));
        } else if (!TextUtils.isEmpty(groupId)) {
            fragment = MoreSearchTopicFragment.newInstance(keyword, groupId);
        } else if ("group".equalsIgnoreCase(searchType)) {
            fragment = MoreSearchGroupFragment.newInstance(keyword);
        } else if ("topic".equalsIgnoreCase(searchType)) {
            fragment = MoreSearchTopicFragment.newInstance(keyword);
        } else {
            fragment = GroupSearchResultFragment.newInstance(keyword);
        }
        // commitAllowingStateLoss lets a search submitted after the state is saved still swap the
        // fragment instead of throwing; that change can then be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.search_content, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public String getSpareActivityUri() {
        // When the screen is opened through start, no page_uri is set, so the generic group search
        // uri is reported instead.
        String uri = getIntent().getStringExtra("page_uri");
        return TextUtils.isEmpty(uri) ? "douban://talderex.com/group/search" : uri;
    }
}
