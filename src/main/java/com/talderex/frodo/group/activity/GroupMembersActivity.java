package com.talderex.frodo.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.GroupMembersFragment;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;

/**
 * Lists a group's members. It accepts either a full Group or only its id and loads the group when
 * just the id is given.
 */
public class GroupMembersActivity extends BaseActivity implements EmptyView.OnRefreshListener {
    @BindView(R.id.empty_container)
    EmptyView mEmptyView;
    @BindView(R.id.footer_view)
    FooterView mFooterView;

    private GroupMembersFragment membersFragment;
    private Group group;
    private String groupId;

    /**
     * Replaces whatever is in the container, so calling it again swaps in a fresh fragment.
     */
    protected void showMembersFragment() {
        membersFragment = GroupMembersFragment.newInstance(group);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, membersFragment).commitAllowingStateLoss();
    }

    public static void start(Activity activity, Group group) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, GroupMembersActivity.class);
        intent.putExtra("com.talderex.frodo.SUBJECT", group);
        activity.startActivity(intent);
    }

    /**
     * With a targetIntent, both screens are started together and the members screen ends up on top
     * of targetIntent.
     */
    public static void startChained(Activity activity, String refUri, String id, Intent targetIntent) {
        if (targetIntent == null) {
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(activity, GroupMembersActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("page_uri", refUri);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, GroupMembersActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("page_uri", refUri);
            activity.startActivities(new Intent[] {
                    targetIntent, intent
            });
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_members);
        ButterKnife.bind(this);
        groupId = getIntent().getStringExtra("id");
        group = getIntent().getParcelableExtra("com.talderex.frodo.SUBJECT");
        // At least one of id or group is required. A Group passed in wins and needs no request.
        if (TextUtils.isEmpty(groupId) && group == null) {
            finish();
            return;
        }
        mEmptyView.setRefreshListener(this);
        mEmptyView.hide();

        if (savedInstanceState == null) {
            if (group != null) {
                showMembersFragment();
            } else {
                mFooterView.showProgress();
                loadGroup(groupId);
            }
        } else {
            membersFragment = (GroupMembersFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.container);
            if (membersFragment == null && group == null) {
                mFooterView.showProgress();
                loadGroup(groupId);
            }
        }
    }

    private void loadGroup(String id) {
        // Example: id "123" gives the path "/group/123".
        String path = "/group/" + id;
        HttpRequest.Builder<Group> request = GroupApi.getGroupByPath(path);
        request.listener = new Listener<Group>() {
            @Override
            public void onSuccess(Group result) {
                // Results that arrive after the screen is closing are ignored, so no fragment is
                // added to a finishing activity.
                if (!isFinishing()) {
                    group = result;
                    showMembersFragment();
                    mFooterView.hide();
                    mEmptyView.hide();
                }
            }
        };

        request.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (isFinishing()) {
                    return true;
                }

                mFooterView.hide();
                mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                return false;
            }
        };
        // Tags the request with this activity.
        request.tag = this;

        HttpRequest req = request.build();
        FrodoApi.getInstance().submit(req);
    }

    @Override
    public String getSpareActivityUri() {
        // Prefers the loaded group's id and falls back to the id extra, which covers a restore
        // where group is still null.
        return String.format("douban://talderex.com/group/%1$s/members", group != null ? group.id : groupId);
    }

    @Override
    public void onRefreshClick() {
        loadGroup(groupId);
    }
}
