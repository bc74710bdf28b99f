/*
 * Runs a paged screen of two or three tabs: an optional event tab first, then a recommendation tab
 * and a wishlist tab. The tab strip and settings button sit in an options-menu action view.
 * onCreate reads the launch extras, builds SkynetAdapter, picks the start page from the page_uri
 * fragment and creates one page-change listener, which onCreateOptionsMenu later hands to the tab
 * strip. Reaching the wishlist tab while logged out snaps back and starts login, storing the
 * target in pendingTabIndex. The bus handler acts on that tab, or on a settings request, after a
 * type 1027 event arrives while logged in and a vendor-settings request returns.
 */
package com.talderex.frodo.skynet.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.util.StatusBarCompat;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.skynet.SkynetApi;
import com.talderex.frodo.skynet.SkynetPrefUtils;
import com.talderex.frodo.skynet.fragment.SkynetActiveFragment;
import com.talderex.frodo.skynet.fragment.SkynetPlayListDetailRecommendFragment;
import com.talderex.frodo.skynet.fragment.SkynetWishPlaylistFragment;
import com.talderex.frodo.skynet.fragment.SlidePriorChildProvider;
import com.talderex.frodo.skynet.model.SkynetEventTab;
import com.talderex.frodo.skynet.model.SkynetVendorSetting;
import com.talderex.frodo.skynet.model.SkynetVendorSettingList;
import com.talderex.frodo.skynet.view.HackViewPager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.R2;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.mcxiaoke.next.utils.PackageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SkynetActivity extends BaseActivity {
    private static final String TAG = "SkynetActivity";
    /**
     * Public so other code can reach the page fragments; the page listener and the bus handler
     * also read it.
     */
    public SkynetAdapter pagerAdapter;
    /**
     * Assigned only in onCreateOptionsMenu; applyTabStyle uses it and tabStrip directly, so both
     * must be set before styling runs.
     */
    private ImageView settingButton;
    PagerSlidingTabStrip tabStrip;
    @BindView(R2.id.skynet_root_layout)
    LinearLayout mSkynetRootLayout;
    @BindView(R2.id.view_pager)
    public HackViewPager mViewPager;
    /**
     * URI fragment names indexed by tab position: onCreate maps a page_uri fragment to a start
     * page, and getActivityUri maps the current page back to a name.
     */
    final ArrayList<String> tabNames = new ArrayList<>();
    /**
     * Set when the settings button is pressed while logged out; the bus handler opens settings and
     * clears it.
     */
    boolean openSettingsAfterLogin;
    /**
     * Page to open once login completes; -1 means none is pending.
     */
    int pendingTabIndex;
    /**
     * True only for a non-null event tab with a non-empty title; it shifts every index by one, so
     * recommendation moves from 0 to 1 and wishlist from 1 to 2.
     */
    boolean hasEventTab;
    private int eventSelectedIndex;
    private SkynetEventTab eventTab;
    private String installApps;
    /**
     * One listener shared by the tab strip and the deferred first onPageSelected call in onCreate.
     */
    ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Fixes the order of tabNames and starts with no tab pending.
     */
    public SkynetActivity() {
        tabNames.add("recommend");
        tabNames.add("wishlist");
        tabNames.add("playlists");
        openSettingsAfterLogin = false;
        pendingTabIndex = -1;
    }

    /**
     * Launches with an event tab. Flags depend on API level: SINGLE_TOP only for levels above M
     * and below P (24 to 27), otherwise NEW_TASK. setFlags replaces all flags, so only one of them
     * is set.
     */
    public static void startWithEventTab(Context context, SkynetEventTab eventTab, String pageUri) {
        Intent intent = new Intent(context, SkynetActivity.class);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("page_uri", pageUri);
        intent.putExtra("event_tab", eventTab);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_skynet);
        ButterKnife.bind(this);
        // Makes the status bar translucent on M and above through the helper, and on KitKat
        // through Lollipop MR1 with the raw window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.setStatusBarTranslucent(this, true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // eventTab is kept even when its title is empty; getActivityUri and the launch
            // tracking test it directly, not hasEventTab.
            eventTab = getIntent().getParcelableExtra("event_tab");
            installApps = getIntent().getStringExtra("install_apps");
            hasEventTab = eventTab != null && !TextUtils.isEmpty(eventTab.title);
            if (hasEventTab) {
                eventSelectedIndex = eventTab.selectedIndex;
            }
        }
        pagerAdapter = new SkynetAdapter(getSupportFragmentManager(), hasEventTab, eventTab);
        // A limit of 2 keeps all three pages alive from any position, so fragments are not torn
        // down while swiping.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setPagingEnabled(true);
        mViewPager.setAdapter(pagerAdapter);

        // Negative one-dp top padding, applied only while the event fragment is showing.
        final int topPadding = -UIUtils.dp2px(this, 1.0f);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset > 0 at the recommendation index means the user is dragging toward
                // the wishlist page. When logged out, the pager snaps back, the wishlist index is
                // remembered and login starts.
                if (position == (hasEventTab ? 1 : 0) && positionOffset > 0) {
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        mViewPager.setCurrentItem(hasEventTab ? 1 : 0);
                        pendingTabIndex = hasEventTab ? 2 : 1;
                        LoginUtils.login(SkynetActivity.this, "skynet");
                    }
                }
                // Runs on every scroll frame with the leftmost visible position, so event styling
                // stays on while any part of page 0 is in view.
                applyTabStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Returns the adapter's prebuilt fragment for this page; only its type is checked
                // here.
                Fragment fragment = pagerAdapter.getItem(position);
                // A provider's onActionClick result is given to HackViewPager as the child that
                // takes touch priority on this page.
                if (fragment instanceof SlidePriorChildProvider) {
                    mViewPager.setPriorTouchChild(((SlidePriorChildProvider) fragment).onActionClick());
                }
                // The event page draws under the status bar: fitsSystemWindows is turned off and,
                // on Lollipop and above, a one-dp upward shift is applied. Every other page
                // restores fitsSystemWindows and sets the status-bar style.
                if (fragment instanceof SkynetActiveFragment) {
                    mSkynetRootLayout.setFitsSystemWindows(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mSkynetRootLayout.setPadding(0, topPadding, 0, 0);
                    }
                } else {
                    mSkynetRootLayout.setFitsSystemWindows(true);
                    com.talderex.frodo.subject.util.StatusBarCompat.setStatusBarStyle(SkynetActivity.this, true);
                }
                // Reports the page index as "type"; selecting the wishlist with an event tab sends
                // {"type":2}.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", position);
                    Tracker.trackEvent(AppContext.getApplication(), "switch_category",
                            jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The page_uri fragment is honored only when logged in. Examples: "#wishlist" gives 1; an
        // unknown or missing fragment gives -1, which is clamped to 0; "#playlists" gives 2, which
        // is clamped to 1 when there are only two pages.
        int selected = 0;
        String pageUri = getIntent().getStringExtra("page_uri");
        if (!TextUtils.isEmpty(pageUri) && FrodoAccountManager.getInstance().isLogin()) {
            Uri uri = Uri.parse(pageUri);
            String fragment = uri.getFragment();
            selected = tabNames.indexOf(fragment);
            selected = Math.max(selected, 0);
            selected = Math.min(selected, pagerAdapter.getCount() - 1);
        }
        // Reports entry to recommendations at launch only without an event tab and on page 0,
        // passing the install_apps extra as received.
        if (eventTab == null && selected == 0) {
            trackRecommendation(installApps);
        }
        mViewPager.setCurrentItem(selected);
        final int selectedTab = selected;
        // The listener is not attached to the pager yet (the tab strip attaches it later), so
        // onPageSelected is called once by hand on the next loop turn to set the first page's
        // window style and tracking.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                pageChangeListener.onPageSelected(selectedTab);
            }
        });

        // Registration lets onEventMainThread receive bus events; onDestroy unregisters.
        BusProvider.getBus().register(this);
        hideDivider();
    }

    /**
     * With an event tab, returns the fixed event URI. Otherwise it returns the base URI with the
     * current tab's name as its fragment, so page 1 gives "#wishlist".
     */
    @Override
    public String getActivityUri() {
        if (eventTab != null) {
            return "douban://talderex.com/skynet#event";
        }
        Uri.Builder builder = Uri.parse(getSpareActivityUri()).buildUpon();
        int index = mViewPager.getCurrentItem();
        builder.fragment(tabNames.get(index));
        return builder.build().toString();
    }

    /**
     * The skynet_main_tab action view holds the settings button and the tab strip. If the item is
     * missing, none of the tab wiring or styling below runs.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_skynet_setting_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.skynet_main_tab);
        if (menuItem == null) {
            return super.onCreateOptionsMenu(menu);
        }

        if (menuItem != null) {
            LinearLayout outerLayout = (LinearLayout) menuItem.getActionView();
            settingButton = (ImageView) outerLayout.findViewById(R.id.setting);
            tabStrip = (PagerSlidingTabStrip) outerLayout.findViewById(R.id.tab_strip);
            updateTabStripWidth();

            if (settingButton != null) {
                settingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When logged out, login starts and the flag makes the bus handler open
                        // settings afterward.
                        if (!FrodoAccountManager.getInstance().isLogin()) {
                            LoginUtils.login(SkynetActivity.this, "skynet");
                            openSettingsAfterLogin = true;
                        } else {
                            SkynetSettingActivity.start(SkynetActivity.this, true);
                        }
                    }
                });
            }
        }

        if (tabStrip != null) {
            // Once bound to the pager, the strip passes pager events on to pageChangeListener, so
            // no separate listener is set on the pager.
            tabStrip.setViewPager(mViewPager);
            tabStrip.setOnPageChangeListener(pageChangeListener);
            tabStrip.setShouldExpand(false);
            tabStrip.setDisplayScreenWidth(false);
            // Both click hooks apply the same guard as the swipe check: clicking the wishlist tab
            // while logged out stays on recommendations and starts login.
            tabStrip.setOnTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
                @Override
                public void onTabClick(int position) {
                    if (position == (hasEventTab ? 2 : 1) && !FrodoAccountManager.getInstance().isLogin()) {
                        pendingTabIndex = hasEventTab ? 2 : 1;
                        mViewPager.setCurrentItem(hasEventTab ? 1 : 0);
                        LoginUtils.login(SkynetActivity.this, "skynet");
                    }
                }
            });
            tabStrip.setOnPreTabClickListener(new PagerSlidingTabStrip.OnPreTabClickListener() {
                @Override
                public void onPreTabClick(int position) {
                    if (position == (hasEventTab ? 2 : 1) && !FrodoAccountManager.getInstance().isLogin()) {
                        pendingTabIndex = hasEventTab ? 2 : 1;
                        mViewPager.setCurrentItem(hasEventTab ? 1 : 0);
                        LoginUtils.login(SkynetActivity.this, "skynet");
                    }
                }
            });

        }
        // Styles for page 0 whatever page is current; later scrolls restyle for the visible page.
        applyTabStyle(0);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sizes the strip to 71% of screen width, truncated, so 1080 px gives 766. It is called after
     * the menu is built and on screen-size changes.
     */
    private void updateTabStripWidth() {
        if (tabStrip == null) {
            return;
        }
        ViewGroup.LayoutParams params = tabStrip.getLayoutParams();
        params.width = (int) (UIUtils.getScreenWidth(this) * 0.71f);
        tabStrip.setLayoutParams(params);
    }

    /**
     * Page 0 with an event tab uses the tab's textColor for the selected text and indicator. "#"
     * is added when missing, so "FF5500" becomes "#FF5500"; an unparsable color is caught and
     * those two colors are left unchanged. Unselected text is 50% translucent white and the icons
     * are white. All other pages use the shared tab colors and dark icons.
     */
    private void applyTabStyle(int index) {
        if (hasEventTab && index == 0) {
            if (eventTab != null && !TextUtils.isEmpty(eventTab.textColor)) {
                try {
                    String textColor = eventTab.textColor;
                    if (!textColor.contains("#")) {
                        textColor = "#" + eventTab.textColor;
                    }
                    int color = Color.parseColor(textColor);
                    tabStrip.setTextColorSelected(color);
                    tabStrip.setIndicatorColor(color);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            tabStrip.setTextColor(Res.getColor(R.color.white_transparent_50));
            if (getToolBar() != null) {
                getToolBar().setNavigationIcon(R.drawable.ic_back_event);
            }
            settingButton.setImageResource(R.drawable.ic_setting_white);
        } else {
            tabStrip.setIndicatorColor(Res.getColor(R.color.common_tab_select_color));
            tabStrip.setTextColor(Res.getColor(R.color.common_tab_default_color));
            tabStrip.setTextColorSelected(Res.getColor(R.color.common_tab_select_color));
            if (getToolBar() != null) {
                getToolBar().setNavigationIcon(R.drawable.ic_arrow_back_black90);
            }
            settingButton.setImageResource(R.drawable.ic_settings_black90);
        }
    }

    /**
     * Fixed base URI that getActivityUri extends with a tab fragment.
     */
    @Override
    public String getSpareActivityUri() {
        return "douban://talderex.com/skynet";
    }

    /**
     * Builds all page fragments once in the constructor and serves them by index. With an event
     * tab the order is event, recommendation, wishlist; without one it is recommendation,
     * wishlist.
     */
    public static class SkynetAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.ViewTabProvider {
        boolean hasEventTab;
        private List<Fragment> fragments;
        private final SkynetEventTab eventTab;

        public SkynetAdapter(FragmentManager fm, boolean hasEventTab, SkynetEventTab eventTab) {
            super(fm);
            this.hasEventTab = hasEventTab;
            this.eventTab = eventTab;
            fragments = new ArrayList<>();

            // getCount() works here because hasEventTab is already assigned; it is 3 only with an
            // event tab.
            if (getCount() >= 3) {
                fragments.add(SkynetActiveFragment.newInstance(eventTab));
            }

            fragments.add(SkynetPlayListDetailRecommendFragment.newInstance("recommend"));
            fragments.add(SkynetWishPlaylistFragment.onActionClick());

        }

        @Override
        public final Fragment getItem(int index) {
            // Out-of-range indexes return null instead of throwing.
            if (index < 0 || index >= getCount()) {
                return null;
            }
            return fragments.get(index);
        }

        @Override
        public final int getCount() {
            return hasEventTab ? 3 : 2;
        }

        /**
         * Without an event tab, titles are recommend and wishlists. With one, they are the event
         * title (recommend if eventTab is null), recommend and wishlists. Out-of-range indexes
         * return null.
         */
        @Override
        public final CharSequence getPageTitle(int index) {
            if (index < 0 || index >= getCount()) {
                return null;
            }
            if (index == 0) {
                if (getCount() >= 3) {
                    if (eventTab != null) {
                        return eventTab.title;
                    }
                }
                return AppContext.getInstance().getString(R.string.skynet_tab_title_recommend);
            } else if (index == 1) {
                if (getCount() >= 3) {
                    return AppContext.getInstance().getString(R.string.skynet_tab_title_recommend);
                }
                return AppContext.getInstance().getString(R.string.skynet_tab_title_wishlists);
            } else if (index == 2 && getCount() >= 3) {
                return AppContext.getInstance().getString(R.string.skynet_tab_title_wishlists);
            } else {
                return AppContext.getInstance().getString(R.string.skynet_tab_title_recommend);
            }
        }

        @Override
        public final View getTabView(int index) {
            // Inflates each tab label from the application context with no parent, so the strip
            // sets its layout params.
            TextView tv = (TextView) LayoutInflater.from(AppContext.getApplication()).inflate(R.layout.skynet_tab_item_layout, null);
            tv.setText(getPageTitle(index));
            return tv;
        }
    }

    /**
     * Handles bus events of type 1027. When logged in, it fetches vendor settings; on a non-null
     * result it opens the pending tab, then either opens settings if they were requested or checks
     * whether the vendor-settings screen should appear. When logged out, it returns to the first
     * page.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event.type == 1027) {
            if (FrodoAccountManager.getInstance().isLogin()) {
                HttpRequest.Builder<SkynetVendorSettingList> request = SkynetApi.getVendorSettings();
                request.listener = new Listener<SkynetVendorSettingList>() {
                    @Override
                    public void onSuccess(SkynetVendorSettingList result) {
                        if (result != null) {
                            if (pendingTabIndex >= 0) {
                                mViewPager.setCurrentItem(pendingTabIndex);
                                // Reset so the pending tab is used only once.
                                pendingTabIndex = -1;
                            }
                            if (openSettingsAfterLogin) {
                                SkynetSettingActivity.start(SkynetActivity.this, true);
                                openSettingsAfterLogin = false;
                                // The return skips the vendor-settings check when settings were
                                // opened on request.
                                return;
                            }

                            // Once the preference records that vendor settings were shown, the
                            // second request is not made.
                            if (SkynetPrefUtils.hasShownVendorSettings(SkynetActivity.this)) {
                                return;
                            }
                            // Open the vendor settings when no vendor is selected yet
                            final boolean skipTracking = true;
                            // Second fetch of the same endpoint, used only to decide whether to
                            // open settings automatically.
                            HttpRequest.Builder<SkynetVendorSettingList> request = SkynetApi.getVendorSettings();
                            request.listener = new Listener<SkynetVendorSettingList>() {
                                @Override
                                public void onSuccess(SkynetVendorSettingList result) {
                                    // The response can arrive after the activity starts finishing,
                                    // so nothing is launched then.
                                    if (isFinishing() || result == null) {
                                        return;
                                    }
                                    // A count of zero or less means no vendor is selected, so the
                                    // settings screen opens.
                                    if (result.selectedCount <= 0) {
                                        SkynetSettingActivity.start(SkynetActivity.this, true);
                                        return;
                                    }
                                    if (!skipTracking) {
                                        StringBuilder sb = new StringBuilder();
                                        for (int i = 0; i < result.settingsInfo.size(); i++) {
                                            SkynetVendorSetting setting = result.settingsInfo.get(i);
                                            if (PackageUtils.isAppInstalled(SkynetActivity.this, setting.appBundleId)) {
                                                sb.append(setting.id);
                                                if (i != SkynetActivity.this.pagerAdapter.getCount() - 1) {
                                                    sb.append(',');
                                                }
                                            }
                                        }
                                        trackRecommendation(sb.toString());
                                    }
                                }
                            };
                            request.errorListener = new ErrorListener() {
                                @Override
                                public boolean onError(FrodoError error) {
                                    // If the second fetch fails, the entry to recommendations is
                                    // still logged as a page view.
                                    Tracker.trackPageView(SkynetActivity.this, "enter_recommendation");
                                    return false;
                                }
                            };
                            request.body = SkynetActivity.this;
                            request.submit();
                        }
                    }
                };
                request.errorListener = new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        return false;
                    }
                };
                request.submit();
            } else {
                mViewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus drops this activity.
        BusProvider.getBus().unregister(this);
    }

    /**
     * Sends {"installed_apps": value}. A null value makes JSONObject.put remove the key, so a
     * launch without install_apps sends {}.
     */
    private void trackRecommendation(String installedApps) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("installed_apps", installedApps);
            Tracker.trackEvent(this, "enter_recommendation", jsonObject.toString());
        } catch (JSONException ignore) {
        }
    }

    @Override
    public void onScreenSizeChanged(Configuration newConfig) {
        super.onScreenSizeChanged(newConfig);
        // Recomputes the strip width for the new screen size.
        updateTabStripWidth();
    }

    /**
     * Same flag rule as startWithEventTab. Instead of an event tab, it passes install_apps, which
     * onCreate uses only for tracking.
     */
    public static void startWithInstallApps(Context context, String pageUri, String installApps) {
        Intent intent = new Intent(context, SkynetActivity.class);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("page_uri", pageUri);
        intent.putExtra("install_apps", installApps);
        context.startActivity(intent);
    }
}
