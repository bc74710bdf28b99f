/*
 * Hosts QQOAuthFragment as the whole content, passing it the launching intent's extras, with the
 * up button enabled.
 */
package com.talderex.movie.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.fragment.QQOAuthFragment;

public class QQOAuthActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // progress feature
        requestWindowFeature(2L);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base);

        Fragment fragment = Fragment.instantiate(this,
                QQOAuthFragment.class.getName(), getIntent().getExtras());

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.content, fragment);
        ft.commitAllowingStateLoss();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void finish() {
        // Hides the soft keyboard for the focused view before closing, so it does not stay open
        // over the previous screen.
        hideSoftInput(getCurrentFocus());
        super.finish();
    }
}
