/*
 * Shows a pending group-manager invitation for the group id in the "group_id" extra and sends the
 * user's answer to the server. Both buttons go through answer, which disables them, attaches a
 * success and an error listener to the request builder from GroupApi and submits it. Success
 * closes the page; failure turns the buttons back on so the user can answer again.
 */
package com.talderex.frodo.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;

/**
 * The invitation to become a manager of a group: accept or decline it. Either answer closes the
 * page once the server has it; accepting refreshes the group pages (bus event 1085).
 */
public class InviteGroupManagerActivity extends BaseActivity {

    String groupId;
    TextView message;
    Button accept;
    Button reject;

    /**
     * The group id goes in the "group_id" extra, which onCreate reads back into groupId.
     */
    public static void start(Activity activity, String groupId) {
        Intent intent = new Intent(activity, InviteGroupManagerActivity.class);
        intent.putExtra("group_id", groupId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_invite_group_manager);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_invite_group_manager);
        }
        groupId = getIntent().getStringExtra("group_id");
        message = findViewById(R.id.message);
        accept = findViewById(R.id.accept);
        reject = findViewById(R.id.reject);
        // Each button builds its own request. The boolean tells answer which toast to show and
        // whether to post the refresh event.
        accept.setOnClickListener(v -> answer(GroupApi.acceptManagerInvitation(groupId), true));
        reject.setOnClickListener(v -> answer(GroupApi.rejectManagerInvitation(groupId), false));
    }

    final void answer(HttpRequest.Builder builder, final boolean accepted) {
        // Both buttons are off while a request is out, so a second tap cannot send another answer
        // before the first one returns.
        accept.setEnabled(false);
        reject.setEnabled(false);
        builder.listener = new Listener<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The response can arrive after the user has left. A finishing activity skips the
                // event, the toast and finish.
                if (isFinishing()) {
                    return;
                }
                if (accepted) {
                    Bundle bundle = new Bundle();
                    bundle.putString("group_id", groupId);
                    // Only an accepted invitation posts the event, with the group id in the bundle
                    // under "group_id".
                    BusProvider.getBus().post(new BusProvider.BusEvent(1085, bundle));
                }
                Toaster.showText(InviteGroupManagerActivity.this,
                        getString(accepted ? R.string.toast_manager_invitation_accepted : R.string.toast_manager_invitation_rejected),
                        InviteGroupManagerActivity.this);
                finish();
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Only a failure brings the buttons back. The error itself is not shown here, and
                // the listener returns false.
                if (!isFinishing()) {
                    accept.setEnabled(true);
                    reject.setEnabled(true);
                }
                return false;
            }
        };
        FrodoApi.getInstance().submit(builder.build());
    }
}
