/*
 * Shows a report or ad-feedback page, given as the intent's data URI, inside a FrodoRexxarFragment
 * with a report widget attached. start chooses between a normal launch and a modal one with slide
 * animations, based on the URI's enter_mode query parameter. It records that choice in an extra so
 * finish can play the matching exit animation. The data URI also picks the title and serves as the
 * spare activity URI, and activity results are passed on to the fragment.
 */
package com.talderex.frodo.baseproject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarFragment;
import com.talderex.frodo.baseproject.rexxar.widget.menu.MenuItem;
import com.talderex.frodo.baseproject.widget.ReportWidget;
import com.talderex.frodo.utils.Res;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity {

    /**
     * Each entry adds its own view in onCreateOptionsMenu; the constructor starts the list empty.
     */
    private List<MenuItem> menuItems;
    private FrodoRexxarFragment rexxarFragment;
    private Uri reportUri;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.setData(Uri.parse(url));
        // Android requires a new task when an activity is started from a context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("page_uri", url);

        // 只有在 uri 为 modal 时通过 activity 来启动特殊动画
        if (TextUtils.equals(getEnterMode(url), "modal")
                && context instanceof Activity) {
            // Read back in finish to play the slide-out exit animation.
            intent.putExtra("use_modal_model", true);
            ActivityCompat.startActivity((Activity) context, intent,
                    ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in, R.anim.keep).toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Returns "normal" for an empty string or when parsing throws, and the raw enter_mode value
     * otherwise, which is null when the parameter is absent. start treats anything but "modal" as
     * a normal launch.
     */
    private static String getEnterMode(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return "normal";
        } else {
            try {
                Uri uri = Uri.parse(uriString);
                return uri.getQueryParameter("enter_mode");
            } catch (Exception e) {
                e.printStackTrace();
                return "normal";
            }

        }
    }

    public ReportActivity() {
        this.menuItems = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        reportUri = getIntent().getData();
        // Without a data URI there is nothing to load, so the activity finishes and returns before
        // any title or fragment is set.
        if (reportUri == null) {
            finish();
            return;
        }

        // The fragment is created only on a fresh start. A "report_type" of "ad" selects
        // the ad-feedback title, and anything else gives the report title.
        String reportType = reportUri.getQueryParameter("report_type");
        if (TextUtils.equals("ad", reportType)) {
            setTitle(Res.getStringById(R.string.ad_feedback));
        } else {
            setTitle(Res.getStringById(R.string.report));
        }

        if (savedInstanceState == null) {
            // The widget is attached before the transaction commits, so the fragment has it from
            // its first load.
            rexxarFragment = FrodoRexxarFragment.newSwipeInstance(reportUri.toString());
            ReportWidget reportWidget = new ReportWidget();
            rexxarFragment.addWidget(reportWidget);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_container, rexxarFragment).commit();
        } else {
            // After recreation the restored fragment is found in the container, and no new widget
            // is added.
            rexxarFragment = (FrodoRexxarFragment) getSupportFragmentManager().findFragmentById(R.id.content_container);
        }
    }

    @Override
    protected String getSpareActivityUri() {
        if (reportUri != null) {
            return reportUri.toString();
        }

        // Falls back to the base class's URI when no data URI was read.
        return super.getSpareActivityUri();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (MenuItem menuItem : menuItems) {
            menuItem.getMenuView(menu, this);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void finish() {
        // The exit animation is overridden right after super.finish, where Android applies a
        // pending transition. Only modal launches change it, pairing the slide_in entry with
        // slide_out.
        super.finish();
        boolean useModal = getIntent().getBooleanExtra("use_modal_model", false);
        if (useModal) {
            overridePendingTransition(R.anim.keep, R.anim.slide_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result goes to the fragment kept from onCreate, which is null if onCreate returned
        // early.
        if (rexxarFragment != null) {
            rexxarFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
