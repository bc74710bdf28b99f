/*
 * Hosts TvUpdatesMineFragment with a title chosen by the show flag from start's intent. It passes
 * that flag on, so the bar and the list always agree.
 */
package com.talderex.frodo.subject.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.TvUpdatesMineFragment;

/**
 * The updates of the TV series (or shows) the user follows.
 */
public class TvUpdatesMineActivity extends BaseActivity {

    public static void start(Context context, boolean show) {
        Intent intent = new Intent(context, TvUpdatesMineActivity.class);
        intent.putExtra("show", show);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra this is false, and the TV wording is used.
        boolean show = getIntent().getBooleanExtra("show", false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(show ? R.string.title_show_updates_mine : R.string.title_tv_updates_mine);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Skipped on recreate, when the fragment manager has already restored the fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_container, TvUpdatesMineFragment.newInstance(show)).commit();
        }
    }
}
