/*
 * Hosts the TV coming-soon list by placing MovieAndTvSoonFragment in the base layout's content
 * container. start builds the intent, optionally under another activity, and onCreate sets the bar
 * title and Up button before adding the fragment.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.MovieAndTvSoonFragment;

/**
 * The TV series coming soon.
 */
public class TvSoonActivity extends BaseActivity {

    /**
     * With a finishIntent both activities are started as one stack, so Back returns to that
     * intent's activity.
     */
    public static void start(Activity activity, String uri, Intent finishIntent) {
        Intent intent = new Intent(activity, TvSoonActivity.class);
        intent.putExtra("page_uri", uri);
        if (finishIntent == null) {
            activity.startActivity(intent);
        } else {
            activity.startActivities(new Intent[]{finishIntent, intent});
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_tv_coming_soon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Runs only on first creation; after a recreate the fragment manager brings back the
        // existing fragment, and replacing it would reset the list.
        if (savedInstanceState == null) {
            // Subject type "tv" with no location.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_container, MovieAndTvSoonFragment.newInstance("tv", null)).commit();
        }
    }
}
