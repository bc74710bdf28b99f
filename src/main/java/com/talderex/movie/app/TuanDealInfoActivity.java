/*
 * Shows one deal in a full-screen fragment. It reads a TuanDeal and an optional Cinema from the
 * launching Intent and builds the fragment from both. When no deal was passed, the activity closes
 * at once.
 */
package com.talderex.movie.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.talderex.model.in.movie.Cinema;
import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.data.model.TuanDeal;
import com.talderex.movie.fragment.TuanDealInfoFragment;

public class TuanDealInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_base);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        TuanDeal tuanDeal = getIntent().getParcelableExtra("key_tuan_deal");
        Cinema mCinema = getIntent().getParcelableExtra("cinema");

        Fragment f = null;
        // Only a missing deal ends the screen, and the cinema may be null. The early return keeps
        // a null fragment out of the transaction and skips the action bar setup.
        if (tuanDeal != null) {
            f = TuanDealInfoFragment.newInstance(tuanDeal, mCinema, true, true);
        } else {
            finish();
            return;
        }

        ft.replace(android.R.id.content, f);
        // commitAllowingStateLoss does not throw if the activity state was already saved, but such
        // a transaction can be lost on restore.
        ft.commitAllowingStateLoss();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
