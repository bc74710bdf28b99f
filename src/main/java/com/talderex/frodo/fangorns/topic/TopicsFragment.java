/*
 * Shows one topic's feed of statuses, notes and reviews in a RecyclerView, loads it page by page
 * from the network, and keeps it in step with app-wide bus events. onCreate reads the arguments
 * and picks a linear or two-column staggered layout from contentType. onViewCreated then does one
 * of two things: in venue mode it fetches the topic info first, otherwise it calls initListeners
 * directly. initListeners builds the adapter through setupEndlessList and setupAdapter and starts
 * loadTopicItems. Scroll callbacks share fragment state to auto-play the video nearest the
 * viewport, to time item exposures for tracking, and to show or hide the sort toolbar.
 * currentOffset and foldedOffset hold the paging positions of the main and folded lists, and
 * cachedItems keeps the main-list items so a rebuilt adapter can be refilled.
 */
package com.talderex.frodo.fangorns.topic;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.RefreshManage;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.fragment.BaseListFragment;
import com.talderex.frodo.baseproject.status.PlayVideoInfo;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.toolbar.RecyclerToolBarImpl;
import com.talderex.frodo.baseproject.upload.UploadTaskControllerView;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.videoplayer.FeedVideoViewManager;
import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.NavTabsView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration;
import com.talderex.frodo.baseproject.widget.PicassoRecyclePauseScrollListener;
import com.talderex.frodo.fangorns.model.NavTab;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;
import com.talderex.frodo.fangorns.topic.model.GalleryTopicItem;
import com.talderex.frodo.fangorns.topic.model.GalleryTopicStatus;
import com.talderex.frodo.fangorns.topic.model.GalleryTopicTab;
import com.talderex.frodo.fangorns.topic.model.RelatedTopicCards;
import com.talderex.frodo.fangorns.topic.model.SimpleNote;
import com.talderex.frodo.fangorns.topic.model.SimpleReview;
import com.talderex.frodo.fangorns.topic.model.TopicItems;
import com.talderex.frodo.fangorns.topic.model.TopicNote;
import com.talderex.frodo.fangorns.topic.model.TopicReview;
import com.talderex.frodo.fangorns.topic.model.TopicStatus;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.NetworkUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RefreshManage through setRefreshing, the empty view's retry through onRefreshClick,
 * and the adapter's tab callback through onNavTabChanged. It registers on the bus in onCreate and
 * unregisters in onDestroy, so onEventMainThread only receives events between those two calls.
 */
public class TopicsFragment extends BaseFragment implements RefreshManage, EmptyView.OnRefreshListener, TopicsAdapter.OnNavTabChangedListener {

    /**
     * Returns null in the staggered layout, before the list and adapter exist, or when the layout
     * manager is not linear. When the list cannot scroll further down, the last attached child is
     * tried first with complete set, so a video at the very bottom can play even if it fails the
     * on-screen window test. Otherwise children are scanned from top to bottom and the first one
     * that findVideoInPosition accepts wins.
     */
    public final PlayVideoInfo findPlayableVideo() {
        if (layoutType == LAYOUT_STAGGERED || mListView == null || adapter == null || !(mListView.getLayoutManager() instanceof LinearLayoutManager)) {
            return null;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getLayoutManager();
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        // Attached children can include views laid out just outside first..last, so
        // findVideoInPosition filters them by adapter position.
        int count = mListView.getChildCount();
        int recylerHeight = mListView.getHeight();

        // canScrollVertically(1) is false once the list has reached its bottom edge.
        if (!mListView.canScrollVertically(1)) {
            PlayVideoInfo videoInfo = findVideoInPosition(firstItemPosition, lastItemPosition, recylerHeight, count - 1, true);
            if (videoInfo != null) {
                return videoInfo;
            }
        }
        for (int vid = 0; vid < count; vid++) {
            PlayVideoInfo videoInfo = findVideoInPosition(firstItemPosition, lastItemPosition, recylerHeight, vid, false);
            if (videoInfo != null) {
                return videoInfo;
            }
        }
        return null;
    }

    /**
     * Checks one child by its index. The child must lie inside the visible adapter range and hold
     * a visible video_cover_layout. Unless complete is set, the cover must also sit inside the
     * on-screen window. Returns the adapter's play info with offsetY filled in, or null.
     */
    private PlayVideoInfo findVideoInPosition(int firstItemPosition, int lastItemPosition, int recylerHeight, int vid, boolean complete) {
        View itemView = mListView.getChildAt(vid);
        if (itemView == null) {
            return null;
        }
        int position = mListView.getChildAdapterPosition(itemView);
        // 不可超出加载的范围
        if (position < firstItemPosition || position > lastItemPosition) {
            return null;
        }
        View dealView = itemView.findViewById(R.id.video_cover_layout);
        if (dealView == null || dealView.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The same array is reused for both calls. Taking the difference of the two window
        // coordinates gives the cover's top relative to the list, however deeply the cover is
        // nested.
        int[] locals = new int[2];
        dealView.getLocationInWindow(locals);
        int itemTop = locals[1];
        mListView.getLocationInWindow(locals);
        int recyclerTop = locals[1];
        int videoHeight = dealView.getHeight();

        // The relative top must lie in [-videoHeight/2, listHeight - videoHeight). For example,
        // with a 600px list and a 300px cover, the range is -150 up to but not including 300. At
        // most half of the cover may be scrolled off the top, and the whole cover must fit above
        // the bottom edge.
        boolean isCurrentHalfScreen = itemTop - recyclerTop >= -videoHeight / 2 && itemTop - recyclerTop < recylerHeight - videoHeight;
        if (!complete && !isCurrentHalfScreen) {
            return null;
        }

        PlayVideoInfo videoInfo = adapter.findPlayVideoInfo(mListView, position);
        // Items whose video is still under audit, or that carry no video info, are never
        // auto-played.
        if (videoInfo == null || videoInfo.videoInfo == null || videoInfo.videoInfo.isAuditing()) {
            return null;
        }
        // Adding the list's own top converts the offset into the coordinates of the list's parent,
        // where setOffsetY places the floating player over the cover.
        videoInfo.offsetY = itemTop - recyclerTop + mListView.getTop();

        return videoInfo;
    }

    /**
     * Shows the shared floating player and starts the item's video at its stored progress, tagged
     * with the item's adapter position. It does nothing when videoInfo is null or when
     * canPlayVideo refuses.
     */
    private void playVideo(PlayVideoInfo videoInfo) {
        if (videoInfo == null || !canPlayVideo(getContext(), videoViewManager)) {
            return;
        }
        videoViewManager.show();
        videoViewManager.setPosition(videoInfo.position);

        videoViewManager.play(videoInfo.progress, videoInfo.videoInfo.videoUrl, videoInfo.videoInfo.previewUrl, true, "", videoInfo.position, videoInfo.videoInfo.id, videoInfo.videoInfo, null, false, false, false, null);
        if (videoViewManager.hasPlayer()) {
            // The size is only applied once a player is attached. The width is the video's width
            // plus 30dp.
            videoViewManager.setSize(videoInfo.videoInfo.videoWidth + UIUtils.dpToPx(getContext(), 30), videoInfo.videoInfo.videoHeight);
        }
        videoViewManager.setOffsetY(videoInfo.offsetY);
    }

    /**
     * Playback is allowed while the network is up. Offline, it is allowed only if the manager
     * already reports that it is playing; it is refused when the context or the manager is
     * missing.
     */
    private static boolean canPlayVideo(Context context, FeedVideoViewManager videoViewManager) {
        if (context == null || videoViewManager == null) {
            return false;
        }
        return NetworkUtils.isNetworkAvailable(context) || videoViewManager.isPlaying();
    }

    /**
     * Passes the new configuration to the adapter so it can adjust its items. This is skipped
     * until setupAdapter has created the adapter.
     */
    @Override
    public void onScreenSizeChanged(Configuration newConfig) {
        super.onScreenSizeChanged(newConfig);
        if (adapter != null) {
            adapter.onConfigChanged(newConfig);
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_status_topics, container, false);
    }

    /**
     * Pauses the adapter while the fragment is not visible to the user. onResume also calls this
     * with true.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (adapter != null) {
            adapter.setPaused(!isVisibleToUser);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The player view exists only after binding, so it is attached here; the manager itself
        // was created in onCreate.
        videoViewManager.setPlayer(mFrodoVideoView);
        mEmptyView.setRefreshListener(this);
        mEmptyView.hide();
        // In venue mode the list is not built yet. The success callback of loadTopicInfo adopts
        // the server's contentType and layoutType before it calls initListeners, so the adapter is
        // built with the right layout.
        if (isVenueMode) {
            showToolBar();
            mUploadTaskControllerView.setTopicId(topicId);
            // The scroll listener uses these pixel values, 60dp and 40dp, to decide when the
            // header has scrolled far enough to show the toolbar.
            minHeaderHeight = UIUtils.dpToPx(getActivity(), 60);
            headerScrollOffset = UIUtils.dpToPx(getActivity(), 40);
            loadTopicInfo();
            List navTabList = new ArrayList<NavTab>();
            navTabList.add(new NavTab(SORT_TYPES[0], getString(R.string.topic_title_hot)));
            navTabList.add(new NavTab(SORT_TYPES[1], getString(R.string.topic_title_new)));
            // Selection always starts on SORT_TYPES[0], "hot", whatever type the arguments
            // carried. The arguments must still supply a sort tab, since sortTab is dereferenced
            // here.
            sortTab.type = SORT_TYPES[0];
            mRvToolBar.setNavTabsWithSelection(navTabList, sortTab.type, new NavTabsView.OnClickNavTabInterface() {
                @Override
                public void onClickNavTab(NavTab tab) {
                    // Clicking the tab that is already selected does nothing. A new tab updates
                    // the adapter's sortType and redraws item 0. It resets both offsets, jumps to
                    // the top, shows the spinner and reloads from offset 0 as a refresh.
                    if (!TextUtils.equals(sortTab.type, tab.id)) {
                        sortTab.type = tab.id;
                        mRvToolBar.setSelectedTab(sortTab.type);
                        if (adapter != null) {
                            adapter.sortType = sortTab.type;
                            if (adapter.getItemCount() > 0) {
                                adapter.notifyItemChanged(0);
                            }
                        }
                        currentOffset = 0;
                        foldedOffset = 0;
                        mListView.scrollToPosition(0);
                        mRefreshLayout.setRefreshing(true);
                        // The list is back at the top, where the header is showing, so the toolbar
                        // is hidden until the header scrolls away.
                        hideToolBar();
                        loadTopicItems(currentOffset, true, false);
                        if (adapter != null && adapter.isFolded()) {
                            adapter.unfold();
                        }
                    }
                }
            });
            if (!TextUtils.isEmpty(bodyBgColor)) {
                // The "ff" alpha makes the server-supplied colour fully opaque.
                mListView.setBackgroundColor(parseBgColor(bodyBgColor, "ff"));
            }

        } else {
            ((ViewGroup)mUploadTaskControllerView.getParent()).removeView(mUploadTaskControllerView);
            // The toolbar is never shown in the non-venue layout.
            hideToolBar();
            initListeners();
        }
    }

    /**
     * Called once on each path: directly from onViewCreated, or from the success callback of
     * loadTopicInfo in venue mode. It wires pull-to-refresh and builds the adapter via
     * setupEndlessList. It shows the loading animation, requests the first page, and then adds the
     * scroll listener.
     */
    private void initListeners() {
        mRefreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // A pull-to-refresh resets both offsets, so the main list and the folded list are
                // both paged again from zero.
                currentOffset = 0;
                foldedOffset = 0;
                loadTopicItems(currentOffset, true, false);
                // adapter is already set by setupEndlessList below, which runs before any refresh
                // gesture can fire.
                if (adapter.isFolded()) {
                    adapter.unfold();
                }
            }
        });

