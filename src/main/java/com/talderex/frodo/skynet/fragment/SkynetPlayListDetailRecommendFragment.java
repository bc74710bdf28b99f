/*
 * Shows one playlist's detail page as a three-column grid. The grid holds a sliding header of the
 * playlist's videos, a header of official video sources, a paged list of other playlists and a
 * progress footer. When the view is shown, cached copies of each part are read from ApiCacheHelper
 * and rendered first. The network then refreshes them in a chain: loadPlaylist, loadVideos,
 * loadOfficialVideos, loadPlaylists. Each step writes its result back under a cache key built from
 * the playlist id. Scrolling near the end pages in more playlists through nextStart and hasMore.
 * Bus events update the current video's interest state and the done count, or trigger a reload.
 */
package com.talderex.frodo.skynet.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.fragment.BaseTabFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.util.apicache.ApiCacheHelper;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.skynet.SkynetApi;
import com.talderex.frodo.skynet.activity.SkynetPlayListDetailActivity;
import com.talderex.frodo.skynet.model.SkynetPlayList;
import com.talderex.frodo.skynet.model.SkynetPlayLists;
import com.talderex.frodo.skynet.model.SkynetVideo;
import com.talderex.frodo.skynet.model.SkynetVideoSourceList;
import com.talderex.frodo.skynet.model.SkynetVideos;
import com.talderex.frodo.skynet.view.SkynetPlayListsFooter;
import com.talderex.frodo.skynet.view.SkynetRecommendOfficialHeader;
import com.talderex.frodo.skynet.view.SkynetRecommendPlayListDetailHeader;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import com.mcxiaoke.next.task.SimpleTaskCallback;

import org.json.JSONObject;

/**
 * Also serves as the empty view's refresh listener, and through onActionClick hands out the
 * header's inner list as a SlidePriorChildProvider.
 */
