/*
 * Shows the full result list for one search keyword, as either groups or topics, by hosting one
 * fragment chosen by the search type. The keyword and type arrive as extras, either directly from
 * launch or parsed from a page URI by startFromUri. onCreate finishes without showing anything if
 * either value is empty or the type is neither "group" nor "topic" (case ignored).
 * getSpareActivityUri rebuilds a URI from the stored type.
 */
package com.talderex.frodo.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.MoreSearchGroupFragment;
import com.talderex.frodo.group.fragment.MoreSearchTopicFragment;

public class MoreSearchResultActivity extends BaseActivity {

    private String searchKeyword;
    private String searchType;
    private BaseFragment fragment;

    public static void launch(Activity activity, String keyword, String type) {
        Intent intent = new Intent(activity, MoreSearchResultActivity.class);
        intent.putExtra("search_keyword", keyword);
        intent.putExtra("search_type", type);
        activity.startActivity(intent);
    }

    public static void startFromUri(Activity activity, String pageUri, Intent tabIntent) {
        // The type is the third path segment and the keyword is the "q" query parameter. For
        // example, a path of /group/search/topic?q=cat gives type "topic" and keyword "cat"; a
        // path with fewer than three segments makes get(2) throw.
        String type = Uri.parse(pageUri).getPathSegments().get(2);
        String keyword = Uri.parse(pageUri).getQueryParameter("q");
        Intent intent = new Intent(activity, MoreSearchResultActivity.class);
        intent.putExtra("page_uri", pageUri);
        intent.putExtra("search_keyword", keyword);
        intent.putExtra("search_type", type);
        // With a tab intent both activities start together, and the tab sits beneath this one in
        // the back stack.
        if (tabIntent == null) {
            activity.startActivity(intent);
        } else {
            Intent[] intents = { tabIntent, intent };
            activity.startActivities(intents);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        searchKeyword = intent.getStringExtra("search_keyword");
        searchType = intent.getStringExtra("search_type");

        if (TextUtils.isEmpty(searchKeyword) || TextUtils.isEmpty(searchType)) {
            finish();
            return;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setIcon(R.drawable.transparent);
            // Any type other than "group" gets the topic title; unsupported types still finish a
            // few steps later.
            if (searchType.equalsIgnoreCase("group")) {
                getSupportActionBar().setTitle(getString(R.string.more_group_search_title, searchKeyword));
            } else {
                getSupportActionBar().setTitle(getString(R.string.more_topic_search_title, searchKeyword));
            }
        }

        // On first creation the fragment is built and added; after recreation the fragment manager
        // restores it, so it is only looked up.
        if (savedInstanceState == null) {
            if ("group".equalsIgnoreCase(searchType)) {
                fragment = MoreSearchGroupFragment.newInstance(searchKeyword);
            } else if ("topic".equalsIgnoreCase(searchType)) {
                fragment = MoreSearchTopicFragment.newInstance(searchKeyword);
            } else {
                finish();
                return;
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_container, fragment)
                    .commitAllowingStateLoss();
        } else {
            fragment = (BaseFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.content_container);
        }

    }

    @Override
    public String getSpareActivityUri() {
        // Built from searchType as received, so a type of "Topic" produces
        // ".../group/search/Topic".
        return "douban://talderex.com/group/search/" + searchType;
    }
}
