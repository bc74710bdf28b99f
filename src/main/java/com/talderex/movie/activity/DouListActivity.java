/*
 * Shows one doulist: a collapsing header, a paged feed of its items and an inline video that plays
 * automatically. onCreate resolves the doulist id from a parcelled doulist or the last segment of
 * the URI extra, then loadDoulist fetches the doulist, binds header and toolbar, and requests page
 * 0 through loadItems. Later pages come from the list's load-more callback, which passes
 * nextStart. Bus events patch the held doulist or visible rows, or close the screen; this class
 * itself posts one after a cover upload. Header scroll offsets swap the large header for a compact
 * toolbar title and follow button, and list scrolls pick the first playable video on screen.
 */
package com.talderex.movie.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.activity.SetDoulistNameActivity;
import com.talderex.frodo.baseproject.activity.ShareableActivity;
import com.talderex.frodo.baseproject.status.PlayVideoInfo;
import com.talderex.frodo.baseproject.toolbar.RecyclerToolBarImpl;
import com.talderex.frodo.baseproject.toolbar.filter.FrodoListFilterFragment;
import com.talderex.frodo.baseproject.toolbar.filter.items.BaseFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.SwitchFilter;
import com.talderex.frodo.baseproject.util.BitmapUtils;
import com.talderex.frodo.baseproject.util.FileUtils;
import com.talderex.frodo.baseproject.util.FrodoHandler;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.videoplayer.FeedVideoViewManager;
import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.TwoStatusViewImpl;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.doulist.DouList;
import com.talderex.frodo.fangorns.model.doulist.SkynetModel;
import com.talderex.frodo.fangorns.template.VideoCardView;
import com.talderex.frodo.fangorns.topic.TopicHintFragment;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.structure.comment.NewEndlessRecyclerView;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.NetworkUtils;
import com.talderex.frodo.utils.PaintUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.movie.MovieApi;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.R;
import com.talderex.movie.model.common.DouListItem;
import com.talderex.movie.model.common.DouLists;
import com.talderex.movie.model.common.TimelineItem;
import com.talderex.movie.view.ColorItemDecoration;
import com.talderex.movie.view.DouListHeaderLayout;
import com.talderex.movie.view.DouListHeaderView;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Of the implemented callbacks, the two full-screen ones are empty here, the empty-view refresh
 * refetches the doulist, and the header offset callback drives the compact title and toolbar
 * follow button.
 */
public class DouListActivity extends ShareableActivity implements FrodoVideoView.OnToggleFullScreenListener, EmptyView.OnRefreshListener, DouListHeaderLayout.OffsetUpdateCallback {

