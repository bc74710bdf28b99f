/*
 * Shows a subject's reviews as a paged list with sort tabs, an optional book version filter, one
 * inline feed ad and autoplaying ad videos. loadData requests pages through SubjectApi.
 * ReviewFetcher listeners pass each reply to onReviewsLoaded, which drops replies for a sort or
 * version no longer selected, appends review rows and, on the first page, may request a banner ad
 * that addAdItem puts at adapter index 2. Scrolling, resume, pause and visibility changes go
 * through playVideoIfVisible and savePlayProgress, which store the playing ad's time on its
 * FeedAd. Bus events keep rows, totals and the toolbar title in step with reviews written, edited
 * or deleted elsewhere, and the host activity must implement OnReviewAdCallback.
 */
package com.talderex.frodo.subject.structure.review;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.ad.FeedAd;
import com.talderex.frodo.baseproject.ad.FeedAdUtils;
import com.talderex.frodo.baseproject.status.PlayVideoInfo;
import com.talderex.frodo.baseproject.toolbar.filter.FrodoListFilterFragment;
import com.talderex.frodo.baseproject.toolbar.filter.items.BaseFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.SwitchFilter;
import com.talderex.frodo.baseproject.toolbox.FeatureManager;
import com.talderex.frodo.baseproject.util.AdVideoRecordUtils;
import com.talderex.frodo.baseproject.util.ExposeHelper;
import com.talderex.frodo.baseproject.videoplayer.BaseAdVideoController;
import com.talderex.frodo.baseproject.videoplayer.FeedVideoViewManager;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.DownloadInfo;
import com.talderex.frodo.fangorns.model.FSUgcDefaultSorts;
import com.talderex.frodo.fangorns.model.NavTab;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.Review;
import com.talderex.frodo.subject.model.ReviewList;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.PostReviewValid;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.structure.UGCBaseFragment;
import com.talderex.frodo.subject.structure.activity.BaseSubjectActivity;
import com.talderex.frodo.subject.util.SubjectMockUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.subject.view.SelectOrderView;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.NetworkUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the ad video player's state listener (the progress, start, pause and sound
 * callbacks below) and as the ReviewFetcher listener that receives pages, ads and posting checks.
 */
