/*
 * Picks the fragment from the launching intent, preferring a full Cinema parcel over a bare id,
 * and closes at once when neither extra is present, so the fragment is never created without a
 * cinema.
 */
package com.talderex.movie.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.talderex.model.in.movie.Cinema;
import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.fragment.TuanCinemaInfoFragment;

/**
 * Shows a cinema's group-buying information for the "cinema" extra, or for the "cinema_id" extra
 * when no cinema is given.
 */
public class TuanCinemaInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base);

        Cinema cinema = getIntent().getParcelableExtra("cinema");
        String cinemaId = getIntent().getStringExtra("cinema_id");
        Fragment f;
        if (cinema != null) {
            f = TuanCinemaInfoFragment.newInstance(cinema);
        } else if (cinemaId != null) {
            f = TuanCinemaInfoFragment.newInstance(cinemaId);
        } else {
            finish();
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.content, f);
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved, at the cost of that transaction possibly not being restored.
        ft.commitAllowingStateLoss();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