    @BindView(R.id.feed_video_view)
    FrodoVideoView mFeedVideoView;
    @BindView(R.id.list_view)
    NewEndlessRecyclerView mListView;
    @BindView(R.id.header_layout)
    DouListHeaderLayout mHeaderLayout;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.sub_title)
    TextView mSubTitle;
    @BindView(R.id.page_title)
    TextView mPageTitle;
    @BindView(R.id.image)
    ImageView mImage;
    @BindView(R.id.loading_lottie)
    LoadingLottieView mLoadingLottie;
    @BindView(R.id.divider)
    View mDivider;
    @BindView(R.id.skynet_entry_layout)
    View mSkynetEntryLayout;
    @BindView(R.id.skynet_mode_entry)
    TextView mSkynetModeEntry;
    @BindView(R.id.title_container)
    FrameLayout titleContainer;
    @BindView(R.id.rv_toolbar_shadow)
    View mRvToolBarShadow;
    @BindView(R.id.recycler_toolbar)
    RecyclerToolBarImpl mRecyclerToolBar;

    /**
     * Package-visible so DeleteDouListItemListener can remove rows and check the count. Row index
     * i is treated as the same position the layout manager reports.
     */
    DouListsAdapter adapter;
    /**
     * Null until loadDoulist succeeds. loadItems and the follow menu setup do nothing while it is
     * null, and the 1109 bus event can replace it wholesale.
     */
    DouList doulist;

    /**
     * Top of the header's follow button, captured once after the first layout. While it is 0,
     * onOffsetUpdated ignores every scroll offset.
     */
    private int followBtnTop = 0;
    /**
     * True while the compact title is in the toolbar, that is after the header scrolled to or past
     * followBtnTop. It stops the show and hide animations from replaying on every offset update.
     */
    private boolean titleShown = false;
    /**
     * Gates whether the toolbar follow button may appear. loadDoulist sets it to the opposite of
     * isFollowed. A follow-state event or a tap on the toolbar follow action sets it to true.
     */
    private boolean followed = false;
    /**
     * Cleared at the start of every page request; only a page that ends below the total sets it
     * back to true.
     */
    private boolean hasMore = false;
    /**
     * Offset of the next page, computed as start plus count from the last response. A filter
     * change resets it to 0.
     */
    private int nextStart = 0;
    /**
     * Last known follow state: -1 unknown, 0 not following, 1 following. It lets the follow-state
     * event rebuild the menu only when the state really changes.
     */
    private int lastFollowState = -1;

    private int headerColor;
    private FeedVideoViewManager videoManager;
    private String doulistId;
    private String doulistUri;
    private LinearLayoutManager layoutManager;

    String eventSource;
    MenuItem followMenuItem;
    private SwitchFilter switchFilter;

    /**
     * Passed to startActivityForResult by start when no extra intent is given.
     */
    public static int REQUEST_CODE = 113;

    /**
     * With no extra intent, opens this screen for a result. Otherwise it launches extra and this
     * screen together, with this screen on top, and no result comes back. Both paths store dataUri
     * under doulist_uri and page_uri.
     */
    public static void start(Activity activity, String dataUri, Intent extra) {
        if (extra == null) {
            Intent intent = new Intent(activity, DouListActivity.class);
            intent.putExtra("doulist_uri", dataUri);
            intent.putExtra("page_uri", dataUri);
            activity.startActivityForResult(intent, REQUEST_CODE);
        } else {
            Intent intent = new Intent(activity, DouListActivity.class);
            intent.putExtra("doulist_uri", dataUri);
            intent.putExtra("page_uri", dataUri);
            activity.startActivities(new Intent[]{extra, intent});
        }
    }

    /**
     * Requests one page of up to 20 posts from start, using the switch filter's value. start 0 is
     * a full reload: it shows the loading animation and empties the adapter before asking. Any
     * other start shows a footer spinner and appends to the list.
     */
    final void loadItems(final int start) {
        if (doulist == null) {
            return;
        }
        // Reset for this request; only the success path can set it back to true.
        hasMore = false;
        if (start > 0) {
            mListView.showFooterLoading();
        } else {
            mLoadingLottie.showDefaultLoading();

            // Emptying before the response arrives means a reload shows no stale rows under the
            // loading animation.
            if (adapter.getCount() > 0) {
                adapter.clear();
            }
        }
        int count = 20;
        // Always reports the error as handled. API code 1200 closes the screen. Otherwise a failed
        // first page shows the error text with tap-to-retry of page 0, and a failed later page
        // only hides the footer.
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Once finishing, no view is touched.
                if (isFinishing()) {
                    return true;
                }
                mLoadingLottie.hideLoading();
                if (error.apiError != null && error.apiError.code == 1200) {
                    finish();
                    return true;
                }

                hasMore = false;

                if (start == 0) {
                    mListView.hideFooter();
                    mListView.showHeaderText2(ErrorMessageHelper.getErrorMessage(error), new FooterView.CallBack() {
                        @Override
                        public void callBack(View view) {
                            loadItems(0);
                        }
                    });
                } else {
                    mListView.hideFooter();
                }
                return true;
            }
        };
        // Appends the page, then either ends paging or leaves the footer enabled so the next
        // scroll to the end calls loadItems(nextStart).
        Listener<DouLists> listener = new Listener<DouLists>() {
            @Override
            public void onSuccess(DouLists douLists) {
                if (isFinishing()) {
                    return;
                }

                mLoadingLottie.hideLoading();
                // Example: start 20 and count 20 give nextStart 40. With total 35, that page is
                // the last.
                nextStart = douLists.start + douLists.count;

                // An empty page at or past the total ends paging. An empty adapter then gets the
                // empty text, and a non-empty one gets the end footer.
                if ((douLists.items == null || douLists.items.isEmpty()) && nextStart >= douLists.total) {
                    hasMore = false;
                    mListView.setFooterEnabled(hasMore);

                    if (adapter.getCount() == 0) {
                        mListView.showFooterEmptyText(R.string.error_result_empty, null);
                        mListView.hideFooter();
                    } else {
                        mListView.showFooterEnd();
                    }
                    return;
                }

                adapter.addAll(douLists.items);

                // Example: total 35 and nextStart 40 show the end footer and turn paging off.
                // nextStart 20 hides the footer but keeps it enabled, so load-more asks for offset
                // 20 next.
                if (nextStart >= douLists.total) {
                    hasMore = false;
                    mListView.setFooterEnabled(hasMore);
                    mListView.showFooterEnd();
                } else {
                    hasMore = true;
                    mListView.hideFooter();
                    mListView.setFooterEnabled(hasMore);
                }
            }
        };
        // The page size is fixed at 20. The next offset comes from the response's own start and
        // count, not from start plus 20.
        HttpRequest request = MovieApi.getDoulistPosts(doulistId, start, count, switchFilter.value, listener, errorListener);
        request.body = this;
        addRequest(request);
    }

    /**
     * Bus handler, registered in onCreate and unregistered in onDestroy. Each branch matches one
     * event type, reads its payload from extras and does nothing when extras is null.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event.type == 1070) {
            // doulist状态变化广播
            Bundle extras = event.extras;
            if (extras != null) {
                DouList list = extras.getParcelable("doulist");
                if (list != null) {
                    // Copies only the follow flag and the two counts into the held doulist rather
                    // than replacing it, then rebinds the header with them.
                    DouList current = doulist;
                    if (current != null && mHeaderLayout != null) {
                        current.isFollowed = list.isFollowed;
                        doulist.followersCount = list.followersCount;
                        doulist.itemCount = list.itemCount;
                        mHeaderLayout.mHeaderView.bind(doulist);

                        // Any follow-state event makes the toolbar follow button eligible to show.
                        followed = true;

                        boolean recreate = true;
                        // Example: lastFollowState is 1 and the event still says followed, so the
                        // menu is left alone. If the event says not followed, 0 is stored and the
                        // menu is rebuilt so the toolbar button restyles.
                        if (lastFollowState != -1 && lastFollowState == (doulist.isFollowed ? 1 : 0)) {
                            recreate = false;
                        } else {
                            lastFollowState = doulist.isFollowed ? 1 : 0;
                        }

                        if (recreate) {
                            invalidateOptionsMenu();
                        }
                    }
                }
            }
        } else if (event.type == 1043) {
            // doulist note状态变化广播
            Bundle extras = event.extras;
            if (extras != null) {
                DouListItem item = extras.getParcelable("dou_list_item");
                String caption = extras.getString("message");
                if (item != null) {
                    // Only rows currently on screen are searched. An off-screen row keeps its old
                    // reason until the list reloads.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getLayoutManager();
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();

                    for (int i = first; i <= last; i++) {
                        DouListItem rowItem = adapter.getItem(i);
                        // The event's id may match either the row's id or its uid, compared
                        // without case. The first match takes the new reason and is written back
                        // through adapter.set.
                        if (item.id.equalsIgnoreCase(rowItem.id)) {
                            rowItem.collectionReason = caption;
                            adapter.set(i, rowItem);
                            break;
                        } else if (item.id.equalsIgnoreCase(rowItem.uid)) {
                            rowItem.collectionReason = caption;
                            adapter.set(i, rowItem);
                            break;
                        }
                    }
                }
            }
        } else if (event.type == 1108) {
            // 删除doulist时状态变化广播
            if(event.extras == null) {
                return;
            }
            DouList parcelable = event.extras.getParcelable("doulist");
            // Closes only when the deleted doulist equals the shown one according to
            // DouList.equals.
            if (doulist != null && doulist.equals(parcelable)) {
                finish();
            }
        } else if (event.type == 1109) {
            // 编辑时状态变化广播
            Bundle args = event.extras;
            if (args != null) {
                DouList list = args.getParcelable("doulist");
                // Ignored unless the payload is the shown doulist. It then replaces the held copy
                // and rebinds header, action bar and menu, plus the compact title if it is on
                // screen.
                if (doulist == null || !doulist.equals(list) || list == null) {
                    return;
                }
                doulist = list;
                mHeaderLayout.mHeaderView.bind(doulist);
                setupActionBar();
                invalidateOptionsMenu();
                if (titleShown) {
                    showDoulistInfo();
                }
                return;
            }
            return;
        } else if (event.type == 5124 && event.extras != null) {
            // 标记状态变化广播
            String uri = event.extras.getString("uri");
            Interest interest = event.extras.getParcelable("interest");

            if (interest != null && !TextUtils.isEmpty(uri)) {
                // An empty list has no row to update.
                if (adapter != null && adapter.getCount() == 0) {
                    return;
                }

                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                int index = -1;
                // Finds the first visible row whose subject URI matches. A subject with no
                // interest yet takes the event's interest object; otherwise only its status is
                // copied.
                for (int i = firstVisible; i <= lastVisible; i++) {
                    TimelineItem item = (TimelineItem) adapter.getItem(i);
                    if (item == null || item.content == null || item.content.subject == null || !Utils.isSameUri(item.content.subject.uri, uri)) {
                        continue;
                    }
                    if (item.content.subject.interest == null) {
                        item.content.subject.interest = interest;
                    } else {
                        item.content.subject.interest.status = interest.status;
                    }
                    index = i;
                    break;
                }
                // The list refreshes only when a row actually changed.
                if (index != -1) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * In landscape the header is hidden. Once the queue is idle after relayout, the video view is
     * shifted down by however far its parent sits above the top. Example: parent top -120 gives
     * translationY 120. Portrait shows the header again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mHeaderLayout.setVisibility(View.GONE);
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    if (mFeedVideoView.getParent() instanceof ViewGroup) {
                        ViewGroup v = (ViewGroup) mFeedVideoView.getParent();
                        int top = v.getTop();
                        if (top < 0) {
                            mFeedVideoView.setTranslationY(-top);
                        }
                    }
                    // Returning false removes this idle handler after its single run.
                    return false;
                }
            });
        } else {
            mHeaderLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_dou_list);
        hideSupportActionBar();
        // Must follow setting the layout, because every bound field is looked up in that view
        // tree.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        DouList doulist = intent.getParcelableExtra("doulist");
        doulistUri = intent.getStringExtra("doulist_uri");
        // A parcelled doulist's URI takes precedence over the URI extra.
        if (doulist != null) {
            doulistUri = doulist.uri;
        }

        // 画沉浸式
        headerColor = getResources().getColor(R.color.doulist_header_color);
        mHeaderLayout.setThemeColor(headerColor);
        mHeaderLayout.mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_black90);
        // On API 21 and 22 the status bar colour goes through PaintUtils together with a
        // darker-factor colour. From API 23 the header colour is set directly. Below 21 nothing is
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            PaintUtils.setStatusBarColor3(this, headerColor, getResources().getColor(R.color.color_darker_factor));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(headerColor);
        }

        // Every start resolves the id and requests the doulist. A restored instance reads
        // eventSource back from the bundle.
        if (doulist != null) {
            doulistId = doulist.id;
        } else if (!TextUtils.isEmpty(doulistUri)) {
            Uri uri = Uri.parse(doulistUri);
            // Example: a URI whose path ends in /abc yields the id abc.
            doulistId = uri.getLastPathSegment();
        }

        if (savedInstanceState != null) {
            eventSource = savedInstanceState.getString("event_source");
        }

        // Without an id nothing can load, so it shows a toast and closes before the list is built
        // or the bus is registered.
        if (TextUtils.isEmpty(doulistId)) {
            Toaster.showAltTextRes(this, R.string.invalidate_dou_list, this);
            finish();
            return;
        }
        // Queued before the adapter is created below, which is why the success callback checks
        // adapter for null.
        loadDoulist();

        // A restored eventSource takes precedence. Otherwise it is read from the doulist URI's
        // event_source parameter. The refer URI is consulted only when there is no doulist URI at
        // all, so a URI without the parameter leaves it null.
        if(TextUtils.isEmpty(eventSource)){
            if (!TextUtils.isEmpty(doulistUri)) {
                Uri uri = Uri.parse(doulistUri);
                eventSource = uri.getQueryParameter("event_source");
            }else if(TextUtils.isEmpty(eventSource) && !TextUtils.isEmpty(getReferUri())){
                Uri uri = Uri.parse(getReferUri());
                eventSource = uri.getQueryParameter("event_source");
            }
        }

        // 记录关注按钮位置
        mHeaderLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                followBtnTop = mHeaderLayout.mHeaderView.getFollowBtnTop();
                mHeaderLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // 滚动监听回调
        mHeaderLayout.callbackRef = new WeakReference<>(this);
        // 头部toolbar初始化
        setupActionBar();
        mHeaderLayout.mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_black90);
        mHeaderLayout.mToolBar.setBackgroundColor(headerColor);
        statusBarLightMode();

        // Created after eventSource is resolved, because the adapter takes it at construction.
        adapter = new DouListsAdapter(this, eventSource);
        mFeedVideoView.setOnToggleFullScreenListener(this);

        layoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(layoutManager);
        mListView.addItemDecoration(new ColorItemDecoration(getResources(), R.color.transparent, R.dimen.feed_item_divider, 1));
        mListView.setAdapter(adapter);

        videoManager = new FeedVideoViewManager();
        videoManager.setPlayer(mFeedVideoView);
        // The adapter gets the same manager that owns mFeedVideoView, so rows and this activity
        // share one player.
        adapter.videoManager = videoManager;
        mFeedVideoView.setOnToggleFullScreenListener(this);

        mListView.setHeaderEnabled(false);
        mListView.setFooterEnabled(true);
        // Each load-more continues from nextStart, where the previous page ended.
        mListView.loadMoreListener = new NewEndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadItems(nextStart);
            }
        };

        BusProvider.getBus().register(this);

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 判断阴影显示状态
                if (recyclerView.getChildAt(0) != null && recyclerView.getChildAt(0).getTop() < 0) {
                    mRvToolBarShadow.setVisibility(View.VISIBLE);
                } else {
                    mRvToolBarShadow.setVisibility(View.GONE);
                }
                // 列表滚动时触发第一个可以播放的视频播放
                PlayVideoInfo info = findPlayableVideo(layoutManager, mListView, adapter);
                if (info == null) {
                    if (videoManager.isActive()) {
                        saveVideoProgress();
                        videoManager.stop();
                    }
                } else {
                    if (NetworkUtils.isWifi(DouListActivity.this)) {
                        if (!videoManager.isActive()) {
                            playVideo(DouListActivity.this, adapter, videoManager, info);
                        } else if (info.position == videoManager.position) {
                            // 播放同一个视频
                            videoManager.setOffsetY(info.offsetY);
                        } else {
                            // 播放新的视频
                            saveVideoProgress();
                            playVideo(DouListActivity.this, adapter, videoManager, info);
                        }
                    } else {
                        videoManager.stop();
                    }
                }
            }
        });
        // Read by loadItems for every request and edited by showFilterDialog.
        switchFilter = new SwitchFilter();
    }

    /**
     * Stores the player's current position on the row it is playing. Example: with 5 rows,
     * position 5 is past the end and nothing is written.
     */
    private void saveVideoProgress() {
        int position = videoManager.position;
        if (adapter.getCount() > position) {
            adapter.getItem(position).videoProgress = videoManager.getCurrentPosition();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoManager != null) {
            videoManager.resume();
        }
    }

    /**
     * Opens the filter sheet for the single switch filter. When applied, the toolbar icon shows
     * whether the switch is on and the list reloads from offset 0.
     */
    private void showFilterDialog() {
        FrodoListFilterFragment.showFilter(getSupportFragmentManager(), switchFilter, 2,
                true, new FrodoListFilterFragment.ListFilterCallback() {
                    @Override
                    public void onFilterResult(List<BaseFilter> filterList, boolean applied) {
                        if (applied) {
                            // The first entry of the returned list is read as the switch filter.
                            SwitchFilter first = (SwitchFilter) filterList.get(0);
                            if (first.value) {
                                mRecyclerToolBar.setMoreDrawable(com.talderex.frodo.baseproject.R.drawable.ic_filter_on_s);
                            } else {
                                mRecyclerToolBar.setMoreDrawable(com.talderex.frodo.baseproject.R.drawable.ic_filter_s_black90);
                            }

                            // Resetting nextStart makes later load-more calls continue within the
                            // new result set.
                            nextStart = 0;
                            loadItems(nextStart);
                        }
                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("event_source", eventSource);
    }

    /**
     * Handles a cover image picked from the header. The image is compressed to screen width in a
     * TaskBuilder task, shown as the new cover, and then uploaded with the doulist's current
     * title, abstract and privacy flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the request code the header view used are handled.
        if (resultCode == RESULT_OK && requestCode == mHeaderLayout.mHeaderView.requestCode) {
            final Uri parcelableExtra = data.getParcelableExtra("image_uris");

            if (parcelableExtra != null) {
                // Replaces any current toast with a publishing-progress toast that carries a
                // loading view.
                Toaster.hide(AppContext.getApplication());
                Toaster.showTextResWithViews(MovieApplication.getInstance(), R.string.ticker_publishing_album_photo,
                        10000, Utils.createLoadingView(this), null, this);
                TaskBuilder.create(new Callable<Uri>() {
                    @Override
                    public Uri call() throws FileNotFoundException {
                        int targetWidth = UIUtils.getScreenWidth((Context) DouListActivity.this);
                        File image = BitmapUtils.compressUriToFile(DouListActivity.this, parcelableExtra, targetWidth);
                        // A failed compression becomes a null Uri, which the success callback
                        // treats like a failed crop.
                        return image != null ? Uri.fromFile(image) : null;
                    }
                }, new SimpleTaskCallback<Uri>() {
                    @Override
                    public void onTaskSuccess(final Uri uri, Bundle metadata) {
                        if (isFinishing()) {
                            return;
                        }
                        if (uri != null) {
                            mHeaderLayout.mHeaderView.setCoverImage(uri);
                            File coverFile = uri != null ? new File(uri.getPath()) : null;
                            // The compressed file is deleted after both success and failure.
                            // Success posts event 1109 with the server's doulist, which the bus
                            // handler above uses to rebind this screen.
                            HttpRequest request = BaseApi.updateDouList(doulist.id, doulist.title, doulist.abstractString, coverFile, "", doulist.isPrivate, new Listener<DouList>() {
                                @Override
                                public void onSuccess(DouList dl) {
                                    Toaster.showTextResInWindow(AppContext.getApplication(), R.string.ticker_publish_album_photo_success, null, null);
                                    FileUtils.deleteUriFileAsync(uri);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("doulist", dl);
                                    BusProvider.getBus().post(new BusProvider.BusEvent(1109, bundle));
                                }
                            }, new ErrorListener() {
                                @Override
                                public boolean onError(FrodoError error) {
                                    Toaster.showAltTextResInWindow(AppContext.getApplication(), R.string.ticker_publish_album_photo_fail, null, null);
                                    FileUtils.deleteUriFileAsync(uri);
                                    // The toast and the file delete run even while finishing; only
                                    // the cover refresh is skipped.
                                    if (isFinishing()) {
                                        return true;
                                    }
                                    mHeaderLayout.mHeaderView.refreshCover();
                                    return false;
                                }
                            });
                            request.body = DouListActivity.this;
                            FrodoApi.getInstance().submit(request);
                        } else {
                            Toaster.showAltTextResInWindow(AppContext.getApplication(), R.string.crop_bitmap_failed, null, null);
                            mHeaderLayout.mHeaderView.refreshCover();
                        }
                    }

                    @Override
                    public void onTaskFailure(Throwable error, Bundle metadata) {
                        Toaster.showAltTextResInWindow(AppContext.getApplication(), R.string.crop_bitmap_failed, null, null);
                    }
                }, this).start();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs again on each invalidateOptionsMenu. The follow button shows only while the compact
        // title is shown, and its style depends on ownership and follow state.
        getMenuInflater().inflate(R.menu.activity_menu_doulist, menu);
        followMenuItem = menu.findItem(R.id.follow);

        if (followMenuItem != null && doulist != null) {
            followMenuItem.setVisible(titleShown);

            final TwoStatusViewImpl followView = (TwoStatusViewImpl) followMenuItem.getActionView();
            DouListHeaderView.updateFollowStyle(DouListHeaderView.isOwner(doulist), doulist.isFollowed, followView);

            // followed starts as the opposite of isFollowed, so an already-followed doulist keeps
            // the toolbar button hidden until a follow change happens.
            if (!followed) {
                followMenuItem.setVisible(false);
            }

            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHeaderLayout == null || doulist == null) {
                        return;
                    }

                    // Logged-out users go to login. Owners get the edit screen instead of a follow
                    // action. Followers must confirm unfollowing, and everyone else follows at
                    // once.
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(DouListActivity.this, "content");
                        return;
                    }
                    if (DouListHeaderView.isOwner(doulist)) {
                        SetDoulistNameActivity.startWithDoulist(DouListActivity.this, doulist, true);
                    } else if (doulist.isFollowed) {
                        new AlertDialog.Builder(DouListActivity.this)
                                .setTitle(null)
                                .setMessage(R.string.not_follow_doulist)
                                .setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        followed = true;
                                        // Recorded before the toggle, so a later follow-state
                                        // event carrying the same state skips the menu rebuild.
                                        lastFollowState = 0;
                                        mHeaderLayout.mHeaderView.toggleFollowWithView(doulist, followView, true);
                                    }
                                })
                                .show();
                    } else {
                        followed = true;
                        lastFollowState = 1;
                        mHeaderLayout.mHeaderView.toggleFollowWithView(doulist, followView, true);
                    }
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the first playable video on screen. playVideo does nothing when none is found
        // or autoplay is not allowed.
        playVideo(this, this.adapter, this.videoManager, findPlayableVideo(this.layoutManager, this.mListView, this.adapter));
    }

    /**
     * Called again after each doulist bind. It makes the header's toolbar the support action bar,
     * with up navigation and no title, and hides the inherited shadow divider.
     */
    private void setupActionBar() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setElevation(0.0f);
        }

        mHeaderLayout.mToolBar.setClickable(true);
        mShadowDivider.setVisibility(View.GONE);
        setSupportActionBar(mHeaderLayout.mToolBar);
    }

    /**
     * Fills the compact toolbar title. Example: 12 items and 3 followers give "12个内容 · 3人关注"; with
     * 0 followers the second part is dropped. With no doulist it hides the title instead.
     */
    final void showDoulistInfo() {
        if (doulist != null) {
            mPageTitle.setVisibility(View.GONE);
            mTitle.setText(doulist.title);

            StringBuilder subTitle = new StringBuilder();
            subTitle.append(doulist.itemCount + "个内容");
            if (doulist.followersCount > 0) {
                subTitle.append(" \u00b7 " + doulist.followersCount + "人关注");
            }
            mSubTitle.setText(subTitle.toString());
            mImage.setVisibility(View.VISIBLE);

            ImageLoaderManager.load(doulist.coverUrl).into(mImage, null);
        } else {
            hideDoulistInfo();
        }
    }

    /**
     * Clears the compact title and shows the category label in its place.
     */
    final void hideDoulistInfo() {
        mTitle.setText(null);
        mSubTitle.setText(null);
        mImage.setVisibility(View.GONE);
        showCategoryLabel();
    }

    /**
     * Only the movie and book categories get a label, and tapping it opens a hint. Any other
     * category hides the label.
     */
    private void showCategoryLabel() {
        if (!TextUtils.isEmpty(doulist.category) && TextUtils.equals(doulist.category, "movie")) {
            mPageTitle.setVisibility(View.VISIBLE);
            String doulist_movie_label = Res.getStringById(R.string.doulist_movie_label);
            mPageTitle.setText(doulist_movie_label);
            bindPageTitle(doulist_movie_label, R.string.skynet_mode_movie_hint);
        } else if (!TextUtils.isEmpty(doulist.category) && TextUtils.equals(doulist.category, "book")) {
            mPageTitle.setVisibility(View.VISIBLE);
            String doulist_book_label = Res.getStringById(R.string.doulist_book_label);
            mPageTitle.setText(doulist_book_label);
            bindPageTitle(doulist_book_label, R.string.skynet_mode_book_hint);
        } else {
            mPageTitle.setVisibility(View.GONE);
        }
    }

    /**
     * The listener captures title and hintRes, and each call replaces the earlier click listener.
     */
    private void bindPageTitle(String title, int hintRes) {
        mPageTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicHintFragment.showHint(DouListActivity.this, title, Res.getStringById(hintRes), "");
            }
        });
    }

    /**
     * Ignored until the follow button is measured, meaning its height is above 0 and followBtnTop
     * is set. Reaching followBtnTop shows the compact title and, if followed allows, moves the
     * follow button into the toolbar; scrolling back reverses both. Example: with followBtnTop
     * 300, scrollY 320 shows them and 280 hides them.
     */
    @Override
    public final void onOffsetUpdated(final int scrollY) {
        if (mHeaderLayout != null && doulist != null) {
            if (mHeaderLayout.mHeaderView.getFollowBtnHeight() <= 0) {
                return;
            }
            if (followBtnTop == 0) {
                return;
            }

            if (scrollY >= followBtnTop) {
                if (titleShown) {
                    return;
                }
                titleShown = true;
                // The info is set now and again when the slide-in ends.
                showDoulistInfo();
                if (titleContainer != null) {
                    Animation slideIn = AnimationUtils.loadAnimation(DouListActivity.this, R.anim.slide_fade_in);
                    slideIn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            showDoulistInfo();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    titleContainer.startAnimation(slideIn);
                }
                if (followMenuItem != null) {
                    // When followed is false, the toolbar follow button stays hidden and the
                    // header keeps its own.
                    if (followed) {
                        followMenuItem.setVisible(true);
                        Animation slideInFromBottom = AnimationUtils.loadAnimation(DouListActivity.this, R.anim.toolbar_slide_fade_in_from_bottom);
                        followMenuItem.getActionView().startAnimation(slideInFromBottom);
                        mHeaderLayout.mHeaderView.hideFollowView();
                    } else {
                        followMenuItem.setVisible(false);
                    }
                }
                return;
            }

            // The hide path runs only if the title was shown, so repeated offsets below
            // followBtnTop cost nothing.
            if (scrollY < followBtnTop) {
                if (titleShown) {
                    titleShown = false;
                    hideDoulistInfo();
                    if (titleContainer != null) {
                        Animation slideOut = AnimationUtils.loadAnimation(DouListActivity.this, R.anim.slide_fade_out);
                        slideOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                hideDoulistInfo();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        titleContainer.startAnimation(slideOut);
                    }
                    if (followMenuItem != null) {
                        Animation slideOut = AnimationUtils.loadAnimation(DouListActivity.this, R.anim.slide_fade_out);
                        slideOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Posted so the menu item is hidden and the header follow view
                                // restored after the animation callback returns.
                                mHeaderLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        followMenuItem.setVisible(false);
                                        mHeaderLayout.mHeaderView.showFollowView();
                                    }
                                });
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        followMenuItem.getActionView().startAnimation(slideOut);
                    }
                }
            }
        }
    }

    /**
     * Starts as the intent's URI and is replaced by the server's URI once loadDoulist succeeds.
     */
    @Override
    public String getSpareActivityUri() {
        return doulistUri;
    }

    /**
     * Sharing becomes possible only after the doulist has loaded.
     */
    @Override
    public final boolean isShareEnabled() {
        return doulist != null;
    }

    @Override
    public final IShareable getShareable() {
        return doulist;
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Fetches the doulist by doulistId. On success it becomes the held doulist, and id and URI
     * take the server's values. Then the header, the done-progress toolbar, the category label and
     * the watch-mode entry are set up, page 0 is requested and the menu is rebuilt. A null body
     * closes the screen.
     */
    private void loadDoulist() {
        Listener<DouList> listener = new Listener<DouList>() {
            @Override
            public void onSuccess(DouList douList) {
                if (douList == null) {
                    finish();
                    return;
                }
                doulist = douList;
                doulistUri = doulist.uri;
                doulistId = doulist.id;

                if (adapter != null) {
                    // Deleting rows is tied to ownership, decided by comparing the owner with the
                    // current user.
                    adapter.isOwner = Utils.isCurrentUser(doulist.owner);
                    adapter.doulistId = doulistId;
                }
                followed = !doulist.isFollowed;

                if (douList != null) {
                    mHeaderLayout.mHeaderView.bind(douList);
                    setupActionBar();

                    if (douList != null && !TextUtils.isEmpty(douList.category)) {
                        String categoryText = douList.category;
                        String labelText = "";
                        if (!TextUtils.isEmpty(categoryText)) {
                            StringBuilder hintBuilder = new StringBuilder();
                            // Only movie and book produce a label, ending in a space. Example:
                            // done count 7 of 30 gives the label plus "7" as title, "/30" as
                            // subtitle and a 7-of-30 progress bar. The filter's title and subtitle
                            // are formatted with the same label.
                            switch (categoryText) {
                                case "movie":
                                    hintBuilder.append(Res.getStringById(R.string.movie_done));
                                    hintBuilder.append(" ");
                                    labelText = hintBuilder.toString();
                                    break;
                                case "book":
                                    hintBuilder.append(Res.getStringById(R.string.book_done));
                                    hintBuilder.append(" ");
                                    labelText = hintBuilder.toString();
                                    break;
                            }
                        }

                        if (!TextUtils.isEmpty(labelText)) {
                            mRecyclerToolBar.setVisibility(View.VISIBLE);
                            mRecyclerToolBar.setTitleWithSubtitle(labelText + douList.doneCount, "/" + douList.itemCount);
                            mRecyclerToolBar.showProgress(douList.doneCount, douList.itemCount);
                            mRecyclerToolBar.setMoreLayout(() -> showFilterDialog());

                            switchFilter.title = String.format(Res.getStringById(R.string.filter_unmarked_done_title), labelText);
                            switchFilter.subTitle = String.format(Res.getStringById(R.string.filter_unmarked_done_subtitle), labelText);
                        }
                    }
                    showCategoryLabel();
                    // The first page is requested only here, because loadItems does nothing until
                    // doulist is set.
                    loadItems(0);

                    SkynetModel skynetModel = douList.skynetModel;
                    // The watch-mode entry appears only with a play URI and a video count above 0.
                    if (skynetModel == null || TextUtils.isEmpty(skynetModel.playUri) || skynetModel.videoCount <= 0) {
                        // 隐藏skynet模式入口
                        mDivider.setVisibility(View.GONE);
                        mSkynetEntryLayout.setVisibility(View.GONE);
                    } else {
                        // skynet模式入口
                        mDivider.setVisibility(View.VISIBLE);
                        mSkynetEntryLayout.setVisibility(View.VISIBLE);
                        mSkynetModeEntry.setText(Res.getFormattedString(R.string.video_count_hint, skynetModel.videoCount));
                        mSkynetEntryLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The play URI gets source and event_source query parameters added
                                // before it is opened.
                                String playUri = Uri.parse(skynetModel.playUri).buildUpon().appendQueryParameter("source",
                                        "doulist_watch_mode").appendQueryParameter("event_source", eventSource).toString();
                                Utils.openUriWithFallback(DouListActivity.this, playUri);

                                // After opening the player, this screen closes if it was reached
                                // from that same play URI or from one fixed doulist page. Only the
                                // referrer's host and path are compared, not its query.
                                String stringUri = getReferUri();
                                if (!TextUtils.isEmpty(stringUri)) {
                                    Uri referDataUri = Uri.parse(stringUri);
                                    String referUri = "douban://" + referDataUri.getHost() + referDataUri.getPath();
                                    if (Utils.isSameUri(referUri, skynetModel.playUri) || Utils.isSameUri(referUri, "douban://talderex.com/mine/doulist")) {
                                        finish();
                                    }
                                }
                            }
                        });
                    }
                }

                invalidateOptionsMenu();
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Every error is reported as handled. Only code 1200 closes the screen. Others
                // show a message with a retry.
                if (error.apiError != null && error.apiError.code == 1200) {
                    finish();
                    return true;
                }
                if (isFinishing()) {
                    return true;
                }
                // The retry calls loadDoulist again, which on success also reloads page 0.
                mListView.hideFooter();
                mListView.showHeaderText2(ErrorMessageHelper.getErrorMessage(error), new FooterView.CallBack() {
                    @Override
                    public void callBack(View view) {
                        loadDoulist();
                    }
                });
                return true;
            }
        };
        HttpRequest request = MovieApi.getDoulist(doulistId, listener, errorListener);
        request.body = this;
        addRequest(request);
    }

    @Override
    public void onRefreshClick() {
        // The empty view's refresh refetches the whole doulist, not just the items.
        loadDoulist();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onEnterFullScreen() {

    }

    @Override
    public final void onExitFullScreen() {

    }

    /**
     * Static so the scroll listener, onResume and the delayed resize task share it. position is
     * set first so saveVideoProgress later writes to the right row. The row is marked played only
     * when the play state is 1 and the row is not the last: with 5 rows, position 4 is not marked.
     * The size passed is the video width plus 41dp.
     */
    public static void playVideo(Context context, DouListsAdapter adapter, FeedVideoViewManager videoManager, PlayVideoInfo info) {
        if (info != null && canAutoPlay(context, videoManager)) {
            videoManager.position = info.position;
            videoManager.play(info.progress, info.videoInfo.videoUrl, info.videoInfo.previewUrl, false, "", info.position, info.videoInfo.id, info.videoInfo, null, true, false, false, null);
            if (videoManager.getPlayState() == 1) {
                if (adapter != null && adapter.getCount() - 1 > info.position) {
                    DouListItem feed = adapter.getItem(info.position);
                    // 标记feed的视频为已播放状态
                    feed.shortVideoPlayed = true;
                }
            }
            videoManager.setSize(info.videoInfo.videoWidth + UIUtils.dip2px(context, 41.0F), info.videoInfo.videoHeight);
            videoManager.setOffsetY(info.offsetY);
        }
    }

    /**
     * Walks attached children in order and returns the first visible row whose video cover is
     * showing, either directly or inside a VideoCardView, and whose video is not being audited.
     * offsetY is the cover's top relative to the list plus the list's own top.
     */
    public static PlayVideoInfo findPlayableVideo(LinearLayoutManager layoutManager, RecyclerView rv, DouListsAdapter adapter) {
        View child;
        PlayVideoInfo info;
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        int childCount = rv.getChildCount();
        int parentHeight = rv.getHeight();
        for (int i = 0; i < childCount; i++) {
            child = rv.getChildAt(i);
            if (child != null) {
                int position = rv.getChildAdapterPosition(child);
                if (position >= firstVisible && position <= lastVisible) {
                    View coverView = child.findViewById(R.id.video_cover_layout);
                    if (coverView == null || coverView.getVisibility() != View.VISIBLE) {
                        coverView = child.findViewById(R.id.video_card_view);
                        if (coverView == null || !(coverView instanceof VideoCardView)) {
                            continue;
                        } else {
                            coverView = coverView.findViewById(R.id.video_cover_layout);
                            if (coverView == null || coverView.getVisibility() != View.VISIBLE) {
                                continue;
                            }
                        }
                    }
                    int[] location = new int[2];
                    coverView.getLocationInWindow(location);
                    int top = location[1];
                    rv.getLocationInWindow(location);
                    int parentTop = location[1];
                    int childHeight = coverView.getHeight();
                    int coverTopY = top - parentTop;
                    // Example: a cover 200 tall in a list 1000 tall passes for tops from -100 to
                    // 799. At -101 more than half is hidden above, and at 800 the cover would
                    // cross the bottom.
                    if (coverTopY < (-childHeight / 2) || coverTopY >= parentHeight - childHeight) {
                        continue;
                    }
                    info = adapter.getPlayVideoInfo(rv, position);
                    if (info == null || info.videoInfo == null || info.videoInfo.isAuditing()) {
                        continue;
                    }
                    // 获取到可以播放的位置
                    info.offsetY = coverTopY + rv.getTop();
                    return info;
                }
            }
        }
        return null;
    }

    private static boolean canAutoPlay(Context context, FeedVideoViewManager videoManager) {
        // Autoplay needs both objects plus either Wi-Fi or a video that is already playing.
        return videoManager != null && context != null && (NetworkUtils.isWifi(context) || videoManager.isPlaying());
    }

    @Override
    public void onScreenSizeChanged(Configuration newConfig) {
        // Lets the adapter adapt to the new size, then after 300 ms finds a playable video again
        // and plays it.
        super.onScreenSizeChanged(newConfig);
        if (adapter != null) {
            adapter.onScreenSizeChanged(newConfig);
        }
        FrodoHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                DouListActivity.playVideo(DouListActivity.this, adapter, videoManager, findPlayableVideo(layoutManager, mListView, adapter));
            }
        }, 300L);
    }
}
