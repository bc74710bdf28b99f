/*
 * Shows a paged list of group chats related to one group, which arrives as the "group" argument.
 * onViewCreated wires the list, footer, pull-to-refresh and item clicks, then calls loadChats(0).
 * Each response updates the adapter, the footer, nextStart and hasMore, and scrolling to the end
 * while hasMore is true loads the next page from nextStart. The create-chat menu is shown only to
 * members and member admins. The fragment stays on the event bus from onCreate to onDestroy, so a
 * group update can re-check that menu rule.
 */
package com.talderex.frodo.group.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.FlowControlListView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.adapter.GroupChat1ListAdapter;
import com.talderex.frodo.group.model.chat.SimpleGroupChat;
import com.talderex.frodo.group.model.chat.SimpleGroupChatList;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;

import java.util.List;

public class RelatedGroupChatsFragment extends BaseFragment {
    /**
     * Offset of the next page, set from each response as its start plus its count.
     */
    int nextStart;
    /**
     * Gates paging: loadChats clears it when a request starts, so idle scrolls don't start another
     * page while one is pending.
     */
    boolean hasMore;
    /**
     * Index of the last row on screen, footer included, kept current by onScroll.
     */
    int lastVisibleItem;
    FooterView footerView;
    GroupChat1ListAdapter adapter;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.list_view)
    FlowControlListView mListView;
    @BindView(R.id.related_group_chat_title)
    TextView mRelatedGroupChatTitle;

    private Group group;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Later code reads this group's id, name and memberRole, so the argument is expected
            // to be present.
            group = getArguments().getParcelable("group");
        }
        // only these member roles get the create-chat menu
        if (group.memberRole == Group.MEMBER_ROLE_MEMBER || group.memberRole == Group.MEMBER_ROLE_MEMBER_ADMIN) {
            setHasOptionsMenu(true);
        } else {
            setHasOptionsMenu(false);
        }
        // Registering here, not with the view, keeps onEventMainThread receiving group updates for
        // the whole fragment lifetime.
        BusProvider.getBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_related_chats, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mRefreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads from offset 0, which makes the success handler drop the old
                // rows before adding new ones.
                loadChats(0);
            }
        });

        mRelatedGroupChatTitle.setVisibility(View.VISIBLE);
        mRelatedGroupChatTitle.setText(getString(R.string.related_group_chat_title, group.name));

        footerView = new FooterView(getActivity());
        // Progress is shown from the start because the first page is requested at the end of this
        // method.
        footerView.showProgress();
        mListView.addFooterView(footerView);
        adapter = new GroupChat1ListAdapter(this.getActivity(), "BaseFragment");
        mListView.setAdapter(adapter);
        mListView.setScrollListenerTag("BaseFragment");
        mListView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Example: with 30 chats and no header, the footer sits at index 30, so the
                    // next page loads once the last visible index reaches 29 or more.
                    if (lastVisibleItem >= adapter.getCount() - 1 && hasMore) {
                        loadChats(nextStart);
                        footerView.showProgress();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible 10 with 8 rows on screen gives 17.
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
        loadChats(0);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicked positions include header views, so they are subtracted; a footer click
                // gives an index equal to count, which the range check ignores.
                int championPosition = position - mListView.getHeaderViewsCount();
                int count = adapter.getCount();
                if (championPosition >= 0 && championPosition < count) {
                    SimpleGroupChat item = (SimpleGroupChat) adapter.getItem(championPosition);
                    // The chat's info page is opened by a URI built from the item id.
                    String uri = "douban://talderex.com/group_chat/"
                            + item.id
                            + "/chat/info/"
                            + "?disable_action_area=false"
                            + "&source=group";
                    Utils.openUri(uri);
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only called when setHasOptionsMenu(true) was set by the member-role check.
        inflater.inflate(R.menu.menu_create_group_chat_entry, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.create_group_chat) {
            // Logged-out users are sent to login instead of the create screen; in both cases the
            // item still goes to super.
            if (!FrodoAccountManager.getInstance().isLogin()) {
                LoginUtils.login(getActivity(), "chat");
            } else {
                // The current group's id becomes the source of the new chat.
                String createUri = "douban://talderex.com/group_chat/create/?source_id=" + group.id +
                        "&source_type=4" +
                        "&type=create_groupchat_from_interest";
                Utils.openUri(createUri);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    final void loadChats(final int start) {
        // Cleared before the request so scroll paging stays off until a response or error sets it
        // again.
        hasMore = false;
        // Requests up to 30 chats from offset start for this group.
        HttpRequest.Builder builder = GroupApi.getGroupChatRelated(group.id, start, 30, null);
        builder.listener = new Listener() {
            @Override
            public void onSuccess(Object o) {
                SimpleGroupChatList list = (SimpleGroupChatList) o;
                // The response can arrive after the fragment is detached; returning early keeps it
                // from touching the views.
                if (!isAdded()) {
                    return;
                }
                if (mRefreshLayout.getVisibility() == View.GONE) {
                    mRefreshLayout.setVisibility(View.VISIBLE);
                }
                List<SimpleGroupChat> chats = list.chats;
                // A start of 0 means a first load or a refresh, so existing rows are replaced
                // rather than appended.
                if (start == 0) {
                    adapter.clear();
                }

                // Example: start 30 and count 30 give nextStart 60.
                nextStart = list.start + list.count;
                if (chats.size() > 0) {
                    adapter.addAll(chats);
                }
                // No rows at all shows the empty text and leaves paging off; a non-empty page
                // turns paging back on; an empty page after earlier rows ends paging.
                if (adapter.getCount() == 0) {
                    footerView.showText(R.string.error_empty_relative_chats, null);
                } else if (chats.size() > 0) {
                    hasMore = true;
                    footerView.hide();
                } else {
                    hasMore = false;
                    footerView.hide();
                }
                mRefreshLayout.setRefreshing(false);
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError e) {
                if (!isAdded()) {
                    return false;
                }
                mRefreshLayout.setRefreshing(false);
                // Set again so an idle scroll at the end can also retry, from nextStart.
                hasMore = true;
                footerView.showText(getString(R.string.error_click_to_retry, e.errString), new FooterView.CallBack() {

                    @Override
                    public void callBack(View v) {
                        // The footer tap repeats the exact offset that failed.
                        loadChats(start);
                        footerView.showProgress();
                    }
                });
                return false;
            }
        };
        builder.body = getActivity();
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Bus events arrive here on the main thread; only type 4102 with extras is handled, and all
     * other types are ignored.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }
        switch (event.type) {
            // event carrying an updated group
            case 4102:
                if (event.extras == null) {
                    return;
                }
                Group g = event.extras.getParcelable("group");
                // Matching by id ignores updates for other groups; on a match the stored group is
                // replaced and the menu is re-evaluated with the same role rule as onCreate.
                if (group.id.equals(g.id)) {
                    this.group = g;
                    if (group.memberRole == Group.MEMBER_ROLE_MEMBER || group.memberRole == Group.MEMBER_ROLE_MEMBER_ADMIN) {
                        setHasOptionsMenu(true);
                    } else {
                        setHasOptionsMenu(false);
                    }
                }
                break;
            default:
                break;
        }
    }

}
