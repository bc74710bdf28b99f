/*
 * Shows an author's works in an endlessly scrolling list, fetched from SubjectApi fifteen at a
 * time for the author id and sort type given to newInstance. onViewShown builds the list and calls
 * loadPage(0). Each success appends to the adapter and grows loadedCount, which both gates
 * load-more and is the offset of the next request. A failed first request shows the empty view's
 * error state, while a later failure shows a retry footer that repeats the same request.
 */
package com.talderex.frodo.subject.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.fragment.BaseTabFragment;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.adapter.AuthorWorksAdapter;
import com.talderex.frodo.subject.model.author.AuthorWorks;

public class AuthorWorksListFragment extends BaseTabFragment
        implements EmptyView.OnRefreshListener {
    @BindView(R.id.recycler_view)
    EndlessRecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    protected String authorId;
    protected String sortType;
    protected AuthorWorksAdapter adapter;
    /**
     * Works already in the adapter. It is passed as the page argument of the next request, so
     * requests advance by item count rather than by page number.
     */
    protected int loadedCount;

    /**
     * Arguments travel in the fragment's Bundle under "id" and "sort_type", so onCreate can read
     * them back after the fragment is recreated.
     */
    public static AuthorWorksListFragment newInstance(String authorId, String sortType) {
        AuthorWorksListFragment searchListFragment = new AuthorWorksListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", authorId);
        bundle.putString("sort_type", sortType);
        searchListFragment.setArguments(bundle);
        return searchListFragment;
    }

    @Override
    public final void onTabVisible() {
        // do nothing
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authorId = getArguments().getString("id");
        sortType = getArguments().getString("sort_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_author_works_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public final void onViewShown(View view) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AuthorWorksAdapter(getContext());
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.setLoadMoreThreshold(7);
        mRecyclerView.loadMoreListener = new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public final void onLoadMore(EndlessRecyclerView loadMoreView) {
                loadPage(loadedCount);
            }
        };
        // The empty view starts hidden, and its refresh button calls onRefreshClick, which reloads
        // from zero.
        mEmptyView.setTitle(R.string.author_works_empty).setRefreshListener(this).hide();
        loadPage(0);
    }

    private void loadPage(final int page) {
        mRecyclerView.startLoading();
        // Resetting the count here means a reload from 0, or a retry at some offset, drops any
        // count from earlier responses before the new batch is added.
        loadedCount = page;
        HttpRequest.Builder<AuthorWorks> request = SubjectApi.getAuthorWorks(authorId, sortType, page, 15);
        request.listener = new Listener<AuthorWorks>() {
            @Override
            public void onSuccess(AuthorWorks works) {
                // Responses can arrive after the fragment is detached, and its views are then left
                // alone.
                if (!isAdded()) {
                    return;
                }
                mRecyclerView.finishLoading();
                // Only a load from offset 0 clears old rows, so a refresh replaces the list while
                // later batches append.
                if (page == 0) {
                    adapter.clear();
                }

                // total stays 0 when the response is null or has no works, which turns off
                // load-more and shows the empty view if nothing has been loaded.
                int total = 0;
                if (works != null && works.works != null && works.works.size() > 0) {
                    adapter.addAll(works.works);
                    loadedCount += works.works.size();
                    total = works.total;
                }
                // Example: with total 40, batches of 15 give loadedCount 15, 30 and then 40, so
                // load-more stays on after the first two batches and turns off at 40. An empty
                // later batch leaves total at 0, which also turns it off.
                mRecyclerView.setLoadMoreEnabled(loadedCount < total && total > 0);

                // The empty view appears only when nothing has been loaded; an empty later batch
                // keeps the existing rows visible.
                if (total == 0 && loadedCount == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.showEmpty();
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mEmptyView.hide();
                }
            }
        };
        request.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isAdded()) {
                    return false;
                }

                // A failed first load has no rows to keep, so the whole list is swapped for the
                // error view.
                if (page == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                } else {
                    mRecyclerView.showLoadError(ErrorMessageHelper.getErrorMessage(error), new FooterView.CallBack() {
                        @Override
                        public void callBack(View view) {
                            // Retrying with the same page reloads exactly the batch that failed.
                            loadPage(page);
                        }
                    });
                }
                return false;
            }
        };
        request.body = this;
        request.submit();
    }

    @Override
    public void onRefreshClick() {
        loadPage(0);
    }
}
