/*
 * Shows a group's introduction followed by a list of related groups, falling back to an empty view
 * or a retry footer. The group comes from the fragment arguments. onActivityCreated sets up
 * GroupChatsAdapter and starts loadGroups. Its success listener appends results, and its error
 * listener offers a retry from the stored offset. The adapter puts the intro at position 0 and a
 * header at position 1 before the fetched groups, and both rows read the fragment's group field.
 * Bus events in onEventMainThread replace or patch that field and then ask the adapter to redraw.
 * Registration on the bus lasts from onCreate to onDestroy.
 */
package com.talderex.frodo.group.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.fangorns.model.Groups;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.chat.SimpleGroupChat;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;

public class GroupIntroFragment extends BaseFragment implements EmptyView.OnRefreshListener {

    @BindView(android.R.id.list)
    public EndlessRecyclerView mListView;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    @BindView(R.id.loading_lottie)
    LoadingLottieView mLoadingLottie;

    private Group group;
    private GroupChatsAdapter adapter;
    /**
     * Start index of the last requested page; the retry footer reloads from it, and a value of 0
     * means the adapter is cleared before the request.
     */
    int offset;

    /**
     * Stores the group under the "group" key that onCreate reads back; without arguments group
     * stays null, and onRefreshClick then does nothing.
     */
    public static GroupIntroFragment newInstance(Group group) {
        GroupIntroFragment fragment = new GroupIntroFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("group", group);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            group = getArguments().getParcelable("group");
        }
        // Registers this fragment for onEventMainThread; onDestroy removes it.
        BusProvider.getBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_inner_related_chats, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new GroupChatsAdapter(getActivity());
        mListView.setAdapter(adapter);
        offset = 0;
        mListView.setFocusable(false);
        // Load-more is off, so the list holds only the page of up to 20 groups that loadGroups
        // fetches.
        mListView.setLoadMoreEnabled(false);

        // place the loading view below the intro item once it has been laid out
        mListView.post(new Runnable() {
            @Override
            public void run() {
                // If no row has been laid out yet there is no intro height to measure, so this
                // step leaves the loading view as it is.
                if (mListView.getChildCount() == 0) {
                    return;
                }

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mLoadingLottie.getLayoutParams();
                // Child 0 is the intro row, so a 300px intro pushes the loading animation 300px
                // down, just under the intro.
                layoutParams.topMargin = mListView.getChildAt(0).getHeight();
                mLoadingLottie.setLayoutParams(layoutParams);
                mLoadingLottie.showDefaultLoading();
            }
        });

