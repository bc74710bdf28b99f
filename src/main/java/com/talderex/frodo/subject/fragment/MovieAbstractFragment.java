/*
 * A tab fragment base that shows a paged, pull-to-refresh list of subjects fetched through
 * SubjectApi.getSubjects, with a footer for empty and error messages. Subclasses supply the
 * adapter, the action string sent as the first request argument, the empty text and whether the
 * toolbar shows, and may narrow the query with filter, region and genre. onViewShown binds the
 * views, wires the list and starts at offset 0. From then on, first load, refresh, load-more,
 * footer retry and location changes all go through loadSubjects. loadSubjects resets the shared
 * offset loadedCount and tags each request so that only the newest response touches the UI.
 */
package com.talderex.frodo.subject.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.fragment.BaseTabFragment;
import com.talderex.frodo.baseproject.toolbar.RecyclerToolBarImpl;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.baseproject.view.newrecylview.DividerItemDecoration;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.Location;
import com.talderex.frodo.fangorns.template.MarkAndDoneLayout;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.subjectcollection.Subjects;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MovieAbstractFragment extends BaseTabFragment implements FooterView.CallBack {

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    EndlessRecyclerView mRecyclerView;
    @BindView(R.id.rl_toolbar)
    RecyclerToolBarImpl mRecyclerToolBar;
    @BindView(R.id.loading_lottie)
    protected LoadingLottieView mLoadingLottie;

    protected String subjectType;
    protected String uri;
    protected Location location;
    /**
     * Offset for the next request and count of items shown. It is set to the start offset on each
     * load, then grows by each page's size; two full pages of 20 leave it at 40.
     */
    private int loadedCount;
    /**
     * Increases with each load, so that only the response to the latest request is applied.
     */
    private int loadGeneration;
    protected RecyclerArrayAdapter adapter;

    /**
     * Final with an empty body, so showing the tab never reloads; loading starts in onViewShown
     * instead.
     */
    @Override
    public final void onTabVisible() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, location, subjectType and uri stay null, and a null location sends a
        // null location id.
        if (bundle != null) {
            location = bundle.getParcelable("location");
            subjectType = bundle.getString("com.talderex.frodo.SUBJECT_TYPE");
            uri = bundle.getString("uri");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_movie_showing, container, false);
    }

    @Override
    public void onViewShown(View contentView) {
        // Binding must come first, because every step below uses the bound views.
        ButterKnife.bind(this, contentView);
        // The toolbar stays hidden until the first response, success or error, applies
        // shouldShowToolBar.
        setToolBarVisible(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter must exist before the first loadSubjects, which clears it and appends to it.
        adapter = createAdapter();
        mRecyclerView.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(ContextCompat.getDrawable(getActivity(), R.drawable.divider_line));
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLoadMoreThreshold(8);
        mRecyclerView.loadMoreListener = new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView view) {
                // Passing loadedCount continues after the items already shown instead of
                // restarting the list.
                loadSubjects(loadedCount, location);
            }
        };
        mSwipeRefreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offset 0 makes loadSubjects clear the adapter, so a refresh replaces the list
                // rather than appending.
                loadSubjects(0, location);
            }
        });
        mLoadingLottie.showSubjectLoading();
        loadSubjects(0, location);
    }

    protected void onEmptyShown() {

    }

    protected abstract RecyclerArrayAdapter createAdapter();
    protected abstract boolean shouldShowToolBar();
    protected final void setToolBarVisible(boolean visible) {
        mRecyclerToolBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The field is always updated, but a reload starts only while the fragment is visible to the
     * user. Otherwise the next refresh, load-more or retry picks up the new location because they
     * read this field.
     */
    protected final void setLocation(Location location) {
        this.location = location;
        if (getUserVisibleHint()) {
            mSwipeRefreshLayout.setRefreshing(true);
            loadSubjects(0, this.location);
        }
    }

    /**
     * Default null; subclasses override this and the two methods below to narrow the request.
     */
    protected String getFilter() {
        return null;
    }

    protected String getRegion() {
        return null;
    }

    protected String getGenre() {
        return null;
    }

    protected final void loadSubjects(final int startPage, Location location) {
        // Every load resets the offset to its start page, so a refresh or location change also
        // restarts pagination.
        loadedCount = startPage;
        // Captured per request; any later load bumps loadGeneration and makes this request stale.
        final int requestId = ++loadGeneration;
        // A start of 0 means a fresh list, so old rows are removed before the request goes out;
        // any other start appends.
        if (loadedCount == 0) {
            adapter.clear2();
        }
        String locationId = location == null ? null : location.id;
        // Arguments are the subclass action, offset, page size 20, filter, region, genre and
        // location id.
        HttpRequest.Builder<Subjects> builder = SubjectApi.getSubjects
                (onActionClick(), loadedCount, 20,
                        getFilter(), getRegion(), getGenre(), locationId);
        builder.listener = new Listener<Subjects>() {
            @Override
            public void onSuccess(Subjects movies) {
                // A response arriving after the fragment is detached is dropped, since its views
                // may no longer exist.
                if (!isAdded()) {
                    return;
                }
                // Example: a load-more takes id 3, then a refresh takes id 4 before it returns.
                // Response 3 now sees loadGeneration 4 and is ignored, so its page cannot be
                // appended to the refreshed list.
                if (requestId != loadGeneration) {
                    return;
                }
                mLoadingLottie.hideLoading();
                setToolBarVisible(shouldShowToolBar());
                mRecyclerToolBar.setTitleWithSubtitle(Res.getStringById(R.string.movie_tv) + " ",
                        (movies != null && movies.subjects != null) ? String.valueOf(movies.total) : "0");
                boolean hasMore = false;
                int total = 0;
                // A null or empty page adds nothing and leaves total at 0.
                if (movies != null && movies.subjects != null && movies.subjects.size() > 0) {
                    adapter.addAll2(movies.subjects);
                    loadedCount += movies.subjects.size();
                    total = movies.total;
                }
                // With total 45, after two pages loadedCount is 40 and more is allowed; after the
                // third page it reaches 45 and load-more stops.
                hasMore = loadedCount < total && total > 0;

                // The footer gets this fragment as its callback, so tapping the empty message runs
                // callBack.
                if (total == 0) {
                    mRecyclerView.showFooterMessage(getEmptyText(), MovieAbstractFragment.this);
                    onEmptyShown();
                } else {
                    mRecyclerView.resetFooter();
                }

                mRecyclerView.enableLoadMore(hasMore);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Once detached, false is returned, so this listener does not claim the error.
                if (!isAdded()) {
                    return false;
                }
                // A stale error is reported as handled but changes nothing on screen.
                if (requestId != loadGeneration) {
                    return true;
                }
                mLoadingLottie.hideLoading();
                setToolBarVisible(shouldShowToolBar());
                // Load-more stays enabled after an error, and the footer message, again with this
                // fragment as callback, lets the user retry.
                mRecyclerView.enableLoadMore(true);
                mRecyclerView.showFooterMessage(ErrorMessageHelper.getErrorMessage(error), MovieAbstractFragment.this);
                mSwipeRefreshLayout.setRefreshing(false);
                return true;
            }
        };
        builder.tag = this;
        builder.submit();
    }

    @Override
    public void callBack(View v) {
        //点击底部刷新事件
        mRecyclerView.enableLoadMore(true);
        // Retries from the current offset, with the full-screen loader if nothing is shown yet and
        // the footer loader otherwise. At offset 0 loadSubjects also clears the adapter.
        if (loadedCount == 0) {
            mLoadingLottie.showSubjectLoading();
        } else {
            mRecyclerView.showFooterLoading();
        }
        mSwipeRefreshLayout.setRefreshing(false);
        loadSubjects(loadedCount, location);
    }

    /**
     * Its value is the first argument of every getSubjects call.
     */
    protected abstract String onActionClick();

    protected abstract String getEmptyText();

    /**
     * Sends a click_subject event whose JSON carries the collection id, source "detail" and
     * subject id. A JSONException is only printed, so the event is not sent.
     */
    protected final void trackSubjectClick(String collectionId, String subjectId) {
        JSONObject object = new JSONObject();
        try {
            object.put("collection_id", collectionId);
            object.put("source", "detail");
            object.put("subject_id", subjectId);
            Tracker.trackEvent(getActivity(), "click_subject", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Views of one list row; ButterKnife.bind in the constructor fills them through the matching
     * ItemHolder view binding.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        ImageView cover;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.rating_layout)
        View ratingLayout;
        @BindView(R.id.rating_bar)
        RatingBar ratingBar;
        @BindView(R.id.text_rating)
        TextView textRating;
        @BindView(R.id.item_layout)
        RelativeLayout itemLayout;
        @BindView(R.id.card_subtitle)
        TextView cardSubtitle;
        @BindView(R.id.text_link_container)
        RelativeLayout textLink;
        @BindView(R.id.text_link_body)
        TextView textLinkBody;
        @BindView(R.id.text_link_head)
        TextView textLinkHead;
        @BindView(R.id.online_ticket)
        TextView onlineTicket;
        @BindView(R.id.mark_done)
        MarkAndDoneLayout markDone;
        @BindView(R.id.movie_attendance)
        TextView movieAttendance;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
