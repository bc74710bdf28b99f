/*
 * Hosts a WeiboOAuthFragment created with the Intent extras as its arguments, placed in the
 * content area. It hides the soft keyboard whenever the activity finishes.
 */
package com.talderex.movie.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.fragment.WeiboOAuthFragment;

public class WeiboOAuthActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(2L);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_base);

        Fragment f = Fragment.instantiate(this, WeiboOAuthFragment.class.getName(), getIntent()
                .getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.content, f);
        ft.commitAllowingStateLoss();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public void finish() {
        // Run before super.finish() while the focused view is still attached; getCurrentFocus()
        // may return null here.
        hideSoftInput(getCurrentFocus());
        super.finish();
    }
}
