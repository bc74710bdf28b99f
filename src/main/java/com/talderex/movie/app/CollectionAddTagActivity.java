/*
 * Hosts CollectionActionTagFragment as the whole screen. onCreate builds it with the launching
 * intent's extras as arguments, puts it in the content container, and enables Up navigation.
 * commitAllowingStateLoss lets the commit go through even after state has been saved.
 */
package com.talderex.movie.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.fragment.CollectionActionTagFragment;

/**
 * 快速标签 activity
 */
public class CollectionAddTagActivity extends BaseActivity {
    private CollectionActionTagFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mFragment = (CollectionActionTagFragment) Fragment.instantiate(this,
                CollectionActionTagFragment.class.getName(), getIntent().getExtras());
        ft.replace(android.R.id.content, mFragment);
        ft.commitAllowingStateLoss();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