        // This runs after the adapter is created because a load with offset 0 clears the adapter.
        loadGroups(offset);
    }

    @Override
    public void onRefreshClick() {
        // The group is needed for its id in the request, so a refresh without one is skipped.
        if (group == null) {
            return;
        }
        mLoadingLottie.showDefaultLoading();
        loadGroups(0);
    }

    private void loadGroups(int offset) {
        this.offset = offset;
        // A first-page load drops the groups already shown, so a refresh does not append
        // duplicates.
        if (this.offset == 0) {
            adapter.clear2();
        }

        // Requests up to 20 related groups starting at offset for this group's id.
        HttpRequest.Builder builder = GroupApi.getRelatedGroups(
                this.offset, 20, group.id, "1");
        builder.listener = new Listener<Groups>() {
                    @Override
                    public void onSuccess(Groups groups) {
                        // The response can arrive after the fragment is detached; returning early
                        // keeps view and resource calls from running then.
                        if (!isAdded()) return;

                        // A null or empty response adds nothing but still reaches the visibility
                        // check below.
                        if (groups != null && groups.groups != null && groups.groups.size() > 0) {
                            adapter.addAll2(groups.groups);
                        }

                        mLoadingLottie.hideLoading();
                        if (adapter.getItemCount() == 1) {
                            mListView.setVisibility(View.GONE);
                            mEmptyView.setVisibility(View.VISIBLE);
                            mEmptyView.setTitle(R.string.group_recommend_is_empty);
                            mEmptyView.showEmpty();
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            mEmptyView.setVisibility(View.GONE);
                        }
                    }
                };
        builder.errorListener = new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        // Uses the same detached check as onSuccess; the error is reported as
                        // handled on both paths.
                        if (!isAdded()) return true;

                        mLoadingLottie.hideLoading();
                        mListView.setVisibility(View.VISIBLE);
                        // The footer embeds the error text in the retry string. Tapping it
                        // switches the footer to loading and reloads from the stored offset, so a
                        // failed first page is cleared and requested again.
                        mListView.showFooterMessage(getString(R.string.error_click_to_retry,
                                ErrorMessageHelper.getErrorMessage(error)), new FooterView.CallBack() {
                            @Override
                            public void callBack(View view) {
                                mListView.showFooterLoading();
                                loadGroups(GroupIntroFragment.this.offset);
                            }
                        });
                        return true;
                    }
                };
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    static class GroupIntroViewHolder extends RecyclerView.ViewHolder {
        public GroupIntroViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Builds the intro from up to three parts in order: the formatted create time, the owner
         * name, then the trimmed description. A blank line is added before the description only
         * when one of the first two parts is present. For example, a group with an owner but no
         * create time and no description yields the owner line followed by "\n\n". A null group
         * gives "".
         */
        static String buildIntroText(Group group) {
            if (group == null) {
                return "";
            }

            StringBuilder introBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(group.createTime)) {
                introBuilder.append(Res.formatString(
                        R.string.text_group_intro_create_time,
                        TimeUtils.formatDate(group.createTime, TimeUtils.dateFormat)
                ));
            }
            if (group.owner != null && !TextUtils.isEmpty(group.owner.name)) {
                introBuilder.append(Res.formatString(
                        R.string.text_group_intro_owner,
                        group.owner.name));
            }
            if (introBuilder.length() > 0) {
                introBuilder.append("\n\n");
            }
            if (group.desc != null) {
                introBuilder.append(group.desc.trim());
            }

            return introBuilder.toString();
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Lays rows out as the intro at 0 and the header at 1, with the base adapter's data shifted
     * two rows down after them.
     */
    class GroupChatsAdapter extends RecyclerArrayAdapter {

        public GroupChatsAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == 0) {     // intro
                view = LayoutInflater.from(context).inflate(R.layout.item_list_group_intro, parent, false);
                return new GroupIntroViewHolder(view);
            }

            if (viewType == 1) {      //header
                view = LayoutInflater.from(context).inflate(R.layout.item_list_group_explore_header,
                        parent, false);
                return new HeaderViewHolder(view);
            }

            view = LayoutInflater.from(context).inflate(R.layout.item_list_group_related_group, parent, false);
            return new GroupViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The two fixed rows are always counted, so the count is never below 2; for example, 5
            // groups give 7 rows.
            return getDataCount() + 2;
        }

        @Override
        public final Object getItem(final int position) {
            return getGroupItem(position);
        }

        /**
         * Row positions map to data index position - 2, so row 4 reads the group at index 2; the
         * header row gives null.
         */
        private Group getGroupItem(final int position) {
            if (getItemViewType(position) == 1) {
                return null;
            }
            return (Group) super.getItem(position - 2);
        }

        /**
         * Only positions 0 and 1 are special, and every later position is a group row, matching
         * the three branches of onCreateViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                // 小组介绍
                return 0;
            } else if (position == 1) {
                // 相关小组标题
                return 1;
            }
            return 2;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerHolder = (GroupIntroFragment.HeaderViewHolder) holder;
                Group group = GroupIntroFragment.this.group;

                // With no groups loaded the header keeps its layout text, so the title is only set
                // once related groups exist.
                if (getItemCount() <= 2) {
                    return;
                }

                // Newlines are stripped from memberName before it fills the title format; an empty
                // name uses the default title.
                if (!TextUtils.isEmpty(group.memberName)) {
                    ((TextView)headerHolder.itemView).setText(Res.formatString(R.string.group_recommend_groups_title,
                            group.memberName.replaceAll("\n", "")));
                } else {
                    ((TextView)headerHolder.itemView).setText(Res.getString(R.string.group_recommend_groups_title_default));
                }
                ((TextView) headerHolder.itemView).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else if (holder instanceof GroupViewHolder) {
                GroupViewHolder groupHolder = (GroupViewHolder) holder;

                final Group group = getGroupItem(position);
                // The last row hides its divider, so no line is drawn under the end of the list.
                if (position == getItemCount() - 1) {
                    groupHolder.divider.setVisibility(View.GONE);
                } else {
                    groupHolder.divider.setVisibility(View.VISIBLE);
                }
                groupHolder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The group captured at this bind is the one whose uri the click opens.
                        Utils.openUri(group.uri);
                        Tracker.trackPageView(holder.itemView.getContext(), "click_related_group");
                    }
                });
                int cnt = group.memberCount;
                // Counts above 10000 are shown in units of ten thousand using integer division, so
                // 25600 shows "2"; exactly 10000 uses the plain format.
                if (cnt > 10000) {
                    groupHolder.memberCount
                            .setText(Res.formatString(R.string.group_chat_numbers_ten_thousand, String.valueOf(cnt / 10000)));
                } else {
                    groupHolder.memberCount
                            .setText(Res.formatString(R.string.group_chat_numbers_simple, String.valueOf(cnt)));
                }

                groupHolder.avatar.setRectRadius((int) Res.getDimension(R.dimen.round_corner_image_radius));
                // An empty avatar url loads the placeholder drawable directly, tagged with
                // SimpleGroupChat.TAG.
                if (!TextUtils.isEmpty(group.avatar)) {
                    ImageLoaderManager.load(group.avatar).fit().centerCrop().placeholder(R.drawable.group_40_square)
                            .into(groupHolder.avatar, null);
                } else {
                    ImageLoaderManager.loadResource(R.drawable.group_40_square).tag(SimpleGroupChat.TAG)
                            .fit().centerCrop().into(groupHolder.avatar, null);
                }

                groupHolder.title.setText(group.name);

                // A null or whitespace-only description hides the subtitle instead of leaving an
                // empty line.
                String groupDesc = group.desc == null ? "" : group.desc.trim();
                if (!TextUtils.isEmpty(groupDesc)) {
                    groupHolder.subTitle.setVisibility(View.VISIBLE);
                    groupHolder.subTitle.setText(groupDesc);
                } else {
                    groupHolder.subTitle.setVisibility(View.GONE);
                }
            } else if (holder instanceof GroupIntroViewHolder) {
                // 小组介绍
                GroupIntroViewHolder introHolder = (GroupIntroViewHolder) holder;
                // The intro is rebuilt from the fragment's current group, so changes that bus
                // events make to that field show after a notify call.
                Group g = GroupIntroFragment.this.group;
                ((TextView) introHolder.itemView).setText(GroupIntroViewHolder.buildIntroText(g));
            }
        }
    }

    /**
     * Holds the views of one related-group row. The constructor binds them at once, so every field
     * is set before onBindViewHolder uses it.
     */
    static class GroupViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.content)
        LinearLayout content;
        @BindView(R.id.avatar)
        CircleImageView avatar;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.member_count)
        TextView memberCount;
        @BindView(R.id.sub_title)
        TextView subTitle;
        @BindView(R.id.item_divider)
        ImageView divider;

        public GroupViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing the register call in onCreate so the bus
        // stops calling this fragment.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles events by type. Type 4102 replaces group when the event's group has the same id,
     * 1084 marks it not a member, 1083 marks it a member when "group_id" matches, and 4099 copies
     * a non-empty description and censor message. Each branch checks that the adapter exists,
     * since events can arrive between onCreate and onActivityCreated.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(BusProvider.BusEvent busEvent) {
        if (busEvent == null) {
            return;
        }
        if (busEvent.type == 4102) {
            if (busEvent.extras == null) {
                return;
            }

            Group bugEventGroup = busEvent.extras.getParcelable("group");
            if (group.id.equals(bugEventGroup.id)) {
                group = bugEventGroup;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (busEvent.type == 1084) {
            // No id is compared here, so any event of this type sets the role.
            group.memberRole = Group.MEMBER_ROLE_NOT_MEMBER;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (busEvent.type == 1083) {
            if (busEvent.extras == null) {
                return;
            }

            if (group.id.equals(busEvent.extras.getString("group_id"))) {
                group.memberRole = Group.MEMBER_ROLE_MEMBER;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (busEvent.type == 4099) {
            String desc = null;
            if (!TextUtils.isEmpty(busEvent.extras.getString("group_desc"))) {
                desc = busEvent.extras.getString("group_desc");
            }
            if (!TextUtils.isEmpty(busEvent.extras.getString("group_censor_message"))) {
                group.censorMessage = busEvent.extras.getString("group_censor_message");
            }

            // Only the intro row shows the description, so just position 0 is refreshed; an empty
            // description keeps the old one.
            if (!TextUtils.isEmpty(desc)) {
                group.desc = desc;
                if (adapter != null) {
                    adapter.notifyItemChanged(0);
                }
            }
        }
    }
}
