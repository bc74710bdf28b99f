/*
 * Hosts the main screen: three tabs for movies showing, cinemas and the user's collection, held in
 * a HomeViewPager driven by TabsAdapter. The starting tab comes from the intent's "tk", saved
 * state, or a later intent passed to onNewIntent. The tab listener keeps mSelectTabIndex current,
 * and it is saved under "tk". Selecting a tab asks its BaseFragment to load and logs a per-tab
 * analytics event. On start it also checks for an app update and shows a change-log dialog, unless
 * the user already acknowledged that same version.
 */
package com.talderex.movie;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.talderex.amonsul.MobileStat;
import com.talderex.movie.adapter.TabsAdapter;
import com.talderex.movie.fragment.BaseFragment;
import com.talderex.movie.fragment.Home_CinemaFragment;
import com.talderex.movie.fragment.Home_MineFragment;
import com.talderex.movie.fragment.Home_MovieShowFragment;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.SystemUtils;
import com.talderex.movie.widget.HomeViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import natalya.log.NLog;

public class HomeActivity extends SherlockFragmentActivity {

    private static final String TAG = HomeActivity.class.getName();

    /**
     * The ViewPager for swiping between fragments
     */
    private HomeViewPager mViewPager;

    private TabsAdapter mTabManager;

    /**
     * Index of the selected tab. It is set from intents or saved state, updated by the tab
     * listener, and written out in onSaveInstanceState.
     */
    private int mSelectTabIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 开硬件加速
        SystemUtils.setHardwareAcceleration(this);
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        // Flyme 2 devices get the action bar configured through ActionBarSherlock.wrap before the
        // content view is set; every other device uses the plain setContentView.
        if (SystemUtils.isFlyme2()) {
            // split action bar when narrow
            ActionBarSherlock sherlock = ActionBarSherlock.wrap(this);
            sherlock.setUiOptions(1);
            sherlock.setContentView(R.layout.act_home_new);
        } else {
            setContentView(R.layout.act_home_new);
        }

