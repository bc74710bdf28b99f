/*
 * Hosts the vendor settings fragment in its own screen, with a toolbar whose up icon and feedback
 * menu entry depend on a from_recommend flag. start puts the flag into the launch intent, and
 * onCreate reads it back into fromRecommend. onCreateOptionsMenu and finish then use that field to
 * choose whether the feedback entry shows and which closing animation plays. The fragment is
 * created on first launch and looked up again after recreation.
 */
package com.talderex.frodo.skynet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.skynet.fragment.VendorSettingFragment;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.Tracker;

public class SkynetSettingActivity extends BaseActivity {

    private static final String TAG = "SkynetSettingActivity";
    /**
     * Read from the intent in onCreate. Menu building and finish rely on it having been set by
     * then.
     */
    private boolean fromRecommend;
    private VendorSettingFragment vendorFragment;

    public static void start(Context context, boolean fromRecommend) {
        Intent intent = new Intent(context, SkynetSettingActivity.class);
        intent.putExtra("from_recommend", fromRecommend);

        // Task flags depend on API level. Levels 24 through 27 launch as a new document and every
        // other level as a new task. For example, API 26 gets NEW_DOCUMENT, while API 23 or 28
        // gets NEW_TASK. setFlags replaces any flags already on the intent.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The slide_in/keep opening pair is mirrored by the keep/slide_out pair in finish. Both
        // depend on the same from_recommend extra.
        if (fromRecommend) {
            Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in, R.anim.keep).toBundle();
            ActivityCompat.startActivity(context, intent, bundle);
        } else {
            ActivityCompat.startActivity(context, intent, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_skynet_vendor_setting);

        ButterKnife.bind(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Defaults to false when the activity starts without the extra, which gives the back arrow
        // and no feedback entry.
        fromRecommend = getIntent().getBooleanExtra("from_recommend", false);

        if (fromRecommend) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_black90);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black90);
        }

        // After recreation the FragmentManager restores the fragment itself, so adding a new one
        // here would stack a second copy. Instead, the existing fragment is fetched from the
        // container.
        if (savedInstanceState == null) {
            vendorFragment = VendorSettingFragment.newInstance(fromRecommend);
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction()
                    .replace(R.id.container, vendorFragment, "vendor_setting")
                    .commit();
        } else {
            vendorFragment = (VendorSettingFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_skynet_feedback_menu, menu);
        MenuItem feedbackItem = menu.findItem(R.id.feedback);

        // The feedback entry shows only when fromRecommend is true. Its click handler is attached
        // to the item's action view, so the menu resource must give that item an action view.
        if (!fromRecommend) {
            feedbackItem.setVisible(false);
        } else {
            feedbackItem.setVisible(true);
            if (feedbackItem == null) {
                return super.onCreateOptionsMenu(menu);
            }
            feedbackItem.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUri("douban://talderex.com/group/625982");
                    Tracker.trackPageView(SkynetSettingActivity.this, "goto_skynet_feedback");
                }
            });

        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish so that the keep/slide_out pair replaces the default exit
        // transition. It applies only on the recommend path.
        if (fromRecommend) {
            overridePendingTransition(R.anim.keep, R.anim.slide_out);
        }
    }

    @Override
    public String getActivityUri() {
        // Returns one fixed URI for this screen, whatever the flag is.
        return "douban://talderex.com/skynet/settings";
    }
}
