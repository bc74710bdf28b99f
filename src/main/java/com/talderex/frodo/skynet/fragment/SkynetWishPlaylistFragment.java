/*
 * Shows the signed-in user's wish list of videos as a three-column grid, loaded page by page from
 * the server, under a sticky header of the user's own playlists. When the view is shown and the
 * user is logged in, loadMyPlaylists fetches up to five playlists into the header and then calls
 * loadPage(0). That call passes the loading guard to loadVideos, and later pages load when
 * scrolling stops near the end. The fields loading, hasMore, nextStart and requestSeq are shared
 * by the scroll listener, the bus handler, the filter callbacks and the network callbacks. Bus
 * events add, remove or reload items as interests and playlists change, and ViewHolder binds each
 * video to a cell sized from itemWidth.
 */
package com.talderex.frodo.skynet.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.fragment.BaseTabFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.newrecylview.BaseViewHolder;
import com.talderex.frodo.baseproject.view.newrecylview.HeaderFooterRecyclerAdapter;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.skynet.SkynetApi;
import com.talderex.frodo.skynet.model.SkynetPlayList;
import com.talderex.frodo.skynet.model.SkynetPlayLists;
import com.talderex.frodo.skynet.model.SkynetVideo;
import com.talderex.frodo.skynet.model.SkynetVideos;
import com.talderex.frodo.skynet.view.MarginDecoration;
import com.talderex.frodo.skynet.view.SkynetMyPlaylistsHeader;
import com.talderex.frodo.skynet.view.SkynetPlayListsFooter;
import com.talderex.frodo.skynet.view.SkynetWishActionBar;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.legacy.DataUtils;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.util.PrefUtils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import it.carlom.stikkyheader.core.StikkyHeaderBuilder;
import it.carlom.stikkyheader.core.StikkyHeaderRecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the empty view's refresh listener and as the header filter bar's listener; onViewShown
 * hands this fragment to the header.
 */
