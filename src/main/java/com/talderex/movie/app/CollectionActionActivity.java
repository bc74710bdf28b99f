package com.talderex.movie.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.fragment.CollectionActionFragment;

/**
 * Marks the subject of the "movie" extra with the status of the "st" extra; the fragment returns
 * the saved collection as this screen's result.
 */
public class CollectionActionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base);

        Fragment f = Fragment.instantiate(this, CollectionActionFragment.class.getName(),
                getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.content, f);
        ft.commitAllowingStateLoss();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