public class SkynetPlayListDetailRecommendFragment extends BaseTabFragment implements
        EmptyView.OnRefreshListener, SlidePriorChildProvider {

    @BindView(R.id.content_view)
    RelativeLayout mContentView;

    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    @BindView(R.id.loading_lottie)
    LoadingLottieView mLoadingLottie;

    @BindView(R.id.list_view)
    RecyclerView mPlaylists;

    @BindView(R.id.empty_arrow)
    ImageView mEmptyArrow;

    /**
     * Read from the arguments in onCreate and used as the key for every request and cache read;
     * the activity is finished when it is empty.
     */
    String playListId;
    /**
     * Stays null until either the cached copy or the network response arrives; many steps check it
     * before touching done counts, cache keys or tracking.
     */
    SkynetPlayList playList;
    SkynetRecommendPlayListDetailHeader header;
    SkynetRecommendOfficialHeader officialHeader;
    SkynetPlayListsAdapter adapter;
    SkynetPlayListsFooter footer;
    /**
     * Offset for the next page of playlists, computed in loadPlaylists as the response's start
     * plus its count.
     */
    int nextStart;
    /**
     * Cleared at the start of each loadPlaylists call and set again only on a non-empty page, so
     * the scroll listener cannot start a second load while one is in flight.
     */
    boolean hasMore;
    /**
     * Kept up to date by onScrolled and read when scrolling goes idle to decide whether the end of
     * the list is near.
     */
    int lastVisiblePosition;
    /**
     * Guards loadVideos so that only one video request runs at a time; both of its callbacks clear
     * it.
     */
    private boolean loading = false;

    /**
     * When the id is empty, no arguments are set, so onCreate finds no id and finishes the host
     * activity.
     */
    public static SkynetPlayListDetailRecommendFragment newInstance(String playlistId) {
        SkynetPlayListDetailRecommendFragment fragment = new SkynetPlayListDetailRecommendFragment();
        if (!TextUtils.isEmpty(playlistId)) {
            Bundle bundle = new Bundle();
            bundle.putString("key_playlist_id", playlistId);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            playListId = getArguments().getString("key_playlist_id");
        }
        // Returning here skips bus registration and the toolbar setup, because the page cannot
        // show anything without an id.
        if (TextUtils.isEmpty(playListId)) {
            getActivity().finish();
            return;
        }

        // Registering lets onEventMainThread receive bus events until onDestroy unregisters the
        // fragment.
        BusProvider.getBus().register(this);

        Toolbar tabToolbar = null;
        if (getActivity() instanceof SkynetPlayListDetailActivity) {
            tabToolbar = ((SkynetPlayListDetailActivity) getActivity()).getToolbarView();
        }

        // Only a SkynetPlayListDetailActivity host supplies a toolbar. Its children are replaced
        // by the switch-tab layout, sized to the action-bar height, and a white back arrow is set.
        if (tabToolbar != null) {
            tabToolbar.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View switchTabView = inflater.inflate(R.layout.layout_skynet_switch_tab_filter,
                    tabToolbar, false);

            int statusBarHeight = Utils.getActionBarHeightPixels(getActivity());
            tabToolbar.addView(switchTabView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            statusBarHeight));
            tabToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.skynet_recommend_playlistdetail_fragment,
                container, false);
    }

    @Override
    public final void onViewShown(View view) {
        ButterKnife.bind(this, view);
        // On pre-Lollipop devices the content is pushed down by the status bar plus the action bar
        // height, so the grid does not start under them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mContentView.setPadding(0, UIUtils.getStatusBarHeight(getActivity()) +
                    Utils.getActionBarHeightPixels(getContext()), 0, 0);
        }

        // The empty view starts hidden and gets its texts and retry listener before any load can
        // call showEmpty or showError.
        mEmptyView.hide();
        setEmptyViewText();
        mEmptyView.setRefreshListener(this);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Playlist items have view type 0 and take one of the three columns. Headers and the
        // footer have other types and span the full row, so position 0, the slide header, returns
        // 3.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) != 0) {
                    return 3;
                }
                return 1;
            }
        });

        // The adapter is created before the layout manager is attached, so the span lookup and the
        // item decoration can always read it.
        officialHeader = new SkynetRecommendOfficialHeader(getContext());
        header = new SkynetRecommendPlayListDetailHeader(getContext(), playListId);
        adapter = new SkynetPlayListsAdapter(getActivity(), "movie_skynet_playlist", "");
        mPlaylists.setAdapter(adapter);
        // The slide header is added first, so it sits above the official-sources header.
        adapter.addHeaderView(header);
        adapter.addHeaderView(officialHeader);
        mPlaylists.setLayoutManager(layoutManager);

        footer = new SkynetPlayListsFooter(getContext());
        adapter.addFooterView(footer);

        mPlaylists.addItemDecoration(new ItemSpaceDecoration());
        mPlaylists.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page when scrolling stops within the last two positions. The
                // footer occupies the last one: with 35 items, a last visible position of 33 or 34
                // triggers the load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisiblePosition >= adapter.getItemCount() - 2) {
                    if (hasMore) {
                        footer.showProgress();
                        loadPlaylists(nextStart, false);
                    }
                }
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
                lastVisiblePosition = lm.findLastVisibleItemPosition();
            }
        });

        // Cache keys are the prefix plus the playlist id, with the suffixes .videos,
        // .official_videos and .play_list for the parts below.
        ApiCacheHelper.readCache("skynet.api.playlist"
                        + playListId, SkynetPlayList.class,
                new SimpleTaskCallback() {
                    @Override
                    public void onTaskSuccess(Object o, Bundle bundle) {
                        final SkynetPlayList result = (SkynetPlayList) o;
                        super.onTaskSuccess(result, bundle);
                        if (result != null) {
                            playList = result;
                            // The video cache key uses the cached playlist's own id, the same key
                            // that loadVideos writes to.
                            ApiCacheHelper.readCache("skynet.api.playlist"
                                            + playList.id + ".videos",
                                    SkynetVideos.class,
                                    new SimpleTaskCallback() {
                                        @Override
                                        public void onTaskSuccess(Object o, Bundle bundle) {
                                            final SkynetVideos result = (SkynetVideos) o;
                                            super.onTaskSuccess(result, bundle);
                                            if (result != null) {
                                                // The true flag marks the data as coming from cache;
                                                // loadVideos later passes false with the network
                                                // copy.
                                                header.setData(result, playList, true);
                                                adapter.notifyDataSetChanged();
                                                mPlaylists.setVisibility(View.VISIBLE);
                                                mLoadingLottie.hideLoading();
                                            }
                                        }
                                    }, SkynetPlayListDetailRecommendFragment.this);

                            // A cached playlist is enough to start the network chain at
                            // loadVideos; loadPlaylist then skips this step because playList is
                            // already set.
                            loadVideos();
                        }
                    }
                }, this);

        ApiCacheHelper.readCache("skynet.api.playlist"
                        + playListId + ".official_videos",
                SkynetVideoSourceList.class,
                new SimpleTaskCallback() {
                    @Override
                    public void onTaskSuccess(Object o, Bundle bundle) {
                        final SkynetVideoSourceList result = (SkynetVideoSourceList) o;
                        super.onTaskSuccess(result, bundle);
                        if (result != null) {
                            // The true flag is passed as the refresh argument of setSource.
                            officialHeader.setSource(result, true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, this);

        ApiCacheHelper.readCache("skynet.api.playlist"
                        + playListId + ".play_list",
                SkynetPlayLists.class,
                new SimpleTaskCallback() {
                    @Override
                    public void onTaskSuccess(Object o, Bundle bundle) {
                        final SkynetPlayLists result = (SkynetPlayLists) o;
                        super.onTaskSuccess(result, bundle);
                        if (result != null) {
                            // Cached playlists are appended straight away; the first network page
                            // later clears them through loadPlaylists(0, true).
                            adapter.addItems(result.data);
                        }
                    }
                }, this);

        // The network request runs even when the cache hits, so the playlist record and its cache
        // entry are always refreshed.
        loadPlaylist();
    }

    private void setEmptyViewText() {
        mEmptyView.setTitle(R.string.skynet_recommend_none_title);
        mEmptyView.setSubTitle(R.string.skynet_recommend_none_subtitle);
    }

    @Override
    public void onRefreshClick() {
        loadVideos();
    }

    @Override
    public final View onActionClick() {
        View recyclerView = null;
        if (header == null) {
            return recyclerView;
        } else {
            return header.mMovieListRecyclerView;
        }
    }

    private void loadPlaylist() {
        // The loading animation stays up until a later success or error hides it.
        mLoadingLottie.showDefaultLoading();
        HttpRequest.Builder<SkynetPlayList> request = SkynetApi.getPlayList(playListId);
        request.listener = new Listener<SkynetPlayList>() {
            @Override public void onSuccess(final SkynetPlayList result) {
                if (!isAdded()) {
                    return;
                }

                // If the slide header already holds videos, for example from cache, the list is
                // revealed without waiting for the video request.
                if (header != null && header.getItemCount2() > 0) {
                    mEmptyView.hide();
                    mEmptyArrow.setVisibility(View.GONE);
                    mPlaylists.setVisibility(View.VISIBLE);
                }

                // Only the first source to deliver a playlist, whether cache or network, sets the
                // field and starts loadVideos, so the chain is not started twice from here.
                if (playList == null) {
                    if (result != null) {
                        playList = result;
                        ApiCacheHelper.readCache("skynet.api.playlist"
                                                + playList.id + ".videos",
                                SkynetVideos.class,
                                new SimpleTaskCallback() {
                                    @Override
                                    public void onTaskSuccess(Object o, Bundle bundle) {
                                        final SkynetVideos result = (SkynetVideos) o;
                                        super.onTaskSuccess(result, bundle);
                                        if (result != null) {
                                            header.setData(result, playList, true);
                                            adapter.notifyDataSetChanged();
                                            mPlaylists.setVisibility(View.VISIBLE);
                                            mLoadingLottie.hideLoading();
                                        }
                                    }
                                }, SkynetPlayListDetailRecommendFragment.this);

                        loadVideos();
                    }
                }
                // The options menu is shown for every playlist except the one whose id is
                // "recommend"; before playList is set, isRecommendPlaylist returns false.
                setHasOptionsMenu(!isRecommendPlaylist());

                if (result != null) {
                    // Saved under the response's own id, which the next visit reads as the cached
                    // playlist.
                    ApiCacheHelper.writeCache(getActivity(), result,
                            "skynet.api.playlist"
                                    + result.id);
                }
            }
        };
        request.errorListener = new ErrorListener() {
            @Override public boolean onError(FrodoError error) {
                if (!isAdded()) {
                    return true;
                }
                mLoadingLottie.hideLoading();
                final String message = ErrorMessageHelper.getErrorMessage(error);
                // The error state appears five seconds after the failure. The loading animation is
                // hidden at once.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        mPlaylists.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.showError(message);
                    }
                }, 5000);
                return false;
            }
        };
        request.tag = SkynetPlayListDetailRecommendFragment.this;
        request.submit();
    }

    final void loadVideos() {
        // A request already in flight absorbs the call. This covers refresh clicks and reload
        // events that arrive while the first request is still running.
        if(loading){
            return;
        }
        loading = true;
        // Requests the first 30 videos from offset 0 with all boolean options off.
        HttpRequest.Builder<SkynetVideos> request = SkynetApi.getPlaylistVideos(playListId, false,
                false, false, false, false, 0, 30);
        request.listener = new Listener<SkynetVideos>() {
            @Override public void onSuccess(final SkynetVideos result) {
                // The flag is cleared before the isAdded check, so a response that arrives after
                // detaching does not block later loads.
                loading = false;
                if (!isAdded()) {
                    return;
                }

                mLoadingLottie.hideLoading();
                mEmptyView.hide();
                mEmptyArrow.setVisibility(View.GONE);
                // A non-empty response replaces the header's contents. An empty or missing one
                // clears the header, and the check below then shows the empty state.
                if (result != null && result.videos != null && result.videos.size() > 0) {
                    header.clearAdapter();
                    header.setData(result, playList, false);
                    mPlaylists.setVisibility(View.VISIBLE);
                    mLoadingLottie.hideLoading();
                    if (playList != null) {
                        // Written only when playList is known, because the cache key depends on
                        // its id.
                        ApiCacheHelper.writeCache(AppContext.getApplication(), result,
                                "skynet.api.playlist"
                                        + playList.id + ".videos");
                    }
                } else {
                    header.clearAdapter();
                }
                // The empty title, subtitle and arrow appear whenever the header ends up with no
                // items, whichever branch ran above.
                if (header.getItemCount2() == 0) {
                    setEmptyViewText();
                    mEmptyView.showEmpty();
                    mEmptyArrow.setVisibility(View.VISIBLE);
                }

                // Continues the chain after a successful video load; on a video error, neither the
                // official sources nor the playlists are fetched.
                loadOfficialVideos(true);
            }
        };
        request.errorListener = new ErrorListener() {
            @Override public boolean onError(FrodoError error) {
                loading = false;
                if (!isAdded()) {
                    return true;
                }
                mLoadingLottie.hideLoading();
                final String message = ErrorMessageHelper.getErrorMessage(error);
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        mPlaylists.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.showError(message);
                    }
                }, 5000);
                return false;
            }
        };
        request.tag = SkynetPlayListDetailRecommendFragment.this;
        request.submit();
    }

    /**
     * The refresh flag is passed through to the header's setSource. On success the first page of
     * playlists is fetched as a refresh. On error only the loading animation is hidden, so the
     * playlists are not loaded.
     */
    private void loadOfficialVideos(final boolean refresh) {
        HttpRequest.Builder<SkynetVideoSourceList> request = SkynetApi.getVideoSources();
        request.listener = new Listener<SkynetVideoSourceList>() {
            @Override public void onSuccess(SkynetVideoSourceList result) {
                if (!isAdded()) {
                    return;
                }
                mLoadingLottie.hideLoading();
                if (officialHeader != null) {
                    officialHeader.setSource(result, refresh);
                }
                if (playList != null) {
                    ApiCacheHelper.writeCache(AppContext.getApplication(), result,
                            "skynet.api.playlist"
                                    + playList.id + ".official_videos");
                }
                loadPlaylists(0, true);
            }
        };
        request.errorListener = new ErrorListener() {
            @Override public boolean onError(FrodoError error) {
                if (!isAdded()) {
                    return true;
                }
                mLoadingLottie.hideLoading();
                return false;
            }
        };
        request.tag = SkynetPlayListDetailRecommendFragment.this;
        request.submit();
    }

    /**
     * Loads a page of playlists starting at {@code start}; a refresh from the first page
     * replaces the items already shown.
     */
    private void loadPlaylists(final int start, final boolean refresh) {
        // The flag stays false if the request fails, which stops infinite scrolling until a later
        // page succeeds.
        hasMore = false;
        HttpRequest.Builder<SkynetPlayLists> request = SkynetApi.getPlaylists(start,
                30, false, "");
        request.listener = new Listener<SkynetPlayLists>() {
            @Override public void onSuccess(SkynetPlayLists result) {
                if (!isAdded()) {
                    return;
                }
                footer.hideProgress();
                // Only a refresh of the first page clears existing items; pages fetched by
                // scrolling pass false and append.
                if (start == 0 && refresh) {
                    adapter.clearItems();
                }
                mLoadingLottie.hideLoading();
                // For example, start 30 with count 30 gives nextStart 60 for the following page.
                nextStart = result.start + result.count;
                // An empty page ends paging and makes the empty view visible.
                if (result.data == null || result.data.size() <= 0) {
                    hasMore = false;
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    for (SkynetPlayList skynetPlayList : result.data) {
                        // Each playlist's end colour is its light background colour with alpha
                        // forced to 229, so "#336699" becomes argb(229, 0x33, 0x66, 0x99). A
                        // missing or unparsable colour leaves 0, and the start colour is always 0.
                        int endColor = 0;
                        try {
                            if (!TextUtils.isEmpty(skynetPlayList.bgColorLight)) {
                                endColor = Color.parseColor(skynetPlayList.bgColorLight);
                                endColor = Color.argb(229, Color.red(endColor),
                                        Color.green(endColor), Color.blue(endColor));
                            }
                        } catch (IllegalArgumentException e) {}

                        skynetPlayList.bgStartColor = 0;
                        skynetPlayList.bgEndColor = endColor;
                    }
                    adapter.addItems(result.data);
                    hasMore = true;

                    // Only the first page is cached, because the cached copy is what a later visit
                    // shows before its first network page.
                    if (start == 0 && playList != null) {
                        ApiCacheHelper.writeCache(AppContext.getApplication(), result,
                                "skynet.api.playlist"
                                        + playList.id + ".play_list");
                    }
                }
            }
        };
        request.errorListener = new ErrorListener() {
            @Override public boolean onError(FrodoError error) {
                if (!isAdded()) {
                    return true;
                }
                mLoadingLottie.hideLoading();
                footer.hideProgress();
                final String message = ErrorMessageHelper.getErrorMessage(error);
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        mPlaylists.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.showError(message);
                    }
                }, 5000);
                // Paging stops after an error. This handler also hides the footer's progress,
                // which the scroll listener turned on.
                hasMore = false;
                return true;
            }
        };
        request.tag = SkynetPlayListDetailRecommendFragment.this;
        request.submit();
    }

    @Override
    public final void onTabVisible() {
    }

    /**
     * Adds 16dp below each playlist item; headers and the footer get no extra spacing.
     */
    class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int itemPosition = lp.getViewAdapterPosition();
            int viewType = adapter.getItemViewType(itemPosition);
            if (viewType != 0) {
                return;
            }
            outRect.bottom = UIUtils.dip2px(getContext(), 16.0F);
        }
    }

    /**
     * Events 5124, 5123 and 5126 are acted on only when all of these hold: the id in the extras
     * matches the loaded playlist, or either id is absent; the extras carry an interest with a
     * subject; and that subject is the video currently shown in the slide header.
     */
    public void onEventMainThread(BusProvider.BusEvent e) {
        if (!isAdded()) {
            return;
        }
        if (e.type == 5124) {
            Bundle bundle = e.extras;
            if (bundle != null) {
                String playlistId = bundle.getString("key_playlist_id");
                int starCount = bundle.getInt("star_count");
                // An empty id in the extras, or a playlist that has not loaded yet, lets the event
                // through without the id check.
                if (!TextUtils.isEmpty(playlistId)) {
                    if (playList != null && !TextUtils.equals(playlistId, playList.id)) {
                        return;
                    }
                }

                Interest interest = e.extras.getParcelable("interest");
                if (interest == null || interest.subject == null) {
                    return;
                }
                if (header == null) {
                    return;
                }
                SkynetVideo skynetVideo = header.getCurrentVideo();
                if (skynetVideo == null) {
                    return;
                }
                boolean currentSubject = TextUtils.equals(skynetVideo.id, interest.subject.id);
                if (!currentSubject) {
                    return;
                }

                // A "done" status raises the playlist's done count and pushes the new value to the
                // host activity's display.
                boolean check = TextUtils.equals(interest.status, "done");
                if (check && playList != null) {
                    playList.doneCount++;
                    if (getActivity() instanceof SkynetPlayListDetailActivity) {
                        ((SkynetPlayListDetailActivity) getActivity()).setDoneCount(playList.doneCount);
                    }
                }
                skynetVideo.interest = interest;
                header.bindInterestState(skynetVideo);

                // getInt yields 0 when star_count is absent. Similar videos are loaded when the
                // status is "mark" or the rating is above 3, for example 4, and only for playlists
                // whose sourceKind is "system".
                boolean load = TextUtils.equals(skynetVideo.interest.status, "mark")
                        || starCount > 3;
                if (load && playList != null && TextUtils.equals(playList.sourceKind, "system")) {
                    header.loadSimilarVideos(skynetVideo, true);
                }
            }
        }
        // Same matching rules as above, but the done count is left alone and only a rating above 3
        // triggers loading similar videos.
        if (e.type == 5123) {
            Bundle bundle = e.extras;
            if (bundle != null) {
                String playlistId = bundle.getString("key_playlist_id");
                int starCount = bundle.getInt("star_count");
                if (!TextUtils.isEmpty(playlistId)) {
                    if (playList != null && !TextUtils.equals(playlistId, playList.id)) {
                        return;
                    }
                }

                Interest interest = e.extras.getParcelable("interest");
                if (interest == null || interest.subject == null) {
                    return;
                }
                if (header == null) {
                    return;
                }
                SkynetVideo skynetVideo = header.getCurrentVideo();
                if (skynetVideo == null) {
                    return;
                }
                boolean currentSubject = TextUtils.equals(skynetVideo.id, interest.subject.id);
                if (!currentSubject) {
                    return;
                }

                skynetVideo.interest = interest;
                header.bindInterestState(skynetVideo);

                boolean load = starCount > 3;
                if (load && playList != null && TextUtils.equals(playList.sourceKind, "system")) {
                    header.loadSimilarVideos(skynetVideo, true);
                }
            }
            return;
        }

        // Same matching rules; here the done count is lowered by one and mirrored to the host
        // activity, and no similar videos are loaded.
        if (e.type == 5126) {
            Bundle bundle = e.extras;
            if (bundle != null) {
                String playlistId = bundle.getString("key_playlist_id");
                if (!TextUtils.isEmpty(playlistId)) {
                    if (playList != null && !TextUtils.equals(playlistId, playList.id)) {
                        return;
                    }
                }

                Interest interest = e.extras.getParcelable("interest");
                if (interest == null || interest.subject == null) {
                    return;
                }
                if (header == null) {
                    return;
                }

                SkynetVideo skynetVideo = header.getCurrentVideo();
                if (skynetVideo == null) {
                    return;
                }
                boolean currentSubject = TextUtils.equals(skynetVideo.id, interest.subject.id);
                if (!currentSubject) {
                    return;
                }

                if (playList != null) {
                    playList.doneCount--;
                    if (getActivity() instanceof SkynetPlayListDetailActivity) {
                        ((SkynetPlayListDetailActivity) getActivity()).setDoneCount(playList.doneCount);
                    }
                }
                skynetVideo.interest = interest;
                header.bindInterestState(skynetVideo);
            }
            return;
        }

        // Reloads the page. Without a playlist the whole chain restarts at loadPlaylist; with one,
        // it restarts at loadVideos, which the loading flag keeps from overlapping a request in
        // flight.
        if (e.type == 9222) {
            if (header == null) {
                return;
            }
            if (playList == null) {
                mEmptyView.hide();
                mEmptyArrow.setVisibility(View.GONE);
                loadPlaylist();
            } else {
                mEmptyView.hide();
                mEmptyArrow.setVisibility(View.GONE);
                loadVideos();
            }
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Before the view goes away, records which slide was showing: its subject id, index and
        // blurb. The event name depends on whether this is the "recommend" playlist. Any exception
        // from the JSON building or the tracking is printed and swallowed.
        if (playList != null && header != null && header.getItemCount2() != 0) {
            JSONObject object = new JSONObject();
            try {
                int currentPosition = header.getCurrentPosition();
                // The position is checked against the header's item count, so an out-of-range
                // index is never looked up in sliderAdapter.
                if (currentPosition >= 0 && currentPosition < header.getItemCount2()) {
                    SkynetVideo currentVideo =
                            (SkynetVideo) header.sliderAdapter.getItem(currentPosition);
                    if (currentVideo != null) {
                        object.put("subject_id", currentVideo.id);
                    }
                    object.put("index", currentPosition);
                    object.put("reason", currentVideo.blurb);

                    if (isRecommendPlaylist()) {
                        Tracker.trackEvent(AppContext.getApplication(),
                                "slide_recommend_subject", object.toString());
                    } else {
                        Tracker.trackEvent(AppContext.getApplication(),
                                "slide_playlist_subject", object.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroyView();
    }

    /**
     * Returns true only when the loaded playlist's id is "recommend"; it is false while playList
     * is still null.
     */
    private boolean isRecommendPlaylist() {
        if (playList == null) {
            return false;
        }
        return TextUtils.equals(playList.id, "recommend");
    }

    @Override
    public void onScreenSizeChanged(Configuration newConfig) {
        super.onScreenSizeChanged(newConfig);
        // The adapter is null until onViewShown runs, so an early screen-size change only reaches
        // the superclass.
        if (adapter != null) {
            adapter.onConfigurationChanged(newConfig);
        }
    }
}
