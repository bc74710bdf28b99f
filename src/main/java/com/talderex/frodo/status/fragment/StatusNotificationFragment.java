/*
 * Lists status notifications through the base notification fragment, which supplies the footer and
 * takes the list adapter from createAdapter. loadNotifications fetches 20 items from nextStart, or
 * from 0 while the swipe layout is refreshing, and a page loaded from 0 replaces the existing
 * rows. The loading flag allows one request at a time, and each response sets showingAll to
 * whether more pages remain.
 */
package com.talderex.frodo.status.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.fragment.BaseNotificationFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.fangorns.model.Notification;
import com.talderex.frodo.fangorns.model.Notifications;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.StatusApi;

/**
 * The status notifications (likes, comments, reshares of the user's statuses), 20 a page. A tap
 * opens the notification's target.
 */
public class StatusNotificationFragment extends BaseNotificationFragment {

    NotificationAdapter notificationAdapter;
    int nextStart = 0;
    boolean loading = false;

    public static StatusNotificationFragment newInstance() {
        StatusNotificationFragment fragment = new StatusNotificationFragment();
        fragment.showingAll = true;
        return fragment;
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        removeMoreView();
        showingAll = true;
        // Shows progress until the first response arrives.
        footerView.showProgress();
        loadNotifications();
    }

    @Override
    public BaseArrayAdapter createAdapter() {
        // Kept in a typed field so the load callbacks can clear and fill it.
        notificationAdapter = new NotificationAdapter(getActivity());
        return notificationAdapter;
    }

    @Override
    protected void loadNotifications() {
        if (loading) {
            return;
        }
        loading = true;
        final boolean refresh = isRefreshing();
        // A refresh in progress restarts from the first page; otherwise loading continues from the
        // saved offset.
        final int start = refresh ? 0 : nextStart;
        HttpRequest<Notifications> request = StatusApi.getNotifications(start, 20, new Listener<Notifications>() {
            @Override
            public void onSuccess(Notifications notifications) {
                loading = false;
                if (!isAdded()) {
                    return;
                }
                stopRefreshing();
                // start is fixed when the request is built, so a load from 0 clears the old rows
                // even if nextStart changes while the request runs.
                if (start == 0) {
                    notificationAdapter.clear();
                }
                notificationAdapter.addAll(notifications.notifications);
                nextStart = notifications.start + notifications.count;
                // With total 50, start 20 and count 20 give nextStart 40 and showingAll true. An
                // empty page sets showingAll to false whatever total says.
                showingAll = notifications.notifications.size() > 0 && nextStart < notifications.total;
                if (notificationAdapter.getCount() == 0) {
                    footerView.showText(R.string.empty_notification_toast, null);
                } else {
                    footerView.hide();
                }
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                loading = false;
                if (isAdded()) {
                    stopRefreshing();
                    // On error the footer is hidden with no message and nextStart is kept, so the
                    // next load asks for the same page.
                    footerView.hide();
                }
                return false;
            }
        });
        FrodoApi.getInstance().addRequest(request);
    }

    /**
     * The swipe layout is looked up by id on each call. With no view yet, or a view of another
     * class, this reports false, so the load continues from nextStart.
     */
    final boolean isRefreshing() {
        View view = getView() == null ? null : getView().findViewById(R.id.swipe_refresh_layout);
        return view instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) view).isRefreshing();
    }

    final void stopRefreshing() {
        View view = getView() == null ? null : getView().findViewById(R.id.swipe_refresh_layout);
        if (view instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) view).setRefreshing(false);
        }
    }

    @Override
    public void onRefreshClick() {
        // Resetting the offset makes the next load start at 0, which clears the list when its
        // response arrives. nextStart is reset even when a request is already running and the load
        // call returns at once.
        nextStart = 0;
        loadNotifications();
    }

    static class NotificationAdapter extends BaseArrayAdapter<Notification> {

        NotificationAdapter(android.content.Context context) {
            super(context);
        }

        @Override
        public View createItemView(final Notification item, LayoutInflater layoutInflater, int position,
                                   View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_status_notification, parent, false);
            }
            TextView text = convertView.findViewById(R.id.notification_text);
            TextView time = convertView.findViewById(R.id.notification_time);
            text.setText(item.text);
            // Unread items are shown in the selected state. A tap sets isRead on the model but
            // does not change this state until the row is bound again.
            text.setSelected(!item.isRead);
            time.setText(item.time);
            convertView.setOnClickListener(v -> {
                item.isRead = true;
                // A notification with an empty target opens nothing but is still marked read.
                if (!TextUtils.isEmpty(item.targetUri)) {
                    Utils.openUri(item.targetUri);
                }
            });
            return convertView;
        }
    }
}
