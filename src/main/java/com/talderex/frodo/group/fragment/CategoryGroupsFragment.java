/*
 * Shows a paged list of recommended groups for one topic tag, and lets a logged-in user join or
 * apply to join a group from its row. onCreate reads the tag and registers on the event bus.
 * onViewCreated wires up the list, footer, scroll and pull-to-refresh listeners, then starts the
 * first load. loadGroups fetches pages of 30 rows, advances nextStart, and uses loadGeneration to
 * drop pages that belong to an earlier reload. A join click runs through GroupsAdapter to
 * joinGroupRequest; a successful reply updates the row's member role through updateMemberRole, and
 * a direct join also posts bus event 1083, one of the types onEventMainThread handles.
 */
package com.talderex.frodo.group.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.login.DoubanLoginHelper;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.FlowControlListView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.fangorns.model.Groups;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.activity.GroupDetailActivity;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONObject;

import java.util.ArrayList;

public class CategoryGroupsFragment extends BaseFragment {

    @BindView(R.id.status_feed_list)
    FlowControlListView mListView;
    @BindView(R.id.loading_lottie)
    LoadingLottieView mLoadingLottie;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Added as the list footer; it shows progress while a later page loads, shows an empty or
     * retry message, and is hidden otherwise.
     */
    protected FooterView footerView;
    /**
     * Gates scroll-triggered paging: false while a request is in flight and after an empty page,
     * true after a page with rows or after an error, so the next scroll to the end tries again.
     */
    protected boolean hasMore = true;
    GroupsAdapter adapter;
    /**
     * Read from the "group_topic_tag" argument and sent with every page request.
     */
    String topicTag;
    /**
     * Offset of the next page, taken from the last non-empty reply as start plus count; a reply
     * with start 30 and count 30 gives 60.
     */
    int nextStart;
    /**
     * Set in onScroll and compared with the adapter count when scrolling stops; the footer is a
     * list position too, so with 30 rows a visible footer gives 30.
     */
    int lastVisiblePosition;
    /**
     * Kept in a field so the positive button's handler, set inside OnShowListener, can fetch the
     * button and dismiss the dialog.
     */
    AlertDialog dialog;
    /**
     * Counts full reloads, so a page requested before a reload is not appended after it.
     */
    int loadGeneration;

    /**
     * Stores the tag under the same key onCreate reads back.
     */
    public static CategoryGroupsFragment newInstance(String topicTag) {
        CategoryGroupsFragment frag = new CategoryGroupsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("group_topic_tag", topicTag);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments set by newInstance; without them getArguments() returns null and this
        // line throws.
        topicTag = getArguments().getString("group_topic_tag");

        // An empty tag closes the host activity, and the fragment then never registers on the bus.
        if (TextUtils.isEmpty(topicTag)) {
            getActivity().finish();
        } else {
            BusProvider.getBus().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against
        // container.
        return View.inflate(getActivity(), R.layout.fragment_category_groups, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the @BindView fields, which every following line uses, so it must come first.
        ButterKnife.bind(this, view);
        footerView = new FooterView(getActivity());
        footerView.hide();
        // The footer is added before setAdapter, which older ListView versions require.
        mListView.addFooterView(footerView);
        adapter = new GroupsAdapter(getActivity());
        mListView.setAdapter(adapter);
        // Uses the same tag as the image loads in createItemView.
        mListView.setScrollListenerTag("BaseFragment");
        mListView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // With 30 rows the check is lastVisiblePosition >= 29, met when the last row
                    // or the footer (position 30) is visible; hasMore stops a second request while
                    // one is pending.
                    if (lastVisiblePosition >= adapter.getCount() - 1 && hasMore) {
                        loadGroups(nextStart);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position of the last visible list entry, footer included.
                lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always reloads from offset 0, which clears the rows shown.
                loadGroups(0);
            }
        });
        mLoadingLottie.showDefaultLoading();
        // First load; the lottie spinner is hidden when this request succeeds or fails, or at once
        // for a logged-out user.
        loadGroups(0);
    }

