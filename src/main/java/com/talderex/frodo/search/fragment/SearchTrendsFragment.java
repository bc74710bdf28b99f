/*
 * Builds the search landing screen shown before a query is typed. It reads up to ten recent
 * searches from a local database on a background task and lays them out as tags in a flow layout.
 * Unless search mode is active, it also loads trending content from a cached copy and from the
 * network. Both results go through bindHots, which fills five lists (hot items, subjects,
 * collections, groups, gallery topics) and stores the data in hots. A scroll listener then reads
 * hots to fire exposure events once each, and a host that implements SearchTrendsCallback gets
 * history clicks and touch-down notices.
 */
package com.talderex.frodo.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.ApiUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.util.apicache.ApiCacheHelper;
import com.talderex.frodo.baseproject.view.flowlayout.DouFlowLayout;
import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration;
import com.talderex.frodo.baseproject.widget.DividerDecorationWithColorPadding;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.search.NewSearchApi;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.SearchModeManager;
import com.talderex.frodo.search.activity.NewSearchActivity;
import com.talderex.frodo.search.adapter.SearchGalleryTopicsAdapter;
import com.talderex.frodo.search.adapter.SearchHotCollectionsAdapter;
import com.talderex.frodo.search.adapter.SearchHotGroupsAdapter;
import com.talderex.frodo.search.adapter.SearchHotItemsAdapter;
import com.talderex.frodo.search.adapter.SearchTrendSubjectsAdapter;
import com.talderex.frodo.search.database.CommonSearchHistoryDB;
import com.talderex.frodo.search.model.HotActionEntity;
import com.talderex.frodo.search.model.SearchHistory;
import com.talderex.frodo.search.model.SearchHots;
import com.talderex.frodo.search.model.SearchTopic;
import com.talderex.frodo.search.view.TouchableNestedScrollView;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.rexxar.utils.GsonHelper;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;
import com.mcxiaoke.next.task.TaskCallback;
import com.mcxiaoke.next.task.TaskQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TouchInterceptor so that mRoot can forward raw touch events to onTouch.
 */
public class SearchTrendsFragment extends BaseFragment implements TouchableNestedScrollView.TouchInterceptor {

    @BindView(R.id.container)
    ViewGroup mContainer;

    @BindView(R.id.root)
    TouchableNestedScrollView mRoot;

    @BindView(R.id.hot_items)
    RecyclerView mHotItems;

    @BindView(R.id.hot_subjects)
    RecyclerView mHotSubjectLayout;

    @BindView(R.id.hot_subject_title)
    TextView mHotSubjectTitle;

    @BindView(R.id.recent_items)
    DouFlowLayout mRecentLayout;

    @BindView(R.id.recent_title)
    TextView mRecentTitle;

    @BindView(R.id.to_subject_tab_view)
    TextView mToSubjectTabView;

    @BindView(R.id.recent_clear)
    View mRecentClear;

    @BindView(R.id.end_hint)
    TextView mEndHint;

    @BindView(R.id.collections_layout)
    RecyclerView mCollectionsLayout;

    @BindView(R.id.collections_divider)
    View mCollectionDivider;

    @BindView(R.id.hot_groups)
    RecyclerView mHotGroupsLayout;

    @BindView(R.id.groups_divider)
    View mGroupsDivider;

    @BindView(R.id.hot_groups_title)
    TextView mHotGroupsTitle;

    @BindView(R.id.hot_items_divider)
    View mHotItemsDivider;

    @BindView(R.id.gallery_topics)
    RecyclerView mGalleryTopics;

    @BindView(R.id.gallery_topic_title)
    TextView mGalleryTopicTitle;

    @BindView(R.id.recent_container)
    View mRecentContainer;

    SearchHotItemsAdapter hotItemsAdapter;
    SearchTrendSubjectsAdapter trendSubjectsAdapter;
    SearchHotCollectionsAdapter hotCollectionsAdapter;
    SearchHotGroupsAdapter hotGroupsAdapter;
    SearchGalleryTopicsAdapter galleryTopicsAdapter;

