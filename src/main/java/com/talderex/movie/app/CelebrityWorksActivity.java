/*
 * Shows CelebrityWorksFragment, built with this activity's intent extras as its arguments, filling
 * the content area, with the up arrow turned on.
 */
package com.talderex.movie.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.fragment.CelebrityWorksFragment;

/**
 * The works of the celebrity of the "celebrity_id" extra ("celebrity" holds the name).
 */
public class CelebrityWorksActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base);

        Fragment f = Fragment.instantiate(this, CelebrityWorksFragment.class.getName(),
                getIntent().getExtras());
        // The fragment is replaced on every creation, including after recreation. It is committed
        // allowing state loss, so a commit after the state is saved does not throw.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.content, f);
        ft.commitAllowingStateLoss();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
