/*
 * Hosts the fragment built by TuanListFragment.newInstance for the one cinema in the "cinema"
 * Intent extra, and finishes at once when that extra is absent.
 */
package com.talderex.movie.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.talderex.model.in.movie.Cinema;
import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.fragment.TuanListFragment;

public class TuanListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_base);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Cinema cinema = getIntent().getParcelableExtra("cinema");

        Fragment f = null;
        // The return after finish() matters: without it the transaction below would be handed a
        // null fragment.
        if (cinema != null) {
            f = TuanListFragment.newInstance(cinema);
        } else {
            finish();
            return;
        }

        ft.replace(android.R.id.content, f);
        ft.commitAllowingStateLoss();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

}
