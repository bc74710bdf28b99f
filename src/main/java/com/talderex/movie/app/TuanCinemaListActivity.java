/*
 * Closes at once when the launching intent carries no deal; otherwise it puts a
 * TuanCinemaListFragment for that deal into android.R.id.content and shows the up arrow.
 */
package com.talderex.movie.app;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.data.model.TuanDeal;
import com.talderex.movie.fragment.TuanCinemaListFragment;

/**
 * Lists the cinemas of the deal passed in the "key_tuan_deal" extra.
 */
public class TuanCinemaListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base);

        TuanDeal tuanDeal = getIntent().getParcelableExtra("key_tuan_deal");
        if (tuanDeal == null) {
            // finish() only schedules the close, so the return is what keeps the fragment and
            // action bar code from running with a null deal.
            finish();
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.content, TuanCinemaListFragment.newInstance(tuanDeal));
        ft.commitAllowingStateLoss();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