    /**
     * Set in onAttach only when the host context implements the interface, so it can stay null;
     * onTouch and the history-tag clicks check for null before calling it.
     */
    SearchTrendsCallback callback;
    /**
     * Both values are window y-coordinates recorded by the idle handler in bindHots, and the
     * scroll listener compares them against scrollY.
     */
    int collectionsTop;
    int hotGroupsTop;
    /**
     * Screen width minus 30dp, which is the pixel budget for one row of recent-search tags; for
     * example, 1080px at density 3 gives 1080 - 90 = 990.
     */
    int contentWidth;
    /**
     * A section counts as exposed once its top minus the scroll offset falls below this value; for
     * example, a 1920px screen with a 75px status bar and 80dp = 240px gives 1605.
     */
    private int exposureThreshold;
    /**
     * The last bound data; the exposure flags live on this object, so each event fires once per
     * bound object, and a later bind brings in that object's own flags.
     */
    SearchHots hots;

    public static SearchTrendsFragment newInstance(String query) {
        SearchTrendsFragment fragment = new SearchTrendsFragment();
        Bundle bundle = new Bundle();
        // The query is stored in the fragment arguments under the key "query".
        bundle.putString("query",query);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentWidth = (UIUtils.getScreenWidth(getContext()) - UIUtils.dip2px(getContext(), 30f));
        exposureThreshold = UIUtils.getScreenHeight(getContext()) - UIUtils.getStatusBarHeight(getActivity()) - UIUtils.dip2px(getContext(),80f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_trend, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen before any @BindView field is used below.
        ButterKnife.bind(this, view);

        mRoot.setTouchInterceptor(this);

        mRecentClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearRecentHistory();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHotItems.setLayoutManager(linearLayoutManager);
        hotItemsAdapter = new SearchHotItemsAdapter(getContext());
        mHotItems.setAdapter(hotItemsAdapter);
        // This copies the callback as it stands now; onAttach runs before onViewCreated, so it is
        // already set if the host implements the interface.
        hotItemsAdapter.trendsCallback = callback;

        // Hot subjects and hot groups each use a two-column vertical grid.
        GridLayoutManager sujectManager = new GridLayoutManager(getContext(), 2);
        sujectManager.setOrientation(GridLayoutManager.VERTICAL);
        mHotSubjectLayout.setLayoutManager(sujectManager);
        trendSubjectsAdapter = new SearchTrendSubjectsAdapter(getActivity());
        mHotSubjectLayout.setAdapter(trendSubjectsAdapter);

        LinearLayoutManager collectionLayoutManager = new LinearLayoutManager(getContext());
        collectionLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Puts 6dp of spacing between items of the horizontal collections row.
        SpaceDividerItemDecoration decoration = new SpaceDividerItemDecoration(UIUtils.dip2px(getActivity(), 6.0f));
        mCollectionsLayout.addItemDecoration(decoration);
        mCollectionsLayout.setLayoutManager(collectionLayoutManager);
        hotCollectionsAdapter = new SearchHotCollectionsAdapter(getContext());
        mCollectionsLayout.setAdapter(hotCollectionsAdapter);

        GridLayoutManager groupGridLayoutManger = new GridLayoutManager(getContext(), 2);
        groupGridLayoutManger.setOrientation(GridLayoutManager.VERTICAL);
        mHotGroupsLayout.setLayoutManager(groupGridLayoutManger);
        hotGroupsAdapter = new SearchHotGroupsAdapter(getContext());
        mHotGroupsLayout.setAdapter(hotGroupsAdapter);

        LinearLayoutManager galleryLinearManager = new LinearLayoutManager(getContext());
        galleryLinearManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Gallery topic dividers are inset 15dp on both sides.
        int dividerInset = UIUtils.dip2px(getContext(), 15f);
        DividerDecorationWithColorPadding verticalDividerItemDecoration =
                new DividerDecorationWithColorPadding(getContext(), Res.getDrawable(R.drawable.search_divider_line), dividerInset, dividerInset);
        mGalleryTopics.addItemDecoration(verticalDividerItemDecoration);
        mGalleryTopics.setLayoutManager(galleryLinearManager);
        galleryTopicsAdapter = new SearchGalleryTopicsAdapter(getActivity());
        mGalleryTopics.setAdapter(galleryTopicsAdapter);

        // The history query runs off the main thread, and the fragment is passed as the task's
        // caller. Both callbacks check isAdded because the view may already be gone when the
        // result arrives, and on failure the whole recent section is hidden.
        TaskBuilder.create(new Callable<ArrayList<SearchHistory>>() {
            @Override
            public ArrayList<SearchHistory> call() {
                CommonSearchHistoryDB.getInstance();
                return CommonSearchHistoryDB.queryRecent(10);
            }
        }, new SimpleTaskCallback<ArrayList<SearchHistory>>(){
            @Override
            public void onTaskSuccess(ArrayList<SearchHistory> histories, Bundle bundle) {
                if (isAdded()) {
                    showRecentHistory(histories);
                }
            }

            @Override
            public void onTaskFailure(Throwable error, Bundle bundle) {
                if (!isAdded()) {
                    return;
                }
                mRecentContainer.setVisibility(View.GONE);
            }
        }, this).start();

        // In search mode no hot content is requested, so the hot sections keep whatever visibility
        // the layout gives them.
        if (!SearchModeManager.isSearchMode()) {
            // filled in after the request is built, read when the response arrives
            final String[] apiUrls = new String[1];
            HttpRequest httpRequest = NewSearchApi.getHots(new Listener<SearchHots>() {
                @Override
                public void onSuccess(SearchHots hots) {
                    // A live result is ignored if the fragment is detached or the body is null.
                    // Otherwise it is saved under the URL captured in apiUrls and then bound as
                    // live data, which enables exposure tracking.
                    if (!isAdded() || hots == null) {
                        return;
                    }
                    cacheHots(hots, apiUrls[0]);
                    bindHots(hots, true);
                }
            }, new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    // Errors are always reported as handled and leave the UI unchanged, so any
                    // content already bound from cache stays on screen.
                    if (!isAdded()) {
                        return true;
                    }
                    return true;
                }
            });
            addRequest(httpRequest);
            // The cache is read with a key derived from this URL, and cacheHots later saves the
            // live response under the same URL.
            apiUrls[0] = ApiUtils.buildApiUrl(true,"/search");
            // The cache loads asynchronously into hotsTaskCallback. Each bind clears and refills
            // the adapters, so whichever of cache or network is bound last is what the user sees.
            ApiCacheHelper.loadCache(ApiCacheHelper.getCacheKey(apiUrls[0]), SearchHots.class, hotsTaskCallback, this);
            httpRequest.body = getActivity();
        }
        mRoot.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Each section is checked only while visible and not yet exposed; setting the flag
                // on hots keeps the event from firing again on later scrolls.
                if (mCollectionsLayout.getVisibility() == View.VISIBLE) {
                    if (!hots.collectionExposed) {
                        // For example, with collectionsTop 2000 and a threshold of 1605, the event
                        // fires at the first scroll position beyond 395px.
                        if (collectionsTop - scrollY < exposureThreshold) {
                            TrackUtils.trackEvent(getContext(), "search_active_page_collection_exposed");
                            hots.collectionExposed = true;
                        }
                    }
                }

