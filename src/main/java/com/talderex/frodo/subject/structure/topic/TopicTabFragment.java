/*
 * A tab listing a subject's topic galleries, ordered by "hot" or "new". onCreate takes the last
 * path segment of the subject URI, and loadData requests one page through SubjectApi. Its
 * listeners reach this fragment through a lazily created TopicFetcher and drop results once the
 * activity is finishing. onGalleriesFetched ignores pages whose order no longer matches, appends
 * the rest and advances startPos. setupRecyclerView reports exposed galleries to the host
 * activity, which onAttach requires to implement OnTopicExposeCallback.
 */
package com.talderex.frodo.subject.structure.topic;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.util.ExposeHelper;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.NavTab;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.elessar.SubjectGalleries;
import com.talderex.frodo.subject.model.elessar.SubjectGallery;
import com.talderex.frodo.subject.structure.UGCBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TopicTabFragment extends UGCBaseFragment<SubjectGallery> implements TopicFetcher.TopicFetchListener {

    private TopicFetcher fetcher;
    private String pathSegment;

    /**
     * Stores the subject URI and both colors under "uri", "color" and "bg_color".
     */
    public static TopicTabFragment newInstance(String subjectUri, int color, int bgColor) {
        Bundle arg = new Bundle();
        arg.putString("uri", subjectUri);
        arg.putInt("color", color);
        arg.putInt("bg_color", bgColor);
        TopicTabFragment fragment = new TopicTabFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a URI, pathSegment stays null and is sent as null in each request.
        if (uri != null) {
            pathSegment = Uri.parse(uri).getLastPathSegment();
        }
    }

    @Override
    public final List<NavTab> getNavTabs() {
        List<NavTab> navTabs = new ArrayList<>(2);
        // The first tab uses orderKeys[0], also returned by getOrderBy as the default; the second
        // uses "new".
        navTabs.add(new NavTab(orderKeys[0], getContext().getResources().getString(R.string.tab_subject_hot)));
        navTabs.add(new NavTab("new", getContext().getResources().getString(R.string.tab_subject_latest)));
        return navTabs;
    }

    @Override
    public final String getOrderBy() {
        return orderKeys[0];
    }

    @Override
    public final RecyclerArrayAdapter<SubjectGallery, ? extends RecyclerView.ViewHolder> createAdapter() {
        return new TopicAdapter(getActivity(), subject != null ? subject.type : null);
    }

    @Override
    public final void loadData(int start, int count, boolean showLoading) {
        // Nothing is requested until the subject is known.
        if (subject == null) {
            return;
        }

        // Created once and reused, so every request shares the same tag and listener.
        if (fetcher == null) {
            fetcher = new TopicFetcher(getActivity());
            fetcher.listener = this;
        }
        final TopicFetcher topicFetcher = fetcher;
        // Order and version are captured at request time, so onGalleriesFetched can drop a
        // response for an order the user has since switched away from.
        final String orderBy = reviewOrder.orderBy;
        final String version = reviewOrder.version;
        Listener successListener = new Listener() {
            @Override
            public void onSuccess(Object o) {
                SubjectGalleries galleries = (SubjectGalleries) o;
                if (topicFetcher.isActivityAlive() && topicFetcher.listener != null) {
                    topicFetcher.listener.onGalleriesFetched(galleries, orderBy, version);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError e) {
                if (!topicFetcher.isActivityAlive()) {
                    return true;
                }
                if (topicFetcher.listener != null) {
                    return topicFetcher.listener.onFetchError(e);
                }
                return true;
            }
        };
        HttpRequest.Builder builder = SubjectApi.getSubjectGalleries(pathSegment, orderBy, start, count - start);
        builder.listener = successListener;
        builder.errorListener = errorListener;
        builder.tag = topicFetcher;
        builder.submit();
    }

    @Override
    public final void onGalleriesFetched(SubjectGalleries galleries, String orderBy, String version) {
        // The total is updated before the order check, so even a dropped response changes it.
        reviewOrder.total = galleries.total;
        if (!matchesOrder(orderBy, version) || galleries.items == null) {
            return;
        }

        // The toolbar title is set only for the first page, and only when there are results.
        if (startPos == 0 && reviewOrder.total > 0) {
            toolBar.setTitle(getResources().getString(R.string.ugc_review_count, getString(R.string.topic_title)));
        }

        loadedEnd = startPos + galleries.items.size();
        // Marks the end when the loaded count reaches the total or the page has fewer than 20
        // items. For example, startPos 20 with 15 items and total 50 gives loadedEnd 35, which
        // ends the list because 15 < 20.
        showList(galleries.items, (loadedEnd >= galleries.total || galleries.items.size() < 20), true, true);
        startPos = loadedEnd;
    }

    @Override
    public final boolean onFetchError(FrodoError error) {
        // Shows the error text in the footer and returns true.
        showFooter(ErrorMessageHelper.getErrorMessage(error), true);
        return true;
    }

    @Override
    public final String getTabTitle() {
        return getString(R.string.topic_title);
    }

    private ExposeHelper exposeHelper;

    @Override
    public final void setupRecyclerView() {
        super.setupRecyclerView();

        // The cast holds because createAdapter always returns a TopicAdapter.
        exposeHelper = new ExposeHelper(mRecyclerView, (TopicAdapter) adapter, 1);
        exposeHelper.exposeCallback = new ExposeHelper.OnExposeCallback() {
            @Override
            public final boolean shouldExpose(int position) {
                // Forwards each exposed gallery to the host activity and always returns true.
                exposeCallback.onExpose(adapter.getItem(position));
                return true;
            }
        };

        exposeHelper.startListening();
    }

    @Override
    public final void onEmptyHintClick() {

    }

    @Override
    public final void showEmptyView() {
        // The empty view is inflated and added to the root once, then only shown again on later
        // calls.
        mRecyclerView.hideFooter();
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty_topic, mRootLayout, false);
            mRootLayout.addView(emptyView);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private View emptyView;

    @Override
    public final void setRefreshComplete(boolean isSuccess) {
        // Any empty view is hidden after each refresh; showEmptyView brings it back when needed.
        super.setRefreshComplete(isSuccess);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private OnTopicExposeCallback exposeCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement OnTopicExposeCallback.
        exposeCallback = (OnTopicExposeCallback) context;
    }

    public interface OnTopicExposeCallback {
        void onExpose(SubjectGallery gallery);
    }
}
