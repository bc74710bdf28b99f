/*
 * Hosts a Rexxar page, given by a URI extra, in one fragment inside content_container, and closes
 * at once when no URI is passed. Static starters build the intent. A page can later fill
 * menuItems, which onCreateOptionsMenu turns into toolbar views. An optional follow-up intent
 * carried in the extras is started after the screen finishes.
 */
package com.talderex.frodo.baseproject.rexxar.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.BindableActivity;
import com.talderex.frodo.baseproject.rexxar.widget.menu.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that shows a Rexxar page (a URI the route table knows) in a FrodoRexxarFragment. The
 * page may put menu items in the toolbar (MenuWidget, InterceptShareWidget).
 */
public class RexxarActivity extends BindableActivity {

    public static final String KEY_URI = "uri";
    public static final String KEY_NEXT_INTENT = "next_intent";

    /**
     * Filled by widgets such as the share intercept and read on each options-menu rebuild, so a
     * change shows only after invalidateOptionsMenu.
     */
    public final List<MenuItem> menuItems = new ArrayList<>();
    protected FrodoRexxarFragment rexxarFragment;
    protected String uri;

    public static void start(Context context, String uri) {
        context.startActivity(buildIntent(context, uri, RexxarActivity.class));
    }

    /**
     * Opens the page; nextIntent (may be null) is started when the page screen closes.
     */
    public static void startWithIntents(Activity activity, String uri, Intent nextIntent) {
        Intent intent = buildIntent(activity, uri, RexxarActivity.class);
        if (nextIntent != null) {
            intent.putExtra(KEY_NEXT_INTENT, nextIntent);
        }
        activity.startActivity(intent);
    }

    /**
     * The URI is stored twice, under "uri" for this screen and under "page_uri". A context that is
     * not an activity has no task to join, so FLAG_ACTIVITY_NEW_TASK is added, as startActivity
     * from such a context requires.
     */
    static Intent buildIntent(Context context, String uri, Class<? extends Activity> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(KEY_URI, uri);
        intent.putExtra("page_uri", uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uri = getIntent().getStringExtra(KEY_URI);
        // An empty or missing URI ends the screen before any fragment is made.
        if (TextUtils.isEmpty(uri)) {
            finish();
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // After a re-creation the fragment manager has already restored the old fragment, so it is
        // reused rather than stacking a second one. commitNow attaches a new fragment before
        // onCreate returns.
        rexxarFragment = (FrodoRexxarFragment) getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (rexxarFragment == null) {
            rexxarFragment = FrodoRexxarFragment.newSwipeInstance(uri);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_container, rexxarFragment).commitNow();
        }
    }

    public FrodoRexxarFragment getRexxarFragment() {
        return rexxarFragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Each item adds its own view to the menu; returning true keeps the menu shown even when
        // the list is empty.
        for (MenuItem item : menuItems) {
            item.getMenuView(menu, this);
        }
        return true;
    }

    @Override
    public void finish() {
        // The follow-up intent is read before super.finish and started afterwards, so it opens as
        // this screen closes; it also fires when finish runs from onCreate because the URI was
        // empty.
        Intent next = getIntent().getParcelableExtra(KEY_NEXT_INTENT);
        super.finish();
        if (next != null) {
            startActivity(next);
        }
    }

    @Override
    protected String getSpareActivityUri() {
        return uri;
    }
}
