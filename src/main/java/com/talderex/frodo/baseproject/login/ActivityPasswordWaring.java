/*
 * Shows a PasswordWaringFragment dialog, built from the token intent extra, over an activity with
 * its action bar and divider hidden.
 */
package com.talderex.frodo.baseproject.login;

import android.os.Bundle;

import com.talderex.frodo.baseproject.activity.BaseActivity;

@Deprecated
public class ActivityPasswordWaring extends BaseActivity {
    PasswordWaringFragment passwordWaringFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideDivider();
        hideSupportActionBar();
        // Runs only on first creation; after recreation the FragmentManager restores the dialog
        // itself.
        if (savedInstanceState == null) {
            passwordWaringFragment = PasswordWaringFragment.newInstance(
                    getIntent().getStringExtra("token"));
            passwordWaringFragment.show(getSupportFragmentManager()
                    , "token");
        }
    }
}
