/*
 * Shows a TicketsFragment under the my-tickets title, handing it this activity's intent extras as
 * its arguments, and enables the up arrow.
 */
package com.talderex.movie;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.talderex.movie.fragment.TicketsFragment;

/**
 * The user's ticket orders.
 */
public class TicketsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base);
        setTitle(R.string.my_tickets);

        Fragment f = Fragment.instantiate(this, TicketsFragment.class.getName(),
                getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.content, f);
        // commitAllowingStateLoss lets the replace go through even after the state has been saved,
        // where commit would throw.
        ft.commitAllowingStateLoss();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
