package com.talderex.frodo.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarFragment;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.view.ResignAdminLocalWidget;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;

/**
 * Hosts the web-based admin page for one group and reacts when the user resigns as admin.
 */
public class GroupManagerActivity extends BaseActivity implements ResignAdminLocalWidget.ResignAdminLocalWidgetCallback {
    public static final void start(Context context, String id) {
        // Logged-out users are sent to login with the "group_manage" source instead of opening
        // this screen.
        if (FrodoAccountManager.getInstance().isLogin()) {
            Intent intent = new Intent(context, GroupManagerActivity.class);
            // The new-task flag lets this start from any Context, not just an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("group_id", id);
            context.startActivity(intent);
        } else {
            LoginUtils.login(context, "group_manage");
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null) {
            getActionBar().setTitle(R.string.title_group_owner);
        }

        String groupId = getIntent().getStringExtra("group_id");
        // The group id is required to build the admin URI; without it the screen closes.
        if (TextUtils.isEmpty(groupId)) {
            finish();
            return;
        }

        // On recreation the fragment manager restores the existing fragment, so it is added only
        // on first creation. Adding it again would stack a second copy.
        if (savedInstanceState == null) {
            String uriString = String.format("douban://partial.talderex.com/group/%1$s/admin/_content", groupId);
            FrodoRexxarFragment fragment = FrodoRexxarFragment.newSwipeInstance(uriString);
            getSupportFragmentManager().beginTransaction().replace(com.talderex.frodo.baseproject.R.id.content_container, fragment).commitAllowingStateLoss();
            fragment.addWidget(new ResignAdminLocalWidget(groupId, this));
        } else if (getSupportFragmentManager().findFragmentById(com.talderex.frodo.baseproject.R.id.content_container) instanceof FrodoRexxarFragment) {
            ((FrodoRexxarFragment) getSupportFragmentManager().findFragmentById(com.talderex.frodo.baseproject.R.id.content_container)).addWidget(new ResignAdminLocalWidget(groupId, this));
        }
    }

    /**
     * Tells other screens through bus event id 4123 which group was resigned, then closes.
     */
    @Override public final void onResignAdmin(String groupId) {
        Bundle data = new Bundle();
        data.putString("group_id", groupId);
        BusProvider.getBus().post(
                new BusProvider.BusEvent(4123, data));
        // The application context is used because this activity finishes immediately after.
        Toaster.showTextRes(AppContext.getApplication(), R.string.toast_resign_admin_success, AppContext.getApplication());
        finish();
    }
}