public class ReviewTabFragment extends UGCBaseFragment<ReviewAdapter.ReviewItem>
        implements BaseAdVideoController.VideoPlayStateListener, ReviewFetcher.ReviewFetchListener {
    /**
     * Values written to reviewOrder.version and sent with each request: versionOn while the book
     * version switch is on, versionOff after it is turned off.
     */
    private static String versionOn = "1";
    private static String versionOff = "0";
    /**
     * Created lazily by loadFirstPage or loadData, whichever runs first, with this fragment as
     * listener; it supplies the sort order for requests and the loading flag that limits banner ad
     * requests.
     */
    ReviewFetcher fetcher;
    private String subType;
    /**
     * The attached activity, cast in onAttach; it receives exposed items and decides whether a
     * comment banner may still be shown.
     */
    private OnReviewAdCallback adActionCallback;
    /**
     * Path part of the inherited uri, set in onCreate and used for review and posting-check
     * requests; stays null when uri is null.
     */
    private String path;
    private FeedVideoViewManager videoManager;
    /**
     * The adapter returned by createAdapter; each row is a ReviewItem whose viewType is 1 for a
     * review and 2 for a feed ad.
     */
    private ReviewAdapter adapter2;
    private ReviewAdCallback adCallback;
    /**
     * The ad row once an ad arrives; it is kept even when addAdItem cannot insert it yet, so
     * onReviewsLoaded can add it after a first page lands.
     */
    private ReviewAdapter.ReviewItem adItem;
    /**
     * Set once dropAdIfEmpty removes the ad row; from then on first pages no longer request a
     * banner.
     */
    private boolean adRemoved = false;
    /**
     * Set by bus event 1125; once true, addAdItem inserts nothing more and onReviewsLoaded
     * requests no banner.
     */
    private boolean feedAdLoaded;
    private ExposeHelper exposeHelper;
    /**
     * Latest posting check from onPostValidated; null until the first answer, in which case
     * onEmptyHintClick lets the user go on.
     */
    private PostReviewValid postValid;

    /**
     * Puts the arguments in a Bundle so they survive recreation; onCreate reads sub_type back from
     * it on first creation.
     */
    public static ReviewTabFragment newInstance(String uri, String subType, int primaryColor, int bgColor) {
        Bundle args = new Bundle();
        args.putString("uri", uri);
        args.putString("sub_type", subType);
        args.putInt("color", primaryColor);
        args.putInt("bg_color", bgColor);
        ReviewTabFragment fragment = new ReviewTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation sub_type comes from the arguments; after recreation it comes from the
        // state written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            subType = args.getString("sub_type");
        } else {
            subType = savedInstanceState.getString("sub_type");
        }
        if (uri != null) {
            Uri uri = Uri.parse(this.uri);
            path = uri.getPath();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnReviewAdCallback; any other context makes this cast
        // throw ClassCastException.
        adActionCallback = (OnReviewAdCallback) context;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sub_type", subType);
    }

    @Override
    public final List<NavTab> getNavTabs() {
        // Tab keys come from orderKeys: index 0 hot, 1 latest and 2 follow, the last only for a
        // logged-in user, so a guest sees two tabs.
        List<NavTab> navTabs = new ArrayList<>(3);
        navTabs.add(new NavTab(orderKeys[0], getContext().getResources().getString(R.string.tab_subject_hot)));
        navTabs.add(new NavTab(orderKeys[1], getContext().getResources().getString(R.string.tab_subject_latest)));
        if (FrodoAccountManager.getInstance().isLogin()) {
            navTabs.add(new NavTab(orderKeys[2], getContext().getResources().getString(R.string.tab_subject_follow)));
        }
        return navTabs;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only books get the toolbar's extra button, which opens the version filter.
        if (subject instanceof Book) {
            toolBar.setMoreLayout(this::showVersionFilter);
        }
        videoManager = new FeedVideoViewManager();
        videoManager.setPlayer(mFeedVideoView);
        // 创建广告回调
        if (adCallback == null) {
            adCallback = new ReviewAdCallback(this, videoManager);
        }
        // When the adapter already exists, it is handed the callback here; an adapter created
        // after this point does not get it from this block.
        if (adapter2 != null) {
            adapter2.adCallback = adCallback;
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll step re-runs the autoplay choice without forcing playback.
                onListScrolled();
            }
        });
    }

    private void showVersionFilter() {
        SwitchFilter filter = new SwitchFilter();
        filter.title = Res.getStringById(R.string.book_version_filter);
        // The switch starts on only when the current version equals versionOn.
        filter.value = TextUtils.equals(reviewOrder.version, versionOn);

        FrodoListFilterFragment.showFilter(getChildFragmentManager(), filter,
                2, true, new FrodoListFilterFragment.ListFilterCallback() {
                    @Override
                    public void onFilterResult(List<BaseFilter> baseFilters, boolean shouldUpdate) {
                        // Nothing changes unless the filter reports an update; then the version
                        // flips between versionOn and versionOff, the list reloads, and the
                        // toolbar icon shows whether filtering is on.
                        if (shouldUpdate) {
                            SwitchFilter filter = (SwitchFilter) baseFilters.get(0);
                            reviewOrder.version = filter.value ? versionOn : versionOff;
                            reload();
                            if (filter.value) {
                                toolBar.setMoreDrawable(com.talderex.frodo.baseproject.R.drawable.ic_filter_on_s);
                            } else {
                                toolBar.setMoreDrawable(com.talderex.frodo.baseproject.R.drawable.ic_filter_s_black90);
                            }
                        }
                    }
                });
    }

    final void onListScrolled() {
        playVideoIfVisible(false);
    }

    /**
     * Picks the ad video to play from what is on screen and starts, moves or stops the player.
     * Nothing visible stops an active player after saving its progress. A visible video on Wi-Fi,
     * or with forcePlay true, starts playback; if the player already runs at that same row, only
     * its vertical offset is updated. A visible video on another network without forcePlay stops
     * the player without saving progress.
     */
    final void playVideoIfVisible(boolean forcePlay) {
        // Before a layout manager exists there is nothing to measure, so nothing happens.
        if (layoutManager == null) {
            return;
        }
        PlayVideoInfo playVideoInfo = ReviewVideoUtils.findVideoToPlay(toolBar, layoutManager, mRecyclerView, adapter2);
        if (playVideoInfo == null) {
            if (videoManager.isActive()) {
                savePlayProgress();
                videoManager.stop();
            }
        } else if (NetworkUtils.isWifi(getContext()) || forcePlay) {
            if (!videoManager.isActive()) {
                ReviewVideoUtils.playVideo(getContext(), adapter2, videoManager, playVideoInfo, forcePlay, this);
            } else {
                // Same row still playing, e.g. position 3 both found and active, so only the
                // offset moves and playback is not restarted.
                if (playVideoInfo.position == videoManager.position) {
                    videoManager.setOffsetY(playVideoInfo.offsetY);
                    return;
                }
                // Switching rows saves the old row's progress before playVideo moves the player to
                // the new one.
                savePlayProgress();
                ReviewVideoUtils.playVideo(getContext(), adapter2, videoManager, playVideoInfo, forcePlay, this);
            }
        } else {
            videoManager.stop();
        }
    }

    /**
     * Writes the player's current time into the FeedAd at the player's row as its videoProgress.
     * Only rows above 0 and below the data count qualify, and only when the row holds a FeedAd;
     * with 10 data rows, positions 1 to 9 can be written.
     */
    private void savePlayProgress() {
        int position = videoManager.position;
        if (position > 0 && adapter2.getDataCount() > position) {
            ReviewAdapter.ReviewItem oldItem = adapter2.getItem(position);
            if (oldItem.data != null && oldItem.data instanceof FeedAd) {
                ((FeedAd) adapter2.getItem(position).data)
                        .videoProgress = videoManager.getCurrentPosition();
            }
        }
    }

    @Override
    public final String getOrderBy() {
        // Default tab comes from the feature switch's review sort: hot gives orderKeys[0], latest
        // orderKeys[1], friend orderKeys[2]; a missing switch or an empty or unknown value falls
        // back to orderKeys[0].
        FSUgcDefaultSorts ugcDefaultSorts = FeatureManager.getInstance().getFeatureSwitch().ugcDefaultSorts;
        if (ugcDefaultSorts == null || ugcDefaultSorts.subject == null
                || TextUtils.isEmpty(ugcDefaultSorts.subject.review)) {
            return orderKeys[0];
        } else if (TextUtils.equals(ugcDefaultSorts.subject.review, "hot")) {
            return orderKeys[0];
        } else if (TextUtils.equals(ugcDefaultSorts.subject.review, "latest")) {
            return orderKeys[1];
        } else if (TextUtils.equals(ugcDefaultSorts.subject.review, "friend")) {
            return orderKeys[2];
        } else {
            return orderKeys[0];
        }
    }

    @Override
    public final void loadFirstPage(View view) {
        super.loadFirstPage(view);
        // The fetcher is created here or in loadData, whichever comes first, and is then asked
        // whether posting is allowed for path.
        if (fetcher == null) {
            fetcher = new ReviewFetcher(getActivity(), subType);
            fetcher.listener = this;
        }
        fetcher.checkPostValid(path);
    }

    @Override
    public final RecyclerArrayAdapter<ReviewAdapter.ReviewItem, ? extends RecyclerView.ViewHolder> createAdapter() {
        // The subject is cast to LegacySubject, so this adapter needs a LegacySubject.
        adapter2 = new ReviewAdapter(getActivity(), (LegacySubject) subject);
        return adapter2;
    }

    /**
     * Requests reviews from start with end - start as the count; e.g. start 20 and end 40 asks for
     * 20 reviews at offset 20. orderBy and version go to the ReviewsListener and come back into
     * onReviewsLoaded, where matchesOrder compares them with the current selection.
     */
    @Override
    public final void loadData(int start, int end, boolean clean) {
        // Without a subject there is nothing to request.
        if (subject == null) {
            return;
        }
        if (fetcher == null) {
            fetcher = new ReviewFetcher(getActivity(), subType);
            fetcher.listener = this;
        }
        String orderBy = reviewOrder.orderBy;
        String version = reviewOrder.version;
        HttpRequest.Builder builder = SubjectApi.getReviews(path, fetcher.sortOrder, String.valueOf(version),
                start, end - start, new ReviewFetcher.ReviewsListener(fetcher, start, orderBy, version),
                new ReviewFetcher.ReviewsErrorListener(fetcher));
        // order_by is added only when a sort key is set; an empty key leaves the parameter out.
        if (!TextUtils.isEmpty(orderBy)) {
            builder.param("order_by", orderBy);
        }
        builder.tag = fetcher;
        builder.submit();
        // A page view is tracked for each page requested.
        Tracker.trackPageView(getActivity(), "load_more_subject_reviews");
    }

    @Override
    public final boolean onFetchError(FrodoError error) {
        // The error is turned into a readable message and shown in the list footer.
        String errorMsg = ErrorMessageHelper.getErrorMessage(error);
        showFooter(errorMsg, true);
        return true;
    }

    /**
     * Appends one page of reviews; startPos is the offset that page was asked for and loadedEnd
     * where it stops. E.g. startPos 20 and 15 reviews give loadedEnd 35, which becomes the next
     * startPos.
     */
    @Override
    public final void onReviewsLoaded(ReviewList reviewList, String order, String version) {
        // A response for an order or version the user has since switched away from is dropped,
        // together with its total.
        if (!matchesOrder(order, version)) {
            return;
        }
        // total is stored before the null check, so a reply with no review list still updates the
        // count.
        reviewOrder.total = reviewList.total;
        if (reviewList.reviews == null) {
            return;
        }
        loadedEnd = startPos + reviewList.reviews.size();
        List<ReviewAdapter.ReviewItem> list = new ArrayList<>();
        // Title and banner work run only for the first page.
        if (startPos == 0) {
            if (reviewList.total > 0) {
                toolBar.setTitle(getResources().getString(R.string.ugc_review_count, getTabTitle()));
            }
            // A banner is considered only if no ad was removed earlier and the subject type is
            // movie, tv, book or music.
            boolean shouldShowComment = !adRemoved
                    && (TextUtils.equals(subject.type, "movie")
                    || TextUtils.equals(subject.type, "tv")
                    || TextUtils.equals(subject.type, "book")
                    || TextUtils.equals(subject.type, "music"));
            // Further gates: the reply is for orders[0], it holds at least two reviews, bus event
            // 1125 has not fired, no ad is held yet, and the host reports no banner shown.
            if (shouldShowComment && TextUtils.equals(order, SelectOrderView.orders[0])
                    && reviewList.reviews.size() >= 2 && !feedAdLoaded && adItem == null
                    && !adActionCallback.isBannerShown()) {
                // The host is notified as soon as the gates pass, before any ad is fetched.
                adActionCallback.onCommentBannerShow();
                String subjectUri = Uri.parse(subject.uri).getPath();
                String pos = null;
                // The placement name depends on type; tv subjects split on isShow, which needs the
                // subject to be a Movie.
                if (TextUtils.equals(subject.type, "tv")) {
                    pos = ((Movie) subject).isShow ? "dale_show_comment_banner" : "dale_tv_comment_banner";
                } else if (TextUtils.equals(subject.type, "movie")) {
                    pos = "dale_movie_comment_banner";
                } else if (TextUtils.equals(subject.type, "music")) {
                    pos = "dale_music_comment_banner";
                } else if (TextUtils.equals(subject.type, "book")) {
                    pos = "dale_book_comment_banner";
                }
                // The banner ad is requested at most once per fetcher
                if (!fetcher.loading) {
                    fetcher.loading = true;
                    HttpRequest.Builder builder = SubjectApi.getFeedAd(subjectUri, pos);
                    builder.listener = new ReviewFetcher.FeedAdListener(fetcher);
                    builder.errorListener = new ReviewFetcher.FeedAdErrorListener(fetcher);
                    builder.tag = fetcher;
                    builder.submit();
                }
            }
        }
        for (Review item : reviewList.reviews) {
            // Each review becomes a row of viewType 1, the only type findReviewPosition searches.
            ReviewAdapter.ReviewItem reviewItem = new ReviewAdapter.ReviewItem(1, item);
            list.add(reviewItem);
        }

        if (reviewList != null) {
            if (getActivity() != null && getActivity() instanceof BaseSubjectActivity) {
                ((BaseSubjectActivity) getActivity()).setReviewCount(reviewList.total);
            }
        }
        // The list counts as finished when the total is reached or the page is short; e.g. total
        // 50, loadedEnd 35 and 15 reviews ends it because 15 < 20.
        showList(list, loadedEnd >= reviewList.total || reviewList.reviews.size() < 20, true, true);
        // An ad held from earlier, e.g. one that arrived before enough rows existed, is inserted
        // once a first page is in the list.
        if (!feedAdLoaded && adItem != null && startPos == 0) {
            addAdItem((FeedAd) adItem.data);
        }
        startPos = loadedEnd;
    }

    @Override
    public final void onAdLoaded(FeedAd ad) {
        addAdItem(ad);
        // Impression is tracked only when the held ad's impressionType is 1; this reads adItem,
        // which addAdItem has just set unless a null ad or feedAdLoaded stopped it.
        if (adItem != null && ((FeedAd) adItem.data).impressionType == 1) {
            FeedAdUtils.trackImpression(ad);
        }
    }

    /**
     * Stores the ad as a viewType 2 row and inserts it at adapter index 2. With fewer than two
     * items it is only stored, and onReviewsLoaded adds it later. Null ads and any ad after bus
     * event 1125 are ignored.
     */
    private void addAdItem(FeedAd ad) {
        if (ad == null) {
            return;
        }
        if (feedAdLoaded) {
            return;
        }
        adItem = new ReviewAdapter.ReviewItem(2, ad);
        if (adapter2.getItemCount() >= 2) {
            adapter2.addItem(2, adItem, true);
        }
    }

    /**
     * Removes the first ad row if there is one, then forgets the ad and blocks later banner
     * requests; returns false, changing nothing, when no ad row was found.
     */
    boolean dropAdIfEmpty() {
        if (adapter2.removeFirstAdItem()) {
            adRemoved = true;
            adItem = null;
            return true;
        }
        return false;
    }

    @Override
    public final void onEmptyHintClick() {
        // A known invalid posting state shows postValid.msg instead of opening an editor; a null
        // postValid, meaning no answer yet, goes through.
        if ((postValid != null) && (!postValid.valid)) {
            Toaster.showAltText(getActivity(), postValid.msg, this);
        } else {
            FragmentActivity activity = getActivity();
            Subject subject = this.subject;
            // The click is tracked first with type, id and source; a JSON error is only printed
            // and does not stop the flow.
            try {
                JSONObject object = new JSONObject();
                object.put("item_type", subject.type);
                object.put("item_id", subject.id);
                object.put("source", "subject");
                Tracker.trackEvent(activity, "click_publish_review", object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Guests go to login; logged-in users open the editor only if PostContentHelper allows
            // it and the activity is still alive.
            if (!FrodoAccountManager.getInstance().isLogin()) {
                LoginUtils.login(getActivity(), "subject");
            } else if (PostContentHelper.canPostContent(getActivity())) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    SubjectMockUtils.openTopicEditor(getActivity(), this.subject, subType, "subject_page");
                }
            }
        }
    }

    @Override
    public final String getTabTitle() {
        String reviewTitle;
        // The guide sub type gets a fixed guide title; any other uses the title for the subject
        // type.
        if (TextUtils.equals(subType, "guide")) {
            return getString(R.string.title_review_game_guide);
        } else {
            reviewTitle = Utils.getReviewTitle(subject.type);
        }
        return reviewTitle;
    }

    @Override
    public final void onPostValidated(PostReviewValid postValid) {
        this.postValid = postValid;
    }

    @Override
    public void onEventMainThread(BusProvider.BusEvent event) {
        // Events are told apart by numeric type; the branches that carry a subject id and sub type
        // ignore events for other subjects or sub types.
        switch (event.type) {
            case 1027: {
                // 1027 reloads lazily and asks again whether posting is allowed.
                lazyLoad();
                fetcher.checkPostValid(path);
                break;
            }
            case 1062: {
                // 1062 carries a rich-editor result; only review results for this subject and sub
                // type are used.
                String type = event.extras.getString("rich_edit_type");
                if (TextUtils.equals(type, "review")) {
                    Review response = event.extras.getParcelable("rich_edit_result");
                    if (response == null) {
                        return;
                    }
                    if (TextUtils.equals(response.subject.id, subject.id) && TextUtils.equals(response.rtype, subType)) {
                        if (subject instanceof LegacySubject) {
                            // The subject's rating is updated in place from the review's rating,
                            // field by field.
                            if (response.rating != null) {
                                ((LegacySubject) subject).rating.max = response.rating.max;
                                ((LegacySubject) subject).rating.value = response.rating.value;
                                ((LegacySubject) subject).rating.count = response.rating.count;
                            }
                            ReviewAdapter adapter = adapter2;
                            Review review = response;
                            if (review != null) {
                                // In the orders[1] sort a new review goes to the top and the total
                                // grows by one, while an edited one replaces its row; in any other
                                // sort the toolbar switches to the orderKeys[1] tab instead.
                                if (TextUtils.equals(reviewOrder.orderBy, SelectOrderView.orders[1])) {
                                    int pos = findReviewPosition(review.id);
                                    if (pos == -1) {
                                        adapter.addItem(0, new ReviewAdapter.ReviewItem(1, review), true);
                                        reviewOrder.total++;
                                        if (reviewOrder.total > 0) {
                                            toolBar.setTitle(getResources().getString(R.string.ugc_review_count, getTabTitle()));
                                        }
                                    } else {
                                        adapter2.getItem(pos).data = review;
                                        adapter2.notifyItemChanged(pos);
                                    }
                                } else {
                                    toolBar.setSelectedTab(orderKeys[1]);
                                }
                            }

                            // Posting is checked again after every matching result.
                            fetcher.checkPostValid(path);
                        }
                    }
                }
                break;
            }
            case 1072: {
                // 1072 removes the review with the given id and lowers the total; the title is
                // refreshed only while the total stays above zero, so removing the last review
                // keeps the old title.
                String subjectId = event.extras.getString("com.talderex.frodo.SUBJECT_ID");
                String type = event.extras.getString("review_type");
                String reviewId = event.extras.getString("com.talderex.frodo.REVIEW_ID");
                if (!TextUtils.equals(subjectId, subject.id) || !TextUtils.equals(type, subType)) {
                    break;
                }
                ReviewAdapter adapter = adapter2;
                int pos = findReviewPosition(reviewId);
                if (pos >= 0) {
                    adapter.removeItem(pos, true);
                    reviewOrder.total--;
                    if (reviewOrder.total > 0) {
                        toolBar.setTitle(getResources().getString(R.string.ugc_review_count, getTabTitle()));
                    }
                }
                break;
            }
            case 5141: {
                // 5141 swaps an updated review into its row, with coverUrl set to an empty string
                // first; an id not in the list changes nothing.
                Review response = event.extras.getParcelable("review");
                if (response == null) {
                    return;
                }
                if (TextUtils.equals(response.subject.id, subject.id)
                        && TextUtils.equals(response.rtype, subType)) {
                    response.coverUrl = "";
                    int pos = findReviewPosition(response.id);
                    if (pos >= 0) {
                        adapter2.getItem(pos).data = response;
                        adapter2.notifyItemChanged(pos);
                    }
                }
                break;
            }
            case 1125: {
                // 1125 blocks further ad inserts even when it carries no ad; with an ad it also
                // removes the current ad row.
                feedAdLoaded = true;
                FeedAd feedAd = event.extras.getParcelable("feed_ad");
                if (feedAd != null) {
                    dropAdIfEmpty();
                }
                break;
            }
            case 5172: {
                // 5172 inserts its ad only when no ad is held yet.
                FeedAd feedAd = event.extras.getParcelable("feed_ad");
                if (feedAd != null && adItem == null) {
                    addAdItem(feedAd);
                }
                break;
            }
        }
    }

    /**
     * Linear scan over data rows that looks only at viewType 1, so ads are skipped; returns the
     * first review with that id, or -1.
     */
    private int findReviewPosition(String id) {
        int count = adapter2.getDataCount();
        for (int i = 0; i < count; i++) {
            ReviewAdapter.ReviewItem item = adapter2.getItem(i);
            if (item.viewType == 1 &&
                    TextUtils.equals(((Review) item.data).id, id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final void setupRecyclerView() {
        super.setupRecyclerView();
        // Exposure tracking on the list; plain and ad exposures both pass the item at that
        // position to the host, and each callback returns true.
        exposeHelper = new ExposeHelper(mRecyclerView, adapter2, 1);
        exposeHelper.exposeCallback = (position) -> {
            adActionCallback.onReviewItemExposed(adapter2.getItem(position));
            return true;
        };
        exposeHelper.adExposeCallback = (position) -> {
            adActionCallback.onReviewItemExposed(adapter2.getItem(position));
            return true;
        };
        exposeHelper.startListening();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility matters only after the first load and once the video manager exists: hiding
        // saves progress and stops, showing retries autoplay.
        super.setUserVisibleHint(isVisibleToUser);
        if (hasLoaded) {
            if (videoManager != null) {
                if (!isVisibleToUser) {
                    savePlayProgress();
                    videoManager.stop();
                } else {
                    playVideoIfVisible(false);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Autoplay is re-evaluated on resume, not forced.
        playVideoIfVisible(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause saves progress and stops only after a load with a player present.
        if (hasLoaded && videoManager != null) {
            savePlayProgress();
            videoManager.stop();
        }
    }

    /**
     * Contract the host activity fulfils; onAttach casts the context to it.
     */
    public interface OnReviewAdCallback {
        void onReviewItemExposed(ReviewAdapter.ReviewItem item);

        boolean isBannerShown();

        void onCommentBannerShow();
    }

    /**
     * Delegates to FeedAdUtils to refresh the visible ad rows with the given download state.
     */
    public final void refreshAds(DownloadInfo downloadInfo) {
        FeedAdUtils.refreshVisibleAds(mRecyclerView, adapter2, 1, downloadInfo);
    }

    /**
     * Player callbacks pass the adapter position as data; each one checks it, ignores rows that
     * are not FeedAd and records the event under key 5, the key onDestroy clears.
     */
    @Override
    public final void onProgress25(Object data) {
        Integer position = (Integer) data;
        if (isInvalidPosition(position)) return;
        ReviewAdapter.ReviewItem item = adapter2.getItem(position);
        if (!(item.data instanceof FeedAd)) return;
        AdVideoRecordUtils.getInstance().recordFirstQuartile(5, ((FeedAd) item.data).getAdUrls());
    }

    /**
     * Midpoint counterpart of onProgress25.
     */
    @Override
    public final void onProgress50(Object data) {
        Integer position = (Integer) data;
        if (isInvalidPosition(position)) return;
        ReviewAdapter.ReviewItem item = adapter2.getItem(position);
        if (!(item.data instanceof FeedAd)) return;
        AdVideoRecordUtils.getInstance().recordMidPoint(5, ((FeedAd) item.data).getAdUrls());
    }

    @Override
    public final void onProgress75(Object data) {
        Integer position = (Integer) data;
        if (isInvalidPosition(position)) return;
        ReviewAdapter.ReviewItem item = adapter2.getItem(position);
        if (!(item.data instanceof FeedAd)) return;
        AdVideoRecordUtils.getInstance().recordThirdQuartile(5, ((FeedAd) item.data).getAdUrls());
    }

    /**
     * Playback start is recorded in the same way.
     */
    @Override
    public final void onStart2(Object data) {
        Integer position = (Integer) data;
        if (isInvalidPosition(position)) return;
        ReviewAdapter.ReviewItem item = adapter2.getItem(position);
        if (!(item.data instanceof FeedAd)) return;
        AdVideoRecordUtils.getInstance().recordStart(5, ((FeedAd) item.data).getAdUrls());
    }

    /**
     * A replay is recorded with recordComplete.
     */
    @Override
    public final void onReplay(Object data) {
        Integer position = (Integer) data;
        if (isInvalidPosition(position)) return;
        ReviewAdapter.ReviewItem item = adapter2.getItem(position);
        if (!(item.data instanceof FeedAd)) return;
        AdVideoRecordUtils.getInstance().recordComplete(5, ((FeedAd) item.data).getAdUrls());
    }

    /**
     * Resume, pause and sound changes go to the FeedAd's videoInfo instead, and are skipped when
     * it has none.
     */
    @Override
    public final void onResume2(Object data) {
        Integer position = (Integer) data;
        if (isInvalidPosition(position)) return;
        ReviewAdapter.ReviewItem item = adapter2.getItem(position);
        if (!(item.data instanceof FeedAd) || ((FeedAd) item.data).videoInfo == null) return;
        ((FeedAd) item.data).videoInfo.onVideoResumeExpose();
    }

    @Override
    public final void onPause2(Object data) {
        Integer position = (Integer) data;
        if (isInvalidPosition(position)) return;
        ReviewAdapter.ReviewItem item = adapter2.getItem(position);
        if (!(item.data instanceof FeedAd) || ((FeedAd) item.data).videoInfo == null) return;
        ((FeedAd) item.data).videoInfo.onVideoPauseExpose();
    }

    @Override
    public final void onSoundOff(Object data) {
        Integer position = (Integer) data;
        if (isInvalidPosition(position)) return;
        ReviewAdapter.ReviewItem item = adapter2.getItem(position);
        if (!(item.data instanceof FeedAd) || ((FeedAd) item.data).videoInfo == null) return;
        ((FeedAd) item.data).videoInfo.onVideoMuteExpose();
    }

    @Override
    public final void onSoundOn(Object data) {
        Integer position = (Integer) data;
        if (isInvalidPosition(position)) return;
        ReviewAdapter.ReviewItem item = adapter2.getItem(position);
        if (!(item.data instanceof FeedAd) || ((FeedAd) item.data).videoInfo == null) return;
        ((FeedAd) item.data).videoInfo.onVideoUnmuteExpose();
    }

    /**
     * A missing adapter, a negative position or a position whose getItem returns null counts as
     * invalid.
     */
    private boolean isInvalidPosition(Integer position) {
        return adapter2 == null || position < 0 || adapter2.getItem(position) == null;
    }

    @Override
    public void onDestroy() {
        // Video records under key 5 are cleared before super.onDestroy runs.
        AdVideoRecordUtils.getInstance().clearRecords(5);
        super.onDestroy();
    }
}
