/*
 * Click handler that accepts a group manager invitation from the channel header. It swaps the
 * accept button's text for a progress indicator and submits the accept request. On success it
 * hides the whole invitation row and shows a confirmation toast. On failure it restores the button
 * so the user can tap again, and shows the server's message only for API errors that carry
 * details.
 */
package com.talderex.frodo.subject.view.channel;

import android.view.View;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;

public class AcceptManagerInvitationListener implements View.OnClickListener {

    final ElessarChannelHeaderView headerView;
    final Group group;

    public AcceptManagerInvitationListener(ElessarChannelHeaderView headerView, Group group) {
        this.headerView = headerView;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        // Progress and text are toggled as a pair, and only the error path switches them back; on
        // success the row they live in is hidden instead.
        headerView.mAcceptProgress.setVisibility(View.VISIBLE);
        headerView.mAcceptText.setVisibility(View.GONE);
        HttpRequest.Builder builder = GroupApi.acceptManagerInvitation(group.id);
        builder.listener = new Listener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                headerView.mInviteLayout.setVisibility(View.GONE);
                Toaster.showTextRes(
                        headerView.getContext(), R.string.group_invite_title_admin_accept, this);

            }
        };

        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                headerView.mAcceptProgress.setVisibility(View.GONE);
                headerView.mAcceptText.setVisibility(View.VISIBLE);
                if (error != null && error.isApiError() && error.getApiError() != null) {
                    Toaster.showAltText(headerView.getContext(), error.errString, this);
                    // Returning true marks the error as handled here; any other failure returns
                    // false and gets no toast from this listener.
                    return true;
                }
                return false;
            }
        };
        builder.submit();
    }
}
