/*
 * Shows the likers and resharers of one status, which the launching intent passes under "status".
 * A logged-out user sees a message and the screen closes. A logged-in user gets a new likers
 * fragment on first creation and the restored fragment after recreation.
 */
package com.talderex.frodo.status.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.fragment.StatusLikersFragment;

public class StatusNotificationLikersActivity extends BaseActivity {

    private Status status;
    StatusLikersFragment likersFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentViewLayoutResource(R.layout.activity_status_notification_likers);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(R.string.title_status_likers_and_resharers);
            actionBar.setIcon(R.drawable.transparent);
        }

        // The extra is read on every creation, but only the first-creation path passes it on. A
        // missing extra leaves status null, and that null goes to the fragment factory.
        status = getIntent().getParcelableExtra("status");

        if (savedInstanceState == null) {
            // The login check runs only on first creation, so a restored screen keeps its fragment
            // even if the account has since logged out.
            if (!FrodoAccountManager.getInstance().isLogin()) {
                Toaster.showAltTextRes(this, R.string.empty_liked_info, this);
                this.finish();
            } else {
                likersFragment = StatusLikersFragment.newInstance(status);
                if (likersFragment != null) {
                    // The tag includes the current user id, as in "statusLikers-42" for user 42.
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, likersFragment, "statusLikers-" + FrodoAccountManager.getInstance().getUserId()).commitAllowingStateLoss();
                }
            }
        } else {
            likersFragment = (StatusLikersFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }
}
