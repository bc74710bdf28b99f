/*
 * Click handler for rejecting a group manager invitation from the channel header. A tap first
 * opens a confirmation dialog, and only its positive button sends the reject request; the negative
 * button just closes the dialog. While the request runs, the reject button shows progress instead
 * of text. Success hides the invitation row without a toast. Failure restores the button and shows
 * the server's message for API errors that carry details.
 */
package com.talderex.frodo.subject.view.channel;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;

public class RejectManagerInvitationListener implements View.OnClickListener {

    final ElessarChannelHeaderView headerView;
    final Group group;

    public RejectManagerInvitationListener(ElessarChannelHeaderView headerView, Group group) {
        this.headerView = headerView;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(headerView.getContext())
                .setTitle(R.string.group_invite_title_admin_reject)
                .setPositiveButton(R.string.group_invite_reject, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Progress appears only after the user confirms, so cancelling the dialog
                        // leaves the button untouched.
                        headerView.mRejectProgress.setVisibility(View.VISIBLE);
                        headerView.mRejectText.setVisibility(View.GONE);
                        HttpRequest.Builder<Void> builder = GroupApi.rejectManagerInvitation(group.id);
                        builder.listener = new Listener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                headerView.mInviteLayout.setVisibility(View.GONE);
                            }
                        };
                        builder.errorListener = new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                headerView.mRejectProgress.setVisibility(View.GONE);
                                headerView.mRejectText.setVisibility(View.VISIBLE);
                                if (error != null && error.isApiError() &&
                                        error.getApiError() != null) {
                                    Toaster.showAltText(headerView.getContext(), error.errString, this);
                                    // true marks the error as handled here; other failures return
                                    // false and get no toast from this listener.
                                    return true;
                                }
                                return false;
                            }
                        };
                        builder.submit();
                    }
                }).setNegativeButton(R.string.group_invite_title_reject_cancel, null).create().show();
    }
}