        currentOffset = 0;
        setupEndlessList();
        mLoadingLottie.showHomeFeedLoading();
        loadTopicItems(currentOffset, true, false);

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Holds the first visible position seen by the previous onScrolled call, so a move
                // from item 0 to item 1 can be detected.
                int lastPosition = 0;
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (adapter != null) {
                        // Every scroll step refreshes the visible items, updates exposure timing,
                        // and then re-evaluates video playback.
                        adapter.refreshVisibleItems();
                    }

                    // detectBuffer true means items that have just come into view only get their
                    // entry time stamped; they are logged on a later pass.
                    reportExposure(true);

                    // If there is no candidate, an active player saves its progress and stops.
                    // Offline, playback stops. An idle manager starts the candidate. An active
                    // manager that is already on the candidate's position only moves the player to
                    // follow the scroll. An active manager on a different position saves the old
                    // progress and then plays the new one.
                    PlayVideoInfo videoInfo = findPlayableVideo();
                    if (videoInfo == null) {
                        if (videoViewManager.isActive()) {
                            saveVideoProgress();
                            videoViewManager.stop();
                        }
                    } else {
                        if (!NetworkUtils.isNetworkAvailable(getContext())) {
                            videoViewManager.stop();
                            return;
                        }
                        if (!videoViewManager.isActive()) {
                            playVideo(videoInfo);
                        } else {
                            if (videoInfo.position == videoViewManager.getPosition()) {
                                videoViewManager.setOffsetY(videoInfo.offsetY);
                            } else {
                                saveVideoProgress();
                                playVideo(videoInfo);
                            }
                        }
                    }
                    
                    int currentPosition;
                    // The array passed to findFirstVisibleItemPositions() has two slots, matching
                    // the two spans set up in setupAdapter. Element 0 is used.
                    int lm = mListView.getLayoutManager() instanceof LinearLayoutManager
                                ? ((LinearLayoutManager)mListView.getLayoutManager()).findFirstVisibleItemPosition()
                                : ((StaggeredGridLayoutManager)mListView.getLayoutManager()).findFirstVisibleItemPositions(new int[2])[0];
                    currentPosition = lm;
                    
                    // While item 0, the header, is first and taller than minHeaderHeight, the
                    // toolbar stays hidden until the header has scrolled up by its height minus
                    // headerScrollOffset. Example: a 400px header with a 40px offset keeps the
                    // toolbar hidden while less than 360px has scrolled off.
                    if (isVenueMode) {
                        if (currentPosition == 0) {
                            int top = Math.abs(mListView.getChildAt(0).getTop());
                            int height = mListView.getChildAt(0).getMeasuredHeight();
                            if (height > minHeaderHeight) {
                                if (top < (height - headerScrollOffset)) {
                                    hideToolBar();
                                } else {
                                    showToolBar();
                                }
                            }
                        }
                        // A fling can move from item 0 to item 1 between callbacks without ever
                        // passing the threshold check above, so that jump also shows the toolbar.
                        if (lastPosition == 0 && currentPosition == 1) {
                            showToolBar();
                        }
                    }

