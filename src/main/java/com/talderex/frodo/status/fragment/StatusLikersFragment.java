/*
 * Shows the users who liked one Status in a ListView, with a FooterView for progress and errors.
 * loadLikers fetches a page starting at a given offset. The first load runs from onViewCreated,
 * and later loads run from the scroll listener when the list comes to rest at its end while
 * hasMore is set. The loading flag allows only one request at a time, and each response updates
 * nextStart and hasMore from its paging fields.
 */
package com.talderex.frodo.status.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.StatusApi;
import com.talderex.frodo.status.model.StatusLikers;

/**
 * The users who liked a status, 20 a page; more load when the list stops at its end. A tap opens
 * the user's profile.
 */
public class StatusLikersFragment extends BaseFragment {

    /**
     * Read from the arguments; while it is null, loadLikers does nothing.
     */
    Status status;
    ListView listView;
    EmptyView emptyView;
    FooterView footerView;
    LikersAdapter adapter;
    /**
     * Offset for the next page: the last response's start plus its count, so start 20 and count 20
     * give 40.
     */
    int nextStart = 0;
    boolean hasMore = true;
    boolean loading = false;

    public static StatusLikersFragment newInstance(Status status) {
        StatusLikersFragment fragment = new StatusLikersFragment();
        Bundle args = new Bundle();
        args.putParcelable("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            status = getArguments().getParcelable("status");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_status_likers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.list_view);
        emptyView = view.findViewById(R.id.empty_container);
        footerView = new FooterView(getActivity());
        // The footer is added before setAdapter, which older Android versions require for list
        // footers.
        listView.addFooterView(footerView);
        adapter = new LikersAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount does not include the footer, so the check passes when the last liker or
                // the footer is on screen. With 20 likers, a last visible position of 19 or 20
                // triggers a load.
                if (scrollState == SCROLL_STATE_IDLE && hasMore
                        && view.getLastVisiblePosition() >= adapter.getCount() - 1) {
                    loadLikers(nextStart);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        loadLikers(0);
    }

    final void loadLikers(final int start) {
        // A request already in flight or a missing status makes this call a no-op.
        if (loading || status == null) {
            return;
        }
        loading = true;
        footerView.showProgress();
        HttpRequest<StatusLikers> request = StatusApi.getStatusLikers(status.id, start, 20, new Listener<StatusLikers>() {
            @Override
            public void onSuccess(StatusLikers likers) {
                loading = false;
                // loading is reset before the isAdded check, so a response that arrives after the
                // fragment has left does not block later loads.
                if (!isAdded()) {
                    return;
                }
                if (start == 0) {
                    // A load from offset 0 replaces the list instead of appending to it.
                    adapter.clear();
                }
                adapter.addAll(likers.users);
                nextStart = likers.start + likers.count;
                // An empty page stops paging whatever total says. With total 45, start 0 and count
                // 20 give nextStart 20 and hasMore true; start 40 and count 5 give nextStart 45,
                // which equals total, so hasMore becomes false.
                hasMore = likers.users.size() > 0 && nextStart < likers.total;
                footerView.hide();
                if (adapter.getCount() == 0) {
                    emptyView.showEmpty(R.string.empty_liked_info, null);
                } else {
                    emptyView.hide();
                }
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                loading = false;
                if (isAdded()) {
                    // The footer shows the error text with no retry callback. hasMore is not
                    // changed, so the next scroll that stops at the end requests nextStart again.
                    footerView.showText(ErrorMessageHelper.getErrorMessage(error), (FooterView.CallBack) null);
                }
                return true;
            }
        });
        FrodoApi.getInstance().addRequest(request);
    }

    /**
     * Reuses convertView when one is given and sets the name, avatar and click target on every
     * call, so a recycled row shows the current user.
     */
    static class LikersAdapter extends BaseArrayAdapter<User> {

        LikersAdapter(android.content.Context context) {
            super(context);
        }

        @Override
        public View createItemView(final User user, LayoutInflater layoutInflater, int position,
                                   View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_status_liker, parent, false);
            }
            ImageView avatar = convertView.findViewById(R.id.avatar);
            TextView name = convertView.findViewById(R.id.name);
            name.setText(user.name);
            ImageLoaderManager.loadAvatar(user.avatar, user.gender).into(avatar, null);
            convertView.setOnClickListener(v -> Utils.openUri(user.uri));
            return convertView;
        }
    }
}
