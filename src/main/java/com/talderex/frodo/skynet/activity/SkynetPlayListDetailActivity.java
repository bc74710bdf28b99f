/*
 * Shows the detail screen of a video playlist. The activity reads a playlist URI from its intent
 * and hosts a list fragment keyed by the URI's last path segment. When the fragment reports the
 * fetched playlist through onPlayListFetched, the activity fills the header: title, owner,
 * progress, follow button and background colors. Two switches flip flags stored on the fragment,
 * save them per playlist id and make the fragment reload from the start. The options menu stays
 * empty until a playlist arrives, because onPlayListFetched invalidates the menu after storing it.
 */
package com.talderex.frodo.skynet.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.activity.ShareableActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.doulist.DouList;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.skynet.SkynetPrefUtils;
import com.talderex.frodo.skynet.fragment.SkynetPlayListDetailFragment;
import com.talderex.frodo.skynet.model.SkynetPlayList;
import com.talderex.frodo.skynet.widget.GradientView;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.baseproject.util.StatusBarCompat;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONObject;

public class SkynetPlayListDetailActivity extends ShareableActivity implements SkynetPlayListDetailFragment.SkynetPlayListFetchCallback {
    @BindView(R.id.mask_top)
    GradientView mMaskTop;
    @BindView(R.id.mask_bottom)
    GradientView mMaskBottom;
    @BindView(R.id.avatar)
    CircleImageView mAvatar;
    @BindView(R.id.author_name)
    TextView mAuthorName;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.done_count)
    TextView mDoneCount;
    @BindView(R.id.total)
    TextView mTotal;
    @BindView(R.id.follow)
    TextView mFollow;
    @BindView(R.id.progress_view)
    ProgressBar mProgressBar;
    @BindView(R.id.background)
    ImageView mBackground;
    @BindView(R.id.check_icon)
    SwitchCompat mFilter;
    @BindView(R.id.progress_bar)
    FooterView mFooterView;
    @BindView(R.id.play_list_info)
    RelativeLayout mPlayListIntroLayout;
    @BindView(R.id.rating_limit_icon)
    SwitchCompat mRatingLimit;
    @BindView(R.id.rating_limit)
    TextView mRatingLimitText;
    @BindView(R.id.doulist_mode_entry)
    TextView mDoulistModeEntry;

    /**
     * Raw URI string from the "uri" extra. It is also returned as the activity URI and read again
     * by getEventSource for the "event_source" query parameter.
     */
    private String uri;
    /**
     * Set only after a network (non-cached) result with a background image has been applied. After
     * that, later fetches leave the window background, image and gradient masks alone, so a cached
     * result can be overwritten by fresh data once but not after.
     */
    private boolean bgColorApplied = false;

    /**
     * Either created in onCreate or found again in the container after recreation. Its flags
     * (wasHintShown, wasGuideShown, isLoading, playList) are read and written directly by the
     * switch listeners here.
     */
    private SkynetPlayListDetailFragment playListFragment;
    /**
     * Latest playlist delivered by the fragment. It stays null until the first onPlayListFetched
     * call, and the menu, sharing and setDoneCount all check for that.
     */
    SkynetPlayList playList;

    public static void start(Context context, String uri) {
        start(context, uri, null);
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen. When a follow-up
     * intent is given, it goes first in the array so it sits beneath this activity, and pressing
     * back from here lands on it.
     */
    public static void start(Context context, String uri, Intent subsequentIntent) {
        Intent startIntent = new Intent(context, SkynetPlayListDetailActivity.class);
        startIntent.putExtra("uri", uri);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (subsequentIntent != null) {
            context.startActivities(new Intent[]{subsequentIntent, startIntent}); //构建返回栈
            return;
        }
        context.startActivity(startIntent);
    }

    /**
     * Exposes the toolbar held by the base class so the hosted fragment or other callers can reach
     * it.
     */
    public final Toolbar getToolbarView() {
        return mToolBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.skynet_playlistdetail_activity);
        ButterKnife.bind(this);
        hideDivider();
        StatusBarCompat.setStatusBarTranslucent(this, true);
        // The status bar is made translucent just above, so the intro block is pushed down by the
        // status bar height plus the action bar height. Without this, the header text would sit
        // under both bars. The other three paddings keep their layout values.
        mPlayListIntroLayout.setPadding(
                mPlayListIntroLayout.getPaddingLeft(),
                Utils.getStatusBarHeight() + Utils.getActionBarHeightPixels(this),
                mPlayListIntroLayout.getPaddingRight(),
                mPlayListIntroLayout.getPaddingBottom()
        );

        uri = getIntent().getStringExtra("uri");
        // Without a URI there is no playlist id to load, so the screen closes before any fragment
        // is created.
        if (TextUtils.isEmpty(uri)) {
            finish();
            return;
        }
        Uri u = Uri.parse(uri);
        // An enter event is logged only when the URI carries source=doulist_watch_mode. JSON
        // errors are printed and ignored, so tracking can never stop the screen from opening.
        if (TextUtils.equals(u.getQueryParameter("source"), "doulist_watch_mode")) {
            JSONObject json = new JSONObject();
            try {
                json.put("source", "doulist_watch_mode");
                Tracker.trackEvent(AppContext.getApplication(), "enter_playlist", json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On a fresh start the fragment is built from the URI's last path segment; for example
        // ".../playlist/123?source=x" gives "123". After recreation the fragment manager has
        // already restored it, so it is looked up by container id instead of adding a second copy.
        if (savedInstanceState == null) {
            playListFragment = SkynetPlayListDetailFragment.newInstance(u.getLastPathSegment());
            getSupportFragmentManager().beginTransaction().add(R.id.play_list_container, playListFragment, "playlist").commit();
        } else {
            playListFragment = (SkynetPlayListDetailFragment)
                    getSupportFragmentManager().findFragmentById(R.id.play_list_container);
        }
        // Set on both paths because the callback is a plain field on the fragment and is not
        // restored with it; without this line a recreated screen would never receive playlist
        // results.
        playListFragment.fetchCallback = this;

        com.talderex.frodo.subject.util.Utils.tintSwitch(mFilter, R.color.douban_yellow);
        // The handler ignores isChecked and flips the fragment's stored flag instead.
        // syncFilterSwitch then sets the switch from that flag, so when the guard blocks the
        // change (still loading, or no playlist yet), the switch goes back to its stored state.
        mFilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (FrodoAccountManager.getInstance().isLogin()) {
                    // Changes are allowed only when the fragment exists, is not mid-load and
                    // already has a playlist, because the flag is saved under that playlist's id.
                    if (playListFragment != null && !playListFragment.isLoading && playListFragment.playList != null) {
                        playListFragment.wasHintShown = !playListFragment.wasHintShown;
                        SkynetPrefUtils.saveHintShown(playListFragment.playList.id, playListFragment.wasHintShown);
                        if (playListFragment.wasHintShown) {
                            playListFragment.trackShowNotWatched();
                        }
                        // Clearing noMoreVideos and loadedCount before loadVideos makes the
                        // fragment reload from the first page under the new filter, rather than
                        // appending to what is already shown.
                        playListFragment.noMoreVideos = false;
                        playListFragment.loadedCount = 0;
                        playListFragment.loadVideos();
                    }
                    syncFilterSwitch();
                } else {
                    // Logged-out users get the login flow instead of a filter change.
                    LoginUtils.login(SkynetPlayListDetailActivity.this, "skynet");
                }
            }
        });

        com.talderex.frodo.subject.util.Utils.tintSwitch(mRatingLimit, R.color.douban_yellow);
        // Same pattern as the filter switch, but for the rating limit flag and with no login
        // requirement: flip the fragment flag, save it for this playlist id, restart loading from
        // zero, then re-sync the switch from the flag.
        mRatingLimit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (playListFragment != null && !playListFragment.isLoading && playListFragment.playList != null) {
                    playListFragment.wasGuideShown = !playListFragment.wasGuideShown;
                    SkynetPrefUtils.saveGuideShown(playListFragment.playList.id, playListFragment.wasGuideShown);
                    playListFragment.noMoreVideos = false;
                    playListFragment.loadedCount = 0;
                    playListFragment.loadVideos();
                }
                syncRatingLimitSwitch();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only once a playlist with a nav item holding both a title and a URI
        // is known. Before the first fetch it stays empty, and the invalidateOptionsMenu call at
        // the end of onPlayListFetched brings this method back with data.
        if (playList != null && playList.navItem != null &&
                !TextUtils.isEmpty(playList.navItem.title) &&
                !TextUtils.isEmpty(playList.navItem.uri)) {
            getMenuInflater().inflate(R.menu.activity_skynet_playlist_setting_menu, menu);

            MenuItem item = menu.findItem(R.id.recommend);
            if (item == null) {
                return super.onCreateOptionsMenu(menu);
            }
            ViewGroup v = (ViewGroup) item.getActionView();
            ImageView icon = (ImageView) v.findViewById(R.id.icon);
            TextView textView = (TextView) v.findViewById(R.id.textview);
            // With no background image the page is drawn on white (see onPlayListFetched), so the
            // action text is switched to black to stay readable.
            if (TextUtils.isEmpty(playList.bgImage)) {
                textView.setTextColor(Res.getColor(R.color.black));
            }
            // The icon is hidden (GONE) when the nav item has no icon URL, so the text takes its
            // place.
            if (!TextUtils.isEmpty(playList.navItem.icon)) {
                icon.setVisibility(View.VISIBLE);
                ImageLoaderManager.load(playList.navItem.icon).into(icon, null);
            } else {
                icon.setVisibility(View.GONE);
            }
            textView.setText(playList.navItem.title);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUri(playList.navItem.uri);
                    Tracker.trackPageView(SkynetPlayListDetailActivity.this, "select_skynet_link");
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reads the switch state from the fragment flag rather than keeping its own copy; with no
     * fragment the switch shows unchecked.
     */
    private void syncFilterSwitch() {
        mFilter.setChecked(playListFragment != null && playListFragment.wasHintShown);
    }

    private void syncRatingLimitSwitch() {
        mRatingLimit.setChecked(playListFragment != null && playListFragment.wasGuideShown);
    }

    /**
     * Followed and not-followed states differ in label, background, text color and a leading add
     * icon, which is shown only in the not-followed state.
     */
    private void updateFollowButton(boolean isFollowed) {
        if (isFollowed) {
            mFollow.setText(R.string.followed);
            mFollow.setBackgroundResource(R.drawable.btn_channel_followed_white);
            mFollow.setTextColor(Res.getColor(R.color.black_transparent_50));
            mFollow.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            mFollow.setText(R.string.follow);
            mFollow.setBackgroundResource(R.drawable.btn_channel_follow_white);
            mFollow.setTextColor(Res.getColor(R.color.douban_gray));
            mFollow.setCompoundDrawablesWithIntrinsicBounds(
                    Res.getDrawable(R.drawable.ic_add_xs_black90), null, null, null);
        }
    }

    @Override
    public String getActivityUri() {
        return uri;
    }

    /**
     * Updates the stored done count and refreshes both labels. The progress bar is touched only
     * when total is positive; for example total 20 and done 5 give max 20 and progress 5. The call
     * does nothing before a playlist has been fetched.
     */
    public final void setDoneCount(int doneCount) {
        if (playList != null) {
            playList.doneCount = doneCount;
            mDoneCount.setText(Res.getFormattedString(R.string.skynet_movie_done_count, playList.doneCount));
            mTotal.setText(Res.getFormattedString(R.string.skynet_movie_total, playList.total));
            if (playList.total > 0) {
                mProgressBar.setMax(playList.total);
                mProgressBar.setProgress(playList.doneCount);
            }
        }
    }

    /**
     * Returns null when the activity URI has no "event_source" parameter.
     */
    public final String getEventSource() {
        return Uri.parse(uri).getQueryParameter("event_source");
    }

    @Override
    public final void onPlayListFetched(final SkynetPlayList playList, boolean fromCache) {
        // A null result is ignored, so an earlier playlist and header stay as they were.
        if (playList == null) {
            return;
        }
        this.playList = playList;

        // Both the rating switch and its label follow the playlist's showRatingFiler flag
        // together.
        mRatingLimit.setVisibility(this.playList.showRatingFiler ? View.VISIBLE : View.GONE);
        mRatingLimitText.setVisibility(this.playList.showRatingFiler ? View.VISIBLE : View.GONE);

        // The mode entry appears only when the target list has a URI. Its click handler reads the
        // current playlist field at click time, not the one captured here.
        if (this.playList.targetDoulist != null  && !TextUtils.isEmpty(this.playList.targetDoulist.uri)) {
            mDoulistModeEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current event_source, if any, is added to the target list URI so the
                    // next screen is attributed to the same source.
                    Uri.Builder targetBuilder =
                            Uri.parse(SkynetPlayListDetailActivity.this.playList.targetDoulist.uri)
                                    .buildUpon();
                    String eventSource = SkynetPlayListDetailActivity.this.getEventSource();
                    if (eventSource != null) {
                        targetBuilder.appendQueryParameter("event_source", eventSource);
                    }
                    String targetDoulistUri = targetBuilder.toString();
                    Utils.openUriWithFallback(SkynetPlayListDetailActivity.this, targetDoulistUri);
                    // The referring URI is rebuilt from the fixed scheme prefix plus host and
                    // path, which drops query and fragment. For example, host "doulist" and path
                    // "/42" become the prefix followed by "doulist/42". If that matches the target
                    // list URI, this screen closes so that going back does not stack a second copy
                    // of the list.
                    String referUriStr = getReferUri();
                    if (!TextUtils.isEmpty(referUriStr)){
                        Uri referUri = Uri.parse(referUriStr);
                        String referUriWithoutQuery = "douban://" + referUri.getHost() + referUri.getPath();
                        // leave when we were opened from this very doulist
                        if (Utils.isSameUri(referUriWithoutQuery, SkynetPlayListDetailActivity.this.playList.targetDoulist.uri)) {
                            finish();
                        }
                    }
                }
            });
            mDoulistModeEntry.setVisibility(View.VISIBLE);
        } else {
            mDoulistModeEntry.setVisibility(View.GONE);
        }

        if (playList != null) {
            syncFilterSwitch();
            syncRatingLimitSwitch();

            // The background is skipped once applied from network data; see bgColorApplied.
            if (!bgColorApplied) {
                if (TextUtils.isEmpty(this.playList.bgImage)) {
                    // With no image, the window turns white and the back arrow is switched to a
                    // dark drawable so it stays visible on the light background.
                    getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
                    if (getToolBar() != null) {
                        getToolBar().setNavigationIcon(R.drawable.ic_arrow_back_black90);
                    }
                } else {
                    ImageLoaderManager.load(this.playList.bgImage).into(mBackground, null);

                    if (!TextUtils.isEmpty(this.playList.bgColorLight)) {
                        try {
                            // The top mask fades from the light color to the same RGB at alpha
                            // 0x4b (75 of 255). For example, #FF8800 gives argb(75, 255, 136, 0).
                            // A color string that cannot be parsed throws
                            // IllegalArgumentException, which is printed and leaves the mask
                            // unchanged.
                            int color = Color.parseColor(this.playList.bgColorLight);
                            int alphaColor = Color.argb(0x4b, Color.red(color), Color.green(color), Color.blue(color));
                            mMaskTop.setColors(color, alphaColor, 2, false);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    // The bottom mask needs both light and dark colors. A parse failure in either
                    // one skips the bottom mask only.
                    if (!TextUtils.isEmpty(this.playList.bgColorLight) && !TextUtils.isEmpty(this.playList.bgColorDark)) {
                        try {
                            int start = Color.parseColor(this.playList.bgColorLight);
                            int end = Color.parseColor(this.playList.bgColorDark);
                            mMaskBottom.setColors(start, end, 1, false);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    // Cached data paints the background but does not lock it, so the network
                    // result that follows can repaint it with fresh values.
                    if (!fromCache) {
                        bgColorApplied = true;
                    }
                }
            }

            mTitle.setText(playList.title);
            mDoneCount.setText(Res.getFormattedString(R.string.skynet_movie_done_count, playList.doneCount));
            mTotal.setText(Res.getFormattedString(R.string.skynet_movie_total, playList.total));
            // With no owner, avatar and name become INVISIBLE rather than GONE, so the header
            // layout keeps its spacing.
            if (playList.owner != null) {
                mAvatar.setVisibility(View.VISIBLE);
                ImageLoaderManager.load(playList.owner.avatar).into(mAvatar, null);
                mAuthorName.setVisibility(View.VISIBLE);
                mAuthorName.setText(playList.owner.name);
                mAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the playlist captured by this call, so the link follows the owner
                        // shown when the listener was set.
                        Utils.openUri(playList.owner.uri);
                    }
                });

                mAuthorName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openUri(playList.owner.uri);
                    }
                });
            } else {
                mAvatar.setVisibility(View.INVISIBLE);
                mAuthorName.setVisibility(View.INVISIBLE);
            }
            // For the owner's own playlist, the follow view becomes a plain label and gets no
            // click listener in this branch.
            if (playList.isOwner) {
                mFollow.setText(R.string.skynet_mine_playlist_title);
                mFollow.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            } else {
                mFollow.setVisibility(View.VISIBLE);
                updateFollowButton(playList.isFollow);
                mFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The id and follow state are read from the current field at click time,
                        // so the request matches what the button shows now.
                        final String id = SkynetPlayListDetailActivity.this.playList.id;
                        final boolean oldIsFollow = SkynetPlayListDetailActivity.this.playList.isFollow;
                        if (!FrodoAccountManager.getInstance().isLogin()) {
                            LoginUtils.login(SkynetPlayListDetailActivity.this, "skynet");
                            return;
                        }
                        // The button stays disabled until success or error re-enables it, which
                        // stops a second request from being sent while one is pending.
                        mFollow.setEnabled(false);
                        if (oldIsFollow) {
                            HttpRequest.Builder builder = BaseApi.unfollowDouList(id, new Listener<DouList>() {
                                @Override
                                public void onSuccess(DouList dou) {
                                    mFollow.setEnabled(true);
                                    Toaster.showTextRes(SkynetPlayListDetailActivity.this,
                                            R.string.unfollow_success, getApplicationContext());
                                    // The server's isFollowed value is stored instead of simply
                                    // flipping the old state, so the button shows what the
                                    // response reports.
                                    SkynetPlayListDetailActivity.this.playList.isFollow = dou.isFollowed;
                                    updateFollowButton(SkynetPlayListDetailActivity.this.playList.isFollow);

                                    // The updated playlist is posted on the app bus so other
                                    // screens can refresh their copy.
                                    Bundle bu = new Bundle();
                                    bu.putParcelable("skynet_list", SkynetPlayListDetailActivity.this.playList);
                                    BusProvider.getInstance().post(new BusProvider.BusEvent(9223, bu));
                                }
                            }, new ErrorListener() {
                                @Override
                                public boolean onError(FrodoError error) {
                                    mFollow.setEnabled(true);
                                    Toaster.showAltTextRes(SkynetPlayListDetailActivity.this,
                                            R.string.unfollow_failed, getApplicationContext());
                                    return true;
                                }
                            });
                            // Tags the request with this activity before submitting it.
                            builder.tag = SkynetPlayListDetailActivity.this;
                            builder.submit();
                        } else {
                            HttpRequest.Builder builder = BaseApi.followDouList(id, new Listener<DouList>() {
                                @Override
                                public void onSuccess(DouList dou) {
                                    mFollow.setEnabled(true);
                                    Toaster.showTextRes(SkynetPlayListDetailActivity.this,
                                            R.string.follow_success, getApplicationContext());
                                    SkynetPlayListDetailActivity.this.playList.isFollow = dou.isFollowed;
                                    updateFollowButton(SkynetPlayListDetailActivity.this.playList.isFollow);

                                    Bundle bu = new Bundle();
                                    bu.putParcelable("skynet_list", SkynetPlayListDetailActivity.this.playList);
                                    BusProvider.getInstance().post(new BusProvider.BusEvent(9223, bu));

                                    // Only a successful follow, not an unfollow, sends a tracking
                                    // event with the returned list id. JSON errors are printed and
                                    // ignored.
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("id", dou.id);
                                        Tracker.trackEvent(AppContext.getApplication(), "follow_playlist", json.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new ErrorListener() {
                                @Override
                                public boolean onError(FrodoError error) {
                                    mFollow.setEnabled(true);
                                    Toaster.showAltTextRes(SkynetPlayListDetailActivity.this,
                                            R.string.follow_failed, getApplicationContext());
                                    return true;
                                }
                            });
                            builder.tag = SkynetPlayListDetailActivity.this;
                            builder.submit();
                        }
                    }
                });
            }
            // As in setDoneCount, a total of zero leaves the bar's max and progress untouched.
            if (playList.total > 0) {
                mProgressBar.setMax(playList.total);
                mProgressBar.setProgress(playList.doneCount);
            }
        }
        // Rebuilds the options menu now that a playlist is known; see onCreateOptionsMenu.
        invalidateOptionsMenu();
    }

    @Override
    public final boolean isShareEnabled() {
        // Sharing is offered only after a playlist with a non-empty sharing URL has arrived.
        return playList != null && !TextUtils.isEmpty(playList.sharingUrl);
    }

    @Override
    public final IShareable getShareable() {
        // The fetched playlist itself serves as the shared item; it is null before the first
        // fetch.
        return playList;
    }
}
