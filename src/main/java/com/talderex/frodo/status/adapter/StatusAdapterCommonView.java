/*
 * Carries out the status-feed contract view for a given RecyclerArrayAdapter by turning each call
 * into an adapter refresh, a toast, a login prompt, an event-bus post or a vote-button refresh.
 * Several methods do something other than their contract names suggest, so read each body before
 * calling it. For example, showLoading only refreshes the adapter and hideLoading starts login.
 */
package com.talderex.frodo.status.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.toolbox.ReportUriUtils;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.Utils;
import com.talderex.frodo.status.adapter.holder.BaseRecyclerViewHolder;
import com.talderex.frodo.status.contract.StatusAdapterCommonContract;
import com.talderex.frodo.status.presenter.BaseStatusFeedAdapterPresenter;
import com.talderex.frodo.utils.BusProvider;

import java.util.List;

public class StatusAdapterCommonView<T> implements StatusAdapterCommonContract.View<T> {
    private RecyclerArrayAdapter<T, BaseRecyclerViewHolder<T>> adapter;
    private Context context;
    BaseStatusFeedAdapterPresenter<T> presenter;

    public StatusAdapterCommonView(Context context, RecyclerArrayAdapter<T, BaseRecyclerViewHolder<T>> adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public final void reportStatus(Status status) {
        ReportUriUtils.openReport(context, status.getReportUri());
    }

    public static void copyStatusUri(Status status) {
        // The reshared status's uri is built first and nested into the one built for status
        // itself, and the combined uri is then opened.
        com.talderex.frodo.baseproject.util.Utils.openUri(Utils.buildReshareUri(status, Utils.buildReshareUri(status.resharedStatus, "")));
    }

    @Override
    public final void showLoading() {
        adapter.notifyDataSetChanged();
    }
    @Override
    public final List<T> getStatuses() {
        return adapter.getData();
    }
    @Override
    public final void updateStatus(Status status) {
        // Any listener of event 3079 has to read the values back under these four keys.
        Bundle bundle = new Bundle();
        bundle.putParcelable("status", status);
        bundle.putString("uri", status.uri);
        bundle.putInt("integer", status.likeCount);
        bundle.putBoolean("boolean", status.liked);
        BusProvider.getBus().post(new BusProvider.BusEvent(3079, bundle));
    }
    @Override
    public final void notifyDataChanged() {
        Context ctx = context;
        Toaster.showTextRes(ctx, R.string.toast_un_vote_status_success, ctx);
    }
    @Override
    public final void hideLoading() {
        LoginUtils.login(context, "feed");
    }

    /**
     * Must be set from elsewhere in the package before removeItem can act, and while it is null
     * removeItem does nothing.
     */
    RecyclerView recyclerView;
    @Override
    public final void removeItem(int position) {
        if (recyclerView == null) {
            return;
        }
        // A holder is returned only for a position that is laid out. Rows off screen or of another
        // holder type are skipped, and a StatusHolder just refreshes its vote button.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof StatusFeedAdapter.StatusHolder) {
            StatusFeedAdapter.StatusHolder statusHolder = (StatusFeedAdapter.StatusHolder) holder;
            statusHolder.mVoteButton.refresh();
        }
    }
    @Override
    public final void clearStatuses() {
        Toaster.showAltTextRes(context, R.string.error_can_not_like_self_status, context);
    }

}
