/*
 * Hosts the app's three main tabs in a pager that cannot be swiped, with an icon tab strip. It
 * also handles back navigation, login requests carried by intents, and a prompt to rate the app.
 * onCreate binds the views, gives one MainPagerAdapter to both the pager and the strip, and
 * registers the activity as the page listener. onPageSelected then highlights the chosen tab, logs
 * its URL and sets the status bar style. tabUrls and tabIcons are indexed by tab position, and the
 * length of tabIcons sets the tab count. A back press goes first to the fragments, then to the
 * first tab, then to a two-press exit timed by ExitHandler.
 */
package com.talderex.movie.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.toolbox.PageFlowStats;
import com.talderex.frodo.baseproject.util.FrodoHandler;
import com.talderex.frodo.baseproject.util.PrefUtils;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.subject.util.StatusBarCompat;
import com.talderex.frodo.utils.AppUtils;
import com.talderex.frodo.utils.DeviceUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Utils;
import com.talderex.movie.R;
import com.talderex.movie.fragment.CollectionTabFragment;
import com.talderex.movie.fragment.ExploreTabFragment;
import com.talderex.movie.fragment.MineTabFragment;
import com.talderex.movie.view.MainTabItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public static void start(Activity activity, boolean showAppStore) {
        Intent intent = new Intent(activity, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity in the
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("show_app_store", false);
        activity.startActivity(intent);
    }

    @BindView(R.id.view_pager)
    HackViewPager mViewPager;
    @BindView(R.id.tab_strip)
    PagerSlidingTabStrip mTabStrip;
    private MainPagerAdapter pagerAdapter;
    /**
     * The handler holds the activity weakly and only resets backPressedOnce when its delayed
     * message arrives.
     */
    private ExitHandler exitHandler = new ExitHandler(this);
    /**
     * The first back press on the first tab sets this, and ExitHandler clears it 2500 ms later.
     */
    private boolean backPressedOnce = false;

    /**
     * Indexed by tab position, and onPageSelected reads it for every position up to getCount, so
     * it must be at least as long as tabIcons.
     */
    static final String[] tabUrls = {
            "douban://talderex.com/hot",
            "douban://talderex.com/explore",
            "douban://talderex.com/mine"
    };
    static final int[] tabIcons = {
            R.drawable.ic_hot,
            R.drawable.ic_explore,
            R.drawable.ic_mine
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra defaults to true, so a plain launch may show the rating prompt.
        boolean showAppStore = intent.getBooleanExtra("show_app_store", true);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);

        mViewPager.setPagingEnabled(false);
        mViewPager.setAnimateSwitch(false);
        // With swiping off, an offscreen limit of getCount minus one (3 - 1 = 2) keeps all three
        // tab fragments alive, whatever tab is shown.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        mViewPager.setAdapter(pagerAdapter);
        mTabStrip.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);

        // Posted so the tab views built by the strip exist before onPageSelected casts them, which
        // applies the highlight and status bar for the starting tab.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                onPageSelected(mViewPager.getCurrentItem());
            }
        });

        handleIntent(intent);

        // Ask for an app store rating once the app has been launched enough times
        if (showAppStore) {
            // While the "grade" pref is true, the dialog shows on every launch. Otherwise, until
            // the hint is marked shown, launches with a stored count of 0 to 14 only bump the
            // count. The launch that finds 15 marks the hint shown and opens the dialog, and later
            // launches skip this branch.
            if (PrefUtils.getBoolean2(this, "grade", false)) {
                showGradeDialog();
            } else if (!com.talderex.movie.util.PrefUtils.isAppStoreGradeHintShown(this)) {
                int count = com.talderex.movie.util.PrefUtils.getAppLaunchedTimes(this);
                if (count < 15) {
                    com.talderex.movie.util.PrefUtils.setAppLaunchedTimes(this, count + 1);
                } else {
                    com.talderex.movie.util.PrefUtils.setAppStoreGradeHintShown(this);
                    showGradeDialog();
                }
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        // Each tab view is cast to MainTabItem, which holds because getTabView inflates that type.
        // Only the selected position is activated and reported to PageFlowStats.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            MainTabItem tabItem = (MainTabItem) mTabStrip.getTabAt(i);
            if (position == i) {
                tabItem.setActivated(true);
                PageFlowStats.trackPage(tabUrls[i]);
            } else {
                tabItem.setActivated(false);
            }
        }

        // Status bar changes apply only from Android 6.0 on. On the last tab, a collapsed app bar
        // gives light mode and an expanded one dark mode; other tabs get a white bar in light
        // mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (position == pagerAdapter.getCount() - 1) {
                StatusBarCompat.setStatusBarStyle(this, true);
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.view_pager);
                // If the fragment found under the pager's id is not a MineTabFragment, the bar
                // keeps the style set just above.
                if (f != null && f instanceof MineTabFragment) {
                    if (((MineTabFragment) f).isAppBarCollapsed) {
                        statusBarLightMode();
                    } else {
                        statusBarDarkMode();
                    }
                }
            } else {
                com.talderex.frodo.baseproject.util.StatusBarCompat.setStatusBarColor2(this, Color.WHITE);
                statusBarLightMode();
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onBackPressed() {
        // The first BaseFragment whose onBack returns true consumes the press, and the rest of the
        // method is skipped.
        List<Fragment> list = getSupportFragmentManager().getFragments();
        for (Fragment f : list) {
            if (f != null && f instanceof BaseFragment) {
                if (((BaseFragment) f).onBack()) {
                    return;
                }
            }
        }

        // From any other tab, back returns to the first tab instead of leaving.
        if (mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0, true);
            return;
        }

        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }

        // A second back press within the delay exits
        backPressedOnce = true;
        Toaster.showTextRes(this, R.string.toast_exit, this);

        // ExitHandler clears the flag after 2500 ms, so only a second press within that window
        // reaches super.onBackPressed.
        exitHandler.sendMessageDelayed(exitHandler.obtainMessage(), 2500);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);

        // index defaults to 0, so an intent without it switches to the first tab. Values outside 0
        // to 2 leave the tab as it is, after handleIntent has already run.
        int index = intent.getIntExtra("index", 0);
        if (index >= tabIcons.length || index < 0) {
            return;
        }
        mViewPager.setCurrentItem(index);
        // Re-run after layout so the highlight and status bar update even when index is already
        // the current tab and the pager fires no callback.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                onPageSelected(index);
            }
        });
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra("show_login", false)) {
            // The login flow starts 200 ms later on the shared handler rather than during intent
            // handling.
            FrodoHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoginUtils.login(MainActivity.this, "invalid_access_token");
                }
            }, 200);
        }
    }

    private void showGradeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = View.inflate(this, R.layout.layout_store_grade_hint_dialog, null);
        TextView mPositive = (TextView) v.findViewById(R.id.positive);
        TextView mNegative = (TextView) v.findViewById(R.id.negative);
        TextView mNeutral = (TextView) v.findViewById(R.id.neutral);
        builder.setView(v);
        // The dialog is kept in mDialog, and each button's handler closes it through
        // dismissDialog.
        mDialog = builder.create();
        mPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A store app is picked from the list below: the first whose device check
                    // passes and which is installed. If none matches, the system chooses a handler
                    // for the market URI. Any exception, such as having no handler, is swallowed,
                    // and the dialog still closes.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.talderex.movie"));
                    if (AppUtils.isPackageInstalled(MainActivity.this, "com.tencent.android.qqdownloader")) {
                        intent.setPackage("com.tencent.android.qqdownloader");
                    } else if (DeviceUtils.isXiaomi() && AppUtils.isPackageInstalled(MainActivity.this, "com.xiaomi.market")) {
                        intent.setPackage("com.xiaomi.market");
                    } else if (DeviceUtils.isHuawei() && AppUtils.isPackageInstalled(MainActivity.this, "com.huawei.appmarket")) {
                        intent.setPackage("com.huawei.appmarket");
                    } else if (Utils.isMeizu() && AppUtils.isPackageInstalled(MainActivity.this, "com.meizu.mstore")) {
                        intent.setPackage("com.meizu.mstore");
                    }
                    startActivity(intent);
                } catch (Exception e) {
                }
                dismissDialog();
            }
        });
        mNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                // Closes the dialog first, then opens the in-app feedback page.
                com.talderex.frodo.baseproject.util.Utils.openUri("douban://talderex.com/feedback?qtype_id=86&qtype_title=帮助与反馈");
            }
        });
        mNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        mDialog.show();
    }

    /**
     * Supplies both the tab fragments and the tab views. Position 0 and any position not listed
     * fall to the default branch in getItem and getPageTitle.
     */
    static class MainPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.ViewTabProvider,
            MainTabItem.OnDoubleClickListener {

        private Context context;

        public MainPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public final Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return ExploreTabFragment.newInstance();
                case 2:
                    return MineTabFragment.newInstance();
                default:
                    return CollectionTabFragment.newInstance();
            }
        }

        @Override
        public final int getCount() {
            // The count comes from tabIcons, so a new tab needs both arrays and both switches
            // extended.
            return tabIcons.length;
        }

        @Override
        public final View getTabView(int position) {
            // The layout's root must be a MainTabItem, since onPageSelected casts each tab to that
            // type.
            MainTabItem tabItem = (MainTabItem) View.inflate(context, R.layout.view_main_tab_item, null);
            tabItem.setIconRes(tabIcons[position]);
            tabItem.setTitle(getPageTitle(position));
            // Each tab is tagged with its position and reports double clicks to this adapter.
            tabItem.setTag(position);
            tabItem.setOnDoubleClickListener(this);
            return tabItem;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            switch (position) {
                case 1:
                    return Res.getStringById(R.string.title_tab_explore);
                case 2:
                    return Res.getStringById(R.string.title_tab_mine);
                default:
                    return Res.getStringById(R.string.title_tab_hot);
            }
        }
    }

    // Clears the back-press flag after the exit delay
    static class ExitHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while a delayed message is pending;
         * the handler then does nothing.
         */
        private WeakReference<MainActivity> activityRef;

        public ExitHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().backPressedOnce = false;
            }
        }
    }
}
