/*
 * Builds the profile tab: a collapsing header that shows either the signed-in user or a login
 * prompt, a menu with settings and tickets entries, and a SubjectWishManageTabFragment child
 * placed in fragment_content. onViewShown fills the header from the account manager, onResume
 * refetches the user from the server, and bus events rebind the header when the user changes. A
 * ticket-order request stores its count in a static field and invalidates the menu, after which
 * onPrepareOptionsMenu shows the count as a badge. onOffsetChanged swaps the header's ticket link
 * with the toolbar's title, divider and tickets item as the app bar expands or collapses.
 */
package com.talderex.movie.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.fragment.BaseTabFragment;
import com.talderex.frodo.baseproject.login.LoginActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.activity.MovieTicketsActivity;
import com.talderex.frodo.subject.fragment.wishmanage.SubjectWishManageTabFragment;
import com.talderex.frodo.subject.model.MovieTicketOrders;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.movie.MovieApi;
import com.talderex.movie.R;
import com.talderex.movie.activity.MainActivity;
import com.talderex.movie.activity.SettingsActivity;
import com.talderex.movie.view.MainMenuItem;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class MineTabFragment extends BaseTabFragment implements AppBarLayout.OnOffsetChangedListener {

    @BindView(R.id.toolbar)
    TitleCenterToolbar mToolbar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbar;
    @BindView(R.id.app_bar)
    AppBarLayout mAppBar;
    @BindView(R.id.tool_bar_divider)
    View mToolbarDivider;
    @BindView(R.id.background)
    ImageView mBackground;
    @BindView(R.id.mask)
    ImageView mMask;
    @BindView(R.id.login_info_container)
    View mLoginInfoContainer;
    @BindView(R.id.anonymous)
    TextView mAnonymous;
    @BindView(R.id.avatar)
    CircleImageView mAvatar;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.my_tickets)
    TextView mMyTickets;
    @BindView(R.id.profile_header)
    RelativeLayout mProfileHeader;
    @BindView(R.id.fragment_content)
    View mFragmentContent;
    @BindView(R.id.anonymous_image)
    ImageView mAnonymousImage;
    @BindView(R.id.info_container)
    LinearLayout mInfoContainer;

    /**
     * Wrappers for the two action items. Both stay null until onCreateOptionsMenu runs, so every
     * use of them checks for null first.
     */
    private MainMenuItem settingsMenuItem;
    private MainMenuItem ticketsMenuItem;
    SubjectWishManageTabFragment wishManageFragment;
    /**
     * True until the app bar first reports a nonzero offset; while it holds, onOffsetChanged
     * leaves the status bar mode untouched.
     */
    private boolean isAtTop = true;
    /**
     * Set by onOffsetChanged only at the fully expanded or fully collapsed ends, so between them
     * it keeps its previous value.
     */
    public boolean isAppBarCollapsed;
    /**
     * Last user bound to the header. It is still null when onCreate calls addContentFragment on a
     * fresh instance, so that first child gets an empty user id.
     */
    User user;
    /**
     * Static, so the latest count from loadTicketCount is shared by every instance and outlives a
     * recreated fragment; zero hides the badge.
     */
    private static int ticketCount;
    
    public static MineTabFragment newInstance() {
        Bundle args = new Bundle();
        MineTabFragment fragment = new MineTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start the child is created. After a restore the child manager has already
        // re-added it, so it is only looked up, which avoids placing a second copy.
        if(savedInstanceState == null){
            addContentFragment();
        } else {
            wishManageFragment = (SubjectWishManageTabFragment) getChildFragmentManager().findFragmentById(R.id.fragment_content);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mine_tab, container, false);
        // Binding here fills the @BindView fields, which every later callback reads.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here lets onEventMainThread rebind the header when the user changes.
        BusProvider.getBus().register(this);

        mToolbar.setCenterTitleEnabled(true);
        // The collapsing layout's own title is off; the toolbar's centered title is shown or
        // hidden by onOffsetChanged instead.
        mCollapsingToolbar.setTitleEnabled(false);
        mAppBar.addOnOffsetChangedListener(this);
        // On API 23 and up, the header is extended under the status bar once the toolbar has been
        // laid out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mToolbar.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onGlobalLayout() {
                            int statusBarHeight = UIUtils.getStatusBarHeight(getActivity());
                            // A reported height of zero falls back to 21dp converted to pixels.
                            if(statusBarHeight == 0) {
                                statusBarHeight = UIUtils.dip2px(getActivity(), 21.0F);
                            }
                            // Both heights grow by the status bar height. For example, a 168px
                            // toolbar with a 72px status bar becomes 240px, and the 72px top
                            // padding keeps its content below the bar.
                            ViewGroup.LayoutParams lp = mCollapsingToolbar.getLayoutParams();
                            if (lp != null) {
                                lp.height += statusBarHeight;
                                mCollapsingToolbar.setLayoutParams(lp);
                            }
                            lp = mToolbar.getLayoutParams();
                            if (lp != null) {
                                lp.height += statusBarHeight;
                                mToolbar.setLayoutParams(lp);
                                mToolbar.setPadding(0, statusBarHeight, 0, 0);
                            }

                            // The info block moves down by the same amount, so it keeps its place
                            // relative to the taller toolbar.
                            ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) mInfoContainer.getLayoutParams();
                            if (lp2 != null) {
                                lp2.topMargin += statusBarHeight;
                                mInfoContainer.setLayoutParams(lp2);
                            }

                            // Removing the listener after the first pass matters: without it, each
                            // later global layout would add the height again.
                            mToolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
            );
        }
    }

    @Override
    public final void onViewShown(View view) {
        // Each time the tab is shown it claims the activity's action bar, so the menu built by
        // onCreateOptionsMenu appears on this toolbar.
        setHasOptionsMenu(true);
        getBaseActivity().setSupportActionBar(mToolbar);
        // A signed-in account with no cached user still loads the ticket count; the header is
        // filled later by onResume or a bus event.
        if (FrodoAccountManager.getInstance().isLogin()) {
            user = FrodoAccountManager.getInstance().getUser();
            if (user != null) {
                bindUser(user);
            }
            loadTicketCount();
        } else {
            // Signed-out state. Both the avatar and the prompt open the login screen; bindUser
            // later clears the avatar listener once a user is bound.
            mLoginInfoContainer.setVisibility(View.GONE);
            mAnonymous.setVisibility(View.VISIBLE);
            mToolbar.setTitle(R.string.please_login);
            mMask.setVisibility(View.GONE);

            mAnonymousImage.setVisibility(View.VISIBLE);

            mBackground.setBackgroundResource(R.drawable.ic_my_default_bg);
            mAvatar.setImageResource(R.drawable.avatar_male_100);

            mAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.start(getActivity(), "douban_movie_mine");
                }
            });
            mAnonymous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.start(getActivity(), "douban_movie_mine");
                }
            });
        }
    }

    private void addContentFragment() {
        // replace rather than add, so a second call from the bus handler swaps out the earlier
        // child instead of stacking another one.
        wishManageFragment = SubjectWishManageTabFragment.newInstance("movie", null, "", user != null ? user.id : "");
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_content, wishManageFragment).commit();
    }

    @Override
    public final void onTabVisible() {
        // Signed-out users get no request, so the stored count is left as it is.
        if (FrodoAccountManager.getInstance().isLogin()) {
            loadTicketCount();
        }
    }

    /**
     * Fills the header for a user. It is called from onViewShown, onResume and both bus events,
     * and it undoes the visibility and click changes made by the signed-out branch of onViewShown.
     */
    private void bindUser(User user) {

        mLoginInfoContainer.setVisibility(View.VISIBLE);
        mAnonymous.setVisibility(View.GONE);
        mAnonymousImage.setVisibility(View.GONE);
        mToolbar.setTitle(user.name);
        mName.setText(user.name);

        // Gender picks the name icon and the fallback background. "M" or "F" match in any case;
        // anything else, including null, keeps the neutral background and no icon.
        int background = R.drawable.ic_my_default_bg;
        if ("M".equalsIgnoreCase(user.gender)) {
            mName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_mine_male, 0);
            background = R.drawable.ic_my_default_male_bg;
        } else if ("F".equalsIgnoreCase(user.gender)) {
            mName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_mine_female, 0);
            background = R.drawable.ic_my_default_female_bg;
        } else {
            mName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        ImageLoaderManager.load(user.avatar)
                .placeholder(Utils.getAvatarResForGender(user.gender))
                .error(Utils.getAvatarResForGender(user.gender)).into(mAvatar, null);
        // Drops the login click that was set while signed out.
        mAvatar.setOnClickListener(null);

        // With no banner URL, the gender background shows through an emptied image and the mask is
        // hidden. With a banner, it loads over that background as placeholder and the mask is
        // shown.
        if (user.profileBanner == null || TextUtils.isEmpty(user.profileBanner.normal)) {
            mBackground.setImageDrawable(null);
            mBackground.setBackgroundResource(background);
            mMask.setVisibility(View.GONE);
        } else {
            ImageLoaderManager.load(user.profileBanner.normal)
                    .placeholder(background)
                    .into(mBackground, null);
            mMask.setVisibility(View.VISIBLE);
        }

        mMyTickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MovieTicketsActivity.start(getActivity());
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_mine_tab, menu);
        settingsMenuItem = MainMenuItem.fromMenuItem(menu.findItem(R.id.settings));
        if (settingsMenuItem != null) {
            settingsMenuItem.setIcon(R.drawable.ic_settings);
            settingsMenuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsActivity.start(getActivity());
                }
            });
        }
        // The tickets item opens the same screen as the header's ticket link; onOffsetChanged
        // shows it only while the header is collapsed.
        ticketsMenuItem = MainMenuItem.fromMenuItem(menu.findItem(R.id.tickets));
        if(ticketsMenuItem != null) {
            ticketsMenuItem.setIcon(R.drawable.ic_tickets);
            ticketsMenuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MovieTicketsActivity.start(getActivity());
                }
            });
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs after every invalidateOptionsMenu from refreshOptionsMenu. For example, a count of
        // 3 sets the badge text to "3", while 0 hides the badge view.
        if(ticketsMenuItem == null) {
            return;
        }
        if(!FrodoAccountManager.getInstance().isLogin()) {
            ticketsMenuItem.getMenuItem().setVisible(false);
            return;
        }
        ticketsMenuItem.getMenuItem().setVisible(true);
        if (ticketCount > 0) {
            ticketsMenuItem.setNotificationText(String.valueOf(ticketCount));
        } else {
            ticketsMenuItem.mNotificationCount.setVisibility(View.GONE);
        }
    }

    private void refreshOptionsMenu() {
        // isAdded guards getActivity, which returns null once the fragment is detached, for
        // example when a request answers late.
        if (isAdded()) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Registered on the bus in onViewCreated and unregistered in onDestroyView.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        // this event carries the updated user in its extras
        if (event.type == 1031) {
            // This branch only rebinds; it neither reloads the ticket count nor replaces the
            // child.
            user = (User) event.extras.getParcelable("user");
            if (user != null) {
                bindUser(user);
            }
        } else if (event.type == 1027) {
            // This branch re-reads the user from the account manager, then rebinds, reloads the
            // count and replaces the child so it gets this user's id. The menu is refreshed even
            // without a user, so the tickets item follows the login state.
            user = FrodoAccountManager.getInstance().getUser();
            if (user != null) {
                bindUser(user);
                loadTicketCount();
                addContentFragment();
            }
            refreshOptionsMenu();
        }
    }

    @Override
    public void onDestroyView() {
        BusProvider.getBus().unregister(this);
        super.onDestroyView();
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Offset 0 means fully expanded. Offsets in between match neither branch: for a scroll
        // range of 400, -200 changes nothing and -400 collapses.
        if (verticalOffset == 0) {
            mToolbar.titleView.setVisibility(View.INVISIBLE);
            mToolbarDivider.setVisibility(View.INVISIBLE);
            mMyTickets.setVisibility(View.VISIBLE);
            if (ticketsMenuItem != null) {
                ticketsMenuItem.setActivated(false);
                ticketsMenuItem.setVisibility(View.GONE);
            }
            if (settingsMenuItem != null) {
                settingsMenuItem.setActivated(false);
            }
            isAppBarCollapsed = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The status bar mode changes only after the first real scroll, so the initial
                // zero callback leaves it as set. The cast requires the host activity to be
                // MainActivity.
                if(!isAtTop) {
                    ((MainActivity)getActivity()).statusBarDarkMode();
                }
            }
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            // Fully collapsed: the reverse swap, with the action items marked activated.
            mToolbar.titleView.setVisibility(View.VISIBLE);
            mToolbarDivider.setVisibility(View.VISIBLE);
            mMyTickets.setVisibility(View.GONE);
            if (ticketsMenuItem != null) {
                ticketsMenuItem.setVisibility(View.VISIBLE);
                ticketsMenuItem.setActivated(true);
            }
            if (settingsMenuItem != null) {
                settingsMenuItem.setActivated(true);
            }
            isAppBarCollapsed = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(!isAtTop) {
                    ((MainActivity)getActivity()).statusBarLightMode();
                }
            }
        }
        // isAtTop only goes from true to false, so once the header has scrolled it never blocks
        // status bar changes again.
        if (isAtTop && verticalOffset != 0) {
            isAtTop = false;
        }
    }

    /**
     * Requests the signed-in user's ticket orders. The count is kept only while the fragment is
     * added and its menu exists, and the menu is then rebuilt to show it.
     */
    private void loadTicketCount() {
        HttpRequest.Builder<MovieTicketOrders> builder =
                MovieApi.getUserTicketOrders(FrodoAccountManager.getInstance().getUserId());
        builder.listener = new Listener<MovieTicketOrders>() {
            @Override
            public void onSuccess(MovieTicketOrders movieTicketOrders) {
                if (MineTabFragment.this.isAdded() && settingsMenuItem != null) {
                    ticketCount = movieTicketOrders.count;
                    refreshOptionsMenu();
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Tells the request layer whether the fragment is still attached.
                return MineTabFragment.this.isAdded();
            }
        };
        builder.submit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the current user on every resume and saves it in the account manager even when
        // the view is not yet loaded. The header is rebound only when the inherited loaded flag is
        // set and a user arrived.
        if (FrodoAccountManager.getInstance().isLogin()) {
            HttpRequest httpRequest = BaseApi.getUserById(getActiveUserId(),
                    new Listener<User>() {
                        @Override
                        public void onSuccess(User user) {
                            if (isAdded()) {
                                getAccountManager().updateUserInfo(user);
                                if(user != null) {
                                    MineTabFragment.this.user = user;
                                }
                                if (loaded && user != null) {
                                    bindUser(user);
                                }
                            }
                        }
                    }, new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            return true;
                        }
                    });
            httpRequest.body = this;
            addRequest(httpRequest);
        }

        mFragmentContent.post(new Runnable() {
            @Override
            public void run() {
                if (wishManageFragment != null && wishManageFragment.mTabLayout != null) {
                    wishManageFragment.isAdded();
                }
            }
        });
    }
}
