/*
 * Shows a seat picker for a schedule passed as the "schedule" extra. The screen title is the site
 * title and hall title, and the ticket source chooses between WandaSeatFragment and
 * SeatGraphFragment. The chosen fragment receives all of the intent's extras.
 */
package com.talderex.movie.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.talderex.model.in.movie.Schedule;
import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.fragment.SeatGraphFragment;
import com.talderex.movie.fragment.WandaSeatFragment;

import natalya.log.NLog;

public class SeatGraphActivity extends BaseActivity {
    private static final String TAG = SeatGraphActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // progress feature
        requestWindowFeature(2L);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base);

        final Schedule schedule = getIntent().getParcelableExtra(
                "schedule");

        if (schedule != null) {
            String title = schedule.site.title + " " + schedule.hall.title;
            setTitle(title);
        }

        // source 2 selects the Wanda seat picker
        int ticketSource = getIntent().getIntExtra("ticket_source", 0);
        // An explicit extra of 2 wins; otherwise the schedule's own source decides. For example,
        // extra 0 with schedule.source 2 still gives WandaSeatFragment, while with no schedule the
        // extra's value is kept.
        if (ticketSource != 2 && schedule != null) {
            ticketSource = schedule.source;
        }

        NLog.d(TAG, "ticket source:" + ticketSource);

        // A fragment is added only on a first launch. After recreation the fragment manager
        // restores the one tagged "seat", so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            final Fragment fragment;
            if (ticketSource == 2) {
                fragment = Fragment.instantiate(this,
                        WandaSeatFragment.class.getName(), getIntent().getExtras());
            } else {
                fragment = Fragment.instantiate(this,
                        SeatGraphFragment.class.getName(), getIntent().getExtras());
            }

            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(android.R.id.content, fragment, "seat");
            ft.commitAllowingStateLoss();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
