/*
 * Base list screen for notifications: subclasses supply the adapter and the loading logic, while
 * this class wires a ListView with a footer, an empty view, pull to refresh and a show-all
 * control. The fragment is registered with the event bus from onCreate to onDestroy and reacts to
 * two event ids. Tapping the show-all control switches to ALL mode and sets showingAll, and only
 * after that does stopping at the end of the list call loadNotifications; a swipe refresh calls it
 * in any mode.
 */
package com.talderex.frodo.baseproject.fragment;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.fangorns.model.Notification;
import com.talderex.frodo.utils.BusProvider;

import java.util.List;

public abstract class BaseNotificationFragment extends BaseFragment implements
        EmptyView.OnRefreshListener {

    protected FooterView footerView;
    /**
     * Gates load-more on scroll; only the show-all click sets it.
     */
    protected boolean showingAll;
    /**
     * Holds the container inside the inflated show-all layout, not the layout's root.
     */
    protected View moreView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.empty_container)
    EmptyView mEmptyView;
    @BindView(R.id.list_view)
    ListView mListView;

    BaseArrayAdapter adapter;

    /**
     * Items appended to the adapter on show-all; this class never fills the list itself.
     */
    List<Notification> notifications;

    /**
     * Index of the last visible row, updated on every scroll and read when scrolling stops.
     */
    private int lastVisibleItem;
    private int pageIndex;
    /**
     * Set to ALL by the show-all click.
     */
    NotificationListMode listMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onEventMainThread receives events only
        // during that span.
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_notifications_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before any line below touches mListView or mEmptyView.
        ButterKnife.bind(this, view);
        adapter = createAdapter();

        mListView.setFocusable(false);

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View moreView = layoutInflater
                .inflate(R.layout.view_show_all, mListView, false);
        this.moreView = moreView.findViewById(R.id.container);
        TextView textView = (TextView) moreView.findViewById(R.id.text);
        // The click listener is attached only when the layout has a TextView with id text.
        if (textView != null) {
            textView.setText(getString(R.string.notification_centre_more));
            // footerView is assigned further down, but the click can only arrive after
            // onViewCreated returns, so it is set by then.
            this.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeMoreView();
                    listMode = NotificationListMode.ALL;
                    showingAll = true;
                    // Appends the stored notifications only when there are some; the footer then
                    // shows the empty text if the adapter is still empty, and hides otherwise.
                    if (adapter != null && notifications != null && notifications.size() > 0) {
                        adapter.addAll(notifications);
                    }
                    if (adapter.getCount() == 0) {
                        footerView.showText(R.string.empty_notification_toast, null);
                    } else {
                        footerView.hide();
                    }
                }
            });
        }
        footerView = new FooterView(getActivity());
        footerView.hide();
        mEmptyView.setTitle(R.string.empty_my_notification);
        mEmptyView.setRefreshListener(this);
        mEmptyView.hide();
        // Added before setAdapter, which ListView requires on releases before API 19.
        mListView.addFooterView(footerView);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load more once scrolling stops at the end of the full list
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisibleItem >= adapter.getCount() - 1 && showingAll) {
                    // Shows progress in the footer while the subclass loads more data.
                    footerView.showProgress();
                    int currentPage = pageIndex;
                    loadNotifications();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // For example, first visible 10 with 5 visible gives 14; with 15 adapter items
                // that meets the idle check lastVisibleItem >= 14, and the footer row, at position
                // 15, meets it too.
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNotifications();
            }
        });
    }

    protected final void removeMoreView() {
        // moreView is null before onViewCreated, so earlier calls do nothing.
        if (null != moreView) {
            mListView.removeFooterView(moreView);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Null events and id 1027 are ignored, id 1028 finishes the host activity, and any other id
     * does nothing.
     */
    public void onEventMainThread(BusProvider.BusEvent baseEvent) {
        if (baseEvent == null || 1027 == baseEvent.id) {
            return;
        }

        if (1028 == baseEvent.id) {
            getActivity().finish();
        }
    }

    /**
     * Called once per onViewCreated; the result becomes the list's adapter.
     */
    public abstract BaseArrayAdapter createAdapter();

    /**
     * Called on swipe refresh and when the list stops scrolling at its end in ALL mode.
     */
    protected abstract void loadNotifications();

    public enum NotificationListMode {
        UNREAD_ONLY, ALL
    }

    /**
     * Holds the four row views; BaseNotificationFragment$DefaultViewHolder_ViewBinding fills these
     * fields and clears them.
     */
    public static class DefaultViewHolder {
        @BindView(R.id.notification_more)
        RelativeLayout more;

        @BindView(R.id.notification_content)
        LinearLayout content;

        @BindView(R.id.notification_text)
        TextView text;

        @BindView(R.id.notification_time)
        TextView time;
    }


}
