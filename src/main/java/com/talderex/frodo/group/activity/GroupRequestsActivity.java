/*
 * Shows the pending requests for one group by placing GroupRequestsFragment in the layout's
 * container. Callers pass either a whole Group through start or a plain id through
 * startWithPageUri. onCreate resolves the group id, preferring the Group's own id, and closes at
 * once when neither extra yields one. getSpareActivityUri builds its URI from that same id.
 */
package com.talderex.frodo.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.GroupRequestsFragment;

public class GroupRequestsActivity extends BaseActivity {

    String groupId;
    Group group;

    /**
     * Sends the full Group parcelable under the subject extra. A null activity makes the call a
     * no-op.
     */
    public static void start(Activity activity, Group group) {
        if (activity == null) {
            return;
        }
        Intent action = new Intent(activity, GroupRequestsActivity.class);
        action.putExtra("com.talderex.frodo.SUBJECT", group);
        activity.startActivity(action);
    }

    /**
     * When intent is non-null, both are launched in one startActivities call, so intent sits below
     * this screen and is shown when the user leaves it.
     */
    public static void startWithPageUri(Activity activity, String pageUri, String groupId, Intent intent) {
        Intent action = new Intent(activity, GroupRequestsActivity.class);
        action.putExtra("id", groupId);
        action.putExtra("page_uri", pageUri);
        if (intent == null) {
            activity.startActivity(action);
        } else {
            activity.startActivities(new Intent[] {
                    intent, action
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_request);
        groupId = getIntent().getStringExtra("id");
        // A Group extra overrides the id extra, so callers of start need not pass an id.
        group = getIntent().getParcelableExtra("com.talderex.frodo.SUBJECT");
        if (group != null) {
            groupId = group.id;
        }

        // With no id from either extra, the screen finishes without adding a fragment.
        if (TextUtils.isEmpty(groupId)) {
            finish();
        } else {
            GroupRequestsFragment fragment = GroupRequestsFragment.newInstance(groupId);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public String getSpareActivityUri() {
        // Uses the Group's id when one was passed, otherwise the id extra. For example, id "123"
        // gives a path ending in "/group/123/requests".
        return String.format("douban://talderex.com/group/%1$s/requests", group != null ? group.id : groupId);
    }
}