public class SkynetWishPlaylistFragment extends BaseTabFragment implements
        EmptyView.OnRefreshListener, SkynetWishActionBar.SkynetWishActionListener {

    @BindView(R.id.layout_container)
    ViewGroup listContainer;
    @BindView(R.id.loading_lottie)
    LoadingLottieView mLoadingLottie;
    @BindView(R.id.total_count)
    TextView mTotalCount;
    @BindView(R.id.header)
    SkynetMyPlaylistsHeader mHeader;
    @BindView(R.id.video_list)
    RecyclerView mVideoList;
    @BindView(R.id.footer_view)
    FooterView mProgressBar;
    @BindView(R.id.empty_container)
    EmptyView mEmptyView;

    /**
     * Footer row added to the adapter to show paging progress. It is created in onViewShown, so
     * loadVideos and onLoadError rely on the view having been shown first.
     */
    private SkynetPlayListsFooter footer;
    /**
     * Sticky-header helper over the grid. loadVideos and onScreenSizeChanged reset its scrolledY
     * to Integer.MIN_VALUE before moving the header.
     */
    private StikkyHeaderRecyclerView stikkyHeader;
    private View stikkyHeaderView;

    /**
     * Last total reported by the server, shown in mTotalCount. The bus handler displays it plus or
     * minus one without changing the field.
     */
    int totalCount = 0;
    /**
     * Offset of the next page. It is set to the request's start, and a successful page advances it
     * to start + count, e.g. start 30 with 30 returned gives 60.
     */
    int nextStart;
    /**
     * True from the start of loadVideos until the current request answers; loadPage returns early
     * while it is set.
     */
    boolean loading = false;
    /**
     * Set while a recommendations request from any cell is pending, so taps on the recommendation
     * button of every cell are ignored until it answers.
     */
    boolean actionInProgress = false;
    /**
     * Lets the scroll listener fetch nextStart. An empty result or any load error clears it.
     */
    boolean hasMore = true;

    /**
     * Cell width in pixels, shared by every ViewHolder; computed by updateItemWidth.
     */
    int itemWidth;
    VideoAdapter adapter;
    /**
     * Each loadVideos call increments it. A callback whose captured number differs from it belongs
     * to a request that was overtaken by a newer one, and it is ignored.
     */
    int requestSeq = 0;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static SkynetWishPlaylistFragment onActionClick() {
        SkynetWishPlaylistFragment fragment = new SkynetWishPlaylistFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so bus events reach onEventMainThread from
        // creation to destruction.
        BusProvider.getBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.skynet_fragment_wish_playlist, container, false);
    }

    /**
     * Binds views and builds the grid when the tab is shown. The bus handler calls it again after
     * login if nothing was loaded yet. Adapter, footer and sticky header are created here, and
     * loading starts only for a logged-in user.
     */
    @Override
    public final void onViewShown(View view) {
        ButterKnife.bind(this, view);

        // Below Lollipop the content is padded down by the status bar height plus the action bar
        // height, so it starts below both.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            listContainer.setPadding(0,
                    UIUtils.getStatusBarHeight(getActivity()) + Utils.getActionBarHeight(getContext()), 0, 0);
        }

        // Computed before any cell is bound, so ViewHolder.bind sees a real width.
        updateItemWidth();
        footer = new SkynetPlayListsFooter(getContext());

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public final int getSpanSize(int position) {
                        // View type 0 is an ordinary video cell taking one column; any other type
                        // takes the whole row of three.
                        if (adapter.getItemViewType(position) != 0) {
                            // full span
                            return 3;
                        } else {
                            return 1;
                        }
                    }
                });

        mHeader.setSkynetWishActionListener(this);

        adapter = new VideoAdapter(getActivity());
        mVideoList.setAdapter(adapter);
        // The footer sits after the videos and shows the progress that loadVideos turns on for
        // later pages.
        adapter.addFooterView(footer);
        mVideoList.setHasFixedSize(false);
        mVideoList.setLayoutManager(gridLayoutManager);
        mVideoList.addItemDecoration(new MarginDecoration(
                getContext().getResources().getDimensionPixelSize(R.dimen.subject_title_padding_top)));

        // Pins the header view inside listContainer above the grid. While scrolling, it collapses
        // no lower than 40dp.
        stikkyHeader = (StikkyHeaderRecyclerView) StikkyHeaderBuilder.stickTo(mVideoList)
                .setHeader(R.id.header, listContainer)
                .minHeightHeader(UIUtils.dp2px(getContext(), 40.0F))
                .build();
        stikkyHeaderView = stikkyHeader.getHeader();
        mVideoList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page is fetched only once scrolling stops and the last visible position
                // is within 3 of the item count. For example, with 31 items it fires when that
                // position reaches 28.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast holds because GridLayoutManager extends LinearLayoutManager.
                    if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition()
                            >= adapter.getItemCount() - 3 && hasMore) {
                        loadPage(nextStart);
                    }
                }
            }
        });

        // Set before hide so that a later showEmpty displays the wish-list empty text.
        mEmptyView.title = getString(R.string.skynet_wish_playlist_content_empty);
        mEmptyView.setRefreshListener(this);
        mEmptyView.hide();

        boolean isLogin = FrodoAccountManager.getInstance().isLogin();
        // A logged-out user gets an empty grid with the empty view hidden. Loading starts later
        // from the login bus event.
        if (!isLogin) {
            return;
        }
        mHeader.setSkynetWishActionListener(this);
        mLoadingLottie.showDefaultLoading();
        // Passing refreshVideos as true makes the playlist callback go on to load the first video
        // page.
        loadMyPlaylists(0, true);
    }

    @Override
    public void onRefreshClick() {
        // Retry from the empty view reloads from offset 0 unless a load is already running.
        loadPage(0);
    }

    @Override
    public final void onTabVisible() {
    }

    /**
     * All entry points except the filter and sort callbacks go through this guard. The guard is
     * set by loadVideos and cleared in its success and error callbacks.
     */
    protected final void loadPage(int start) {
        if (loading) {
            return;
        }
        loadVideos(start);
    }

    /**
     * Dispatches bus events by their type number, and each branch reads its own extras. Types 5124
     * and 5126 carry an Interest whose subject id is matched against grid items, 1027 triggers a
     * reload only when the user is logged in, and 9223 must carry a playlist.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }

        if (event.type == 5124) {

            Interest mInterest = event.extras.getParcelable("interest");
            if (mInterest == null || mInterest.subject == null) {
                return;
            }

            // Status "done" removes the matching video; status "mark" adds the video passed in the
            // extras.
            if (TextUtils.equals("done", mInterest.status)) {
                removeVideo(mInterest);
            } else if (TextUtils.equals("mark", mInterest.status)) {
                SkynetVideo video = event.extras.getParcelable("skynet_video");
                // Skips a video the list already contains, so the same event arriving twice does
                // not duplicate a cell.
                if (video != null && !adapter.items.contains(video)) {
                    adapter.addItem(video);
                    // Shows one more than the last server total; totalCount itself keeps its
                    // value.
                    mTotalCount.setText(Res.getFormattedString(R.string.skynet_wish_playlist_header, totalCount + 1));
                    adapter.notifyDataSetChanged();
                }
                mEmptyView.hide();
            }

        } else if (event.type == 5126) {
            Interest mInterest = event.extras.getParcelable("interest");
            if (mInterest != null && mInterest.subject != null) {
                removeVideo(mInterest);
            }
        } else if (event.type == 1027) {
            if (FrodoAccountManager.getInstance().isLogin()) {
                // If content was loaded before, only the playlists and videos are fetched again;
                // otherwise the whole view setup in onViewShown runs.
                if (loaded) {
                    loadMyPlaylists(0, true);
                } else {
                    onViewShown(getView());
                }
            }

        } else if (event.type == 9223) {
            SkynetPlayList playList = event.extras.getParcelable("skynet_list");
            if (playList == null || mHeader == null) {
                return;
            }

            // Refreshes the header playlists without reloading the videos.
            if (loaded) {
                loadMyPlaylists(0, false);
            }
        }
    }

    /**
     * Removes only the first video whose id equals the interest subject's id. Breaking right after
     * removeItem also stops the loop from going on over a list that has just changed.
     */
    private void removeVideo(Interest mInterest) {
        for (SkynetVideo temp : adapter.items) {
            if (TextUtils.equals(temp.id, mInterest.subject.id)) {
                SkynetVideo rmv = temp;
                if (rmv != null) {
                    adapter.removeItem(rmv);
                    // Shows one less than totalCount, which stays unchanged.
                    mTotalCount.setText(Res.getFormattedString(R.string.skynet_wish_playlist_header, totalCount - 1));
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Fetches the first five of the user's own playlists, blacklist excluded, into the header.
     * With refreshVideos set, it also computes each playlist's background colors and then loads
     * video page 0.
     */
    private void loadMyPlaylists(int start, final boolean refreshVideos) {
        boolean includeBlacklist = false;
        HttpRequest.Builder<SkynetPlayLists> builder = SkynetApi.getPlaylists(start, 5,
                includeBlacklist, "mine");
        builder.listener = new Listener<SkynetPlayLists>() {
            @Override
            public void onSuccess(SkynetPlayLists skynetPlayLists) {
                // A callback arriving after the fragment is detached is dropped before it touches
                // any view.
                if (!isAdded()) {
                    return;
                }
                boolean isEmpty = false;
                mLoadingLottie.hideLoading();
                if (!isEmpty && mHeader != null) {
                    if (mHeader.adapter != null) {
                        // Old header items are cleared before setData, so a reload does not append
                        // to them.
                        mHeader.adapter.clearItems();
                    }
                }
                mHeader.setVisibility(View.VISIBLE);
                mHeader.setData(skynetPlayLists);

                if (refreshVideos) {
                    for (SkynetPlayList p : skynetPlayLists.data) {
                        int btnStartColor = 0;
                        int btnEndColor = 0;
                        try {
                            // Only the light color is used. It becomes the end color with its
                            // alpha replaced by 0xE5 (229 of 255), so "#336699" gives argb(229,
                            // 0x33, 0x66, 0x99). The start color stays 0, and an unparsable string
                            // leaves both at 0 because the exception is caught and ignored.
                            if (!TextUtils.isEmpty(p.bgColorLight)) {
                                int temp = Color.parseColor(p.bgColorLight);
                                int alpha = 0xE5;
                                int red = Color.red(temp);
                                int green = Color.green(temp);
                                int blue = Color.blue(temp);
                                btnEndColor = Color.argb(alpha, red, green, blue);
                            }
                        } catch (IllegalArgumentException e) {
                        }

                        p.bgStartColor = btnStartColor;
                        p.bgEndColor = btnEndColor;
                    }
                    // Videos are requested only after the playlists arrive, and through the
                    // loading guard.
                    loadPage(0);
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // On failure the header is still shown and the spinner hidden. The callback
                // returns true while the fragment is attached and false once it is detached.
                if (isAdded()) {
                    mHeader.setVisibility(View.VISIBLE);
                    mLoadingLottie.hideLoading();
                    return true;
                }
                return false;
            }
        };
        builder.body = this;
        builder.submit();
    }

    /**
     * Sets the loading guard, even when there is no adapter yet. Offset 0 clears the grid before
     * the request. Any other offset shows progress in the footer instead. Pages hold 30 videos,
     * filtered and sorted by the header's filter bar.
     */
    private void loadVideos(final int start) {
        loading = true;
        final VideoAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }

        // Offset 0 starts a fresh list, so existing cells are removed at once rather than when the
        // response arrives.
        if (start == 0) {
            adapter.clearItems();
        } else {
            footer.showProgress();
        }

        nextStart = start;
        // Captured so the callbacks can tell whether a newer request has started since this one.
        final int seq = ++requestSeq;
        // The filter and sort switches are read when the request is built, so a page loaded by
        // scrolling uses the switch positions current at that moment.
        boolean eligibleFilterChecked = mHeader.mFilterBar.getEligibleFilterChecked();
        boolean scoreSortChecked = mHeader.mFilterBar.getScoreSortChecked();
        boolean releaseSortChecked = mHeader.mFilterBar.getReleaseSortChecked();
        HttpRequest.Builder<SkynetVideos> builder = SkynetApi.getPlaylistVideos("wishlist", false, false,
                eligibleFilterChecked, scoreSortChecked, releaseSortChecked, start, 30);
        builder.listener = new Listener<SkynetVideos>() {
            @Override
            public void onSuccess(SkynetVideos skynetVideos) {
                // A stale response returns without clearing loading; the newer request's own
                // callback clears it.
                if (!isAdded() || seq != requestSeq) {
                    return;
                }
                mLoadingLottie.hideLoading();
                loading = false;
                totalCount = skynetVideos.total;
                mTotalCount.setText(Res.getFormattedString(R.string.skynet_wish_playlist_header, totalCount));
                mProgressBar.reset();
                footer.hideProgress();

                // The list and nextStart change only when the page holds videos. An empty page
                // leaves nextStart equal to start.
                if (skynetVideos != null && skynetVideos.videos != null && skynetVideos.videos.size() > 0) {
                    SkynetWishPlaylistFragment.this.adapter.addItems(skynetVideos.videos);
                    nextStart = skynetVideos.start + skynetVideos.count;
                }

                if (mHeader != null) {
                    mHeader.setCount(skynetVideos.doneCount);
                    mHeader.setPlayCount(skynetVideos.total);
                }

                // After a fresh first page, the list is scrolled back so the sticky header returns
                // to full size, with scrolledY reset first. The scroll is minus the header height,
                // or minus the header's translation when that is larger: with a 200px header and a
                // translation of 250 it scrolls by -250, otherwise by -200.
                if (start == 0) {
                    stikkyHeader.scrolledY = Integer.MIN_VALUE;
                    int headerHeight = (int) stikkyHeader.headerAnimator.headerHeight;
                    int y;
                    if (stikkyHeaderView.getTranslationY() > headerHeight) {
                        y = (int) -stikkyHeaderView.getTranslationY();
                    } else {
                        y = -headerHeight;
                    }

                    mVideoList.scrollBy(0, y);
                }
                // With nothing to show, the empty view appears, the footer bar is hidden and
                // paging stops. When the header holds playlists, the empty view is padded by the
                // header height so that its text is not covered.
                if (skynetVideos.total == 0 || SkynetWishPlaylistFragment.this.adapter.getItemCount() == 0) {
                    mEmptyView.showEmpty();
                    if (mHeader != null) {
                        boolean isEmpty = !(mHeader.adapter != null
                                && mHeader.adapter.getContentCount() > 0);
                        if (!isEmpty) {
                            mEmptyView.setPadding(0, mHeader.getHeight(),
                                    0, 0);
                        }
                    }
                    mProgressBar.setVisibility(View.GONE);
                    hasMore = false;
                } else {
                    mEmptyView.hide();
                    if (start > 0) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    hasMore = true;
                }

                // This check can only set hasMore, never clear it; e.g. a total of 45 with
                // nextStart 30 keeps paging on.
                if (skynetVideos.total > 0 && nextStart < skynetVideos.total) {
                    hasMore = true;
                }

                // The switch states are saved after each successful load.
                PrefUtils.setFreeFilterButtonChecked(getActivity(), mHeader.mFilterBar.getEligibleFilterChecked());
                PrefUtils.setFreeScoreButtonChecked(getActivity(), mHeader.mFilterBar.getScoreSortChecked());
                PrefUtils.setFreeReleaseButtonChecked(getActivity(), mHeader.mFilterBar.getReleaseSortChecked());
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // A stale or detached error counts as handled and leaves both loading and the
                // screen untouched.
                if (!isAdded() || seq != requestSeq) {
                    return true;
                }
                loading = false;
                return onLoadError(start, error);
            }
        };
        builder.submit();
    }

    /**
     * Stops paging and shows the error. A first-page error clears the grid and shows the message
     * in the empty view; a later-page error shows a tap-to-retry message in the footer bar. It
     * always returns false.
     */
    protected final boolean onLoadError(final int start, FrodoError error) {
        if (!isAdded()) {
            return false;
        }
        mLoadingLottie.hideLoading();
        hasMore = false;
        if (start == 0) {
            adapter.clearItems();
            mProgressBar.reset();
            mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.showText(getString(R.string.error_click_to_retry,
                    ErrorMessageHelper.getErrorMessage(error)),
                    new FooterView.CallBack() {
                        @Override
                        public void callBack(View view) {
                            mProgressBar.showLoading();
                            // The retry goes through loadPage, so it does nothing while another
                            // load runs. The error callback has already cleared loading before
                            // this point.
                            loadPage(start);
                        }
                    });
        }
        footer.hideProgress();
        return false;
    }

    /**
     * Calls loadVideos directly, so it runs even while another page is loading. The tracked "on"
     * value is the string "true" or "false", not a boolean.
     */
    @Override
    public final void onEligibleFilterChanged(boolean checked) {
        loadVideos(0);
        JSONObject json = new JSONObject();
        try {
            json.put("on", checked ? "true" : "false");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Tracker.trackEvent(getActivity(), "switch_can_play", json.toString());
    }

    @Override
    public final void onScoreSortChanged(boolean checked) {
        // Like the eligible-filter callback, it reloads from offset 0 past the loading guard, but
        // without tracking.
        loadVideos(0);
    }

    @Override
    public final void onReleaseSortChanged(boolean checked) {
        loadVideos(0);
    }

    @Override
    public void onScreenSizeChanged(Configuration newConfig) {
        super.onScreenSizeChanged(newConfig);
        if (adapter != null) {
            adapter.onConfigurationChanged(newConfig);
        }
        if (stikkyHeader != null && stikkyHeader.header != null) {
            stikkyHeader.scrolledY = Integer.MIN_VALUE;
            stikkyHeader.onScroll(0);
        }
    }

    /**
     * Divides the screen width, minus 64dp of spacing, by the three columns. A 1080px screen at
     * density 3 gives (1080 - 192) / 3 = 296px.
     */
    private void updateItemWidth() {
        int spacing = UIUtils.dp2px(getContext(), 64.0F);
        itemWidth = (UIUtils.getScreenWidth(getContext()) - spacing) / 3;
    }

    /**
     * Grid adapter of SkynetVideo items with the base class's header and footer support; every
     * ordinary row uses ViewHolder.
     */
    class VideoAdapter extends HeaderFooterRecyclerAdapter<SkynetVideo> {
        public VideoAdapter(Context context) {
            super(context);
        }

        @Override
        public final BaseViewHolder createDefaultViewHolder(
                ViewGroup parent) {
            return new ViewHolder(parent, R.layout.skynet_item_list_playlist_video);
        }

        @Override
        public final void bindItemView(BaseViewHolder baseHolder,
                                      int position) {
            // When the base class has needsRefresh set, itemWidth is recomputed before the holder
            // binds, so cells pick up a changed screen width.
            if (needsRefresh) {
                updateItemWidth();
            }
            super.bindItemView(baseHolder, position);
        }
    }

    /**
     * Cell for one video. ButterKnife.bind in the constructor fills its fields through the
     * generated binding.
     */
    class ViewHolder extends BaseViewHolder {

        @BindView(R.id.cover)
        ImageView cover;
        @BindView(R.id.item_layout)
        FrameLayout itemLayout;
        @BindView(R.id.info_layout)
        LinearLayout infoLayout;
        @BindView(R.id.wish_item)
        LinearLayout wishItem;
        @BindView(R.id.new_release_flag)
        ImageView newReleaseFlag;
        @BindView(R.id.rate_layout)
        FrameLayout rateLayout;
        @BindView(R.id.rate)
        ImageView rate;
        @BindView(R.id.recommendation)
        ImageView recommendation;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.rating_score)
        TextView ratingScore;
        @BindView(R.id.pre_release_layout)
        RelativeLayout preReleaseLayout;
        @BindView(R.id.pre_release_title)
        TextView preReleaseTitle;
        @BindView(R.id.pre_release_date)
        TextView preReleaseDate;
        @BindView(R.id.payment_layout)
        RelativeLayout paymentLayout;
        @BindView(R.id.payment_title)
        TextView paymentTitle;
        @BindView(R.id.payment_icon)
        ImageView paymentIcon;

        /**
         * Inflates the cell without attaching it to the container; the RecyclerView attaches it
         * itself.
         */
        public ViewHolder(ViewGroup container, int res) {
            super(LayoutInflater.from(container.getContext()).inflate(res, container, false));
            ButterKnife.bind(this, itemView);
        }

        @Override
        public final void bind(Object item) {
            final SkynetVideo video = (SkynetVideo) item;
            super.bind(video);

            // Every cell takes the shared itemWidth.
            ViewGroup.LayoutParams params = wishItem.getLayoutParams();
            params.width = itemWidth;
            wishItem.setLayoutParams(params);

            // The cover area height is 1.4 times the width and is set only when the video has a
            // picture. A 296px cell gets 414px (296 * 1.4 = 414.4, truncated).
            if (video.picture != null) {
                ViewGroup.LayoutParams itemLayoutParams = itemLayout.getLayoutParams();
                itemLayoutParams.height = (int) (itemWidth * 1.4);
                itemLayout.setLayoutParams(itemLayoutParams);

                ImageLoaderManager.load(video.picture.normal)
                        .placeholder(R.drawable.ic_default_img_subject_movie)
                        .into(cover, null);
            }

            title.setText(video.title);
            // A score above zero shows with one decimal, e.g. 7.46 as 7.5. A null rating or a
            // non-positive score shows the no-rating text.
            if (video.rating != null && video.rating.value > 0) {
                ratingScore.setText(Res.getFormattedString(R.string.skynet_wish_playlist_item_score,
                        String.format("%.1f", video.rating.value)));
            } else {
                ratingScore.setText(SkynetWishPlaylistFragment.this.getContext().getString(R.string.no_rating_value));
            }

            // Pre-release text wins over payment text, and at most one of the two layouts is
            // visible.
            if (!TextUtils.isEmpty(video.preReleaseDesc)) {
                preReleaseLayout.setVisibility(View.VISIBLE);
                paymentLayout.setVisibility(View.GONE);
                preReleaseDate.setText(video.preReleaseDesc);
            } else if (!TextUtils.isEmpty(video.paymentDesc)) {
                preReleaseLayout.setVisibility(View.GONE);
                paymentLayout.setVisibility(View.VISIBLE);
                paymentTitle.setText(video.paymentDesc);
            } else {
                preReleaseLayout.setVisibility(View.GONE);
                paymentLayout.setVisibility(View.GONE);
            }

            boolean hasNewReleaseFlag = false;
            if (!TextUtils.isEmpty(video.createAt)) {
                // The flag shows when the creation time is less than a week (604,800,000 ms)
                // before now. A time after now also counts, because the difference is then
                // negative.
                long millis = TimeUtils.parseToMillis(video.createAt);
                // created within the last week
                hasNewReleaseFlag = System.currentTimeMillis() - millis < DateUtils.WEEK_IN_MILLIS;
            }
            newReleaseFlag.setVisibility(hasNewReleaseFlag ? View.VISIBLE : View.GONE);

            rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the rating dialog for this video and records a page view.
                    SkynetRatingDialogFragment.show((AppCompatActivity) getActivity(),
                            video, null, true, "");
                    Tracker.trackPageView(AppContext.getApp(), "skynet_wish");
                }
            });

            recommendation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs only when the video has a uri, DataUtils allows similar results for its
                    // type and blacklist state, and no other recommendations request is pending.
                    // That pending flag is shared by all cells.
                    if (!TextUtils.isEmpty(video.uri) && DataUtils.canShowSimilar(video.type, video.inBlackList) && !actionInProgress) {
                        Toaster.showTextWithViews(AppContext.getApp(), Res.getStringById(R.string.skynet_processing_msg),
                                3000, Utils.createLoadingView(AppContext.getApp()), null,
                                AppContext.getApp());
                        actionInProgress = true;

                        // Only the path part of the video uri is sent with the recommendations
                        // request.
                        String path = Uri.parse(video.uri).getPath();
                        HttpRequest request = SkynetApi.getSkynetRecommendations(path,
                                true, false,
                                new Listener<ArrayList<SkynetVideo>>() {
                                    @Override
                                    public void onSuccess(ArrayList<SkynetVideo> skynetVideos) {
                                        // A response after detaching is dropped before it touches
                                        // the flag, the toast or any fragment.
                                        if (!isAdded()) {
                                            return;
                                        }
                                        actionInProgress = false;
                                        Toaster.hide(AppContext.getApp());
                                        VideoRecommendationsFragment f = VideoRecommendationsFragment.newInstance(video.title);
                                        f.videos = skynetVideos;
                                        f.showFrom(getBaseActivity());
                                    }
                                }, new ErrorListener() {
                                    @Override
                                    public boolean onError(FrodoError error) {
                                        if (!isAdded()) {
                                            return true;
                                        }
                                        Toaster.hide(AppContext.getApp());
                                        actionInProgress = false;
                                        return true;
                                    }
                                });
                        request.body = SkynetWishPlaylistFragment.this;
                        FrodoApi.getInstance().submit(request);
                    }
                }
            });

            // A "done" interest shows the done icon; anything else shows the star.
            if (video.interest != null && TextUtils.equals(video.interest.status, "done")) {
                rate.setImageResource(R.drawable.ic_skynet_done);
            } else {
                rate.setImageResource(R.drawable.ic_skynet_star);
            }

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the video's uri with event_source=skynet_wish appended as a query
                    // parameter, then tracks the subject id.
                    String uri = Uri.parse(video.uri).buildUpon()
                            .appendQueryParameter("event_source", "skynet_wish").toString();
                    Utils.openUriWithFallback(SkynetWishPlaylistFragment.this.getContext(), uri);

                    JSONObject json = new JSONObject();
                    try {
                        json.put("subject_id", video.id);
                        Tracker.trackEvent(AppContext.getApp(), "enter_wish_subject", json.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tracks the selection, then opens the vendors dialog for this video.
                    try {
                        JSONObject json = new JSONObject();
                        json.put("subject_id", video.id);
                        Tracker.trackEvent(SkynetWishPlaylistFragment.this.getContext(), "select_wish_subject", json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    VendorsDialogFragment.show((AppCompatActivity)
                                    getActivity(), video);
                }
            });
        }
    }
}
