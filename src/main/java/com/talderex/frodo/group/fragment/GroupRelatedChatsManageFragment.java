/*
 * Lists up to 100 related chats of a group, lets the user check any of them, and sends the checked
 * ones to GroupApi.removeGroupChats. The fragment owns selectedChats. The adapter reads it to draw
 * each checkbox, and each checkbox change calls onChatChecked. That method updates the list and
 * invalidates the options menu, so onPrepareOptionsMenu can enable or disable the remove text. The
 * group comes from the "group" argument written by newInstance, and loadChats reads group.id from
 * it.
 */
package com.talderex.frodo.group.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.chat.SimpleGroupChat;
import com.talderex.frodo.group.model.chat.SimpleGroupChatList;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets a group admin pick related group chats and remove them from the group. The remove action
 * in the toolbar is enabled while at least one chat is checked.
 */
public class GroupRelatedChatsManageFragment extends BaseFragment {

    ListView listView;
    EmptyView emptyView;

    Group group;
    GroupChatAdapter adapter;
    /**
     * Chats the user has checked, in the order they were checked, with no duplicates
     * (onChatChecked ensures this). The adapter reads this list to draw checkboxes, and
     * onActionClick passes it straight to the removal request.
     */
    final ArrayList<SimpleGroupChat> selectedChats = new ArrayList<>();
    private TextView actionView;

    public static GroupRelatedChatsManageFragment newInstance(Group group) {
        GroupRelatedChatsManageFragment fragment = new GroupRelatedChatsManageFragment();
        Bundle args = new Bundle();
        args.putParcelable("group", group);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no arguments were set, group stays null.
        if (getArguments() != null) {
            group = getArguments().getParcelable("group");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_related_chats_manage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.list_view);
        emptyView = view.findViewById(R.id.empty_container);
        adapter = new GroupChatAdapter(this);
        listView.setAdapter(adapter);
        loadChats();
    }

    final void loadChats() {
        // One request for offset 0 and 100 chats. No later page is ever requested, so only the
        // first 100 related chats are listed.
        HttpRequest.Builder builder = GroupApi.getGroupChatRelated(group.id, 0, 100, "true");
        builder.listener = new Listener() {
            @Override
            public void onSuccess(Object o) {
                // A response that arrives after the fragment is detached is dropped.
                if (!isAdded()) {
                    return;
                }
                SimpleGroupChatList list = (SimpleGroupChatList) o;
                adapter.setItems(list.chats);
                // Emptiness is judged on the adapter after setItems, so a null chats list also
                // shows the empty state.
                if (adapter.getCount() == 0) {
                    emptyView.showEmpty(R.string.empty_related_group_chats, null);
                } else {
                    emptyView.hide();
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (isAdded()) {
                    emptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                }
                return true;
            }
        };
        FrodoApi.getInstance().submit(builder.build());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // A plain TextView serves as the action view so its enabled state can be switched
        // directly. onPrepareOptionsMenu does that from selectedChats.
        actionView = new TextView(getContext());
        actionView.setText(R.string.group_related_chat_remove);
        int padding = getResources().getDimensionPixelSize(R.dimen.group_action_padding);
        actionView.setPadding(padding, 0, padding, 0);
        actionView.setOnClickListener(new ManageClickListener(this));
        MenuItem item = menu.add(Menu.NONE, R.id.group_related_chat_remove, Menu.NONE, R.string.group_related_chat_remove);
        item.setActionView(actionView);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (actionView != null) {
            // Runs again after each invalidateOptionsMenu from onChatChecked. Before the menu is
            // created, actionView is null and this step is skipped.
            actionView.setEnabled(!selectedChats.isEmpty());
        }
    }

    /**
     * Removes the checked chats from the group.
     */
    final void onActionClick() {
        // Ignores clicks that arrive while nothing is checked, such as one before the menu was
        // prepared again.
        if (selectedChats.isEmpty()) {
            return;
        }
        HttpRequest.Builder builder = GroupApi.removeGroupChats(group.id, selectedChats);
        builder.listener = new RemoveSuccessListener(this);
        builder.errorListener = new RemoveErrorListener(this);
        FrodoApi.getInstance().submit(builder.build());
    }

    final void onChatChecked(SimpleGroupChat chat, boolean checked) {
        if (checked) {
            // contains and remove use SimpleGroupChat equality. A chat checked twice is stored
            // once, and unchecking removes the matching entry.
            if (!selectedChats.contains(chat)) {
                selectedChats.add(chat);
            }
        } else {
            selectedChats.remove(chat);
        }
        if (getActivity() != null) {
            // Rebuilding the menu runs onPrepareOptionsMenu again, which refreshes the enabled
            // state of the remove action.
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Holds its own copy of the chats. The selection lives in the fragment, so a recycled row gets
     * its checkbox state back from fragment.selectedChats on every bind.
     */
    public static class GroupChatAdapter extends BaseAdapter {
        final GroupRelatedChatsManageFragment fragment;
        final List<SimpleGroupChat> items = new ArrayList<>();

        GroupChatAdapter(GroupRelatedChatsManageFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Copies the given chats instead of keeping the list. A null list leaves the adapter empty
         * but still notifies it.
         */
        final void setItems(List<SimpleGroupChat> chats) {
            items.clear();
            if (chats != null) {
                items.addAll(chats);
            }
            notifyDataSetChanged();
        }

        /**
         * Removes by equality and redraws. selectedChats is not touched here.
         */
        final void removeItem(SimpleGroupChat chat) {
            items.remove(chat);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public SimpleGroupChat getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids shift whenever an item is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_related_chat_manage, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SimpleGroupChat chat = getItem(position);
            holder.title.setText(chat.groupName);
            holder.memberCount.setText(String.valueOf(chat.joinCount));
            holder.subTitle.setText(chat.intro);
            // The chat's own cover comes first and defaultCover is the fallback. When both are
            // empty, nothing is loaded into the avatar.
            String cover = !TextUtils.isEmpty(chat.cover) ? chat.cover : chat.defaultCover;
            if (!TextUtils.isEmpty(cover)) {
                ImageLoaderManager.load(cover).fit().centerCrop().into(holder.avatar, null);
            }
            holder.avatar.setOnClickListener(new GroupChatClickListener(this, chat));
            holder.title.setOnClickListener(new GroupChatClickListener(this, chat));
            // The old listener is removed before setChecked. Otherwise, restoring a recycled row's
            // state would call onChatChecked for the chat last bound to that row.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(fragment.selectedChats.contains(chat));
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> fragment.onChatChecked(chat, isChecked));
            return convertView;
        }
    }

    /**
     * ButterKnife binds these fields from a row of item_group_related_chat_manage. The adapter
     * creates one holder per new row and keeps it as the row's tag.
     */
    static class ViewHolder {
        @BindView(R.id.avatar)
        CircleImageView avatar;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.member_count)
        TextView memberCount;
        @BindView(R.id.sub_title)
        TextView subTitle;
        @BindView(R.id.check_box)
        CheckBox checkBox;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
