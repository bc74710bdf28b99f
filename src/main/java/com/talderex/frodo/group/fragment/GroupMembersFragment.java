/*
 * Shows a group's member list with paging, keyword search and per-member owner or admin actions.
 * The initial load, the search box and the scroll listener all lead to loadMembers or
 * searchGroupMembers, which fetch 30 users at a time from the group API into the adapter.
 * searchKeyword decides which of the two requests a scroll continues, and hasMore blocks further
 * pages while a request is pending. The owner id and admin ids from the plain listing drive the
 * row role tags, the sticky section headers and the actions the option popup offers. Kick, ban and
 * demote results are applied in place to the rows currently on screen.
 */
package com.talderex.frodo.group.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.GroupMembers;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.UIUtils;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * onFilterComplete puts a no-match message in the footer when a filter pass yields zero rows, and
 * clears the footer otherwise.
 */
public class GroupMembersFragment extends BaseFragment implements Filter.FilterListener {

    @BindView(R.id.list_view)
    protected StickyListHeadersListView mListView;
    @BindView(R.id.tool_bar)
    TitleCenterToolbar mToolbar;
    @BindView(R.id.search_layout)
    LinearLayout mSearchLayout;
    @BindView(R.id.filter_text)
    protected EditText mSearchEditText;
    @BindView(R.id.empty_view)
    protected EmptyView mEmptyView;
    /**
     * Taken from the group in onCreate. When true, plain members' rows show the option button, and
     * the current user stands in for an empty admin list.
     */
    boolean isAdmin = false;
    /**
     * Admin ids from the latest plain-listing response. After any successful load this list is
     * non-null, because a missing list is replaced by an empty one.
     */
    List<String> admins = new ArrayList<>();
    /**
     * Owner id from the latest plain load. The owner's row gets the owner tag and no option
     * button, and only the owner is offered promote and demote.
     */
    String ownerId = "";
    GroupMemberAdapter adapter;
    Group group;
    /**
     * Cleared at the start of every request and set again only when a response shows that more
     * rows remain. A scroll that stops while a page is still loading therefore cannot start a
     * second request.
     */
    boolean hasMore = true;
    /**
     * Adapter index of the last visible row, kept up to date by onScroll with list header views
     * subtracted.
     */
    private int lastVisibleIndex;
    protected FooterView footerView;
    protected View endLabelView;

    /**
     * An empty value means the plain member listing is active. Otherwise it holds the current
     * search term, and search responses for any other term are dropped.
     */
    private String searchKeyword = "";

