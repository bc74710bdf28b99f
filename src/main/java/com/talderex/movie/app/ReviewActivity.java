package com.talderex.movie.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.fragment.ReviewFragment;

/**
 * Shows the review of the "review" extra (or loads the one of "review_id"); a vote on it comes
 * back as this screen's result.
 */
public class ReviewActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base);

        Fragment f = Fragment.instantiate(this, ReviewFragment.class.getName(),
                getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.content, f);
        ft.commitAllowingStateLoss();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
