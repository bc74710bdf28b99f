/*
 * Loads the joined groups into groups and seeds stickyIds from each group's isSticky flag. Tapping
 * a row toggles that group's id in stickyIds, and the adapter checks every row whose id is in that
 * list. The save item sends stickyIds and closes the screen on success, or shows a toast on
 * failure. Saving is ignored until a load has succeeded, so a screen that never loaded cannot wipe
 * the stored sticky choice.
 */
package com.talderex.frodo.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.fangorns.model.Groups;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick which of the joined groups stay on top of "my groups". The picked ids are
 * saved with set_sticky_groups; the joined-groups lists reload on bus event 1085.
 */
public class GroupsManageStickyActivity extends BaseActivity {

    ListView listView;
    final List<Group> groups = new ArrayList<>();
    /**
     * Ids of the groups that are currently checked. The order here is the order sent on save: load
     * order first, then newly ticked ids appended at the end.
     */
    final ArrayList<String> stickyIds = new ArrayList<>();
    StickyAdapter adapter;
    boolean loaded;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GroupsManageStickyActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_groups_manage_sticky);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.admin_groups);
        }
        listView = findViewById(R.id.list_view);
        adapter = new StickyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Group group = groups.get(position);
            // The toggle works by id, not by position; the row's checkmark is redrawn from
            // stickyIds when the adapter is notified.
            if (stickyIds.contains(group.id)) {
                stickyIds.remove(group.id);
            } else {
                stickyIds.add(group.id);
            }
            adapter.notifyDataSetChanged();
        });
        loadGroups();
    }

    final void loadGroups() {
        HttpRequest.Builder<Groups> builder = GroupApi.getJoinedGroups(getActiveUserId(), true, 0, 100, null);
        builder.listener = new Listener<Groups>() {
            @Override
            public void onSuccess(Groups result) {
                // A null result or a finishing activity leaves both lists and loaded untouched, so
                // save stays disabled if no load has succeeded.
                if (isFinishing() || result == null) {
                    return;
                }
                groups.clear();
                // Both lists are rebuilt from the server response, which discards any unsaved
                // ticks; after a reload only the stored sticky state is shown.
                stickyIds.clear();
                for (Group group : result.groups) {
                    groups.add(group);
                    if (group.isSticky) {
                        stickyIds.add(group.id);
                    }
                }
                loaded = true;
                adapter.notifyDataSetChanged();
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // On a load error nothing is done here: the list stays empty and loaded stays
                // false, so tapping save sends nothing.
                return false;
            }
        };
        FrodoApi.getInstance().submit(builder.build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(Menu.NONE, R.id.groups_sticky_save, Menu.NONE, R.string.groups_sticky_save);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.groups_sticky_save) {
            // Before loading finishes, the tap is consumed but nothing is sent, because an empty
            // stickyIds would otherwise be saved.
            if (loaded) {
                save();
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    final void save() {
        // For example, the ids 12 and 7 become "12,7"; with nothing ticked, an empty string is
        // sent.
        HttpRequest.Builder builder = GroupApi.setStickyGroups(getActiveUserId(), TextUtils.join(",", stickyIds));
        builder.listener = new Listener<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (isFinishing()) {
                    return;
                }
                BusProvider.getBus().post(new BusProvider.BusEvent(1085, null));
                finish();
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isFinishing()) {
                    Toaster.showAltTextRes(GroupsManageStickyActivity.this, R.string.groups_sticky_save_failed,
                            GroupsManageStickyActivity.this);
                }
                // The toast appears only while the screen is still alive. The screen stays open
                // with the user's ticks kept, so saving can be tried again.
                return true;
            }
        };
        FrodoApi.getInstance().submit(builder.build());
    }

    final class StickyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Group getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, since the rows carry no stable id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; the cast holds because the root of the
            // platform multiple-choice row layout is a CheckedTextView.
            CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                    : getLayoutInflater().inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
            Group group = getItem(position);
            view.setText(group.name);
            view.setChecked(stickyIds.contains(group.id));
            return view;
        }
    }
}