                if (mHotGroupsLayout.getVisibility() == View.VISIBLE) {
                    if (!hots.groupsExposed) {
                        if (hotGroupsTop - scrollY < exposureThreshold) {
                            TrackUtils.trackEvent(getContext(), "search_active_page_hot_groups_exposed");
                            hots.groupsExposed = true;
                        }
                    }
                }

                // The gallery check runs on every scroll change, and its own flags stop repeat
                // events.
                checkGalleryTopicExposure();
            }
        });
    }


    @Override
    public final void onTouch(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (callback != null) {
                callback.clearTrends();
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            Utils.hideSoftInput(mContainer);
        }
    }

    /**
     * Cached data is bound only when it has a non-empty subjects list, so a cached copy without
     * subjects is ignored; load failures are only printed.
     */
    private TaskCallback<SearchHots> hotsTaskCallback = new SimpleTaskCallback<SearchHots>() {
        @Override
        public void onTaskSuccess(SearchHots result, Bundle bundle) {
            if (result != null && result.subjects != null && result.subjects.size() > 0) {
                bindHots(result, false);
            }
        }

        @Override
        public void onTaskFailure(Throwable error, Bundle bundle) {
            error.printStackTrace();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SearchTrendsCallback) {
            this.callback = (SearchTrendsCallback) context;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels network requests that were tagged with this fragment.
        FrodoApi.getInstance().cancel(this);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Opens the subject URI, with a fallback, and logs the click with that same URI.
     */
    private void onMoreSubjectClick(View view) {
        Utils.openUriWithFallback(getContext(), "douban://talderex.com/subject");
        TrackUtils.trackEvent(getContext(), "search_active_page_click_more_subject",
                new Pair("uri", "douban://talderex.com/subject"));
    }

    private void showEndHint() {
        mEndHint.setVisibility(View.VISIBLE);
    }

    private void clearRecentHistory() {
        // The database wipe runs on the default task queue, but the UI is cleared at once without
        // waiting for it to finish.
        TaskQueue.getDefault().execute(new Runnable() {
            @Override
            public void run() {
                CommonSearchHistoryDB.getInstance().clearAll();
            }
        });
        mRecentContainer.setVisibility(View.GONE);
        mRecentLayout.removeAllViews();
    }

    /**
     * Works only once the gallery list's top is above the bottom of the viewport. It walks the
     * topics in adapter order and stops at the first one that is not visible, since every later
     * topic sits lower. Only ad or operation topics are tracked, and each fires once through its
     * exposed flag.
     */
    private void checkGalleryTopicExposure() {
        if (mGalleryTopics.getTop() - mRoot.getScrollY() < mRoot.getHeight()) {
            int count = galleryTopicsAdapter.getDataCount();
            for (int i = 0; i < count; i++) {
                SearchTopic topic = galleryTopicsAdapter.getItem(i);
                RecyclerView.ViewHolder viewHolder = mGalleryTopics.findViewHolderForAdapterPosition(i);
                // A topic needs a bound view holder, and its top plus 30dp must lie within the
                // viewport. For example, list top 1500 + item top 200 - scroll 600 + 90 = 1190,
                // which is below 1920, so it counts as visible.
                boolean isVisible = viewHolder != null
                        && (viewHolder.itemView.getTop() + mGalleryTopics.getTop() - mRoot.getScrollY() + UIUtils.dip2px(getContext(), 30f) < mRoot.getHeight());
                if (isVisible) {
                    if (topic != null) {
                        if (topic.isAd() || topic.isOperation()) {
                            // Ad or operation topics already marked exposed are skipped.
                            if (topic.exposed) {
                                continue;
                            }
                            topic.exposed = true;
                            topic.exposed();
                            TrackUtils.trackEvent(getContext(), "search_active_page_gallery_topics_exposed",
                                    new Pair<>("type", topic.type),
                                    new Pair<>("pos", String.valueOf(i)),
                                    new Pair<>("uri", topic.uri),
                                    new Pair<>("title", topic.title),
                                    new Pair<>("gallery_topic_id", topic.id)
                            );
                        }
                    }
                } else {
                    break;
                }
            }
        }
    }

    private void trackHistoryClick(String keyword, String type) {
        // The event payload is JSON with the keyword and source. The tab entry is added only while
        // the activity is not finishing and requires the host to be a NewSearchActivity; a
        // JSONException is only printed.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("keyword", keyword);
            if (!getActivity().isFinishing()) {
                jsonObject.put("tab", ((NewSearchActivity) getActivity()).entryName);
            }
            jsonObject.put("source", type);
            Tracker.trackEvent(getActivity(), "search_success", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds tags left to right until their total width would reach contentWidth. Each tag costs its
     * measured keyword width plus 31dp. For example, with a budget of 990 and 93px margins,
     * keywords of 200, 250 and 300px give running totals of 293, 636 and 1029, so only the first
     * two are shown.
     */
    private void showRecentHistory(final List list) {
        int tagHorMargin = UIUtils.dip2px(getContext(), 31f);
        // Old tags are removed first, so repeated calls never stack duplicates.
        mRecentLayout.removeAllViews();
        if (list != null && list.size() > 0) {
            mRecentContainer.setVisibility(View.VISIBLE);
            int currentWidth = 0;
            for (int i = 0; i < list.size() && currentWidth < contentWidth; i++) {
                final int position = i;
                final View view = LayoutInflater.from(getActivity())
                        .inflate(R.layout.layout_flow_search_new_recent_item, mRecentLayout, false);
                TextView text = (TextView) view.findViewById(R.id.text);
                // The width is added before the check, so the tag that would overflow is inflated
                // but never attached, and the loop then stops.
                currentWidth += UIUtils.measureTextWidth(text, ((SearchHistory) list.get(i)).keyword) + tagHorMargin;
                if (currentWidth < contentWidth) {
                    text.setText(((SearchHistory) list.get(i)).keyword);
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mRecentLayout.addView(view, params);
                    view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (callback != null) {
                                // Each listener uses the position captured for its tag; the click
                                // is tracked only when a callback exists.
                                callback.onHistoryClick((SearchHistory) list.get(position));
                                trackHistoryClick(((SearchHistory) list.get(position)).keyword, "search_history");
                            }
                        }
                    });
                } else {
                    break;
                }
            }
        } else {
            mRecentContainer.setVisibility(View.GONE);
        }
    }

    private void cacheHots(SearchHots hots, String url) {
        if (hots != null) {
            // Saves the live response under its request URL so the next launch can bind it from
            // cache.
            ApiCacheHelper.saveCache(getContext(), hots, url);
        }
    }

    /**
     * Each section is shown when its list is non-null, even if that list is empty. Adapters are
     * cleared before being refilled, so a rebind replaces the content rather than appending to it.
     * Exposure events are sent only when isFromNet is true.
     */
    private void bindHots(SearchHots hots, boolean isFromNet) {
        this.hots = hots;
        if (hots.roofs != null) {
            mHotItems.setVisibility(View.VISIBLE);
            hotItemsAdapter.clear2();
            hotItemsAdapter.addAll2(hots.roofs);
            // 只有实时请求成功才打点详细曝光
            if (isFromNet) {
                List<HotActionEntity> roofs = hots.roofs;
                // An empty roofs list still shows the row but sends no exposure event.
                if (roofs.size() != 0) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The roofs are serialized with Gson and stored as one string value inside
                        // the event JSON.
                        jsonObject.put("roofs", GsonHelper.getGson().toJson(roofs));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Tracker.trackEvent(getActivity(), "hot_search_exposed",
                            jsonObject.toString());
                }
            }
        } else {
            mHotItems.setVisibility(View.GONE);
        }

        if (hots.subjects != null) {
            mHotSubjectLayout.setVisibility(View.VISIBLE);
            trendSubjectsAdapter.clear2();
            trendSubjectsAdapter.addAll2(hots.subjects);
            mToSubjectTabView.setVisibility(View.VISIBLE);
            mHotSubjectTitle.setVisibility(View.VISIBLE);
            mHotItemsDivider.setVisibility(View.VISIBLE);
            // The "more" link under hot subjects opens the subject page.
            mToSubjectTabView.setOnClickListener(view -> onMoreSubjectClick(view));
            if (isFromNet) {
                TrackUtils.trackEvent(getContext(), "search_active_page_hot_subjects_exposed");
            }
        } else {
            mHotSubjectLayout.setVisibility(View.GONE);
            mToSubjectTabView.setVisibility(View.GONE);
            mHotItemsDivider.setVisibility(View.GONE);
        }

        if (hots.collections != null) {
            mCollectionsLayout.setVisibility(View.VISIBLE);
            hotCollectionsAdapter.clear2();
            hotCollectionsAdapter.addAll2(hots.collections);
        } else {
            mCollectionsLayout.setVisibility(View.GONE);
        }

        if (hots.groups != null) {
            mHotGroupsLayout.setVisibility(View.VISIBLE);
            hotGroupsAdapter.clear2();
            hotGroupsAdapter.addAll2(hots.groups);
            mHotGroupsTitle.setVisibility(View.VISIBLE);
            // The collection divider is tied to the groups section being present, not to the
            // collections section.
            mCollectionDivider.setVisibility(View.VISIBLE);
        } else {
            mHotGroupsLayout.setVisibility(View.GONE);
        }

        if (hots.galleryTopics != null) {
            if (mGalleryTopics.getVisibility() == View.GONE) {
                mGalleryTopics.setVisibility(View.VISIBLE);
            }
            mGalleryTopicTitle.setVisibility(View.VISIBLE);
            galleryTopicsAdapter.clear2();
            galleryTopicsAdapter.addAll2(hots.galleryTopics);
            // The groups divider is shown together with the gallery topics section.
            mGroupsDivider.setVisibility(View.VISIBLE);
        } else {
            mGalleryTopics.setVisibility(View.GONE);
        }

        // The end hint is posted to run after the current message, and it is shown after every
        // bind.
        mContainer.post(()-> showEndHint());

        // record the on-screen tops of the sections once layout has settled, for exposure tracking
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // One array is reused for both sections; index 1 holds the y-coordinate in the
                // window.
                int[] location = new int[2];
                mCollectionsLayout.getLocationInWindow(location);
                collectionsTop = location[1];
                mHotGroupsLayout.getLocationInWindow(location);
                hotGroupsTop = location[1];
                // Returning false removes the handler after one idle pass, so the positions are
                // recorded once per bind.
                return false;
            }
        });


    }
}
