/*
 * Hosts TvUpdatesFragment under a title picked by the show_all flag that start puts in the intent.
 * The same flag goes to the fragment, so the title and the content follow one switch.
 */
package com.talderex.frodo.subject.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.TvUpdatesFragment;

/**
 * The week's TV (or show) updates, one tab a day.
 */
public class TvUpdatesActivity extends BaseActivity {

    public static void start(Context context, boolean showAll) {
        Intent intent = new Intent(context, TvUpdatesActivity.class);
        intent.putExtra("show_all", showAll);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as false, giving the TV title.
        boolean showAll = getIntent().getBooleanExtra("show_all", false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(showAll ? R.string.title_show_updates : R.string.title_tv_updates);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Added once; on recreate the fragment manager restores the fragment already there.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_container, TvUpdatesFragment.newInstance(showAll)).commit();
        }
    }
}