                    // This is updated on every callback, in both modes, so the transition test
                    // compares consecutive frames.
                    lastPosition = currentPosition;
                    
                }
        });
    }

    /**
     * The toolbar and its shadow are always shown or hidden together.
     */
    private void showToolBar() {
        mRvToolBar.setVisibility(View.VISIBLE);
        mRvToolBarShadow.setVisibility(View.VISIBLE);
    }

    private void hideToolBar() {
        mRvToolBar.setVisibility(View.GONE);
        mRvToolBarShadow.setVisibility(View.GONE);
    }

    /**
     * Builds an ARGB string by putting alpha after the '#', or by prefixing '#' plus alpha to a
     * bare value. For example, "#336699" with "ff" becomes "#ff336699". An input that already has
     * eight digits, such as "#80336699", becomes ten digits, which Color.parseColor rejects, so
     * the transparent resource colour is returned.
     */
    @ColorInt
    private static int parseBgColor(String bgColor, String alpha) {
        { try {
                if (bgColor.startsWith("#")) {
                    return Color.parseColor(bgColor.replace("#", "#" + alpha));
                } else  {
                    return Color.parseColor("#" + alpha + bgColor);
                }
            } catch (IllegalArgumentException ignore) {}
        }

        return Res.getColor(R.color.transparent);
    }

    /**
     * The adapter's own tab control drives this path. It applies the same reset and reload as the
     * toolbar click, but it does not check whether the type changed and it leaves the toolbar
     * visibility alone.
     */
    @Override
    public final void onNavTabChanged(String type) {
        sortTab.type = type;
        mRvToolBar.setSelectedTab(sortTab.type);
        currentOffset = 0;
        foldedOffset = 0;
        mListView.scrollToPosition(0);
        mRefreshLayout.setRefreshing(true);
        loadTopicItems(currentOffset, true, false);
        if (adapter.isFolded()) {
            adapter.unfold();
        }
    }

    /**
     * Stores the player's current position on the adapter item at the manager's position. The size
     * check skips the store when the list has shrunk below that position, for example after a
     * refresh.
     */
    protected final void saveVideoProgress() {
        int videoPos = videoViewManager.getPosition();
        if (adapter.getDataSize() > videoPos) {
            GalleryTopicItem item = adapter.getItem(videoPos);
            item.videoProgress = videoViewManager.getCurrentPosition();
        }
    }

    /**
     * Declares no methods.
     */
    public interface LoadTopicInfoListener {
    }

    /**
     * Returns null when there is no data or on any exception. In the linear layout it covers
     * findFirstVisibleItemPosition() to findLastVisibleItemPosition(), dropping either end item
     * that is more than half out of view. In the staggered layout it returns only tagged children
     * whose status has shouldAnimating set.
     */
    final List<Integer> getVisiblePositions() {
        // An empty adapter returns null before any layout query is made.
        if (adapter.getDataSize() <= 0) {
            return null;
        }

        try {

            List<Integer> visiblePositions = null;
            RecyclerView.LayoutManager layoutManager = mListView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int firstComletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                int lastComletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                // The difference is used as a child index. For example, first 5 and last 8 read
                // child 3 as the last visible item.
                int itemsShown = lastComletelyVisibleItemPosition - firstComletelyVisibleItemPosition;
                // Using the difference as a child index assumes child 0 holds the item at
                // findFirstVisibleItemPosition().
                View lastVisibleItem = mListView.getChildAt(itemsShown);
                int distanceOfLastItemNotVisible = lastVisibleItem.getBottom() - mListView.getHeight();
                int lastItemHeight = lastVisibleItem.getHeight();
                boolean lastItemVisible = true;
                // The last item is dropped when more than half of it lies below the bottom edge.
                // Example: a 200px item whose bottom is 150px past the list height gives 150 >
                // 100, so it is dropped.
                if (distanceOfLastItemNotVisible > (lastItemHeight / 2)) {
                    lastItemVisible = false;
                }
                if (!lastItemVisible) {
                    lastComletelyVisibleItemPosition--;
                }
                View firstVisibleItem = mListView.getChildAt(0);
                boolean firstItemVisible = true;
                // The first item is dropped by the same rule when more than half of it lies above
                // the top edge.
                if (firstVisibleItem.getTop() < 0
                        && Math.abs(firstVisibleItem.getTop()) > (firstVisibleItem.getHeight() / 2)) {
                    firstItemVisible = false;
                }
                if (!firstItemVisible) {
                    firstComletelyVisibleItemPosition++;
                }

                visiblePositions = new ArrayList<Integer>();
                for (int i = firstComletelyVisibleItemPosition; i <= lastComletelyVisibleItemPosition; i++) {
                    visiblePositions.add(i);
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // Positions come from each child's R.id.pos tag, but only for children tagged with
                // R.id.holder, and they are bounds-checked against the data size before getItem.
                if (mListView.getChildCount() > 0) {
                    int size = mListView.getChildCount();
                    visiblePositions = new ArrayList<Integer>();
                    for (int i = 0; i < size; i++) {
                        View child = mListView.getChildAt(i);
                        if (child.getTag(R.id.holder) != null) {
                            Integer pos = (Integer) child.getTag(R.id.pos);
                            if (pos != null && pos >= 0 && pos <= adapter.getDataSize() - 1) {
                                GalleryTopicItem exposedItem = adapter.getItem(pos);
                                if (exposedItem.target instanceof TopicStatus && ((TopicStatus) exposedItem.target).shouldAnimating) {
                                    visiblePositions.add(pos);
                                }
                            }
                        }
                    }
                } else {
                    return null;
                }
            }
            return visiblePositions;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sends one "gallery_topic_feed_exposed" event with the item id, item type and topic id. A
     * status with video is reported as "status_video". A target of any other type is reported with
     * an empty id and type.
     */
    private void logExposure(GalleryTopicItem item) {
        if (item == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            String itemId = "";
            String itemType = "";
            if (item.target instanceof TopicStatus) {
                TopicStatus status = (TopicStatus) item.target;
                if (status != null && status.status != null) {
                    itemId = status.status.id;
                    itemType = status.type;
                    if (hasVideo(status)) {
                        itemType = "status_video";
                    }
                }
            } else if (item.target instanceof TopicNote) {
                TopicNote note = (TopicNote) item.target;
                if (note != null) {
                    itemId = note.id;
                    itemType = note.type;
                }
            } else if (item.target instanceof TopicReview) {
                TopicReview review = (TopicReview) item.target;
                if (review != null) {
                    itemId = review.id;
                    itemType = review.type;
                }
            }
            jsonObject.put("item_id", itemId);
            jsonObject.put("item_type", itemType);
            jsonObject.put("gallery_topic_id", topicId);
            Tracker.trackEvent(AppContext.getApplication(), "gallery_topic_feed_exposed", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the status's videoInfo exists and is not empty. hasVideoInfo below accepts
     * empty video info as well.
     */
    private static boolean hasVideo(TopicStatus item) {
        if (item == null) {
            return false;
        }

        boolean hasVideo = false;
        if (item.status.videoInfo != null && !item.status.videoInfo.isEmpty()) {
            hasVideo = true;
        }
        return hasVideo;
    }

    /**
     * Holds the sort type and tag id sent with every item request. Tab clicks, onNavTabChanged and
     * the bus handlers compare against or change its type.
     */
    private GalleryTopicTab sortTab;

    /**
     * Read from the "venue_mode" argument, which newInstance never writes, so it is true only when
     * a caller builds the arguments itself.
     */
    private boolean isVenueMode;

    /**
     * A hex colour with or without a leading '#'. It is applied fully opaque through parseBgColor,
     * or replaced by a resource colour when empty.
     */
    @Nullable
    private String bodyBgColor;

    /**
     * Defaults to true when the argument is absent. When false, loadTopicItems and loadFoldedItems
     * send no request and updateEmptyState shows the empty view.
     */
    private boolean isPublic;

    /**
     * Decides two things: whether updateEmptyState shows the invite-friends hint, and whether
     * onRefreshClick is allowed to reload.
     */
    private boolean isCreator;

    String topicId;

    /**
     * Defaults to 1. Values 3, 4 and 5 select the staggered layout and also drive filterByType.
     * Venue mode overwrites it with the server's value.
     */
    int contentType;


    private String topicName;

    /**
     * Sent with every item request. reloadTopics can change it, and it makes the handler that
     * inserts new statuses return early.
     */
    private boolean isGuestOnly;

    /**
     * Index 0 is "hot", the initial venue tab. The bus handlers compare against or select index 1,
     * "new".
     */
    public static final String[] SORT_TYPES = new String[]{
            "hot", "new",
    };

    /**
     * The number of main-list items received since the last offset-0 load. It is the offset of the
     * next load-more request.
     */
    int currentOffset;

    /**
     * The folded-list equivalent of currentOffset. Once it is above zero and adapter.loaded is
     * set, load-more fetches folded items instead of main items.
     */
    int foldedOffset;

    @BindView(R.id.upload_task_controller_view)
    UploadTaskControllerView mUploadTaskControllerView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.list)
    EndlessRecyclerView mListView;

    @BindView(R.id.empty_container)
    NestedScrollView mEmptyContainer;

    @BindView(R.id.empty)
    EmptyView mEmptyView;

    @BindView(R.id.loading_lottie)
    LoadingLottieView mLoadingLottie;

    @BindView(R.id.rv_toolbar)
    RecyclerToolBarImpl mRvToolBar;

    @BindView(R.id.rv_toolbar_shadow)
    View mRvToolBarShadow;

    @BindView(R.id.feed_video_view)
    FrodoVideoView mFrodoVideoView;

    /**
     * Replaced on every setupAdapter call. Many methods dereference it without a check, so they
     * assume setupAdapter has already run.
     */
    TopicsAdapter adapter;

    /**
     * Every main-list item kept after empty-item removal and before staggered filtering, so
     * setupAdapter can refill a new adapter in either layout. Folded items are not cached.
     */
    List<GalleryTopicItem> cachedItems;

    /**
     * Set when loadTopicInfo succeeds. While it exists, each refresh adds it back through
     * updateItem right after clearing the adapter.
     */
    GalleryTopicItem topicInfoItem;

    /**
     * Shared by scroll handling, the bus seek events and the linear adapter. It is created in
     * onCreate because onViewCreated needs it.
     */
    private FeedVideoViewManager videoViewManager;
    
    private LoadTopicInfoListener topicInfoListener;

    /**
     * Both values are zero until venue mode sets them in onViewCreated.
     */
    private int minHeaderHeight = 0;
    private int headerScrollOffset = 0;
    /**
     * Either LAYOUT_LINEAR or LAYOUT_STAGGERED, derived from contentType by getLayoutType.
     */
    int layoutType;
    static int LAYOUT_LINEAR = 0;
    static int LAYOUT_STAGGERED = 1;
    private int lastState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * The positions from the previous reportExposure pass. They are used to close the timers of
     * items that have left the screen.
     */
    List<Integer> lastExposedPositions;
    /**
     * Guards reportExposure against re-entry. Every return path resets it.
     */
    boolean isExposing = false;

    /**
     * Packs the arguments under the keys that onCreate reads. It sets neither venue_mode nor
     * body_bg_color, so both keep their defaults.
     */
    public static TopicsFragment newInstance(String topicId, String topicName, GalleryTopicTab sortTab, boolean isGuestOnly, boolean isPublic, boolean isCreator, int contentType) {
        TopicsFragment fragment = new TopicsFragment();
        Bundle args = new Bundle();
        args.putString("id", topicId);
        args.putString("name", topicName);
        args.putParcelable("status_topic_sort_type", sortTab);
        args.putBoolean("is_guest_only", isGuestOnly);
        args.putBoolean("is_public", isPublic);
        args.putBoolean("is_creator", isCreator);
        args.putInt("content_type", contentType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers with the bus before reading the arguments. The layout type has to be known here,
     * because initListeners may run as soon as the view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getBus().register(this);
        if (getArguments() != null) {
            sortTab = getArguments().getParcelable("status_topic_sort_type");
            isVenueMode = getArguments().getBoolean("venue_mode", false);
            bodyBgColor = getArguments().getString("body_bg_color");
            topicId = getArguments().getString("id");
            topicName = getArguments().getString("name");
            isGuestOnly = getArguments().getBoolean("is_guest_only");
            isPublic = getArguments().getBoolean("is_public", true);
            isCreator = getArguments().getBoolean("is_creator", false);
            contentType = getArguments().getInt( "content_type", 1);
        }
        layoutType = getLayoutType(contentType);
        videoViewManager = new FeedVideoViewManager();
    }

    /**
     * Marks the fragment visible and tries to play a video. findPlayableVideo returns null while
     * the list has no adapter or children.
     */
    @Override
    public void onResume() {
        super.onResume();
        setUserVisibleHint(true);
        playVideo(findPlayableVideo());

    }

    /**
     * Brings the adapter's paused state back in line with the visibility hint, since onStop paused
     * it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (adapter != null) {
            adapter.setPaused(!getUserVisibleHint());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoViewManager != null) {
            videoViewManager.resume();
        }
        // The adapter stays paused while the fragment is stopped.
        if (adapter != null) {
            adapter.setPaused(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Unregisters before super so no event arrives while the fragment is being destroyed.
     */
    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Dispatches on the event type. Each branch reads its own keys from extras, finds the affected
     * item, patches counts or flags in place and notifies that one position. The branches about
     * new content reload or switch tab instead.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event.type == 3077) {
            Bundle args = event.extras;
            if (args == null) {
                return;
            }

            // A comment parcel must be present for a match, although only the status id is
            // compared.
            int position = findStatusPosition(args.getString("status_id"), args.getParcelable("status_comment"));
            if (position == -1) {
                return;
            }

            TopicStatus topicStatus = (TopicStatus) adapter.getItem(position).target;
            // The comment count is never taken below zero in this branch.
            if (topicStatus.status.commentsCount > 0) {
                topicStatus.status.commentsCount--;
            }
            adapter.notifyItemChanged(position);
        } else if (event.type == 3073) {
            Bundle args = event.extras;
            if (args == null) {
                return;
            }

            int position = findStatusPosition(args.getString("status_id"), args.getParcelable("status_comment"));
            if (position == -1) {
                return;
            }

            TopicStatus topicStatus = (TopicStatus) adapter.getItem(position).target;
            topicStatus.status.commentsCount++;
            adapter.notifyItemChanged(position);
        } else if (event.type == 1057) {
            Bundle args = event.extras;
            if (args == null) {
                return;
            }
            RefAtComment comment = args.getParcelable("comment");
            // Notes and reviews are matched by uri. Any other target type found at that position
            // is left unchanged.
            int position = findNotePosition(args.getString("uri"), comment);
            if (position == -1) {
                return;
            }
            if (adapter.getItem(position).target instanceof TopicNote) {
                ((TopicNote) adapter.getItem(position).target).commentsCount++;
                adapter.notifyItemChanged(position);
            } else if (adapter.getItem(position).target instanceof TopicReview) {
                ((TopicReview) adapter.getItem(position).target).commentsCount++;
                adapter.notifyItemChanged(position);
            }
        } else if (event.type == 1056) {
            Bundle args = event.extras;
            if (args == null) {
                return;
            }
            RefAtComment comment = args.getParcelable("comment");
            int position = findNotePosition(args.getString("uri"), comment);
            if (position == -1) {
                return;
            }
            if (adapter.getItem(position).target instanceof TopicNote) {
                ((TopicNote) adapter.getItem(position).target).commentsCount--;
                adapter.notifyItemChanged(position);
            } else if (adapter.getItem(position).target instanceof TopicReview) {
                ((TopicReview) adapter.getItem(position).target).commentsCount--;
                adapter.notifyItemChanged(position);
            }
        } else if (event.type == 3075) {
            Bundle args = event.extras;
            if (args != null) {
                String uri = args.getString("uri", null);
                if (!TextUtils.isEmpty(uri)) {
                    // Only the last path segment of the uri is passed to the adapter.
                    adapter.updateAllItems(Uri.parse(uri).getLastPathSegment());
                }
            }
        } else if (event.type == 3074) {
            // Guest-only lists ignore this event.
            if (isGuestOnly) {
                return;
            }
            Bundle args = event.extras;
            if (args == null) {
                return;
            }
            String id = args.getString("topic_id");
            // For the same topic in venue mode, with "new" selected, the status is wrapped and
            // inserted at position 1, directly after item 0. With another sort, the "new" tab is
            // only marked selected. For any other topic, or outside venue mode, the list reloads
            // only when sorted by "new".
            if (TextUtils.equals(id, topicId) && isVenueMode) {
                if (TextUtils.equals(sortTab.type, SORT_TYPES[1])) {
                    Status status = args.getParcelable("status");
                    if (status == null) {
                        mRvToolBar.setSelectedTab(SORT_TYPES[1]);
                        return;
                    }
                    TopicStatus topicStatus = new TopicStatus();
                    topicStatus.status = status;
                    topicStatus.type = "status";
                    GalleryTopicStatus item = new GalleryTopicStatus();
                    item.target = topicStatus;

                    // When the list holds exactly two items and item 1 has view type 10, that item
                    // is removed first, so the new status takes its place.
                    if (adapter.getItemCount() == 2 && adapter.getItemViewType(1) == 10) {
                        adapter.removeItem(1);
                    }
                    adapter.insertItem(1, item);
                    adapter.refreshData();
                } else {
                    mRvToolBar.setSelectedTab(SORT_TYPES[1]);
                }

            } else {
                if (sortTab.type.equalsIgnoreCase("new")) {
                    reloadTopics(isGuestOnly);
                }
            }
        } else if (event.type == 1062) {
            Bundle args = event.extras;
            if (args == null) {
                return;
            }
            // The topic id comes from the note or review result. A match reloads the list when it
            // is sorted by "new", and otherwise only selects the "new" tab.
            String type = args.getString("rich_edit_type");
            String gallery_topic_id = "";
            if (TextUtils.equals(type, "note")) {
                SimpleNote note = args.getParcelable("rich_edit_result");
                gallery_topic_id = note.topic != null ? note.topic.id : "";
            }

            if (TextUtils.equals(type, "review")) {
                SimpleReview review = args.getParcelable("rich_edit_result");
                gallery_topic_id = review.topic != null ? review.topic.id : "";
            }

            if (TextUtils.equals(gallery_topic_id, topicId)) {
                if (TextUtils.equals(sortTab.type, "new")) {
                    reloadTopics(isGuestOnly);
                } else {
                    mRvToolBar.setSelectedTab(SORT_TYPES[1]);
                }
            }

        } else if (event.type == 1045) {
            Bundle args = event.extras;
            if (args != null) {
                String uri = args.getString("subject_uri");
                if (!TextUtils.isEmpty(uri)) {
                    // The follow and unfollow branches both pass the last path segment of
                    // subject_uri to the adapter.
                    adapter.updateFollowed(Uri.parse(uri).getLastPathSegment());
                }
            }
        } else if (event.type == 1072) {
            Bundle args = event.extras;
            if (args != null) {
                String uri = args.getString("subject_uri");
                if (!TextUtils.isEmpty(uri)) {
                    adapter.updateUnfollowed(Uri.parse(uri).getLastPathSegment());
                }
            }
        } else if (event.type == 1076) {
            Bundle args = event.extras;
            if (args != null) {
                String uri = args.getString("uri");
                if (!TextUtils.isEmpty(uri)) {
                    // findItemByUri searches only the visible range, so like changes to items off
                    // screen are not applied here.
                    GalleryTopicItem item = findItemByUri(uri);
                    if (item != null) {
                        ((TopicNote) item.target).likersCount--;
                        ((TopicNote) item.target).liked = false;
                        adapter.updateItem(item);
                    }
                }
            }
        } else if (event.type == 1075) {
            Bundle args = event.extras;
            if (args != null) {
                String uri = args.getString("uri");
                if (!TextUtils.isEmpty(uri)) {
                    GalleryTopicItem item = findItemByUri(uri);
                    if (item != null) {
                        ((TopicNote) item.target).likersCount++;
                        ((TopicNote) item.target).liked = true;
                        adapter.updateItem(item);
                    }
                }
            }
        } else if (event.type == 3079 || event.type == 3084) {
            Bundle args = event.extras;
            if (args != null) {
                String uri = args.getString("uri");
                if (!TextUtils.isEmpty(uri)) {
                    GalleryTopicItem item = findItemByUri(uri);
                    if (item != null) {
                        ((TopicStatus)item.target).status.likeCount = args.getInt("integer");
                        ((TopicStatus)item.target).status.liked = args.getBoolean("boolean");
                        adapter.updateItem(item);
                    }
                }
            }
        } else if (event.type == 1116) {
            // A seek needs the network and an attached player. The event's hash_code must equal
            // the hash of the current video path, so only the video that is playing is sought.
            // Control 4 passes false to seekTo; every other value passes true.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                return;
            }
            if (videoViewManager == null || !videoViewManager.hasPlayer()) {
                return;
            }
            Bundle args = event.extras;
            int hashCode = args.getInt("hash_code");
            int position = args.getInt("pos");
            int control = args.getInt("integer");
            if (hashCode == videoViewManager.getVideoPath().hashCode()) {
                if (control == 4) {
                    videoViewManager.seekTo(position, false);
                } else {
                    videoViewManager.seekTo(position, true);
                }
            }
        } else if (event.type == 1098) {
            String uri = event.extras.getString("uri");
            // The adapter adjusts the comment count of the item matching the uri, up by one here
            // and down by one in the next branch.
            adapter.adjustCommentsCount(uri, 1);
        } else if (event.type == 1100) {
            String uri = event.extras.getString("uri");
            adapter.adjustCommentsCount(uri, -1);
        }


    }

    /**
     * Searches only between findFirstVisibleItemPosition() and findLastVisibleItemPosition(), and
     * matches note targets by their uri and status targets by their status's uri. Items outside
     * that range are not found.
     */
    private GalleryTopicItem findItemByUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        RecyclerView.LayoutManager layoutManager = this.mListView.getLayoutManager();
        // In the staggered layout no search is made and null is returned.
        if (layoutManager instanceof LinearLayoutManager) {
            int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            for (int pos = first; pos <= last; pos++) {
                GalleryTopicItem item = adapter.getItem(pos);
                if (item == null || item.target == null) {
                    continue;
                }
                if (item.target instanceof TopicNote
                        && TextUtils.equals(uri, ((TopicNote) item.target).uri)) {
                    return item;
                }
                if (item.target instanceof TopicStatus && ((TopicStatus) item.target).status != null
                        && TextUtils.equals(uri, ((TopicStatus) item.target).status.uri)) {
                    return item;
                }
            }
        }
        return null;
    }

    // position of the status with the given id
    private int findStatusPosition(String statusId, RefAtComment comment) {
        // Scans the whole data list and returns the first status with a matching id. An empty id
        // or a missing comment returns -1 at once.
        if (TextUtils.isEmpty(statusId) || comment == null) {
            return -1;
        }

        for (int i = 0; i < adapter.getDataSize(); i++) {
            GalleryTopicItem item = adapter.getItem(i);
            if (item != null && item.target != null) {
                if (item.target instanceof TopicStatus) {
                    TopicStatus topicStatus = (TopicStatus) item.target;
                    if (topicStatus != null && topicStatus.status != null) {
                        if (TextUtils.equals(statusId, topicStatus.status.id)) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    // position of the note or review with the given uri
    private int findNotePosition(String noteUri, RefAtComment comment) {
        // Scans the whole data list for the first note or review whose uri matches, with the same
        // early -1 as findStatusPosition.
        if (TextUtils.isEmpty(noteUri) || comment == null) {
            return -1;
        }

        for (int i = 0; i < adapter.getDataSize(); i++) {
            GalleryTopicItem item = adapter.getItem(i);
            if (item != null && item.target != null) {
                if (item.target instanceof TopicNote) {
                    if (TextUtils.equals(noteUri, ((TopicNote) item.target).uri)) {
                        return i;
                    }
                } else if (item.target instanceof TopicReview) {
                    if (TextUtils.equals(noteUri, ((TopicReview) item.target).uri)) {
                        return i;
                    }
                }

            }
        }
        return -1;
    }


    /**
     * Stores the guest flag used by every later request, shows the footer loader, and requests
     * offset 0 as a refresh; offset 0 also resets currentOffset.
     */
    private void reloadTopics(boolean isGuestOnly) {
        this.isGuestOnly = isGuestOnly;
        mListView.startLoading();
        loadTopicItems(0, true, false);
    }

    /**
     * Enables or disables the swipe gesture itself; it does not start or stop the spinner.
     */
    @Override
    public final void setRefreshing(boolean refreshing) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnabled(refreshing);
        }

    }

    /**
     * In venue mode without topic info, this retries the info load, which then builds the list.
     * Otherwise it reloads the list, but never for a creator.
     */
    @Override
    public void onRefreshClick() {
        if (isVenueMode && topicInfoItem == null) {
            loadTopicInfo();
        } else {
            if (!isCreator) {
                reloadTopics(isGuestOnly);
            }
        }
    }

    /**
     * Fetches "/gallery/topic/" plus the topic id. On success the topic becomes the header item,
     * the server's contentType replaces the argument value, and initListeners builds the list. The
     * isAdded check avoids touching views after the fragment has detached.
     */
    private void loadTopicInfo() {
        HttpRequest.Builder<GalleryTopic> request = TopicApi.getGalleryTopic("/gallery/topic/" + topicId);
        request.listener = new Listener<GalleryTopic>() {
            @Override
            public void onSuccess(GalleryTopic topic) {
                if (!isAdded()) {
                    return;
                }
                topicInfoItem = new GalleryTopicItem();
                topicInfoItem.target = topic;
                contentType = topic.contentType;
                layoutType = getLayoutType(contentType);
                initListeners();
            }
        };
        request.errorListener = new ErrorListener() {
            public boolean onError(FrodoError e) {
                // The error shows its message both as the action title and through the empty view;
                // returning false passes it on to any default handling.
                mEmptyView.setActionTitle(e.errString);
                mEmptyContainer.setVisibility(View.VISIBLE);
                mEmptyView.showError(ErrorMessageHelper.getErrorMessage(e));
                return false;
            }
        };
        request.tag = this;
        FrodoApi.getInstance().addRequest(request.build());
    }

    /**
     * Requests up to 50 items from offset. isRefresh clears the adapter first; isLoadMore only
     * blocks the related-cards request.
     */
    private void loadTopicItems(int offset, final boolean isRefresh, final boolean isLoadMore) {
        // A private topic sends no request and goes straight to the empty state.
        if (!isPublic) {
            updateEmptyState();
            mLoadingLottie.hideLoading();
            return;
        }
        // Offset 0 restarts the count, so currentOffset after this page equals this page's count.
        if (offset == 0) {
            currentOffset = 0;
        }
        HttpRequest.Builder<TopicItems> request = TopicApi.getTopicItems(topicId, sortTab.type, sortTab.id, offset, 50, isGuestOnly);
        request.listener = new Listener<TopicItems>() {
            public void onSuccess(final TopicItems data) {
                if (!isAdded()) {
                    return;
                }
                mLoadingLottie.hideLoading();
                if (cachedItems == null) {
                    cachedItems = new ArrayList();
                }
                // A refresh clears the adapter, its folded state and the cache before appending,
                // so earlier pages do not linger. When topic info exists, the header is added back
                // and the toolbar title shows the total after a leading space. A total of zero or
                // less also adds an item whose target is the integer 1.
                if (isRefresh && adapter != null) {
                    adapter.clearItems();
                    adapter.unfold();
                    cachedItems.clear();
                    if (topicInfoItem != null) {
                        adapter.totalCount = data.total;
                        adapter.updateItem(topicInfoItem);
                        if (contentType == 4) {
                            mRvToolBar.setTitleWithSubtitle(Res.getStringById(R.string.topic_item_status_order_by_text_video), " " + data.total);
                        } else {
                            mRvToolBar.setTitleWithSubtitle(Res.getStringById(R.string.topic_item_status_order_by_text_content), " " + data.total);
                        }
                        if (data.total <= 0) {
                            GalleryTopicItem emptyItem = new GalleryTopicItem();
                            emptyItem.target = 1;
                            adapter.updateItem(emptyItem);
                        }
                    }
                }
                LogUtils.info("TopicsFragment", "fetchTopicItems data=" + data);
                // Example: with a total of 120, the first page of 50 gives currentOffset 50 and
                // more to load. The third page reaches 120, so noMore becomes true.
                currentOffset += data.count;
                boolean noMore = data.total <= currentOffset;
                if (data.items != null && !data.items.isEmpty()) {
                    mEmptyView.hide();
                    // Related cards are requested only for the first refresh page of a linear
                    // topic, since 3, 4 and 5 are the staggered types. They arrive asynchronously
                    // and trigger a full redraw.
                    if (!isLoadMore && isRefresh && contentType != 3
                            && contentType != 4
                            && contentType != 5) {
                        HttpRequest.Builder<RelatedTopicCards> cardsRequest = TopicApi.getRelatedTopicCards(topicId);
                        cardsRequest.listener = new Listener<RelatedTopicCards>() {
                            @Override
                            public void onSuccess(RelatedTopicCards cards) {
                                if (!isAdded()) {
                                    return;
                                }
                                if (adapter != null) {
                                    adapter.setRelatedCards(cards);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        };
                        cardsRequest.tag = TopicsFragment.this;
                        FrodoApi.getInstance().addRequest(cardsRequest.build());
                    }
                    // Items with no target are dropped before caching. The cache keeps them
                    // unfiltered, and only the copy that is displayed goes through the staggered
                    // filter.
                    List<GalleryTopicItem> items = removeEmptyItems(data.items);
                    cachedItems.addAll(items);
                    if (layoutType == LAYOUT_STAGGERED) {
                        items = filterByType(items);
                    }
                    adapter.appendItems(items);
                    // Posting to the main looper makes refreshVisibleItems run after this
                    // callback, once the appended items have been handed to the list.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.refreshVisibleItems();
                        }
                    });
                } else if (adapter.getDataSize() == 0) {
                    adapter.emptyList = true;
                    if (data.total <= 0) {
                        mEmptyView.setTitle(R.string.empty_topic_hint);
                        mEmptyView.showEmpty();
                    }
                } else {
                    if (data.total > 0) {
                        mEmptyView.hide();
                    }
                }

                mListView.setHasMore(!noMore);
                // The folded section is offered only in the linear layout, after the main list is
                // exhausted and the server reports folded items, and only while the adapter is not
                // already folded.
                if (layoutType == LAYOUT_LINEAR
                        && noMore && data.foledTotal > 0 && !adapter.isFolded()) {
                    adapter.setFoldedTotal(data.foledTotal);
                }

                updateEmptyState();

                // A refresh first runs an exposure pass without buffering and then forgets the
                // previous positions. Playback is posted to after layout, so findPlayableVideo
                // sees the new children.
                if (isRefresh) {
                    reportExposure(false);
                    lastExposedPositions = null;
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            playVideo(findPlayableVideo());
                        }
                    });
                }
            }
        };
        // A failure on the first page replaces the list with the error view. A failure on a later
        // page only restores the normal list state. Returning true marks the error as handled.
        request.errorListener = new ErrorListener() {
            public boolean onError(FrodoError error) {
                if (!isAdded()) {
                    return true;
                }
                mLoadingLottie.hideLoading();
                if (offset == 0) {
                    mEmptyContainer.setVisibility(View.VISIBLE);
                    mRefreshLayout.setRefreshing(false);
                    mListView.setVisibility(View.GONE);
                    mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                } else {
                    updateEmptyState();
                }
                return true;
            }
        };
        request.tag = this;
        FrodoApi.getInstance().addRequest(request.build());
    }

    /**
     * Loads folded items 10 at a time. The first page shows a 1.5-second loading toast; later
     * pages show the list's footer loader. Results are appended but never cached, and
     * adapter.loaded sends later load-more calls here.
     */
    public final void loadFoldedItems(int offset) {
        if (!isPublic) {
            return;
        }
        if (offset == 0) {
            Toaster.showTextWithViews(AppContext.getApplication(), Res.getStringById(R.string.loading), 1500,
                    Utils.createLoadingView(AppContext.getApplication()), null, getActivity());
        } else {
            mListView.startLoading();
        }
        HttpRequest.Builder<TopicItems> request = TopicApi.getFoldedItems(topicId, sortTab.type, sortTab.id, offset, 10, isGuestOnly);
        request.listener = new Listener<TopicItems>() {
            public void onSuccess(TopicItems data) {
                if (!isAdded()) {
                    return;
                }
                Toaster.hide(AppContext.getApplication());
                foldedOffset += data.count;
                if (data.items != null && !data.items.isEmpty()) {
                    List<GalleryTopicItem> items = removeEmptyItems(data.items);
                    if (adapter != null) {
                        adapter.appendItems(items);
                    }

                }else if (adapter != null && adapter.getDataSize() == 0) {
                    adapter.emptyList = true;
                }

                adapter.loaded = true;
                // Example: with a folded total of 25, pages move foldedOffset to 10, 20 and then
                // 25, where noMore becomes true.
                boolean noMore = data.total <= foldedOffset;
                mListView.setHasMore(!noMore);
                mListView.stopLoading();
                mRefreshLayout.setRefreshing(false);

                // Only the first folded page scrolls the list, so the newly shown items come into
                // view.
                scrollOnFirstPage(offset);
            }
        };
        request.errorListener = new ErrorListener() {
            public boolean onError(FrodoError error) {
                Toaster.hide(AppContext.getApplication());
                mListView.stopLoading();
                return true;
            }
        };
        request.tag = this;
        FrodoApi.getInstance().addRequest(request.build());
    }

    /**
     * Removes items in place and returns the same list. Type 4 keeps items with video info, type 5
     * keeps items with images or video, and every other type keeps items with images. Items that
     * are not statuses are always removed, because both helpers require a TopicStatus.
     */
    private List<GalleryTopicItem> filterByType(List<GalleryTopicItem> items) {
        Iterator<GalleryTopicItem> iter = items.iterator();
        GalleryTopicItem next;
        while (iter.hasNext()) {
            next = iter.next();
            if (contentType == 4) {
                if (!hasVideoInfo(next)) {
                    iter.remove();
                }
            } else if (contentType == 5) {
                if (!hasImages(next) && !hasVideoInfo(next)) {
                    iter.remove();
                }
            } else {
                if (!hasImages(next)) {
                    iter.remove();
                }
            }
        }
        return items;
    }

    /**
     * True only for a status target whose image list is non-empty.
     */
    private static boolean hasImages(GalleryTopicItem item) {
        TopicStatus status = item != null && item.target instanceof TopicStatus ? (TopicStatus) item.target : null;
        return status != null && status.status != null && status.status.images != null && status.status.images.size() > 0;
    }

    /**
     * Checks only that videoInfo is not null; unlike hasVideo, it does not require it to be
     * non-empty.
     */
    private static boolean hasVideoInfo(GalleryTopicItem item) {
        TopicStatus status = item != null && item.target instanceof TopicStatus ? (TopicStatus) item.target : null;
        return status != null && status.status != null && status.status.videoInfo != null;
    }

    /**
     * Always stops the footer loader and the spinner. An empty adapter or a private topic hides
     * the list and shows the empty view: creators of a public topic get the invite hint, everyone
     * else the plain hint. Otherwise the list is shown and the empty view hidden.
     */
    final void updateEmptyState() {
        mListView.stopLoading();
        mRefreshLayout.setRefreshing(false);
        if (adapter.getItemCount() == 0 || !isPublic) {
            mRefreshLayout.setVisibility(View.GONE);
            if (isCreator && isPublic) {
                mEmptyContainer.setVisibility(View.VISIBLE);
                SpannableString hint = new SpannableString(getString(R.string.topic_invite_friend_hint));
                // The clickable span covers characters 11 to 16 of the hint string, so the string
                // resource must be at least 16 characters long, and those five characters are the
                // ones that open the invite screen.
                int blueStart = 11;
                hint.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        TopicInviteFriendsActivity.launch(getActivity(), topicId);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                }, blueStart, blueStart + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                mEmptyView.setTitle(hint);
                mEmptyView.showEmpty();
            } else {
                mEmptyContainer.setVisibility(View.VISIBLE);
                mEmptyView.setTitle(R.string.empty_topic_hint);
                mEmptyView.showEmpty();
            }
        } else {
            mEmptyContainer.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.hide();
        }
    }

    /**
     * Load-more calls loadFoldedItems once folded items have started loading, and otherwise loads
     * the next main page and tracks the event. Change animations are disabled so notifyItemChanged
     * redraws in place.
     */
    private void setupEndlessList() {
        setupAdapter();
        mListView.setLoadThreshold(BaseListFragment.loadThreshold);
        mListView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public final void onLoadMore(EndlessRecyclerView view) {
                if (adapter instanceof TopicsAdapter) {
                    if (adapter.loaded && foldedOffset > 0) {
                        loadFoldedItems(foldedOffset);
                    } else {
                        loadTopicItems(currentOffset, false, true);
                        trackLoadMore(sortTab);
                    }
                }
            }

        });
        mListView.setFocusable(false);

        ((SimpleItemAnimator) mListView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Pauses image loading while the list scrolls.
        mListView.addOnScrollListener(new PicassoRecyclePauseScrollListener(getActivity()));
    }

    /**
     * Remembers the first item whose top is on screen in the old layout. It then installs a new
     * manager, adapter and decoration for layoutType, refills from cachedItems and scrolls back to
     * that item. Only the decoration at index 0 is removed, matching the single decoration each
     * call adds.
     */
    private void setupAdapter() {
        if (mListView.getItemDecorationCount() > 0) {
            mListView.removeItemDecorationAt(0);
        }
        int position = 0;
        RecyclerView.LayoutManager layoutManager = mListView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            int first = linearManager.findFirstVisibleItemPosition();
            position = findVisibleFrom(first);
        } else if ((layoutManager instanceof StaggeredGridLayoutManager)) {
            StaggeredGridLayoutManager staggeredManager = (StaggeredGridLayoutManager) layoutManager;
            // Passing null lets the manager allocate an array sized to its span count.
            int[] firsts = staggeredManager.findFirstVisibleItemPositions((int[]) null);
            if (firsts != null && firsts.length > 0) {
                position = findVisibleFrom(firsts[0]);
            } else {
                position = -1;
            }
        }

        if (layoutType == LAYOUT_STAGGERED) {
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            adapter = new TopicsAdapter(mListView, getActivity(), topicId, topicName, this, true, contentType, isVenueMode, this);
            mListView.setLayoutManager(manager);
            mListView.addItemDecoration(new TopicItemDecortaion(getActivity()));
            if (cachedItems != null) {
                List<GalleryTopicItem> staggeredItems = new ArrayList<>();
                staggeredItems.addAll(cachedItems);
                // A copy is filtered so that cachedItems keeps every item for a later switch to
                // the linear layout.
                staggeredItems = filterByType(staggeredItems);
                adapter.appendItems(staggeredItems);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.refreshVisibleItems();
                    }
                });
            }
            if (TextUtils.isEmpty(bodyBgColor)) {
                mListView.setBackgroundResource(R.color.white);
            } else {
                mListView.setBackgroundColor(parseBgColor(bodyBgColor, "ff"));
            }
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            adapter = new TopicsAdapter(mListView, getActivity(), topicId, topicName, this, false, contentType, isVenueMode, this);
            // Only the linear adapter gets the video manager, matching findPlayableVideo, which
            // plays only in the linear layout.
            adapter.videoViewManager = videoViewManager;
            mListView.setLayoutManager(manager);
            SpaceDividerItemDecoration dividerItemDecoration = new SpaceDividerItemDecoration(UIUtils.dpToPx(getActivity(), 10));
            mListView.addItemDecoration(dividerItemDecoration);

            if (cachedItems != null) {
                adapter.appendItems(cachedItems);
            }
            if (TextUtils.isEmpty(bodyBgColor)) {
                mListView.setBackgroundResource(R.color.background);
            } else {
                mListView.setBackgroundColor(parseBgColor(bodyBgColor, "ff"));
            }
        }

        mListView.setAdapter(adapter);

        // Position 0 needs no restoring. After the coarse scroll, a posted pass runs once the view
        // is laid out and scrolls again using the negated top of the item's view.
        if (position > 0 && position < adapter.getItemCount()) {
            mListView.getLayoutManager().scrollToPosition(position);
            final int targetPosition = position;
            new Handler().post (new Runnable() {
                @Override
                public void run() {
                    View view = mListView.getLayoutManager().findViewByPosition(targetPosition);
                    if (view != null) {
                        if (mListView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                            ((StaggeredGridLayoutManager) mListView.getLayoutManager()).scrollToPositionWithOffset(targetPosition, -view.getTop());
                        } else if (mListView.getLayoutManager() instanceof LinearLayoutManager) {
                            ((LinearLayoutManager) mListView.getLayoutManager()).scrollToPositionWithOffset(targetPosition, -view.getTop());
                        }
                    }
                }
            });
        }
    }

    /**
     * Walks at most childCount positions from position and returns the first whose view exists and
     * has a non-negative top. Example: with first 7 at top -30 and item 8 at top 170, the result
     * is 8. A negative start, or no match, gives -1.
     */
    private int findVisibleFrom(int position) {
        if (position < 0) {
            return -1;
        }
        int count = mListView.getChildCount();
        int result = -1;
        int index = position;
        for (; index < position + count; index++) {
            View item = mListView.getLayoutManager().findViewByPosition(index);
            if (item == null) {
                continue;
            }
            int top = item.getTop();
            if (top >= 0) {
                result = index;
                break;
            }
        }
        return result;
    }

    /**
     * Types 3, 4 and 5 use the two-column staggered grid; every other value, including the default
     * 1, uses the linear list.
     */
    private static int getLayoutType(int contentType) {
        if (contentType == 3
                || contentType == 5
                || contentType == 4) {
            return LAYOUT_STAGGERED;
        }
        return LAYOUT_LINEAR;
    }

    /**
     * An item counts as exposed after at least 618 ms on screen, and each item is logged at most
     * once through its exposed flag. A missing item aborts the pass and leaves
     * lastExposedPositions unchanged.
     */
    private void reportExposure(boolean detectBuffer) {
        if (isExposing) {
            return;
        }
        isExposing = true;
        List<Integer> exposedPositions = getVisiblePositions();
        if (exposedPositions == null || exposedPositions.isEmpty()) {
            isExposing = false;
            return;
        }
        for (Integer exposedPosition : exposedPositions) {
            if (adapter.getDataSize() <= exposedPosition) {
                isExposing = false;
                return;
            }
            GalleryTopicItem exposedItem = adapter.getItem(exposedPosition);
            if (exposedItem == null) {
                isExposing = false;
                return;
            }
            if (exposedItem.exposed) {
                continue;
            }
            // With buffering, the first sighting only stamps the time. On a refresh pass without
            // buffering, an unstamped item compares now minus 0 with 618, so it is logged at once.
            if (exposedItem.enterTime == 0 && detectBuffer) {
                exposedItem.enterTime = System.currentTimeMillis();
                continue;
            }

            // Example: an item stamped at time 1000 and seen again at 1700 has been visible for
            // 700 ms, so it is logged and its timer cleared.
            if (System.currentTimeMillis() - exposedItem.enterTime >= 618) {
                exposedItem.exposed = true;
                logExposure(exposedItem);
                exposedItem.enterTime = 0;
            }
        }

        // Previous positions inside the current first-to-last span are skipped as still visible.
        // Items that have left the view are logged if they stayed 618 ms or more, and their timer
        // is cleared either way.
        if (lastExposedPositions != null) {
            for (Integer lastExposedPostion : lastExposedPositions) {
                if (lastExposedPostion >= exposedPositions.get(0)
                        && lastExposedPostion <= exposedPositions.get(exposedPositions.size() - 1)) {
                    continue;
                } else if (lastExposedPostion < 0 || lastExposedPostion >= adapter.getDataSize()) {
                    continue;
                } else {
                    GalleryTopicItem exposedItem = adapter.getItem(lastExposedPostion);
                    if (exposedItem == null) {
                        isExposing = false;
                        return;
                    }
                    if (!exposedItem.exposed && exposedItem.enterTime > 0) {
                        if (System.currentTimeMillis() - exposedItem.enterTime >= 618) {
                            exposedItem.exposed = true;
                            logExposure(exposedItem);
                        }
                        exposedItem.enterTime = 0;
                    }
                }
            }
        }
        // The current list becomes the reference for the next pass, and the guard is released.
        lastExposedPositions = exposedPositions;
        isExposing = false;
    }

    /**
     * Sends "gallery_topic_load_more" with whichever of the sort type and tag id are non-empty.
     */
    private void trackLoadMore(GalleryTopicTab sortTab) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(sortTab.type)) {
                jsonObject.put("sort", sortTab.type);
            }
            if (!TextUtils.isEmpty(sortTab.id)) {
                jsonObject.put("topic_tag_id", sortTab.id);
            }
            Tracker.trackEvent(getContext(), "gallery_topic_load_more", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes null items and items with a null target in place, and returns the same list object.
     */
    private static List removeEmptyItems(List list) {
        Iterator<GalleryTopicItem> iterator = list.iterator();
        GalleryTopicItem item;
        boolean isValid;
        while (iterator.hasNext()) {
            item = iterator.next();
            isValid = item != null && item.target != null;
            if (!isValid) {
                iterator.remove();
            }
        }
        return list;
    }

    /**
     * Used only after the first folded page. It scrolls by the screen height minus the status bar,
     * the action bar size (56dp when the theme has none) and 160dp. Example: 2000px minus 60, 147
     * and 420 scrolls 1373px.
     */
    private void scrollOnFirstPage(int offset) {
        if (offset == 0) {
            int defaultHeight = UIUtils.dpToPx(getContext(), 56);
            int height = defaultHeight;
            TypedValue typedValue = new TypedValue();
            if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize,
                    typedValue, true)) {
                height = TypedValue.complexToDimensionPixelSize(typedValue.data,
                        getResources().getDisplayMetrics());
            }

            int scrollDistance = UIUtils.getScreenHeight(getContext()) - UIUtils
                    .getStatusBarHeight(getActivity()) - height - UIUtils.dpToPx(getContext(), 160);
            mListView.smoothScrollBy(0, scrollDistance);

        }
    }
}
