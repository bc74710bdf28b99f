package com.talderex.frodo.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.GroupRecommendFragment;
import com.talderex.frodo.utils.BusProvider;

import java.util.ArrayList;

/**
 * Shows recommended groups in a fragment and stays registered on the event bus while it exists.
 */
public class GroupRecommendActivity extends BaseActivity {

    /**
     * The list is passed under the "group_ids" extra, with a fixed page URI for the explore page.
     */
    public static void start(Activity activity, ArrayList<String> time) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, GroupRecommendActivity.class);
        intent.putExtra("group_ids", time);
        intent.putExtra("page_uri", "douban://talderex.com/group/explore");
        activity.startActivity(intent);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setIcon(R.drawable.transparent);
        }
        setTitle(R.string.title_recommend_groups_activity);

        // The fragment is added only on first creation; after recreation the restored one is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_container, GroupRecommendFragment.newInstance())
                    .commitAllowingStateLoss();
        }
        // Must stay paired with the unregister in onDestroy so the bus keeps no reference to a
        // destroyed activity.
        BusProvider.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives bus events while registered. No event is acted on; null is returned early.
     */
    public void onEventMainThread(BusProvider.BusEvent be) {
        if (be == null) {
            return;
        }
    }
}