    /**
     * The group is passed as a parcelable argument under the key group; onCreate reads it back
     * from there.
     */
    public static GroupMembersFragment newInstance(Group group) {
        GroupMembersFragment fragment = new GroupMembersFragment();
        Bundle args = new Bundle();
        args.putParcelable("group", group);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = getArguments().getParcelable("group");
        // Without a group nothing can be loaded, so the host activity is closed and isAdmin keeps
        // its default of false.
        if (group == null) {
            getActivity().finish();
        } else {
            isAdmin = group.isGroupAdmin();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root's layout params are not resolved
        // against the container.
        return View.inflate(getActivity(), R.layout.fragment_group_members, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fields marked with @BindView stay null until this call, and every step below uses them.
        ButterKnife.bind(this, view);

        if (mToolbar != null) {
            mToolbar.setTitleTextColor(getResources().getColor(R.color.common_title_color_new));
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black90);
            mToolbar.setCenterTitleEnabled(false);

            // The title starts without a count; updateTitleCount replaces it once the first plain
            // page reports a total.
            mToolbar.setTitle(getString(R.string.title_group_members));
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }

        mEmptyView.setTitle(R.string.group_no_more_member);

        // There are two footers. footerView shows loading progress or messages, and endLabelView
        // marks the end of the list but stays hidden until a response shows that all rows are
        // loaded.
        footerView = new FooterView(getActivity());
        footerView.showFooterProgress();
        mListView.addFooterView(footerView);

        endLabelView = LayoutInflater.from(getActivity()).inflate(R.layout.view_end_label, null);
        hideEndLabel();
        mListView.addFooterView(endLabelView);

        // Both request methods return early while adapter is null, so no request can start before
        // this point.
        adapter = new GroupMemberAdapter(getActivity());
        mListView.setAdapter(adapter);

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit restarts from offset 0. Clearing the box returns to the plain
                // listing, and any other text starts a new search. Typing a then ab therefore
                // fires two searches, and the response check in searchGroupMembers discards the
                // first.
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    searchKeyword = "";
                    loadMembers(0);
                    return;
                }

                searchKeyword = s.toString();
                searchGroupMembers(searchKeyword, 0);
            }
        });

        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String searchValue = v.getText().toString();

                // The editor action normally follows afterTextChanged, which has already stored
                // the same text, so the action is consumed without sending a second request.
                if (TextUtils.equals(searchValue, searchKeyword)) {
                    return true;
                }

                if (!TextUtils.isEmpty(searchValue)) {
                    searchKeyword = searchValue;
                    searchGroupMembers(searchKeyword, 0);
                } else {
                    searchKeyword = "";
                    loadMembers(0);
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change in scroll state hides the keyboard.
                if (getActivity() != null && mSearchEditText != null) {
                    hideSoftInput(mSearchEditText);
                }
                // The next page is fetched when scrolling stops within three rows of the end. With
                // 30 rows loaded, lastVisibleIndex must be 27 or more. The offset is the current
                // adapter count, and searchKeyword picks between search paging and plain paging.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisibleIndex >= adapter.getCount() - 3
                        && hasMore) {
                    if (TextUtils.isEmpty(searchKeyword)) {
                        loadMembers(adapter.getCount());
                    } else {
                        searchGroupMembers(searchKeyword, adapter.getCount());
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first visible item 10, 12 visible items and no header views give
                // index 10 + 12 - 1 - 0 = 21.
                lastVisibleIndex = (firstVisibleItem + visibleItemCount) - 1  - mListView.getHeaderViewsCount();
            }
        });
        // Requests the first page of the plain listing.
        loadMembers(0);
    }

    final void hideEndLabel() {
        // GONE rather than INVISIBLE, so the hidden label takes no space below the list.
        endLabelView.setVisibility(View.GONE);
    }

    /**
     * Fetches up to 30 matches for keyword, starting at offset start. Offset 0 clears the adapter
     * first, so a new keyword replaces the old rows.
     */
    private void searchGroupMembers(final String keyword, final int start) {
        if (adapter == null) {
            return;
        }

        hasMore = false;

        if (start == 0) {
            adapter.clear();
        }

        // show loading
        if (adapter.getCount() == 0) {
            footerView.showFullProgress();
        } else {
            footerView.showFooterProgress();
        }

        HttpRequest.Builder<GroupMembers> builder = GroupApi.searchGroupMembers(group.id, keyword, start, 30);
        builder.listener = new Listener<GroupMembers>() {
            @Override
            public void onSuccess(GroupMembers groupMembers) {
                if (!isAdded()) {
                    return;
                }

                // A response for an older keyword is dropped before any view changes, so the newer
                // request's progress indicator stays visible.
                if (!TextUtils.equals(keyword, searchKeyword)) {
                    return;
                }

                footerView.hide();
                mEmptyView.hide();

                if (groupMembers == null) {
                    return;
                }

                // addMembers removes users already listed near the visible position and appends
                // the rest asynchronously.
                adapter.addMembers(groupMembers.members, groupMembers.total);

                // Compares loaded rows with the response's count field to decide whether scrolling
                // may request another page. Otherwise the end label is shown at a fixed 40dp
                // height.
                if (adapter.getCount() < groupMembers.count) {
                    hasMore = true;
                    hideEndLabel();
                } else {
                    endLabelView.setVisibility(View.VISIBLE);
                    endLabelView.getLayoutParams().height = UIUtils.dp2px(getActivity(), 40);
                    endLabelView.requestLayout();
                }
            }
        };

        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Once the fragment is detached, no view is touched. An error takes over the
                // screen only when nothing is listed; rows already shown stay in place. hasMore
                // remains false, so scrolling does not request that page again.
                if (!isAdded()) {
                    return true;
                }

                footerView.hide();
                if (adapter.getCount() == 0) {
                    mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                } else {
                    mEmptyView.hide();
                }
                return false;
            }
        };

        builder.body = this;
        FrodoApi.getInstance().submit(builder.build());
    }

    /**
     * Fetches up to 30 members from offset start without a keyword. Each response also replaces
     * admins and ownerId, which the adapter and the option popup read.
     */
    private void loadMembers(final int start) {
        if (adapter == null) {
            return;
        }

        hasMore = false;

        if (start == 0) {
            adapter.clear();
        }

        int count = adapter.getCount();
        if (count == 0) {
            footerView.showFullProgress();
        } else {
            footerView.showFooterProgress();
        }

        HttpRequest.Builder<GroupMembers> builder = GroupApi.getGroupMembers(group.id, start, 30);
        builder.listener = new Listener<GroupMembers>() {
            @Override
            public void onSuccess(GroupMembers groupMembers) {
                if (!isAdded()) {
                    return;
                }

                footerView.hide();
                // Roles are refreshed before the keyword check below. A response discarded because
                // a search began still updates the admin and owner data used by later rows and
                // popups.
                admins = groupMembers.admins;
                if (admins == null) {
                    admins = new ArrayList<>();
                }

                // When the server lists no admins but the group marks the current user as an
                // admin, that user's id is added, so their own admin status still counts in the
                // adapter and the popup.
                if (admins.isEmpty() && isAdmin) {
                    admins.add(FrodoAccountManager.getInstance().getUserId());
                }

                ownerId = groupMembers.ownerId;
                // A search that started while this page was loading owns the list now, so the
                // plain results are not added.
                if (!TextUtils.isEmpty(searchKeyword)) {
                    return;
                }
                adapter.addMembers(groupMembers.members, groupMembers.total);
                updateTitleCount(groupMembers.total);

                if (adapter.getCount() < groupMembers.total) {
                    hasMore = true;
                }

                // The empty state appears only when the server reports zero members and nothing is
                // listed. Otherwise the end label shows once the loaded rows reach the total.
                if (adapter.getCount() == 0 && groupMembers.total == 0) {
                    mEmptyView.showEmpty();
                } else {
                    mEmptyView.hide();
                    if (adapter.getCount() >= groupMembers.total) {
                        endLabelView.setVisibility(View.VISIBLE);
                        endLabelView.getLayoutParams().height = UIUtils.dp2px(getActivity(), 40);
                        endLabelView.requestLayout();
                    } else {
                        hideEndLabel();
                    }
                }
            }
        };

        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Follows the same error rules as the search request: views change only while
                // attached, and an error screen appears only over an empty list.
                if (!isAdded()) {
                    return true;
                }

                footerView.hide();
                if (adapter.getCount() == 0) {
                    mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                } else {
                    mEmptyView.hide();
                }
                return false;
            }
        };

        builder.body = this;
        FrodoApi.getInstance().submit(builder.build());
    }

    @Override
    public void onFilterComplete(int count) {
        // Zero matching rows puts a message in the footer; any other count clears the footer.
        if (count == 0) {
            footerView.showText(R.string.error_filter_following_user, null);
        } else {
            footerView.showNone();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Renders users with a role tag and an option button, and groups the rows under two sticky
     * headers: the owner and admins under id 0, everyone else under id 1. Each item is cast to
     * User.
     */
    class GroupMemberAdapter extends BaseArrayAdapter implements StickyListHeadersAdapter {

        public GroupMemberAdapter(Context context) {
            super(context);
        }

        @Override
        public final View createItemView(final Object item, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
            final GroupMembersViewHolder holder;
            final User user = (User) item;
            // A recycled row keeps its holder in the view tag, so the child views are bound once
            // per inflated row rather than on every bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_group_member, parent, false);
                holder = new GroupMembersViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupMembersViewHolder) convertView.getTag();
            }

            ImageLoaderManager.loadAvatarOrDefault(user.avatar, user.gender).fit().centerCrop().into(holder.avatar, null);
            holder.name.setText(user.name);
            // Both click listeners are replaced on every bind, so a recycled row never acts on the
            // user it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUri(user.uri);
                }
            });

            holder.option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user != null) {
                        handleOptionClick(v, user.id);
                    }
                }
            });

            // The owner's row shows the owner tag and never the option button. Admin rows show the
            // group's managerName, or the default admin label when it is empty, and offer the
            // option only to the owner. Other rows show no tag and offer the option to admins.
            // Every branch sets visibility explicitly because rows are recycled.
            if (user != null) {
                if (TextUtils.equals(user.id, ownerId)) {
                    holder.groupRole.setVisibility(View.VISIBLE);
                    holder.groupRole.setText(R.string.group_role_owner);
                    holder.groupRole.setBackgroundResource(R.drawable.round_shape_green_tag);
                    holder.option.setVisibility(View.GONE);
                } else if (admins.contains(user.id)) {
                    holder.groupRole.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(group.managerName)) {
                        holder.groupRole.setText(getString(R.string.group_role_admin));
                    } else {
                        holder.groupRole.setText(group.managerName);
                    }
                    holder.groupRole.setBackgroundResource(R.drawable.round_shape_grey_tag);
                    if (Utils.isCurrentUserId(ownerId)) {
                        holder.option.setVisibility(View.VISIBLE);
                    } else {
                        holder.option.setVisibility(View.GONE);
                    }
                } else {
                    holder.groupRole.setVisibility(View.GONE);
                    if (isAdmin) {
                        holder.option.setVisibility(View.VISIBLE);
                    } else {
                        holder.option.setVisibility(View.GONE);
                    }
                }

                // The current user's own row never offers the option button, whatever the branches
                // above decided.
                if (Utils.isCurrentUserId(user.id)) {
                    holder.option.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Drops incoming users that already appear within 30 rows either side of the first visible
         * position, using List.contains and so User.equals. The rest are appended in the task's
         * success callback. For example, first visible position 50 with 100 rows checks indices 20
         * through 80; rows outside that window are not compared.
         */
        public final void addMembers(final List<User> members, final int total) {
            final List<User> added = new ArrayList<>();
            int start = Math.max(mListView.getFirstVisiblePosition() - 30, 0);
            int end = Math.min(adapter.getCount() - 1, mListView.getFirstVisiblePosition() + 30);
            // Math.max keeps the sublist valid on an empty adapter: end is -1 there, so the window
            // becomes subList(0, 0).
            final List<User> currentItems = adapter.getItems().subList(start, Math.max(end + 1, 0));

            TaskBuilder.create(new Callable() {
                @Override
                public Object call() {
                    for (User user : members) {
                        if (!currentItems.contains(user)) {
                            added.add(user);
                        }
                    }
                    return added;
                }
            }, new SimpleTaskCallback() {
                @Override
                public void onTaskSuccess(Object o, Bundle bundle) {
                    super.onTaskSuccess(o, bundle);
                    // A result that arrives after the fragment is detached is ignored.
                    if (!isAdded()) {
                        return;
                    }

                    addAll((Collection) o);
                    if (adapter.getCount() > 0) {
                        mEmptyView.hide();
                        // Reaching total clears hasMore and shows the end label, even if the
                        // caller had just set hasMore to true.
                        if (adapter.getCount() >= total) {
                            hasMore = false;
                            endLabelView.setVisibility(View.VISIBLE);
                            endLabelView.getLayoutParams().height = UIUtils.dp2px(getActivity(), 40);
                            endLabelView.requestLayout();
                        }
                    }
                }
            }, this).start();

        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built for every header and convertView is not reused; the label
            // text follows getHeaderId.
            TextView tv = new TextView(getActivity());
            tv.setTextSize(13);
            tv.setHeight(UIUtils.dp2px(getActivity(), 30));
            tv.setPadding(UIUtils.dp2px(getActivity(), 15), 0, 0, 0);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextColor(getResources().getColor(R.color.tag_item_bg_gray));
            tv.setBackgroundColor(getResources().getColor(R.color.x_light_gray));
            int headerId = (int) getHeaderId(position);
            if (headerId == 0) {
                tv.setText(getString(R.string.group_members_owner_admin));
            } else {
                tv.setText(getString(R.string.group_members_normal_user));
            }
            return tv;
        }

        @Override
        public long getHeaderId(int position) {
            // Positions outside the adapter, and null items, fall under header 0.
            if (adapter.getCount() > position && adapter.getItem(position) != null) {
                User user = (User) adapter.getItem(position);
                if ((TextUtils.equals(user.id, ownerId)
                        || admins.contains(user.id))) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                return 0;
            }
        }

    }

    /**
     * 组长可提升，降低，踢走，移除；管理员可踢走，移除普通成员
     */
    private void handleOptionClick(View view, final String memberId) {
        // Builds the member's action menu from the menu resource, then shows only the actions that
        // the current user's role allows.
        PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.inflate(R.menu.menu_group_members_list_option);
        MenuItem promote = popup.getMenu().findItem(R.id.promote);
        MenuItem down = popup.getMenu().findItem(R.id.down);
        MenuItem kick = popup.getMenu().findItem(R.id.kick);
        MenuItem ban = popup.getMenu().findItem(R.id.ban);

        String currentId = FrodoAccountManager.getInstance().getUserId();
        // The owner gets demote only for admins, and promote, kick and ban for everyone else. An
        // admin gets no menu at all for another admin, because the method returns before show, and
        // gets kick and ban for plain members. Any other user keeps the menu resource's default
        // visibility.
        if (Utils.isCurrentUserId(ownerId)) {
            if (admins.contains(memberId)) { //是管理员，显示降低
                down.setVisible(true);
                promote.setVisible(false);
                kick.setVisible(false);
                ban.setVisible(false);
            } else { //不是管理员，显示提升，移除
                promote.setVisible(true);
                kick.setVisible(true);
                ban.setVisible(true);
                down.setVisible(false);
            }
        } else if (admins.contains(currentId)) { //管理员
            if (admins.contains(memberId)) { // 对方是管理员，不显示选项
                return;
            } else { //不是管理员，显示移除
                kick.setVisible(true);
                ban.setVisible(true);
                down.setVisible(false);
                promote.setVisible(false);
            }
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every action asks for confirmation first, and the cancel listener does nothing.
                // Returning false at the end leaves the menu click unconsumed.
                if (item.getItemId() == R.id.kick) {
                    showConfirmDialog(getString(R.string.group_members_kick_dialog_title), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HttpRequest.Builder<Group> builder = GroupApi.kickMember(group.id, memberId);
                            builder.listener = new Listener<Group>() {
                                @Override
                                public void onSuccess(Group g) {
                                    if (!isAdded()) {
                                        return;
                                    }

                                    // The kicked member is removed only if their row is among the
                                    // visible positions, and the search stops at the first match.
                                    // The title then shows the adapter size, and bus event 4106 is
                                    // posted.
                                    Toaster.showText(getActivity(), getString(R.string.group_request_kick_success), this);
                                    int firstPosition = mListView.getFirstVisiblePosition();
                                    int lastPosition = mListView.getLastVisiblePosition();
                                    for (int i = firstPosition; i <= Math.min(lastPosition, adapter.getCount() - 1); i++) {
                                        if (adapter.getItem(i) != null &&
                                                TextUtils.equals(((User) adapter.getItem(i)).id, memberId)) {
                                            adapter.removeAt(i);
                                            updateTitleCount(adapter.getCount());
                                            BusProvider.getInstance().post(new BusProvider.BusEvent(4106, null));
                                            break;
                                        }
                                    }

                                }
                            };
                            builder.errorListener = new ErrorListener() {
                                @Override
                                public boolean onError(FrodoError error) {
                                    // Returns true only while the fragment is detached.
                                    return !isAdded();
                                }
                            };

                            builder.body = GroupMembersFragment.this;
                            FrodoApi.getInstance().submit(builder.build());
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                } else if (item.getItemId() == R.id.ban) {
                    showConfirmDialog(getString(R.string.group_members_ban_dialog_title), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            HttpRequest.Builder builder = GroupApi.banMember(group.id, memberId, false, "", "");
                            builder.listener = new Listener<Object>() {
                                @Override
                                public void onSuccess(Object o) {
                                    if (!isAdded()) {
                                        return;
                                    }

                                    // Uses the same visible-range removal, title update and bus
                                    // event as kick.
                                    Toaster.showText(getActivity(), getString(R.string.group_request_ban_success), this);
                                    int firstPosition = mListView.getFirstVisiblePosition();
                                    int lastPosition = mListView.getLastVisiblePosition();
                                    for (int i = firstPosition; i <= Math.min(lastPosition, adapter.getCount() - 1); i++) {
                                        if (adapter.getItem(i) != null &&
                                                TextUtils.equals(((User) adapter.getItem(i)).id, memberId)) {
                                            adapter.removeAt(i);
                                            updateTitleCount(adapter.getCount());
                                            BusProvider.getInstance().post(new BusProvider.BusEvent(4106, null));
                                            break;
                                        }
                                    }

                                }
                            };
                            builder.errorListener = new ErrorListener() {
                                @Override
                                public boolean onError(FrodoError error) {
                                    return !isAdded();
                                }
                            };

                            builder.body = GroupMembersFragment.this;
                            FrodoApi.getInstance().submit(builder.build());
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                } else if (item.getItemId() == R.id.down) {
                    showConfirmDialog(getString(R.string.group_members_down_dialog_title), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HttpRequest.Builder builder = GroupApi.demoteMember(group.id, memberId);
                            builder.listener = new Listener<Group>() {
                                @Override
                                public void onSuccess(Group g) {
                                    if (!isAdded()) {
                                        return;
                                    }

                                    Toaster.showText(getActivity(), getString(R.string.group_request_down_success), this);
                                    int firstPosition = mListView.getFirstVisiblePosition();
                                    int lastPosition = mListView.getLastVisiblePosition();
                                    // The demoted member is removed from admins and from their
                                    // row, then appended at the end of the list. This moves them
                                    // from the owner and admin header section into the plain
                                    // section.
                                    User downUser = null;
                                    for (int i = firstPosition; i <= Math.min(lastPosition, adapter.getCount()); i++) {
                                        if (adapter.getItem(i) != null &&
                                                TextUtils.equals(((User) adapter.getItem(i)).id, memberId)) {
                                            downUser = (User) adapter.getItem(i);
                                            admins.remove(memberId);
                                            adapter.removeAt(i);
                                            break;
                                        }
                                    }
                                    if (downUser != null) {
                                        adapter.add(downUser);
                                    }
                                }
                            };
                            builder.errorListener = new ErrorListener() {
                                @Override
                                public boolean onError(FrodoError error) {
                                    return !isAdded();
                                }
                            };

                            builder.body = GroupMembersFragment.this;
                            FrodoApi.getInstance().submit(builder.build());
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                } else if (item.getItemId() == R.id.promote) {
                    showConfirmDialog(getString(R.string.group_members_promote_dialog_title), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HttpRequest.Builder builder = GroupApi.promoteMember(group.id, memberId);
                            builder.listener = new Listener<Group>() {
                                @Override
                                public void onSuccess(Group g) {
                                    if (!isAdded()) {
                                        return;
                                    }

                                    // Shows only a toast. admins and the rows stay unchanged, so
                                    // the new admin's tag and section appear only after the next
                                    // plain load replaces admins.
                                    Toaster.showText(getActivity(), getString(R.string.group_request_promote_success), this);
                                }
                            };
                            builder.errorListener = new ErrorListener() {
                                @Override
                                public boolean onError(FrodoError error) {
                                    return !isAdded();
                                }
                            };

                            builder.body = GroupMembersFragment.this;
                            FrodoApi.getInstance().submit(builder.build());
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }
                return false;
            }
        });

        popup.show();
    }

    final void updateTitleCount(final int total) {
        // Formats the title from the count and the group's member noun, and falls back to a fixed
        // noun when the group has none.
        String memberName = group.memberName;
        if (TextUtils.isEmpty(memberName)) {
            memberName = "人";
        }

        if (mToolbar != null) {
            mToolbar.setTitle(getString(R.string.title_group_members_count, total, memberName));
        }
    }

    final void showConfirmDialog(final String message, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancelListener) {
        // The positive button runs listener and the negative button runs cancelListener; the
        // dialog is shown at once.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.sure), listener);
        builder.setNegativeButton(getString(R.string.group_members_dialog_no), cancelListener);
        builder.create().show();

    }

    /**
     * Holds the four views of a member row. The constructor binds them through the generated
     * ViewBinding class, whose unbind is not called here.
     */
    class GroupMembersViewHolder {

        @BindView(R.id.avatar)
        ImageView avatar;

        @BindView(R.id.option)
        ImageView option;

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.group_role)
        TextView groupRole;

        public GroupMembersViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