        getSupportActionBar()
                .setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.abs__ab_solid_dark_holo));

        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Only the first tab gets arguments. If the intent has no extras, getExtras() is null, the
        // catch absorbs the failure, and mBundle stays empty.
        Bundle mBundle = new Bundle();
        try {
            String AppSticky = getIntent().getExtras().getString("AppSticky");
            mBundle.putString("AppSticky", AppSticky);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ActionBar actionBar = getSupportActionBar();
        actionBar.addOnMenuVisibilityListener(new ActionBar.OnMenuVisibilityListener() {

            @Override
            public void onMenuVisibilityChanged(boolean visible) {
            }
        });

        mViewPager = (HomeViewPager) findViewById(R.id.viewpager);
        // Three tabs with a limit of 3 keep all pages alive once created.
        mViewPager.setOffscreenPageLimit(3);
        mTabManager = new TabsAdapter(this, getSupportFragmentManager(), actionBar, mViewPager);
        mTabManager.addTab(
                Fragment.instantiate(this, Home_MovieShowFragment.class.getName(), mBundle),
                getString(R.string.showing), 0);
        mTabManager.addTab(Fragment.instantiate(this, Home_CinemaFragment.class.getName()),
                getString(R.string.cinema),
                0);
        mTabManager.addTab(Fragment.instantiate(this, Home_MineFragment.class.getName()),
                getString(R.string.collect),
                0);

        // The intent's "tk" picks the first tab shown; saved state overrides it.
        mSelectTabIndex = getIntent().getIntExtra("tk", 0);
        if (savedInstanceState != null) {
            // Defaults to 0, but onSaveInstanceState always writes "tk", so a saved state normally
            // restores the last tab.
            mSelectTabIndex = savedInstanceState.getInt("tk", 0);
        }
        // The index must be 0, 1 or 2, since only three tabs exist.
        getSupportActionBar().getTabAt(mSelectTabIndex).select();

        // 友盟自动更新开始

        UmengUpdateAgent.setUpdateOnlyWifi(true);
        UmengUpdateAgent.update(this);
        // Auto popup is turned off, and the listener below builds its own dialog instead.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
                switch (updateStatus) {
                    // Only status 0 is handled; every other status does nothing.
                    case 0: // has update
                        final UpdateResponse response = updateResponse;
                        final OAuthDataProvider provider = ((MovieApplication) getApplication())
                                .getProvider();
                        // The dialog shows when the stored "update_version" is empty or differs
                        // from response.version. Example: with nothing stored and a response for
                        // version V, the dialog appears. After the user taps the acknowledge
                        // button, V is stored and a later response for V stays silent, while a
                        // newer version prompts again.
                        if (provider.getString("update_version").equalsIgnoreCase("")
                                || !provider.getString("update_version").equals(response.version)) {
                            AlertDialog dialog = new AlertDialog.Builder(HomeActivity.this)
                                    .setTitle(R.string.has_update)
                                    .setMessage(response.updateLog)
                                    .setPositiveButton(R.string.i_see,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                        int which) {
                                                    // Only this button records the version. The store
                                                    // button leaves it unset, so the same update prompts
                                                    // again next time.
                                                    provider.setString("update_version",
                                                            response.version);
                                                    dialog.dismiss();
                                                }
                                            })
                                    .setNegativeButton(R.string.play_store,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                        int which) {
                                                    // Opens the app store page for "com.talderex.movie".
                                                    // If starting that fails, it falls back to viewing
                                                    // response.path.
                                                    try {
                                                        Intent intent = new Intent(
                                                                Intent.ACTION_VIEW,
                                                                Uri.parse("market://details?id="
                                                                        + "com.talderex.movie"));
                                                        startActivity(intent);
                                                    } catch (Exception e) {
                                                        startActivity(new Intent(
                                                                Intent.ACTION_VIEW,
                                                                Uri.parse(response.path)));
                                                    }
                                                }
                                            }).create();
                            dialog.show();
                        }
                        break;
                }
            }
        });

        // 友盟自动更新结束

        mTabManager.setOnSelectedListener(new TabsAdapter.OnSelectedListener() {

            @Override
            public void onUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
                NLog.d(TAG, "取消选择" + tab.getPosition());
            }

            @SuppressWarnings("rawtypes")
            @Override
            public void onSelected(int position) {
                NLog.d(TAG, "选择" + position);
                // Updated before load() so a state save after this point records the new tab.
                mSelectTabIndex = position;
                ((BaseFragment) mTabManager.getItem(position)).load();
                // One analytics event per tab, sent identically to both SDKs; positions beyond 2
                // send nothing.
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(HomeActivity.this, "tab-movie");
                        MobileStat.onEvent(HomeActivity.this, "tab-movie");
                        break;
                    case 1:
                        MobclickAgent.onEvent(HomeActivity.this, "tab-cinema");
                        MobileStat.onEvent(HomeActivity.this, "tab-cinema");
                        break;
                    case 2:
                        MobclickAgent.onEvent(HomeActivity.this, "tab-mine");
                        MobileStat.onEvent(HomeActivity.this, "tab-mine");
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onReselected(ActionBar.Tab tab, FragmentTransaction ft) {
                NLog.d(TAG, "重新选择" + tab.getPosition());
            }
        });
    }

    @Override
    public void onResume() {
        System.out.println("HomeActivity.onResume()");
        super.onResume();
        MobclickAgent.onResume(this);
        MobileStat.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobileStat.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Switches tabs only when the new intent carries "tk"; otherwise the current tab is kept.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("tk")) {
            mSelectTabIndex = intent.getIntExtra("tk", 0);
            getSupportActionBar().getTabAt(mSelectTabIndex).select();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tk", mSelectTabIndex);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on tab 1 or 2 selects tab 0 and returns true, consuming the key so the activity
        // stays open. On tab 0 the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && getSupportActionBar().getSelectedTab().getPosition() != 0) {
            getSupportActionBar().getTabAt(0).select();
            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }

}
