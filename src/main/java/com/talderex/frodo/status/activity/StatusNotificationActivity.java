/*
 * Hosts the status notification list in a single fragment container. launch opens the screen
 * either alone or stacked on another intent. onCreate sets up the action bar, attaches a new
 * fragment on first creation and reuses the restored one after recreation.
 */
package com.talderex.frodo.status.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.fragment.StatusNotificationFragment;

public class StatusNotificationActivity extends BaseActivity {

    StatusNotificationFragment notificationFragment;

    /**
     * With no pendingIntent the screen starts alone. Otherwise both intents start together with
     * pendingIntent first, so it sits beneath this screen in the back stack and pressing back
     * leads to it.
     */
    public static void launch(Activity activity, String pageUri, Intent pendingIntent) {
        if (pendingIntent == null) {
            Intent intent = new Intent(activity, StatusNotificationActivity.class);
            intent.putExtra("page_uri", pageUri);

            activity.startActivity(intent);
        } else {
            Intent notificationIntent = new Intent(activity, StatusNotificationActivity.class);
            notificationIntent.putExtra("page_uri", pageUri);

            Intent[] intents = new Intent[]{
                    pendingIntent,
                    notificationIntent
            };

            activity.startActivities(intents);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentViewLayoutResource(R.layout.status_fragment_notification);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.drawable.transparent);
            actionBar.setTitle(R.string.status_notification_title);
        }

        // On recreation the fragment manager has already restored the fragment, so adding another
        // would put a duplicate in the container.
        if (savedInstanceState == null) {
            notificationFragment = StatusNotificationFragment.newInstance();
            if (notificationFragment != null) {
                // The tag includes the current user id; for example, user 42 gives
                // "StatusNotification-42". commitAllowingStateLoss lets the commit go ahead even
                // after state has been saved.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, notificationFragment, "StatusNotification-" + FrodoAccountManager.getInstance().getUserId()).commitAllowingStateLoss();
            }
        } else {
            // The cast assumes the container holds a StatusNotificationFragment. It is null if the
            // earlier commit never took place.
            notificationFragment = (StatusNotificationFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public String getSpareActivityUri() {
        return "douban://talderex.com/status/notifications";
    }
}
