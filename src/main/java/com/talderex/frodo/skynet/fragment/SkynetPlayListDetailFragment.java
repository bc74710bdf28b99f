/*
 * Shows one playlist of videos as a horizontal card slider, with the focused card's rating,
 * genres, dates, watch-source vendors and mark and rate actions drawn below it. The playlist comes
 * from an API cache and from the network, and whichever arrives first sets playList and runs
 * initViews. initViews wires the adapters and click handlers and starts paged video loading
 * through loadVideos. Paging state (loadedCount, noMoreVideos, isLoading) is shared by loadVideos,
 * onCardSelected, onTabClick and the bus handler, and a video response is dropped if playlistId
 * changed while it was in flight. Interest changes arrive as bus events and only update the
 * focused card, and tracking events record opens, wishes, plays and the last card slid to.
 */
package com.talderex.frodo.skynet.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.fragment.BaseTabFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.util.apicache.ApiCacheHelper;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.RoundedRectSwitchTab;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.skynet.SkynetApi;
import com.talderex.frodo.skynet.SkynetPrefUtils;
import com.talderex.frodo.skynet.SkynetSubjectClickInterface;
import com.talderex.frodo.skynet.activity.SkynetActivity;
import com.talderex.frodo.skynet.activity.SkynetPlayListDetailActivity;
import com.talderex.frodo.skynet.model.SkynetPlayList;
import com.talderex.frodo.skynet.model.SkynetVideo;
import com.talderex.frodo.skynet.model.SkynetVideos;
import com.talderex.frodo.skynet.model.Vendor;
import com.talderex.frodo.skynet.widget.GradientView;
import com.talderex.frodo.skynet.widget.cardslider.CardSliderLayoutManager;
import com.talderex.frodo.skynet.widget.cardslider.CardSnapHelper;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.SubjectInterestsActivity;
import com.talderex.frodo.subject.fragment.legacy.DataUtils;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.util.SubjectActionUtils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.utils.PackageUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SkynetPlayListDetailFragment extends BaseTabFragment implements EmptyView.OnRefreshListener, RoundedRectSwitchTab.OnTabClickListener, SkynetSubjectClickInterface {
    /**
     * Null until the cached or network playlist arrives; initViews runs only on that first change
     * from null, and later responses just replace the object.
     */
    public SkynetPlayList playList;
    /**
     * Told after each playlist load, with fromCache true on the cache path and false on the
     * network path; the tab listener is only notified when this is set.
     */
    public SkynetPlayListFetchCallback fetchCallback;
    /**
     * Set when a page comes back empty, when start plus count reaches total, or when a later page
     * fails; it stops onCardSelected from asking for more and, with an empty slider, leads to the
     * empty state.
     */
    public boolean noMoreVideos = false;
    /**
     * Read from SkynetPrefUtils for this playlist in initViews and sent with every video page
     * request, together with wasGuideShown.
     */
    public boolean wasHintShown = false;
    public boolean wasGuideShown = false;
    /**
     * Offset of the next page: it grows by each response's count, and zero marks the next response
     * as a first page, which clears the slider and is cached.
     */
    public int loadedCount = 0;
    /**
     * Stops overlapping page requests; it is cleared by the response for the current playlistId,
     * and onTabClick forces it false so a new tab can load while the old request still runs.
     */
    public boolean isLoading = false;
    CardSnapHelper snapHelper;
    CardSliderLayoutManager layoutManager;
    SliderAdapter sliderAdapter;
    MovieInfoHeaderAdapter headerAdapter;
    MovieInfoFooterAdapter footerAdapter;
    SourceVendorAdapter vendorAdapter;
    RoundedRectSwitchTab switchTab;
    RoundedRectSwitchTab.OnTabClickListener tabClickListener;
    /**
     * Id of the list on screen: taken from the arguments at first, then replaced by the selected
     * sub tab's id in onTabClick. Cache keys and video requests are built from it.
     */
    String playlistId;
    @BindInt(R.integer.anim_duration) int mAnimDuration;
    /**
     * Kept so fadeOutMoreHint can tell a fade that is still running from a new one.
     */
    private Animator moreAnimator;
    /**
     * Lets only one similar-videos request run at a time; set in loadSimilarVideos and cleared by
     * its callbacks.
     */
    private boolean isSimilarLoading = false;
    @BindView(R.id.action_layout) FrameLayout mActionLayout;
    @BindView(R.id.skynet_content_view) ViewGroup mContentContainer;
    @BindView(R.id.empty_view) EmptyView mEmptyView;
    @BindView(R.id.recycler_view) RecyclerView mMovieListRecyclerView;
    @BindView(R.id.basic_info_layout) View mBasicInfoView;
    @BindView(R.id.similar_name) TextView mSimilarName;
    @BindView(R.id.name) TextView mName;
    @BindView(R.id.recommendation_video) ImageView mRecommendationsView;
    @BindView(R.id.ic_star) ImageView mStarView;
    @BindView(R.id.ic_collect) ImageView mAddView;
    @BindView(R.id.recommend_hint) TextView mRecommendHint;
    @BindView(R.id.rating_layout) LinearLayout mRatingLayout;
    @BindView(R.id.rating_title) TextView mRatingTitle;
    @BindView(R.id.rating_grade) TextView mRatingGrade;
    @BindView(R.id.subject_ratingBar) RatingBar mRatingBar;
    @BindView(R.id.subject_rating_info) TextView mRatingInfo;
    @BindView(R.id.rating_divider) View mRatingDivider;
    @BindView(R.id.type_info) TextView mTypeInfo;
    @BindView(R.id.time_info) TextView mTimeInfo;
    @BindView(R.id.update_time) TextView mCreateAt;
    @BindView(R.id.check_more) TextView mMore;
    @BindView(R.id.empty_arrow) ImageView mEmptyArrow;
    @BindView(R.id.card_bottom_mask) GradientView mCardBottomMask;
    @BindView(R.id.list_view) RecyclerView mVendorListView;
    /**
     * An empty id leaves the fragment without arguments, and onCreate then finishes the host
     * activity.
     */
    public static SkynetPlayListDetailFragment newInstance(String id) {
        SkynetPlayListDetailFragment fragment = new SkynetPlayListDetailFragment();
        if (!TextUtils.isEmpty(id)) {
            Bundle arg = new Bundle();
            arg.putString("key_playlist_id", id);
            fragment.setArguments(arg);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            playlistId = getArguments().getString("key_playlist_id");
        }
        // Without an id there is nothing to load, so the host is closed and the rest of setup is
        // skipped.
        if (TextUtils.isEmpty(playlistId)) {
            getActivity().finish();
            return;
        }
        // Registers onEventMainThread for interest and reload events; onDestroy unregisters.
        BusProvider.getBus().register(this);
        Toolbar toolbar = null;
        if (getActivity() instanceof SkynetPlayListDetailActivity) {
            toolbar = ((SkynetPlayListDetailActivity)getActivity()).getToolbarView();
        }
        // The toolbar's own views are replaced by the switch-tab layout, sized to the action bar
        // height. switchTab stays null in any other host, and initViews then skips tab setup.
        if (toolbar != null) {
            toolbar.removeAllViews();
            View customView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_skynet_switch_tab_filter, toolbar, false);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.getActionBarHeightPixels(getActivity()));
            toolbar.addView(customView, lp);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
            switchTab = (RoundedRectSwitchTab) customView.findViewById(R.id.switch_tab);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; view binding and loading wait for onViewShown.
        return inflater.inflate(R.layout.skynet_playlistdetail_normal_fragment,
                container, false);
    }

    @Override
    public final void onTabClick(int index) {
        // Switching needs at least two sub tabs; index is the tab position, so subTabs.get(index)
        // gives the list to show.
        if (playList != null && hasSubTabs()) {
            if (tabClickListener != null) {
                tabClickListener.onTabClick(index);
            }
            // Paging restarts for the new id. isLoading is forced false so the new loadVideos is
            // not blocked, and the old request's callbacks return early on their requestedId check
            // without touching these fields.
            playlistId = playList.subTabs.get(index).id;
            loadedCount = 0;
            noMoreVideos = false;
            isLoading = false;
            mEmptyView.hide();
            loadPlayList();
            loadVideos();
        }
    }

    @Override
    public final void onViewShown(View view) {
        // Views are bound here, so every @BindView field is null before the tab is first shown.
        ButterKnife.bind(this, view);
        mEmptyView.hide();
        updateEmptyView();
        mEmptyView.setRefreshListener(this);
        // The cached playlist is used only if the network response has not set playList yet; then
        // it runs initViews and reports fromCache true. The network request below runs either way.
        ApiCacheHelper.loadCache("skynet.api.playlist" + playlistId, SkynetPlayList.class,
                new SimpleTaskCallback() {
                    @Override
                    public void onTaskSuccess(Object result, Bundle options) {
                        SkynetPlayList cachePlayList = (SkynetPlayList) result;
                        super.onTaskSuccess(cachePlayList, options);
                        if (playList == null) {
                            playList = cachePlayList;
                            initViews();
                            if (fetchCallback != null) {
                                fetchCallback.onPlayListFetched(playList, true);
                                if (tabClickListener != null) {
                                    tabClickListener.onTabClick(getSelectedTabIndex());
                                }
                            }
                        }
                    }
                }, this);

        loadPlayList();
    }

    private void updateEmptyView() {
        // Recommend lists get both a title and a subtitle in the empty view; other lists get only
        // a title.
        if (isRecommendList()) {
            mEmptyView.setTitle(R.string.skynet_recommend_none_title);
            mEmptyView.setSubTitle(R.string.skynet_recommend_none_subtitle);
            return;
        }
        mEmptyView.setTitle(R.string.skynet_playlist_none_title);
    }

    /**
     * Supplies the event source used in opened links and mark tracking; a host other than
     * SkynetPlayListDetailActivity gives an empty string.
     */
    public final String onActionClick() {
        return getActivity() != null && getActivity() instanceof SkynetPlayListDetailActivity
                ? ((SkynetPlayListDetailActivity) getActivity()).getEventSource() : "";
    }

    /**
     * A single sub tab counts as none, because the switch needs two and initViews reads indexes 0
     * and 1.
     */
    final boolean hasSubTabs() {
        if (playList == null) {
            return false;
        }
        return playList.subTabs != null && playList.subTabs.size() > 1;
    }

    /**
     * Maps playlistId to its sub tab index: with sub tabs a and b and playlistId b it returns 1,
     * and with an unknown id or no sub tabs it returns 0.
     */
    public final int getSelectedTabIndex() {
        if (playList != null && playList.subTabs != null && !playList.subTabs.isEmpty()) {
            for (int i = 0; i < playList.subTabs.size(); i++) {
                if (TextUtils.equals(playList.subTabs.get(i).id, playlistId)) {
                    return i;
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * Returns 0 before initViews has set the layout manager; after that it is the manager's active
     * card, which onCardSelected also checks for -1.
     */
    private int getCurrentPosition() {
        if (layoutManager != null) {
            return layoutManager.getActivePosition(0);
        }
        return 0;
    }

    private void loadPlayList() {
        // Shows a loading toast, then fetches the playlist for the current playlistId; the request
        // is tagged with this fragment.
        Toaster.showLoading(AppContext.getApplication(), Res.getString(R.string.skynet_processing_msg), 3000,
                Utils.createLoadingView(AppContext.getApplication()), null, AppContext.getApplication());
        HttpRequest.Builder builder = SkynetApi.getPlayList(playlistId);
        builder.listener = new Listener() {
            @Override
            public void onSuccess(Object o) {
                SkynetPlayList list = (SkynetPlayList) o;
                if (!isAdded()) {
                    return;
                }
                Toaster.dismiss(getContext());
                // Hides the empty view unless the list is already known to be empty; by
                // short-circuit evaluation the adapter count is read only when noMoreVideos is
                // set.
                if (!noMoreVideos || sliderAdapter.getDataCount() != 0) {
                    mEmptyView.hide();
                    mEmptyArrow.setVisibility(View.GONE);
                }
                // initViews must run once per view, so it runs here only when the cache did not
                // already supply a playlist.
                boolean hadPlayList = playList != null;
                playList = list;
                if (!hadPlayList) {
                    initViews();
                }
                // The options menu is offered for every list except the recommend list.
                setHasOptionsMenu(!isRecommendList());
                // Cached under the returned list's id, the key the lookup in onViewShown builds
                // from playlistId.
                ApiCacheHelper.saveCache(getActivity(), list, "skynet.api.playlist" + list.id);
                if (fetchCallback != null) {
                    fetchCallback.onPlayListFetched(list, false);
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(getSelectedTabIndex());
                    }
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // A detached fragment returns true at once; otherwise the error replaces the
                // content with the empty view's error state and returns false.
                if (!isAdded()) {
                    return true;
                }
                Toaster.dismiss(getContext());
                mContentContainer.setVisibility(View.GONE);
                mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                mEmptyArrow.setVisibility(View.GONE);
                return false;
            }
        };
        builder.tag = this;
        builder.submit();
    }

    /**
     * Requests one page of 30 starting at loadedCount for playlistId; a first page, with
     * loadedCount 0, also shows the loading toast.
     */
    public void loadVideos() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (loadedCount == 0) {
            Toaster.showLoading(AppContext.getApplication(), Res.getString(R.string.skynet_processing_msg), 3000,
                    Utils.createLoadingView(AppContext.getApplication()), null, AppContext.getApplication());
        }
        HttpRequest.Builder builder = SkynetApi.getPlaylistVideos(playlistId, wasHintShown, wasGuideShown, false,
                false, false, loadedCount, 30);
        // Captured so a response for a tab the user has since left is ignored.
        final String requestedId = playlistId;
        builder.listener = new Listener() {
            @Override
            public void onSuccess(Object o) {
                SkynetVideos videos = (SkynetVideos) o;
                // A stale response returns before clearing isLoading, which by then belongs to the
                // new tab's request.
                if (!TextUtils.equals(requestedId, playlistId)) {
                    return;
                }
                // Cleared before addVideos runs, so a next-page request started by onCardSelected
                // inside it is not blocked.
                isLoading = false;
                if (!isAdded()) {
                    return;
                }
                Toaster.dismiss(AppContext.getApplication());
                // Read before loadedCount grows; it decides clearing, caching and empty handling
                // for this response.
                boolean isFirstPage = loadedCount == 0;
                if (loadedCount == 0) {
                    mEmptyView.hide();
                    mEmptyArrow.setVisibility(View.GONE);
                }
                if (videos != null && videos.videos != null && videos.videos.size() > 0) {
                    // Example: a first page with count 30 gives loadedCount 30, the offset of the
                    // next request.
                    loadedCount += videos.count;
                    addVideos(isFirstPage, videos.videos);
                    if (isFirstPage) {
                        // Only the first page is cached, under the key initViews reads to show
                        // cards before the network answers.
                        ApiCacheHelper.saveCache(AppContext.getApplication(), videos,
                                "skynet.api.playlist" + requestedId + ".videos");
                    }
                    mContentContainer.setVisibility(View.VISIBLE);
                } else {
                    // An empty first page clears stale cards, such as cached ones or those of a
                    // previous tab.
                    if (isFirstPage) {
                        sliderAdapter.clear();
                    }
                    noMoreVideos = true;
                }
                // addVideos resets noMoreVideos on a first page, so it is recomputed here: start
                // 0, count 30, total 45 gives 30 < 45, so more remain; start 30, count 15 gives 45
                // >= 45, so paging ends.
                if (!noMoreVideos) {
                    noMoreVideos = videos.start + videos.count >= videos.total;
                }
                // The empty state only appears when no more pages exist and the slider holds no
                // card.
                if (noMoreVideos && sliderAdapter.getDataCount() == 0) {
                    showEmpty();
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!TextUtils.equals(requestedId, playlistId)) {
                    return true;
                }
                isLoading = false;
                if (!isAdded()) {
                    return true;
                }
                Toaster.dismiss(AppContext.getApplication());
                // A failed first page shows the error screen; a failed later page only stops
                // paging, so the cards already shown stay.
                if (loadedCount == 0) {
                    mContentContainer.setVisibility(View.GONE);
                    mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                    mEmptyArrow.setVisibility(View.GONE);
                } else {
                    noMoreVideos = true;
                }
                return false;
            }
        };
        builder.tag = this;
        builder.submit();
    }

    /**
     * JSONObject.put can throw JSONException, hence the try; playList must already be set.
     */
    public void trackShowNotWatched() {
        JSONObject object = new JSONObject();
        try {
            object.put("playlist_id", playList.id);
            object.put("source_kind", playList.sourceKind);
            Tracker.trackEvent(AppContext.getApplication(), "show_not_watched_playlist", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Icons follow the interest status: none or unmark shows the add icon with the plain star,
     * mark shows the marked add icon, done hides the add icon and shows the done star. Any other
     * status leaves the icons unchanged.
     */
    private void updateInterestIcons(SkynetVideo video) {
        if (video == null) {
            return;
        }
        if (video.interest == null) {
            mStarView.setImageResource(R.drawable.ic_skynet_star);
            mAddView.setVisibility(View.VISIBLE);
            mAddView.setImageResource(R.drawable.ic_skynet_add);
            return;
        }
        if (TextUtils.equals(video.interest.status, "done")) {
            mAddView.setVisibility(View.GONE);
            mStarView.setImageResource(R.drawable.ic_skynet_done);
            return;
        }
        if (TextUtils.equals(video.interest.status, "mark")) {
            mAddView.setVisibility(View.VISIBLE);
            mAddView.setImageResource(R.drawable.ic_skynet_marked);
            mStarView.setImageResource(R.drawable.ic_skynet_star);
            return;
        }
        if (TextUtils.equals(video.interest.status, "unmark")) {
            mAddView.setVisibility(View.VISIBLE);
            mAddView.setImageResource(R.drawable.ic_skynet_add);
            mStarView.setImageResource(R.drawable.ic_skynet_star);
        }
    }

    /**
     * Null when no card is active or the slider is empty; sliderAdapter must already exist, so
     * initViews has to have run.
     */
    final SkynetVideo getCurrentVideo() {
        int position = getCurrentPosition();
        if (position >= 0 && position < sliderAdapter.getDataCount()) {
            return (SkynetVideo) sliderAdapter.getItem(position);
        }
        return null;
    }

    /**
     * Runs when scrolling settles and after each addVideos, refreshing everything under the slider
     * for the active card.
     */
    final void onCardSelected() {
        int position = layoutManager.getActivePosition(0);
        LogUtils.debug("BaseFragment", "scroll position == " + String.valueOf(position));
        if (position == -1) {
            return;
        }
        // Reaching the last card while pages remain shows the more hint and requests the next
        // page; isLoading stops repeat requests while that page loads.
        if (position == sliderAdapter.getDataCount() - 1 && !noMoreVideos) {
            mMore.setVisibility(View.VISIBLE);
            loadVideos();
        }
        // The recommend hint is only for the last card of an exhausted recommend list; any other
        // card hides it.
        if (noMoreVideos && position == sliderAdapter.getDataCount() - 1 && isRecommendList()) {
            mRecommendHint.setVisibility(View.VISIBLE);
        } else {
            mRecommendHint.setVisibility(View.GONE);
        }
        if (position < sliderAdapter.getDataCount()) {
            mActionLayout.setVisibility(View.VISIBLE);
            SkynetVideo video = (SkynetVideo) sliderAdapter.getItem(position);
            // Cards inserted by loadSimilarVideos carry similarVideoName and show the similar
            // caption in place of the update time.
            if (!TextUtils.isEmpty(video.similarVideoName)) {
                mSimilarName.setVisibility(View.VISIBLE);
                mSimilarName.setText(Res.formatString(R.string.skynet_similar_recommend, video.similarVideoName));
                mCreateAt.setVisibility(View.GONE);
            } else {
                mSimilarName.setVisibility(View.GONE);
                // For the recommend list the time comes from playList.updatedAt, parsed with
                // FORMAT_DEFAULT, shown with FORMAT_DISPLAY and given 10 dp of top padding.
                if (TextUtils.equals(playlistId, "recommend") && !TextUtils.isEmpty(playList.updatedAt)) {
                    Date date = TimeUtils.parseDate(playList.updatedAt, TimeUtils.FORMAT_DEFAULT);
                    mCreateAt.setVisibility(View.VISIBLE);
                    mCreateAt.setText(TimeUtils.FORMAT_DISPLAY.format(date));
                    mCreateAt.setPadding(mCreateAt.getPaddingLeft(), UIUtils.dp2px(getActivity(), 10.0F),
                            mCreateAt.getPaddingRight(), mCreateAt.getPaddingBottom());
                }
            }
            updateCardBackground(video);
            mName.setText(video.title);
            mRatingLayout.setVisibility(View.VISIBLE);
            Rating rating = video.rating;
            // A rating of 0 or less counts as unrated: the bar is reset to five empty indicator
            // stars, the grade is hidden and the info text says there is no rating.
            if (rating != null && rating.value > 0.0F) {
                com.talderex.frodo.subject.util.Utils.bindRating(mRatingBar, rating);
                mRatingInfo.setVisibility(View.VISIBLE);
                // Rounding mode 4 is ROUND_HALF_UP to one decimal, so 8.25 shows as "8.3" and
                // 7.85 as "7.9".
                BigDecimal decimal = new BigDecimal(String.valueOf(rating.value)).setScale(1, 4);
                mRatingGrade.setText(decimal.toString());
                mRatingGrade.setVisibility(View.VISIBLE);
                mRatingInfo.setText(Res.formatString(R.string.skynet_subject_rating_count, Integer.valueOf(rating.count)));
            } else {
                mRatingBar.setNumStars(5);
                mRatingBar.setMax(5);
                mRatingBar.setIsIndicator(true);
                mRatingBar.setRating(0.0F);
                mRatingGrade.setVisibility(View.GONE);
                mRatingInfo.setText(R.string.no_rating_value);
            }
            // The vendor list is cleared and refilled for each card; the adapter's video is set
            // before the items because onVendorClick reads it for tracking.
            List<Vendor> vendors = video.vendors;
            vendorAdapter.clearItems();
            if (vendors != null) {
                mVendorListView.setVisibility(View.VISIBLE);
                mRatingDivider.setVisibility(View.VISIBLE);
                vendorAdapter.video = video;
                vendorAdapter.addItems(vendors);
            }
            updateMovieInfo(video);
            footerAdapter.setData(video, video.vendors);
        }
    }

    /**
     * Also redraws the interest icons, which is why unmarkVideo calls it after clearing the
     * interest.
     */
    private void updateCardBackground(SkynetVideo video) {
        mActionLayout.setVisibility(View.VISIBLE);
        updateInterestIcons(video);
        if (!TextUtils.isEmpty(video.headerBgColor)) {
            String headerBgColor = video.headerBgColor;
            // A missing # is added, so 1a2b3c becomes #1a2b3c, while #1a2b3c stays as it is.
            String colorString = !headerBgColor.contains("#") ? "#" + video.headerBgColor : headerBgColor;
            try {
                int parseColor = Color.parseColor(colorString);
                int red = Color.red(parseColor);
                int green = Color.green(parseColor);
                int blue = Color.blue(parseColor);
                // The mask fades from the header color at alpha 0 to the same color at alpha 216
                // of 255, about 85 percent opaque.
                int startColor = Color.argb(0, red, green, blue);
                int endColor = Color.argb(216, red, green, blue);
                mCardBottomMask.setColorsAndRadius(startColor, endColor, 3, false, UIUtils.dp2px(getActivity(), 3.0F));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing if the hint is hidden or already fading; otherwise it fades alpha from 1 to 0
     * over mAnimDuration and then sets the hint GONE.
     */
    final void fadeOutMoreHint() {
        if (mMore.getVisibility() != View.VISIBLE) {
            return;
        }
        if (moreAnimator != null && moreAnimator.isRunning()) {
            return;
        }
        moreAnimator = ObjectAnimator.ofFloat(mMore, View.ALPHA, 1.0F, 0.0F);
        moreAnimator.setDuration(mAnimDuration);
        moreAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                mMore.setVisibility(View.GONE);
            }
        });
        moreAnimator.start();
    }

    private void updateMovieInfo(SkynetVideo video) {
        // The header adapter gets the video and context. Genres are joined with " | ", so Drama
        // and Crime give Drama | Crime; with no genres the type text keeps what the previous card
        // set.
        Context context = getContext();
        headerAdapter.video = video;
        headerAdapter.context = context;
        List<String> genres = video.genres;
        if (genres != null && genres.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < genres.size(); i++) {
                builder.append(genres.get(i));
                if (i != genres.size() - 1) {
                    builder.append(" | ");
                }
            }
            mTypeInfo.setText(builder.toString());
        }
        // The time line is the first pubdate, else releaseDate, then " | " and the first duration:
        // date P and duration D give P | D, and a duration with no date gives a line starting with
        // " | ".
        StringBuilder builder = new StringBuilder();
        if (video.pubdate != null && video.pubdate.size() > 0) {
            builder.append(video.pubdate.get(0));
        } else if (!TextUtils.isEmpty(video.releaseDate)) {
            builder.append(video.releaseDate);
        }
        if (video.durations != null && video.durations.size() > 0 && !TextUtils.isEmpty(video.durations.get(0))) {
            builder.append(" | ");
            builder.append(video.durations.get(0));
        }
        mTimeInfo.setText(builder.toString());
    }

    /**
     * refresh clears the slider and resets noMoreVideos, so a caller must recompute noMoreVideos
     * afterwards, as loadVideos does.
     */
    public final void addVideos(boolean refresh, List<SkynetVideo> list) {
        if (refresh) {
            noMoreVideos = false;
            if (sliderAdapter != null) {
                sliderAdapter.clear();
            }
        }
        if (sliderAdapter != null) {
            // With an empty adapter the layout manager's anchor and view cache are reset, so the
            // new cards lay out from the first one.
            if (sliderAdapter.getDataCount() == 0) {
                layoutManager.anchorPosition = 0;
                layoutManager.viewCache.clear();
            }
            sliderAdapter.addAll(list);
        }
        // New cards have arrived, so the more hint fades and the area under the slider is
        // refreshed for the active card.
        fadeOutMoreHint();
        onCardSelected();
    }

    /**
     * Handles bus events by numeric id. The three interest events act only when playList is set,
     * the event's playlist id is empty or equals playList.id, the interest has a subject, and that
     * subject is the focused card.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (!isAdded()) {
            return;
        }
        // Event 5124 is also the one postWishEvent sends, so this fragment's own marks come
        // through here too; Bundle.getInt gives 0 when star_count is absent.
        if (event.id == 5124) {
            Bundle data = event.data;
            if (data != null) {
                String eventPlaylistId = data.getString("key_playlist_id");
                int starCount = data.getInt("star_count");
                if (playList == null || (!TextUtils.isEmpty(eventPlaylistId) && !TextUtils.equals(eventPlaylistId, playList.id))) {
                    return;
                }
                Interest interest = (Interest) data.getParcelable("interest");
                if (interest == null || interest.subject == null) {
                    return;
                }
                SkynetVideo video = getCurrentVideo();
                if (video == null) {
                    return;
                }
                if (!TextUtils.equals(video.id, interest.subject.id)) {
                    return;
                }
                // A done status raises doneCount and passes the new count to the detail activity.
                if (TextUtils.equals(interest.status, "done")) {
                    playList.doneCount++;
                    if (getActivity() instanceof SkynetPlayListDetailActivity) {
                        ((SkynetPlayListDetailActivity) getActivity()).setDoneCount(playList.doneCount);
                    }
                }
                video.interest = interest;
                updateInterestIcons(video);
                // On playlists whose sourceKind is system, a mark or a rating above 3 stars
                // inserts similar videos after the focused card.
                if ((TextUtils.equals(video.interest.status, "mark") || starCount > 3)
                        && TextUtils.equals(playList.sourceKind, "system")) {
                    loadSimilarVideos(video, true);
                }
            }
        }
        if (event.id == 5123) {
            Bundle data = event.data;
            if (data != null) {
                String eventPlaylistId = data.getString("key_playlist_id");
                int starCount = data.getInt("star_count");
                if (playList == null || (!TextUtils.isEmpty(eventPlaylistId) && !TextUtils.equals(eventPlaylistId, playList.id))) {
                    return;
                }
                Interest interest = (Interest) data.getParcelable("interest");
                if (interest == null || interest.subject == null) {
                    return;
                }
                SkynetVideo video = getCurrentVideo();
                if (video == null) {
                    return;
                }
                if (!TextUtils.equals(video.id, interest.subject.id)) {
                    return;
                }
                video.interest = interest;
                updateInterestIcons(video);
                // Same checks as event 5124 but without the done count; only a rating above 3 on a
                // system playlist inserts similar videos.
                if (starCount > 3 && TextUtils.equals(playList.sourceKind, "system")) {
                    loadSimilarVideos(video, true);
                }
            }
            return;
        }
        if (event.id == 5126) {
            Bundle data = event.data;
            if (data != null) {
                String eventPlaylistId = data.getString("key_playlist_id");
                if (playList == null || (!TextUtils.isEmpty(eventPlaylistId) && !TextUtils.equals(eventPlaylistId, playList.id))) {
                    return;
                }
                Interest interest = (Interest) data.getParcelable("interest");
                if (interest == null || interest.subject == null) {
                    return;
                }
                SkynetVideo video = getCurrentVideo();
                if (video == null) {
                    return;
                }
                if (!TextUtils.equals(video.id, interest.subject.id)) {
                    return;
                }
                // Event 5126 lowers doneCount, the reverse of the done case in 5124, and stores
                // the new interest on the card.
                playList.doneCount--;
                if (getActivity() instanceof SkynetPlayListDetailActivity) {
                    ((SkynetPlayListDetailActivity) getActivity()).setDoneCount(playList.doneCount);
                }
                video.interest = interest;
                updateInterestIcons(video);
            }
            return;
        }
        // Event 9222 reloads: the playlist if none is loaded yet, otherwise the videos from offset
        // 0.
        if (event.id == 9222) {
            if (playList == null) {
                mEmptyView.hide();
                mEmptyArrow.setVisibility(View.GONE);
                mContentContainer.setVisibility(View.VISIBLE);
                loadPlayList();
                return;
            }
            // An empty slider with pages still expected only needs a first page.
            if (sliderAdapter.getDataCount() == 0 && !noMoreVideos) {
                mEmptyView.hide();
                mEmptyArrow.setVisibility(View.GONE);
                mContentContainer.setVisibility(View.VISIBLE);
                loadVideos();
                return;
            }
            if (noMoreVideos && sliderAdapter.getDataCount() == 0) {
                mEmptyView.hide();
                mEmptyArrow.setVisibility(View.GONE);
                mContentContainer.setVisibility(View.VISIBLE);
                loadVideos();
            }
            // Otherwise paging restarts at offset 0, so the response counts as a first page and
            // replaces the cards through addVideos(true); if a request is already in flight,
            // loadVideos returns at once.
            noMoreVideos = false;
            loadedCount = 0;
            loadVideos();
        }
    }

    /**
     * Loads videos similar to the given one. When inserting, they are added to the slider after it;
     * otherwise they are shown in a recommendations dialog.
     */
    private void loadSimilarVideos(final SkynetVideo video, final boolean insertIntoList) {
        // There is no similar lookup without a uri or when DataUtils.canShowSimilar rejects the
        // type and blacklist flag; a request already in flight also stops it.
        if (TextUtils.isEmpty(video.uri) || !DataUtils.canShowSimilar(video.type, video.inBlackList)) {
            return;
        }
        if (isSimilarLoading) {
            return;
        }
        // Only the dialog path shows a loading toast; inline insertion happens without one.
        if (!insertIntoList) {
            Toaster.showLoading(AppContext.getApplication(), Res.getString(R.string.skynet_processing_msg), 3000,
                    Utils.createLoadingView(AppContext.getApplication()), null, AppContext.getApplication());
        }
        isSimilarLoading = true;
        HttpRequest request = SkynetApi.getSkynetRecommendations(Uri.parse(video.uri).getPath(), true, insertIntoList, new Listener() {
            @Override
            public void onSuccess(Object o) {
                ArrayList list = (ArrayList) o;
                if (!isAdded()) {
                    return;
                }
                isSimilarLoading = false;
                // Inline mode skips results the adapter already contains and keeps the rest in
                // response order after the source card.
                if (insertIntoList) {
                    if (list != null && list.size() != 0) {
                        int inserted = 0;
                        for (int i = 0; i < list.size(); i++) {
                            if (!sliderAdapter.getAllItems().contains(list.get(i))) {
                                ((SkynetVideo) list.get(i)).similarVideoName = video.title;
                                // Each new video goes after the source card, after those already inserted. For
                                // example, with the source at index 4, three results land at 5, 6
                                // and 7. similarVideoName drives the similar caption and the
                                // is_similar tracking field.
                                sliderAdapter.insert(sliderAdapter.indexOfData(video) + 1 + inserted, list.get(i));
                                inserted++;
                            }
                        }
                    }
                    return;
                }
                // Dialog mode hands the whole result list to a VideoRecommendationsFragment titled
                // with the source video's title.
                Toaster.dismiss(AppContext.getApplication());
                VideoRecommendationsFragment recommendationsFragment = VideoRecommendationsFragment.newInstance(video.title);
                recommendationsFragment.videos = list;
                recommendationsFragment.showFrom(getBaseActivity());
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isAdded()) {
                    return true;
                }
                Toaster.dismiss(AppContext.getApplication());
                isSimilarLoading = false;
                return true;
            }
        });
        request.tag = this;
        FrodoApi.getInstance().addRequest(request);
    }

    @Override
    public void onDestroy() {
        // Undoes the bus registration made in onCreate.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public final void onSubjectClick(int position) {
        // Tapping the focused card opens it, preferring uri over getUrl(), and tracks the visit;
        // tapping a card to its right scrolls to it; taps on cards to its left do nothing here.
        if (sliderAdapter == null) {
            return;
        }
        if (getCurrentPosition() == position) {
            SkynetVideo video = getCurrentVideo();
            if (!TextUtils.isEmpty(video.uri)) {
                openWithEventSource(video.uri);
            } else if (!TextUtils.isEmpty(video.getUrl())) {
                openWithEventSource(video.getUrl());
            }
            trackEnterSubject(video);
            return;
        }
        if (position > getCurrentPosition()) {
            mMovieListRecyclerView.smoothScrollToPosition(position);
            onCardSelected();
        }
    }

    /**
     * Normal lists send the subject id and source kind; the recommend list sends the request id,
     * whether the card came from a similar lookup and its blurb, under a different event name.
     */
    final void trackEnterSubject(SkynetVideo video) {
        JSONObject object = new JSONObject();
        try {
            object.put("subject_id", video.id);
            if (!isRecommendList()) {
                object.put("source_kind", playList.sourceKind);
                Tracker.trackEvent(AppContext.getApplication(), "enter_playlist_subject", object.toString());
                return;
            }
            object.put("list_id", video.reqId);
            object.put("is_similar", TextUtils.isEmpty(video.similarVideoName) ? "false" : "true");
            object.put("reason", video.blurb);
            Tracker.trackEvent(AppContext.getApplication(), "enter_recommend_subject", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Before the view goes, records the last active card and its index as a slide event named
        // by list kind; nothing is sent without a playlist or cards.
        if (playList != null) {
            if (sliderAdapter != null && sliderAdapter.getDataCount() != 0) {
                JSONObject object = new JSONObject();
                try {
                    int position = getCurrentPosition();
                    if (position >= 0 && position < sliderAdapter.getDataCount()) {
                        SkynetVideo video = (SkynetVideo) sliderAdapter.getItem(position);
                        if (video != null) {
                            object.put("subject_id", video.id);
                            object.put("reason", video.blurb);
                        }
                        object.put("index", position);
                        if (isRecommendList()) {
                            Tracker.trackEvent(AppContext.getApplication(), "slide_recommend_subject", object.toString());
                        } else {
                            Tracker.trackEvent(AppContext.getApplication(), "slide_playlist_subject", object.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onDestroyView();
    }

    /**
     * The recommend list is recognized by the playlist id recommend; the result is false before
     * any playlist has loaded.
     */
    final boolean isRecommendList() {
        if (playList == null) {
            return false;
        }
        return TextUtils.equals(playList.id, "recommend");
    }

    @Override
    public void onRefreshClick() {
        // Retries from the empty view by reloading the playlist; if the first load had failed,
        // success then runs initViews, which also requests the first video page.
        loadPlayList();
    }

    /**
     * On success the card's interest is cleared and the icons are redrawn to the unmarked look; a
     * failure shows no message here.
     */
    private void unmarkVideo(final SkynetVideo video, String subjectPath) {
        HttpRequest.Builder builder = SubjectApi.unmarkInterest(subjectPath);
        builder.listener = new Listener() {
            @Override
            public void onSuccess(Object o) {
                if (!isAdded()) {
                    return;
                }
                video.interest = null;
                updateCardBackground(video);
                Toaster.showTextRes(AppContext.getApplication(), R.string.skynet_delete_success_toast, AppContext.getApplication());
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return !isAdded();
            }
        };
        builder.submit();
    }

    /**
     * Sends the mark request; only a returned interest with status mark updates the card, shows
     * the toast, posts the bus event and records tracking.
     */
    private void markVideo(final SkynetVideo video, String subjectPath) {
        HttpRequest.Builder builder = SubjectApi.markInterest(subjectPath, 0, 0, null, null, null, false, true, false);
        builder.listener = new Listener() {
            @Override
            public void onSuccess(Object o) {
                Interest interest = (Interest) o;
                if (isAdded() && interest != null && TextUtils.equals(interest.status, "mark")) {
                    video.interest = interest;
                    updateInterestIcons(video);
                    Toaster.showTextRes(AppContext.getApplication(), R.string.skynet_add_success_toast, AppContext.getApplication());
                    // This fragment receives that event as well, which can insert similar videos
                    // on system playlists.
                    postWishEvent(video);
                    trackWish(video);
                    SubjectActionUtils.trackMark(getActivity(), video, onActionClick());
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return !isAdded();
            }
        };
        builder.submit();
    }

    /**
     * Same open rule as tapping the focused card, uri first and then getUrl(); a null video does
     * nothing.
     */
    private void openVideo(SkynetVideo video) {
        if (video == null) {
            return;
        }
        if (!TextUtils.isEmpty(video.uri)) {
            openWithEventSource(video.uri);
        } else if (!TextUtils.isEmpty(video.getUrl())) {
            openWithEventSource(video.getUrl());
        }
        trackEnterSubject(video);
    }

    /**
     * Opens the link with onActionClick() as event_source, left out when there is no source.
     */
    private void openWithEventSource(String link) {
        Uri.Builder builder = Uri.parse(link).buildUpon();
        String eventSource = onActionClick();
        if (eventSource != null) {
            builder.appendQueryParameter("event_source", eventSource);
        }
        Utils.openUriWithFallback(getActivity(), builder.toString());
    }

    /**
     * Normal lists send only the subject id; the recommend list adds the similar flag under a
     * different event name.
     */
    private void trackSeeRatingDetail(SkynetVideo video) {
        JSONObject object = new JSONObject();
        try {
            object.put("subject_id", video.id);
            if (!isRecommendList()) {
                Tracker.trackEvent(AppContext.getApplication(), "see_playlist_rating_detail", object.toString());
                return;
            }
            object.put("is_similar", TextUtils.isEmpty(video.similarVideoName) ? "false" : "true");
            Tracker.trackEvent(AppContext.getApplication(), "see_recommend_rating_detail", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the slider, vendor list and click handlers for this view, then shows cached cards and
     * requests the first page; playList must be set and views bound.
     */
    private void initViews() {
        if (playList == null) {
            return;
        }
        // Only two tab labels are set, from sub tabs 0 and 1, and clicks come back to onTabClick.
        if (hasSubTabs() && switchTab != null) {
            switchTab.setVisibility(View.VISIBLE);
            switchTab.setTab0Text(playList.subTabs.get(0).name);
            switchTab.setTab1Text(playList.subTabs.get(1).name);
            int selectedIndex = getSelectedTabIndex();
            switchTab.setSelectedIndex(selectedIndex);
            switchTab.setOnTabClickListener(this);
        }
        sliderAdapter = new SliderAdapter(getActivity());
        sliderAdapter.clickListener = this;
        mMovieListRecyclerView.setAdapter(sliderAdapter);
        mMovieListRecyclerView.setHasFixedSize(true);
        // The idle scroll state re-selects the active card and shows the action area; dragging
        // hides it.
        mMovieListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (!isAdded()) {
                    return;
                }
                LogUtils.debug("BaseFragment", "newState == " + String.valueOf(newState));
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onCardSelected();
                    mActionLayout.setVisibility(View.VISIBLE);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mActionLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx,
                                   int dy) {
                if (!isAdded()) {
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);
                // A negative dx while the last card is active fades the more hint and hides the
                // recommend hint once the list is exhausted.
                if (dx < 0) {
                    int pos = layoutManager.getActivePosition(0);
                    if (pos == sliderAdapter.getDataCount() - 1) {// touch last item
                        fadeOutMoreHint();
                    }

                    if (noMoreVideos && mRecommendHint.getVisibility() == View.VISIBLE) {
                        if (pos == sliderAdapter.getDataCount() - 1) {// scroll to last item
                            mRecommendHint.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        // The layout manager comes from the layout file and must be a CardSliderLayoutManager for
        // this cast to work.
        layoutManager = (CardSliderLayoutManager) mMovieListRecyclerView.getLayoutManager();
        snapHelper = new CardSnapHelper();
        snapHelper.attachToRecyclerView(mMovieListRecyclerView);
        // Inside SkynetActivity the slider is passed to the view pager's setPriorTouchChild.
        if (getActivity() instanceof SkynetActivity) {
            ((SkynetActivity)getActivity()).mViewPager.setPriorTouchChild(mMovieListRecyclerView);
        }

        // Vendors are listed vertically, between the info header and footer adapters.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mVendorListView.setLayoutManager(linearLayoutManager);

        headerAdapter = new MovieInfoHeaderAdapter();
        footerAdapter = new MovieInfoFooterAdapter(getActivity());
        vendorAdapter = new SourceVendorAdapter(getActivity());
        vendorAdapter.addHeaderView(headerAdapter);
        vendorAdapter.addFooterView(footerAdapter);
        mVendorListView.setAdapter(vendorAdapter);

        mStarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rating dialog for the focused card, with this playlist and the event
                // source.
                SkynetRatingDialogFragment.show((AppCompatActivity) getActivity(),
                        getCurrentVideo(),
                        playList, false, onActionClick());
            }
        });

        mAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sliderAdapter == null) {
                    return;
                }

                SkynetVideo video = getCurrentVideo();
                if (video == null) {
                    return;
                }

                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(getContext(), null);
                    return;
                }

                // subType wins over type in the subject path, so subType tv and id 42 give tv/42.
                String type;
                if (!TextUtils.isEmpty(video.subType)) {
                    type = video.subType;
                } else {
                    type = video.type;
                }
                String subjectPath = type + "/" + video.id;
                // Only status mark counts as marked; done, unmark or no interest all lead to
                // markVideo.
                boolean isMarked = video.interest != null && TextUtils.equals(video.interest.status, "mark");
                if (isMarked) {
                    // Already marked, unmark
                    unmarkVideo(video, subjectPath);
                    return;
                }
                markVideo(video, subjectPath);
            }
        });
        mRecommendationsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sliderAdapter == null) {
                    return;
                }
                SkynetVideo video = getCurrentVideo();
                if (video == null) {
                    return;
                }

                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(getContext(), null);
                    return;
                }

                // Dialog mode: the results are shown in a separate list instead of being inserted.
                loadSimilarVideos(video, false);
                Tracker.trackPageView(AppContext.getApplication(), "show_similar_subjects");
            }
        });
        mBasicInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideo(getCurrentVideo());
            }
        });
        mRatingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkynetVideo video = getCurrentVideo();
                if (video == null) {
                    return;
                }
                trackSeeRatingDetail(video);
                SubjectInterestsActivity.startByUri(getActivity(), video.uri, 0);
            }
        });
        // Read before loadVideos below, because every page request sends these flags.
        wasHintShown = SkynetPrefUtils.getHintShown(playList.id);
        wasGuideShown = SkynetPrefUtils.getGuideShown(playList.id);
        // Without a background image the texts switch to gray colors and the adapters are told the
        // background is plain.
        if (playList != null && !playList.hasBgImage()) {
            mCreateAt.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            mMore.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            mName.setTextColor(Res.getColor(R.color.douban_gray));
            mTypeInfo.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            mTimeInfo.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            mRatingTitle.setTextColor(Res.getColor(R.color.douban_gray));
            mRatingGrade.setTextColor(Res.getColor(R.color.douban_gray));
            mRatingInfo.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            if (headerAdapter != null) {
                headerAdapter.lightBackground = false;
            }
            if (footerAdapter != null) {
                footerAdapter.lightBackground = false;
            }
            VendorAdapter adapter = vendorAdapter;
            if (adapter != null) {
                adapter.hasBgImage = false;
            }
        }
        // Cached first-page cards are shown only while nothing has loaded; if they come first, the
        // network's first page later replaces them through addVideos(true).
        ApiCacheHelper.loadCache("skynet.api.playlist" + playList.id + ".videos", SkynetVideos.class,
                new SimpleTaskCallback() {
                    @Override
                    public void onTaskSuccess(Object result, Bundle options) {
                        SkynetVideos videos = (SkynetVideos) result;
                        super.onTaskSuccess(videos, options);
                        if (isAdded() && !noMoreVideos && sliderAdapter.getDataCount() == 0 && videos != null
                                && videos.videos != null && !videos.videos.isEmpty()) {
                            addVideos(true, videos.videos);
                        }
                    }
                }, this);
        loadVideos();
    }

    /**
     * Swaps the content for the empty view; the arrow is shown only for the recommend list.
     */
    private void showEmpty() {
        updateEmptyView();
        mEmptyView.show();
        if (isRecommendList()) {
            mEmptyArrow.setVisibility(View.VISIBLE);
        }
        mContentContainer.setVisibility(View.GONE);
    }

    /**
     * The bundle holds the video, its new interest and, when set, the current playlistId that the
     * 5124 handler compares with playList.id.
     */
    private void postWishEvent(SkynetVideo video) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("skynet_video", video);
        bundle.putParcelable("interest", video.interest);
        if (!TextUtils.isEmpty(playlistId)) {
            bundle.putString("key_playlist_id", playlistId);
        }
        BusProvider.getBus().post(new BusProvider.BusEvent(5124, bundle));
    }

    /**
     * Same field split as trackEnterSubject, under the wish event names.
     */
    private void trackWish(SkynetVideo video) {
        JSONObject object = new JSONObject();
        try {
            object.put("subject_id", video.id);
            if (!isRecommendList()) {
                object.put("source_kind", playList.sourceKind);
                Tracker.trackEvent(AppContext.getApplication(), "wish_playlist_subject", object.toString());
                return;
            }
            object.put("list_id", video.reqId);
            object.put("is_similar", TextUtils.isEmpty(video.similarVideoName) ? "false" : "true");
            Tracker.trackEvent(AppContext.getApplication(), "wish_recommend_subject", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing happens when the tab becomes visible; loading starts from onViewShown.
     */
    @Override
    public final void onTabVisible() {}

    /**
     * Vendor list adapter that records a play event when a vendor is tapped; video must be the
     * focused card, which onCardSelected sets before adding items.
     */
    public class SourceVendorAdapter extends VendorAdapter {
        SkynetVideo video;

        public SourceVendorAdapter(Context context) {
            super(context);
        }

        @Override
        public final void onVendorClick(Vendor vendor, int position) {
            JSONObject object = new JSONObject();
            try {
                String installed = "false";
                if (PackageUtils.isAppInstalled(context, vendor.appBundleId)) {
                    installed = "true";
                }
                // user_settings comes out as vip/selected for a selected VIP vendor, vip for VIP
                // only, selected for selected only, and none otherwise.
                StringBuilder builder = new StringBuilder();
                if (vendor.isVip) {
                    builder.append("vip");
                    if (vendor.selected) {
                        builder.append("/selected");
                    }
                } else if (vendor.selected) {
                    builder.append("selected");
                } else {
                    builder.append("none");
                }
                PackageUtils.isAppInstalled(context, vendor.appBundleId);
                object.put("subject_id", video.id);
                object.put("app_id", vendor.id);
                object.put("type", video.subType);
                object.put("index", position);
                object.put("installed", installed);
                object.put("user_settings", builder.toString());
                object.put("way_of_paying", vendor.isFree() ? "free" : "not_free");
                // The event is picked by whether playlistId equals recommend.
                if (!TextUtils.equals(playlistId, "recommend")) {
                    object.put("source_kind", playList.sourceKind);
                    Tracker.trackEvent(AppContext.getApplication(), "play_playlist_subject", object.toString());
                    return;
                }
                object.put("list_id", video.reqId);
                object.put("is_similar", TextUtils.isEmpty(video.similarVideoName) ? "false" : "true");
                Tracker.trackEvent(AppContext.getApplication(), "play_recommend_subject", object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * fromCache is true for the cached playlist in onViewShown and false for the network one in
     * loadPlayList.
     */
    public interface SkynetPlayListFetchCallback {
        void onPlayListFetched(SkynetPlayList playList, boolean fromCache);
    }
}