    /**
     * Only stops the spinners for a logged-out user. Start 0 means a full reload. Any other start
     * appends a page and shows progress in the footer.
     */
    private void loadGroups(final int start) {
        // No request is sent, so hasMore and the list stay as they are.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            mLoadingLottie.hideLoading();
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        if (start == 0) {
            // Bumping the generation makes any page still in flight from before this reload be
            // skipped when it arrives.
            loadGeneration++;
            nextStart = start;
            // Rows are cleared before the reply comes, so the list is empty while the reload runs.
            adapter.clear();
        } else {
            footerView.showProgress();
        }

        // Keeps the scroll listener from firing another request until this one replies.
        hasMore = false;
        // Captured per request and compared with the field when the reply arrives.
        final int generation = loadGeneration;
        // Requests 30 groups starting at offset start.
        HttpRequest.Builder<Groups> request = GroupApi.getRecommendedGroupsByTag(topicTag,
                start, 30);
        request.listener = new Listener<Groups>() {
            @Override
            public void onSuccess(Groups groups) {
                // The reply may arrive after the fragment is detached; isAdded skips all view work
                // then.
                if (isAdded()) {
                    mLoadingLottie.hideLoading();
                    if (groups != null && groups.groups != null && groups.groups.size() != 0) {
                        // Duplicate filtering runs on the main thread. contains2 drops groups
                        // already shown, for example when pages overlap after rows shift on the
                        // server. A page asked for before a full reload is not appended after it.
                        if (generation == loadGeneration) {
                            ArrayList<Group> list = new ArrayList<>();
                            for (Group group : groups.groups) {
                                if (!adapter.contains2(group)) {
                                    list.add(group);
                                }
                            }
                            adapter.addAll(list);
                        }

                        footerView.hide();
                        hasMore = true;
                        // Advances even when every row of this page was already shown, so the next
                        // request moves past it.
                        nextStart = groups.start + groups.count;
                    } else {
                        // An empty first page shows the empty message with a retry; an empty later
                        // page just ends paging.
                        if (adapter.getCount() == 0) {
                            footerView.showTextRes(R.string.error_result_empty, new FooterView.CallBack() {
                                @Override
                                public void callBack(View view) {
                                    // Retries with the same start, so a retry of the first page
                                    // clears and reloads.
                                    loadGroups(start);
                                }
                            });
                        } else {
                            footerView.hide();
                        }
                        hasMore = false;
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        };
        request.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Once the fragment is detached, returns true without touching any view.
                if (!isAdded()) {
                    return true;
                }
                mLoadingLottie.hideLoading();
                // Lets a later scroll to the end retry, in addition to tapping the footer's retry
                // text.
                hasMore = true;
                mSwipeRefreshLayout.setRefreshing(false);
                footerView.showText(getString(R.string.error_click_to_retry_standard), new FooterView.CallBack() {
                    @Override
                    public void callBack(View view) {
                        // Retries the same offset; for offset 0 this clears the list again.
                        loadGroups(start);
                    }
                });
                return true;
            }
        };
        request.body = getActivity();
        HttpRequest httpRequest = request.build();
        FrodoApi.getInstance().submit(httpRequest);
    }

    /**
     * Bus callback for group changes; event types are matched as bare numbers, and 1083 is the one
     * joinGroupRequest posts.
     */
    public void onEventMainThread(BusProvider.BusEvent busEvent) {
        if (busEvent == null) {
            return;
        }
        if(busEvent.type == 1085
                || busEvent.type == 4097
                || busEvent.type == 1083
                || busEvent.type == 1084) {
            // Each handled type is read for a Group under "group"; an event without one is
            // ignored.
            Group socialGroup = (Group) busEvent.extras.getParcelable("group");
            if (socialGroup == null) {
                return;
            }
            int index = -1;
            // Finds the first row equal to the event's group by Group.equals.
            for (int i = 0; i < adapter.getCount(); i++) {
                Object g = adapter.getItem(i);
                if (socialGroup.equals(g)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                // Swaps the row in place: inserting at index 2 pushes the old row to 3, which
                // removeAt(3) then drops, so the list length is unchanged.
                adapter.insert(index, socialGroup);
                adapter.removeAt(index + 1);
            }
            // Runs even when no row matched.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    private boolean isJoinButtonVisible(Group group) {
        // True for non-members whose join type is exactly "R" or "A" (case-sensitive here, unlike
        // handleJoinClick) and for members, admins and invited members; banned and waiting roles
        // and any unlisted role give false.
        boolean visible = false;
        switch (group.memberRole) {
            case Group.MEMBER_ROLE_NOT_MEMBER:
                if (TextUtils.equals("R", group.joinType)
                        || TextUtils.equals("A", group.joinType))  {
                    visible = true;
                } else if (group.isPrivate()) {
                    visible = false;
                }
                break;
            case Group.MEMBER_ROLE_MEMBER:
            case Group.MEMBER_ROLE_MEMBER_ADMIN:
            case Group.MEMBER_ROLE_MEMBER_INVITED:
                visible = true;
                break;
            case Group.MEMBER_ROLE_MEMBER_BANNED:
            case Group.MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN:
            case Group.MEMBER_ROLE_MEMBER_INVITED_WAIT_FOR_ADMIN:
                // With no break this falls into the empty default, so the result stays false.
                visible = false;
            default:
        }
        return visible;
    }

    private String getJoinButtonText(Group group) {
        // Button label by role; for non-members the join type picks apply, join or a private-group
        // hint, and unlisted roles get the join label.
        String result;
        switch (group.memberRole) {
            case Group.MEMBER_ROLE_NOT_MEMBER:
                if (TextUtils.equals("R", group.joinType)) {
                    result = getResources().getString(R.string.rec_group_apply);
                } else if (TextUtils.equals("A", group.joinType)) {
                    result = getResources().getString(R.string.rec_group_join);
                } else if (group.isPrivate()) {
                    result = getResources().getString(R.string.group_member_status_hint_private);
                } else {
                    result = getResources().getString(R.string.rec_group_quit);
                }
                break;
            case Group.MEMBER_ROLE_MEMBER:
                result = getResources().getString(R.string.rec_group_quit);
                break;
            case Group.MEMBER_ROLE_MEMBER_ADMIN:
                result = getResources().getString(R.string.rec_group_quit);
                break;
            case Group.MEMBER_ROLE_MEMBER_INVITED:
                result = getResources().getString(R.string.title_group_action_accept_invite);
                break;
            case Group.MEMBER_ROLE_MEMBER_BANNED:
                result = getResources().getString(R.string.rec_group_hint_banned);
                break;
            case Group.MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN:
                result = getResources().getString(R.string.rec_group_hint_requested_wait_for_admin);
                break;
            case Group.MEMBER_ROLE_MEMBER_INVITED_WAIT_FOR_ADMIN:
                result = getResources().getString(R.string.rec_group_hint_invited_wait_for_admin);
                break;
            default:
                result = getResources().getString(R.string.rec_group_join);
        }
        return result;
    }

    private String getJoinedHintText(Group group) {
        // Status hint by role: "joined" text for members, admins and invited members, a status
        // text for banned or waiting roles, a private hint for private non-members without an "R"
        // or "A" join type, and an empty string otherwise.
        String result;
        switch (group.memberRole) {
            case Group.MEMBER_ROLE_NOT_MEMBER:
                if (TextUtils.equals("R", group.joinType)) {
                    result = "";
                } else if (TextUtils.equals("A", group.joinType)) {
                    result = "";
                } else if (group.isPrivate()) {
                    result = getResources().getString(R.string.group_member_status_hint_private);
                } else {
                    result = "";
                }
                break;
            case Group.MEMBER_ROLE_MEMBER:
                result = getResources().getString(R.string.title_group_action_joined);
                break;
            case Group.MEMBER_ROLE_MEMBER_ADMIN:
                result = getResources().getString(R.string.title_group_action_joined);
                break;
            case Group.MEMBER_ROLE_MEMBER_INVITED:
                result = getResources().getString(R.string.title_group_action_joined);
                break;
            case Group.MEMBER_ROLE_MEMBER_BANNED:
                result = getResources().getString(R.string.rec_group_hint_banned);
                break;
            case Group.MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN:
                result = getResources().getString(R.string.rec_group_hint_requested_wait_for_admin);
                break;
            case Group.MEMBER_ROLE_MEMBER_INVITED_WAIT_FOR_ADMIN:
                result = getResources().getString(R.string.rec_group_hint_invited_wait_for_admin);
                break;
            default:
                result = "";
        }
        return result;
    }

    /**
     * Builds the group rows; its helpers run the join and apply flows, using the fragment's
     * adapter, dialogs and resources.
     */
    public class GroupsAdapter extends BaseArrayAdapter {
        public GroupsAdapter(Context context) {
            super(context);
        }

        @Override
        public final View createItemView(Object item, LayoutInflater inflater, int position, View view, ViewGroup parent) {
            // Items are expected to be Group; rows are recycled through the ViewHolder kept in the
            // view's tag.
            final Group group = (Group) item;
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_list_rec_group_item, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Set on every bind because a recycled row may come from any position.
            holder.avatar.setRectRadius(getResources().getDimensionPixelOffset(R.dimen.round_corner_image_radius));
            // Tagged like the list's scroll listener; the placeholder shows until the avatar
            // loads.
            ImageLoaderManager.load(group.avatar).tag("BaseFragment").fit().centerCrop().placeholder(R.drawable.group_40_square).into(holder.avatar, null);
            holder.title.setText(group.name);
            holder.desc.setText(group.descAbstract);
            // Format arguments are the member count, then the member name.
            holder.groupInfo.setText(getResources().getString(R.string.rec_group_info_with_nickname, group.memberCount, group.memberName));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Captures this row's group, replaced on each bind, so a recycled row opens
                    // the group it now shows.
                    GroupDetailActivity.start(getActivity(), group);
                }
            });
            // The role checks at the end of this method set the final visibility of both the
            // button and the hint; only the text, background and color set here remain.
            if (isJoinButtonVisible(group)) {
                holder.joinButton.setVisibility(View.VISIBLE);
                holder.joinButton.setText(getJoinButtonText(group));
                if (group.isGroupMember()) {
                    holder.joinButton.setVisibility(View.GONE);
                } else {
                    holder.joinButton.setVisibility(View.VISIBLE);
                    holder.joinButton.setBackgroundResource(R.drawable.btn_hollow_green_normal);
                    holder.joinButton.setTextColor(getResources().getColor(R.color.douban_green));
                }
            } else {
                holder.joinButton.setVisibility(View.GONE);
            }

            // Reset on every bind so a recycled button acts on the row's current group.
            holder.joinButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handleJoinClick(group);
                }
            });

            // Hint text is only written when non-empty.
            if (!TextUtils.isEmpty(getJoinedHintText(group))) {
                holder.joinedHint.setText(getJoinedHintText(group));
            }
            // For non-members the label from getJoinActionText replaces the one set above.
            if (!group.isGroupMember()) {
                holder.joinButton.setVisibility(View.VISIBLE);
                holder.joinButton.setText(getJoinActionText(group));
            }

            if(group.memberRole == Group.MEMBER_ROLE_MEMBER) {
                holder.joinedHint.setVisibility(View.VISIBLE);
            } else {
                holder.joinedHint.setVisibility(View.GONE);
            }
            holder.joinButton.setVisibility(View.GONE);
            holder.joinedHint.setVisibility(View.GONE);

            // Final visibility: banned, waiting, member and admin rows show the hint and hide the
            // button; non-members, invited members and unlisted roles show the button and hide the
            // hint.
            if(group.memberRole == Group.MEMBER_ROLE_MEMBER_INVITED_WAIT_FOR_ADMIN
                    || group.memberRole == Group.MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN
                    || group.memberRole == Group.MEMBER_ROLE_MEMBER_BANNED) {
                // 显示标签，隐藏加入按钮
                holder.joinButton.setVisibility(View.GONE);
                holder.joinedHint.setVisibility(View.VISIBLE);
            } else if(group.memberRole == Group.MEMBER_ROLE_MEMBER
                    || group.memberRole == Group.MEMBER_ROLE_MEMBER_ADMIN) {
                // 显示标签，隐藏加入按钮
                holder.joinButton.setVisibility(View.GONE);
                holder.joinedHint.setVisibility(View.VISIBLE);
            } else {
                // 显示加入按钮，隐藏标签
                holder.joinButton.setVisibility(View.VISIBLE);
                holder.joinedHint.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * 根据加入类型和角色，获取到相应的字符串描述
         */
        private String getJoinActionText(Group group) {
            // Same mapping as getJoinButtonText, except that a non-private non-member without an
            // "R" or "A" join type gets the join label; unlisted roles also fall through to join.
            switch(group.memberRole) {
                case Group.MEMBER_ROLE_NOT_MEMBER:
                    if(TextUtils.equals("R", group.joinType)) {
                         return getResources().getString(R.string.rec_group_apply);
                    }else if(TextUtils.equals("A", group.joinType)) {
                         return getResources().getString(R.string.rec_group_join);
                    }else if(group.isPrivate()) {
                        return getResources().getString(R.string.group_member_status_hint_private);
                    }else {
                         return getResources().getString(R.string.rec_group_join);
                    }
                case Group.MEMBER_ROLE_MEMBER:
                    return getResources().getString(R.string.rec_group_quit);
                case Group.MEMBER_ROLE_MEMBER_ADMIN:
                    return getResources().getString(R.string.rec_group_quit);
                case Group.MEMBER_ROLE_MEMBER_INVITED:
                    return getResources().getString(R.string.title_group_action_accept_invite);
                case Group.MEMBER_ROLE_MEMBER_BANNED:
                    return getResources().getString(R.string.rec_group_hint_banned);
                case Group.MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN:
                    return getResources().getString(R.string.rec_group_hint_requested_wait_for_admin);
                case Group.MEMBER_ROLE_MEMBER_INVITED_WAIT_FOR_ADMIN:
                    return getResources().getString(R.string.rec_group_hint_invited_wait_for_admin);
            }
            return getResources().getString(R.string.rec_group_join);
        }

        private void showProgressDialog(int titleId) {
            // Progress shows only when the host is a BaseActivity; other hosts get none.
            if (getActivity()instanceof BaseActivity) {
                ((BaseActivity)getActivity()).showProgress(titleId);
            }
        }

        private void dismissProgressDialog() {
            if (getActivity()instanceof BaseActivity) {
                ((BaseActivity)getActivity()).dismissDialog();
            }
        }
        private void joinGroupRequest(final Group group, String message, final String action) {
            // When posting is not allowed, the progress from handleAction is dismissed and nothing
            // is sent.
            if (!PostContentHelper.canPostContent(getActivity())) {
                dismissProgressDialog();
                return;
            }
            // The request uses only the path part of group.uri, leading slash included.
            String groupId = Uri.parse(group.uri).getPath();
            // message is null for a direct join and the user's trimmed text for request_join.
            HttpRequest.Builder<Group> request = GroupApi.joinGroup(groupId, action, message);
            request.listener = new Listener<Group>() {
                @Override
                public void onSuccess(Group joinedGroup) {
                    dismissProgressDialog();

                    // Only the two actions from handleAction get a toast and a role update; any
                    // other action just closes the progress.
                    if (TextUtils.equals("join", action)) {
                        Toaster.showTextRes(getActivity(), R.string.toast_join_success, getActivity());
                        // 加入成功后发送广播
                        Bundle extra = new Bundle();
                        // The event carries the group the server returned, so receivers see its
                        // new role.
                        extra.putParcelable("group", joinedGroup);
                        extra.putString("group_id", joinedGroup.id);
                        BusProvider.getBus().post(new BusProvider.BusEvent(1083, extra));
                        // Copies the returned role onto the matching row so it redraws with the
                        // hint.
                        updateMemberRole(joinedGroup);
                    } else if(TextUtils.equals("request_join", action)) {
                        Toaster.showTextRes(getActivity(), R.string.toast_request_join_success, getActivity());
                        updateMemberRole(joinedGroup);
                    }
                }
            };
            request.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    dismissProgressDialog();

                    if (error != null && error.apiError != null) {
                        // API error 4039 opens the bind-phone dialog and counts as handled; any
                        // other error returns false.
                        if (error.apiError.code == 4039) {
                            showBindPhoneDialog();
                            return true;
                        }
                    }
                    return false;
                }
            };
            HttpRequest httpRequest = request.build();
            FrodoApi.getInstance().submit(httpRequest);
        }

        private void showApplyDialog(final Group group, final String action) {
            // Inflated without a parent; setView attaches it to the dialog.
            View messageView = LayoutInflater.from(getActivity()).inflate(R.layout.view_group_chat_apply, null);
            TextView messageTV = (TextView) messageView.findViewById(R.id.message);
            messageTV.setText(group.name);

            final EditText editText = (EditText) messageView.findViewById(R.id.input);

            dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.join_group_apply)
                    .setView(messageView)
                    .setPositiveButton(R.string.action_apply, null)
                    .setNegativeButton(R.string.cancel, null)
                    .create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Trimmed first, so text of only spaces counts as empty.
                            String message = editText.getText().toString().trim();
                            // Accepts 1 to 99 characters after trimming; 100 or more is rejected,
                            // and the toast names the limit.
                            if (message.length() >= 100) {
                                Toaster.showAltText(getActivity(),
                                        Res.getFormattedString(R.string.hint_apply_group_length,
                                                100), this);
                                return;
                            }

                            if (message.length() ==  0) {
                                Toaster.showAltTextRes(getActivity(),
                                        R.string.hint_apply_group_can_not_empty, this);
                                return;
                            }

                            // This path shows no progress dialog before the request.
                            joinGroupRequest(group, message, action);
                            dialog.dismiss();
                        }
                    });
                }
            });

            dialog.show();
        }

        /**
         * 处理加入按钮事件
         */
        private void handleJoinClick(Group group) {
            // A logged-out user is sent to login, and nothing is tracked or sent.
            if (!FrodoAccountManager.getInstance().isLogin()) {
                LoginUtils.login(getContext2(), "group");
            } else {
                try {
                    // Any JSON error is printed and skipped, so the join still goes ahead.
                    JSONObject tracker = new JSONObject();
                    tracker.put("group_id", group.id);
                    tracker.put("source", "group_tab");
                    Tracker.trackEvent(getContext2(), "join_group", tracker.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only non-members act, with the join type compared ignoring case: "A" and "M"
                // join at once, "R" asks for a reason first, and any other type does nothing.
                if (group.memberRole == Group.MEMBER_ROLE_NOT_MEMBER) {
                    if ("A".equalsIgnoreCase(group.joinType)) {
                        handleAction(group, "join");
                    } else if ("R".equalsIgnoreCase(group.joinType)) {
                        handleAction(group, "request_join");
                    } else if ("M".equalsIgnoreCase(group.joinType)) {
                        handleAction(group, "join");
                    }
                }
            }
        }

        /**
         * 处理加入小组事件
         */
        private void handleAction(Group group, String action) {

            // A direct join shows progress, then sends; request_join opens the reason dialog,
            // which sends on submit; any other action is ignored.
            if(TextUtils.equals("join", action)) {
                showProgressDialog(R.string.progress_join_group);

                joinGroupRequest(group, null, action);
            } else if(TextUtils.equals("request_join", action)) {
                // 需要填写申请理由
                showApplyDialog(group, action);
            }
        }
    }

    /**
     * Field names and ids must match the generated binding class, which the ButterKnife.bind call
     * in the constructor uses.
     */
    public static class ViewHolder {
        @BindView(R.id.icon)
        CircleImageView avatar;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.desc)
        TextView desc;
        @BindView(R.id.info)
        TextView groupInfo;
        @BindView(R.id.join_button)
        TextView joinButton;
        @BindView(R.id.joined_hint)
        TextView joinedHint;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private void showBindPhoneDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_bind_phone)
                .setMessage(R.string.msg_dialog_bind_phone)
                .setPositiveButton(R.string.bind_phone_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Casts the context to Activity and passes request code 119.
                        DoubanLoginHelper.openBindPhone((Activity) getContext(), 119);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.bind_phone_cancel, null)
                .create()
                .show();
    }

    private void updateMemberRole(Group group) {
        // Matches rows by id and updates only the first match, and only its memberRole; the rest
        // of that row keeps its old data.
        for (Group item : (java.util.List<Group>) adapter.getItems()) {
            if (TextUtils.equals(group.id, item.id)) {
                item.memberRole = group.memberRole;
                break;
            }
        }
        // Redraws even when no row matched.
        adapter.notifyDataSetChanged();
    }
}
