/*
 * Pages a group's topics into a RecyclerView, advancing the offset by the count each response
 * reports, and reloads on pull-to-refresh or a repeated tab click. Every load goes through
 * loadTopicsFrom, which the loading flag limits to one request at a time. TopicsListener takes a
 * page, then a background task fetches viewed topic ids, appends only topics not already listed
 * and calls updateLoadState, which clears loading and switches load-more. The header view reports
 * sort and tag changes to onNavTabClick and onSelectGroupTopicTag, which reset the list before
 * asking for the first page again.
 */
package com.talderex.frodo.group.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.ad.FeedAd;
import com.talderex.frodo.baseproject.ad.FeedAdUtils;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.fangorns.model.GroupTopicTag;
import com.talderex.frodo.fangorns.model.NavTab;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.GroupUtils;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.activity.GroupTopicActivity;
import com.talderex.frodo.group.adapter.OnSelectGroupTopicTagInterface;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.group.model.GroupTopics;
import com.talderex.frodo.group.view.GroupTopicsHeaderView;
import com.talderex.frodo.group.view.ObservableEndlessRecyclerView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A group's topic list: one tab of the group page (all topics, or the topics of one tag), or a
 * channel's group tab. Topics load 20 at a time from the group's topics path, sorted new or hot;
 * sticky topics head the list, an ad topic's exposure is recorded once per first page.
 */
public class GroupTopicsFragment extends BaseFragment implements GroupTopicsHeaderView.OnClickNavTabInterface,
        OnSelectGroupTopicTagInterface {

    /**
     * Sort ids sent with the request. A nav tab's id is compared against sortType, and index 0 is
     * the starting sort.
     */
    public static final String[] SORT_TYPES = {"new", "hot"};
    /**
     * How many rows from the end of the loaded topics LoadMoreListener starts asking for the next
     * page.
     */
    static final int LOAD_MORE_THRESHOLD = 5;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(android.R.id.list)
    public ObservableEndlessRecyclerView mListView;
    @BindView(R.id.loading_lottie)
    LoadingLottieView mLoadingLottie;
    @BindView(R.id.header_group_topics)
    public GroupTopicsHeaderView mGroupTopicsHeaderView;

    GroupTopicsAdapter adapter;
    /**
     * Start index of the next page. Each response adds its count; refresh, a tab re-click and
     * resetList set it back to 0.
     */
    int offset = 0;
    /**
     * Set when the first page has no topics, and copied into the adapter so it shows its single
     * none row.
     */
    boolean empty = false;
    /**
     * True from the moment a page request goes out until the page is appended, an error arrives or
     * resetList runs. While it is true, any new load is dropped.
     */
    boolean loading = false;

    Group group;
    String groupUri;
    String channelId;
    public GroupTopicTag topicTag;
    String topicTagId;
    boolean episodeVisible;
    /**
     * Starts on the first sort id. Only onNavTabClick changes it, and every page request sends it.
     */
    String sortType = SORT_TYPES[0];

    /**
     * The tag comes as an object. onCreate takes topicTagId from it, and the header shows it as
     * selected.
     */
    public static GroupTopicsFragment newInstance(Group group, String channelId, GroupTopicTag tag, boolean episodeVisible) {
        GroupTopicsFragment fragment = new GroupTopicsFragment();
        Bundle args = new Bundle();
        args.putParcelable("group", group);
        args.putString("channel_id", channelId);
        args.putParcelable("topic_tag", tag);
        args.putBoolean("episode_visible", episodeVisible);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The tag comes only as an id. topicTag stays null, so the header shows no selected tag while
     * requests still filter by this id.
     */
    public static GroupTopicsFragment newInstance(Group group, String channelId, String topicTagId, boolean episodeVisible) {
        GroupTopicsFragment fragment = new GroupTopicsFragment();
        Bundle args = new Bundle();
        args.putParcelable("group", group);
        args.putString("channel_id", channelId);
        args.putString("topic_tag_id", topicTagId);
        args.putBoolean("episode_visible", episodeVisible);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only a uri and a channel: group stays null, so the header gets no tags and takes its group
     * id from the uri path.
     */
    public static GroupTopicsFragment newInstance(String groupUri, String channelId) {
        GroupTopicsFragment fragment = new GroupTopicsFragment();
        Bundle args = new Bundle();
        args.putString("group_uri", groupUri);
        args.putString("channel_id", channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            group = args.getParcelable("group");
            groupUri = args.getString("group_uri");
            channelId = args.getString("channel_id");
            topicTag = args.getParcelable("topic_tag");
            topicTagId = args.getString("topic_tag_id");
            episodeVisible = args.getBoolean("episode_visible");
        }
        // A tag object overrides any tag id passed separately.
        if (topicTag != null) {
            topicTagId = topicTag.id;
        }
        // An explicit "group_uri" argument wins over the group's own uri.
        if (TextUtils.isEmpty(groupUri) && group != null) {
            groupUri = group.uri;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_topics, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        adapter = new GroupTopicsAdapter(this);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.setAdapter(adapter);
        mListView.onLoadMoreListener = new LoadMoreListener(this);
        mListView.addOnScrollListener(new ListScrollListener(this));
        mSwipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));

        // With no group object, the header is given the path from getGroupPath instead of a group
        // id.
        mGroupTopicsHeaderView.setGroupId(group != null ? group.id : getGroupPath());
        mGroupTopicsHeaderView.setSelectSort(sortType);
        mGroupTopicsHeaderView.setSelectTag(topicTag);
        mGroupTopicsHeaderView.setEpisodeVisible(episodeVisible);
        if (group != null) {
            mGroupTopicsHeaderView.setTags(group.topicTagsEpisode);
        }
        mGroupTopicsHeaderView.setOnTabClickListener(this);
        mGroupTopicsHeaderView.setOnSelectTagListener(this);
        mGroupTopicsHeaderView.setupToolbar();

        // The first load shows the Lottie loader. updateLoadState or the error listener hides it
        // again.
        mLoadingLottie.showDefaultLoading();
        loadTopics(this, 0);
    }

    /**
     * The api path of the group, "/group/123" from "douban://talderex.com/group/123".
     */
    final String getGroupPath() {
        // With no uri, the path is built from the group id. When neither a uri nor a group is set,
        // this returns null.
        if (TextUtils.isEmpty(groupUri)) {
            return group != null ? "group/" + group.id : null;
        }
        // Uri.getPath keeps the leading slash and drops the scheme, host and query.
        return Uri.parse(groupUri).getPath();
    }

    /**
     * Decides whether a page counts as a refresh by reading the swipe layout's refreshing state
     * when the request is made. Before views are bound, that state is false.
     */
    static void loadTopics(GroupTopicsFragment fragment, int start) {
        fragment.loadTopicsFrom(start, fragment.mSwipeRefreshLayout != null && fragment.mSwipeRefreshLayout.isRefreshing());
    }

    final void loadTopicsFrom(final int start, boolean refresh) {
        // A call made while a page is loading is dropped, not queued. Callers that switch sort or
        // tag therefore call resetList first, which clears this flag.
        if (loading) {
            return;
        }
        loading = true;
        HttpRequest.Builder<GroupTopics> builder = GroupApi.getGroupTopics(getGroupPath(), start, 20, sortType, topicTagId);
        builder.tag = this;
        builder.listener = new TopicsListener(this, refresh, start);
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // loading is cleared before the isAdded check, so a later load can go out even
                // when the view is gone.
                loading = false;
                if (!isAdded()) {
                    return true;
                }
                mLoadingLottie.hide();
                mSwipeRefreshLayout.setRefreshing(false);
                String message = getString(R.string.error_click_to_retry, ErrorMessageHelper.getErrorMessage(error));
                // A failed first page retries through a full reset. A failed later page retries
                // from the same start, so rows already shown stay.
                if (start == 0) {
                    mListView.showFooterError(message, new RetryFirstPageCallback(GroupTopicsFragment.this));
                } else {
                    mListView.showFooterError(message, new RetryPageCallback(GroupTopicsFragment.this, start));
                }
                return true;
            }
        };
        FrodoApi.getInstance().submit(builder.build());
    }

    /**
     * First page only: finds the page's ad topic off the main thread and records its exposure.
     */
    static void handleTopics(GroupTopicsFragment fragment, GroupTopics topics) {
        TaskBuilder.create(new AdTopicCallable(fragment, topics), new AdTopicCallback(fragment), "GroupTopicsFragment").start();
    }

    /**
     * complete comes from the page's loadComplete(). When it is true, load-more is switched off
     * and the list stops asking for pages. loading is cleared even when the fragment is detached.
     */
    static void updateLoadState(GroupTopicsFragment fragment, boolean complete) {
        fragment.loading = false;
        if (!fragment.isAdded()) {
            return;
        }
        fragment.mLoadingLottie.hide();
        fragment.mSwipeRefreshLayout.setRefreshing(false);
        fragment.mListView.finishLoading();
        fragment.mListView.setLoadMoreEnabled(!complete);
    }

    /**
     * Drops a page still on its way, so the list's next load (another sort or tag) goes out at once.
     */
    static void resetList(GroupTopicsFragment fragment) {
        // clear empties only the topics. The sticky topics and the adapter's empty flag stay until
        // the next page replaces them.
        fragment.cancelRequest();
        fragment.loading = false;
        fragment.offset = 0;
        fragment.adapter.clear();
    }

    final void showFooterLoading() {
        mListView.showLoading();
    }

    /**
     * The tab of this fragment was clicked again: back to the top and reload the first page.
     */
    public final void onRefreshClick() {
        // Before the view is bound there is nothing to scroll or refresh.
        if (mListView == null) {
            return;
        }
        mListView.scrollToPosition(0);
        offset = 0;
        // Setting refreshing first makes loadTopics treat the load as a refresh. Rows already
        // listed stay, and only unseen topics are added.
        mSwipeRefreshLayout.setRefreshing(true);
        loadTopics(this, 0);
    }

    @Override
    public void onNavTabClick(NavTab navTab) {
        // A null tab, or the sort already in use, is ignored. Re-clicking the active sort does not
        // reload.
        if (navTab == null || TextUtils.equals(navTab.id, sortType)) {
            return;
        }
        sortType = navTab.id;
        mGroupTopicsHeaderView.setSelectSort(sortType);
        resetList(this);
        showFooterLoading();
        loadTopics(this, 0);
    }

    @Override
    public void onSelectGroupTopicTag(GroupTopicTag tag) {
        // A null tag clears the filter and goes back to all topics.
        topicTag = tag;
        topicTagId = tag != null ? tag.id : null;
        mGroupTopicsHeaderView.setSelectTag(tag);
        mGroupTopicsHeaderView.setupToolbar();
        resetList(this);
        showFooterLoading();
        loadTopics(this, 0);
    }

    /**
     * Sticky topics first, then the topics; an empty first page shows one "none" row.
     */
    public static class GroupTopicsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        static final int TYPE_STICKY = 1;
        static final int TYPE_TOPIC = 2;
        static final int TYPE_NONE = 3;

        final GroupTopicsFragment fragment;
        final List<GroupTopic> items = new ArrayList<>();
        List<GroupTopic> stickyTopics;
        boolean empty;

        GroupTopicsAdapter(GroupTopicsFragment fragment) {
            this.fragment = fragment;
        }

        public int getCount() {
            return items.size();
        }

        public List<GroupTopic> getAllItems() {
            return items;
        }

        public void addAll(List<GroupTopic> topics) {
            items.addAll(topics);
            notifyDataSetChanged();
        }

        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        public void setEmpty(boolean empty) {
            this.empty = empty;
            notifyDataSetChanged();
        }

        final int stickyCount() {
            return stickyTopics == null ? 0 : stickyTopics.size();
        }

        @Override
        public int getItemCount() {
            // Example: 2 sticky topics and no topics with empty set gives 3 rows, the last being
            // the none row. 2 sticky topics and 5 topics gives 7 rows.
            return stickyCount() + (empty && items.isEmpty() ? 1 : items.size());
        }

        @Override
        public int getItemViewType(int position) {
            // Positions below stickyCount are sticky rows. Every later position is a topic, or the
            // single none row.
            if (position < stickyCount()) {
                return TYPE_STICKY;
            }
            return empty && items.isEmpty() ? TYPE_NONE : TYPE_TOPIC;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_STICKY) {
                return new StickyViewHolder(inflater.inflate(R.layout.item_group_sticky_topic, parent, false));
            } else if (viewType == TYPE_NONE) {
                return new NoneViewHolder(inflater.inflate(R.layout.item_group_topics_none, parent, false));
            }
            return new ViewHolder(fragment, inflater.inflate(R.layout.item_group_topic, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Topic positions are shifted by stickyCount. With 2 sticky topics, position 2 binds
            // items[0].
            if (holder instanceof StickyViewHolder) {
                ((StickyViewHolder) holder).bind(stickyTopics.get(position));
            } else if (holder instanceof ViewHolder) {
                ((ViewHolder) holder).bind(items.get(position - stickyCount()));
            } else if (holder instanceof NoneViewHolder) {
                ((NoneViewHolder) holder).mEmptyView.showEmpty();
            }
        }
    }

    /**
     * Marks the topic read before opening it, so its title shows as read when the row is bound
     * again. From an activity the topic screen starts directly; any other context opens the
     * topic's uri.
     */
    static void openTopic(View view, GroupTopic topic) {
        topic.read = true;
        if (view.getContext() instanceof Activity) {
            GroupTopicActivity.startFromTopic((Activity) view.getContext(), topic);
        } else {
            Utils.openUri(topic.uri);
        }
    }

    public static class StickyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.comment_count)
        TextView commentCount;
        @BindView(R.id.title)
        TextView title;

        public StickyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        final void bind(final GroupTopic topic) {
            title.setText(topic.title);
            commentCount.setText(Utils.formatCount(topic.commentsCount));
            // A sticky row opens its topic the same way a normal row does, through openTopic.
            itemView.setOnClickListener(v -> openTopic(v, topic));
        }
    }

    public static class NoneViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.empty_container)
        EmptyView mEmptyView;

        public NoneViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.top_layout)
        LinearLayout topLayout;
        @BindView(R.id.label)
        TextView label;
        @BindView(R.id.comment_count)
        TextView commentCount;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.author_icon)
        ImageView avatar;
        @BindView(R.id.author_name)
        TextView authorName;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.author_ad_layout)
        LinearLayout authorAdLayout;
        @BindView(R.id.topic_image_layout)
        View topicImageLayout;
        @BindView(R.id.topic_image)
        ImageView topicImage;
        @BindView(R.id.ad_tag)
        TextView adTag;

        GroupTopicsFragment fragment;

        public ViewHolder(GroupTopicsFragment fragment, View view) {
            super(view);
            this.fragment = fragment;
            ButterKnife.bind(this, view);
        }

        final void bind(final GroupTopic topic) {
            title.setText(topic.title);
            // A selected title shows the read state. The click handler below sets it at once,
            // because the adapter is not notified when topic.read changes.
            title.setSelected(topic.read);
            commentCount.setText(Utils.formatCount(topic.commentsCount));
            // GroupUtils picks the icon from the comment count. It is set above the count text.
            commentCount.setCompoundDrawablesWithIntrinsicBounds(0, GroupUtils.getCommentedIcon(topic.commentsCount), 0, 0);
            if (TextUtils.isEmpty(topic.label)) {
                topLayout.setVisibility(View.GONE);
            } else {
                topLayout.setVisibility(View.VISIBLE);
                label.setText(topic.label);
            }
            if (topic.author != null) {
                authorName.setText(topic.author.name);
                ImageLoaderManager.load(topic.author.avatar).fit().centerCrop().into(avatar, null);
            }
            avatar.setOnClickListener(new AvatarClickListener(this, topic));
            authorName.setOnClickListener(new AuthorNameClickListener(this, topic));
            time.setText(topic.updateTime);
            // The ad tag shows only for ad topics that carry ad info, the same test
            // AdTopicCallable applies.
            if (topic.isAd && topic.adInfo != null) {
                adTag.setVisibility(View.VISIBLE);
                adTag.setOnClickListener(new AdTagClickListener(this, topic));
            } else {
                adTag.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(topic.coverUrl)) {
                topicImageLayout.setVisibility(View.GONE);
            } else {
                topicImageLayout.setVisibility(View.VISIBLE);
                ImageLoaderManager.load(topic.coverUrl).fit().centerCrop().into(topicImage, null);
            }
            // Marks the title selected right away, so the row looks read without waiting for the
            // adapter to rebind it.
            itemView.setOnClickListener(v -> {
                openTopic(v, topic);
                title.setSelected(true);
            });
        }

        /**
         * Opens the topic feed menu anchored on the ad tag. The menu listener receives this handler, which
         * holds the topic, together with the popup.
         */
        static class AdTagClickListener implements View.OnClickListener {
            GroupTopic topic;
            GroupTopicsFragment.ViewHolder holder;

            AdTagClickListener(GroupTopicsFragment.ViewHolder holder, GroupTopic topic) {
                this.holder = holder;
                this.topic = topic;
            }

            @Override
            public void onClick(View v) {
                // The popup uses the fragment's context and is anchored on this row's ad tag.
                PopupMenu popupMenu = new PopupMenu(holder.fragment.getContext(), holder.adTag);
                popupMenu.inflate(R.menu.menu_topic_feed);
                popupMenu.setOnMenuItemClickListener(new AdMenuItemClickListener(this, popupMenu));
                popupMenu.show();
            }

            /**
             * The ad topic's feed menu: "feedback" opens the ad report; the other choices drop the row and
             * tell the server why the ad is unwanted (not interested "0", low quality "1", repeated "2").
             */
            static class AdMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
                private final AdTagClickListener listener;
                private final PopupMenu popupMenu;

                AdMenuItemClickListener(AdTagClickListener listener, PopupMenu popupMenu) {
                    this.listener = listener;
                    this.popupMenu = popupMenu;
                }

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Any item other than the three named ids falls through with reason "0".
                    String reason = "0";
                    if (item.getItemId() == R.id.ad_repeatedly) {
                        reason = "2";
                    } else if (item.getItemId() == R.id.ad_low_quality) {
                        reason = "1";
                    } else if (item.getItemId() == R.id.ad_feedback) {
                        reason = "complaint";
                    }
                    GroupTopicsFragment fragment = listener.holder.fragment;
                    if (listener.topic.adInfo != null) {
                        if (TextUtils.equals("complaint", reason)) {
                            FeedAdUtils.reportAd(fragment.getContext(), listener.topic.adInfo);
                        } else {
                            FeedAd ad = listener.topic.adInfo;
                            // The topic is removed straight from the adapter's backing list.
                            // offset does not change, so paging still follows the server's counts.
                            fragment.adapter.getAllItems().remove(listener.topic);
                            fragment.adapter.notifyDataSetChanged();
                            HttpRequest<Void> request = BaseApi.dislikeAdWithoutFeedback(ad.adId, ad.adType, ad.creativeId, reason, null, null);
                            // The dislike goes out with no listener or error listener, so its
                            // result is not handled here.
                            FrodoApi.getInstance().submit(request);
                        }
                    }
                    popupMenu.dismiss();
                    // Returns false after dismissing the popup, so the click is reported as not
                    // consumed.
                    return false;
                }
            }
        }

        /**
         * Opens the author's uri and records an avatar click for a topic. A topic with no author ignores
         * the click.
         */
        static class AvatarClickListener implements View.OnClickListener {
            GroupTopic topic;
            GroupTopicsFragment.ViewHolder holder;

            AvatarClickListener(GroupTopicsFragment.ViewHolder holder, GroupTopic topic) {
                this.holder = holder;
                this.topic = topic;
            }

            @Override
            public void onClick(View v) {
                if (topic.author != null) {
                    Utils.openUri(topic.author.uri);
                    TrackUtils.trackAvatarClick(v.getContext(), "topic", topic.author.id);
                }
            }
        }

        /**
         * Does the same as AvatarClickListener: it opens the author's uri and tracks the
         * click, and does nothing for a topic without an author.
         */
        static class AuthorNameClickListener implements View.OnClickListener {
            GroupTopic topic;
            GroupTopicsFragment.ViewHolder holder;

            AuthorNameClickListener(GroupTopicsFragment.ViewHolder holder, GroupTopic topic) {
                this.holder = holder;
                this.topic = topic;
            }

            @Override
            public void onClick(View v) {
                if (topic.author != null) {
                    Utils.openUri(topic.author.uri);
                    TrackUtils.trackAvatarClick(v.getContext(), "topic", topic.author.id);
                }
            }
        }
    }

    /**
     * Loads the next page from the current offset once findLastVisibleItemPosition() is at least the
     * adapter count minus LOAD_MORE_THRESHOLD.
     */
    static final class LoadMoreListener implements EndlessRecyclerView.OnLoadMoreListener {
        private GroupTopicsFragment fragment;

        LoadMoreListener(GroupTopicsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onLoadMore(EndlessRecyclerView recyclerView) {
            // The cast relies on the LinearLayoutManager set in onViewCreated. Example: with 20
            // topics the next page is asked for once position 15 is visible. getCount excludes
            // sticky rows but positions include them, so sticky topics make this happen a little
            // earlier.
            LinearLayoutManager layoutManager = (LinearLayoutManager) fragment.mListView.getLayoutManager();
            if (layoutManager.findLastVisibleItemPosition() >= fragment.adapter.getCount() - GroupTopicsFragment.LOAD_MORE_THRESHOLD) {
                GroupTopicsFragment.loadTopics(fragment, fragment.offset);
            }
        }
    }

    static final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        private GroupTopicsFragment fragment;

        RefreshListener(GroupTopicsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onRefresh() {
            // The offset is reset before loading, so a pull-to-refresh always fetches from the first
            // page.
            fragment.offset = 0;
            GroupTopicsFragment.loadTopics(fragment, fragment.offset);
        }
    }

    static final class ListScrollListener extends RecyclerView.OnScrollListener {
        private GroupTopicsFragment fragment;

        ListScrollListener(GroupTopicsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Images load while the list is idle or being dragged. In any other state, such as
            // settling after a fling, they pause, so fast scrolls do not queue loads for rows already
            // passed.
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                ImageLoaderManager.resumeTag(GroupTopic.TAG);
            } else {
                ImageLoaderManager.pauseTag(GroupTopic.TAG);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The header counts as scrolled only when the first child sits partly above the list top.
            // An empty list reports being at the top.
            if (recyclerView.getChildAt(0) != null && recyclerView.getChildAt(0).getTop() < 0) {
                fragment.mGroupTopicsHeaderView.onListScrolled();
            } else {
                fragment.mGroupTopicsHeaderView.onListAtTop();
            }
        }
    }

    /**
     * Handles a page of topics requested from start. The refresh flag marks a pull-to-refresh.
     */
    static final class TopicsListener implements Listener<GroupTopics> {
        /**
         * Captured when the request is sent, not when the response arrives.
         */
        private final boolean refresh;
        private final int start;
        GroupTopicsFragment fragment;

        TopicsListener(GroupTopicsFragment fragment, boolean refresh, int start) {
            this.fragment = fragment;
            this.refresh = refresh;
            this.start = start;
        }

        @Override
        public void onSuccess(GroupTopics groupTopics) {
            if (fragment.isAdded()) {
                LogUtils.debug("GroupTopicsFragment", "topicsCount == " + groupTopics.groupTopics.size());
                // A first-page load that is not a refresh clears the list. A refresh keeps the
                // existing rows, so only topics not yet shown get appended.
                if (fragment.offset == 0 && !refresh) {
                    fragment.adapter.clear();
                }
                LogUtils.debug("GroupTopicsFragment", "fetchPostedGroups " + groupTopics);
                // handleTopics runs only for the first page.
                if (start == 0) {
                    GroupTopicsFragment.handleTopics(fragment, groupTopics);
                }
                fragment.mGroupTopicsHeaderView.onTopicsLoaded();
                GroupTopicsFragment.GroupTopicsAdapter adapter = fragment.adapter;
                List stickyTopics = groupTopics.stickyTopics;
                // sticky topics are only replaced when the response carries some
                if (stickyTopics != null && !stickyTopics.isEmpty()) {
                    // The sticky list is created once and then refilled, so the adapter keeps the
                    // same list object across pages.
                    if (adapter.stickyTopics == null) {
                        adapter.stickyTopics = new ArrayList<>();
                    }
                    adapter.stickyTopics.clear();
                    adapter.stickyTopics.addAll(stickyTopics);
                }
                // The list is empty only when the first page returns no topics. A short or empty later
                // page never marks it empty.
                fragment.empty = start == 0 && (groupTopics.groupTopics == null || groupTopics.groupTopics.size() == 0);
                // setEmpty notifies the adapter. A true flag with no topics yet shows the none row
                // until topics are appended.
                fragment.adapter.setEmpty(fragment.empty);
                // The offset advances by the response's count, not by how many topics were added. For
                // example, count 20 from offset 0 makes the next start 20.
                fragment.offset += groupTopics.count;
                // Read-state lookup and appending happen in this task, so the adapter shows this page
                // only after the task finishes.
                TaskBuilder.create(new ViewedTopicIdsCallable(this), new ViewedTopicIdsCallback(this, groupTopics), "GroupTopicsFragment").start();
            }
        }

        /**
         * Supplies the viewed topic ids used to mark new topics as read. It uses the fragment's context at
         * call time, which is null once the fragment has detached.
         */
        static final class ViewedTopicIdsCallable implements Callable<List<String>> {
            private TopicsListener listener;

            ViewedTopicIdsCallable(TopicsListener listener) {
                this.listener = listener;
            }

            @Override
            public List<String> call() throws Exception {
                return GroupUtils.getViewedTopicIds(listener.fragment.getContext());
            }
        }

        static final class ViewedTopicIdsCallback extends SimpleTaskCallback<List<String>> {
            private GroupTopics topics;
            private TopicsListener listener;

            ViewedTopicIdsCallback(TopicsListener listener, GroupTopics topics) {
                this.listener = listener;
                this.topics = topics;
            }

            @Override
            public void onTaskSuccess(List<String> viewedTopicIds, Bundle bundle) {
                if (listener.fragment.isAdded()) {
                    // filterNewTopics compares this page with the rows already shown, so a refresh
                    // or an overlapping page adds only unseen topics. Read flags are set from the
                    // viewed ids before the rows are added.
                    List<GroupTopic> newTopics = GroupUtils.filterNewTopics(listener.fragment.adapter.getAllItems(), topics.groupTopics);
                    for (GroupTopic topic : newTopics) {
                        topic.read = viewedTopicIds.contains(topic.id);
                    }
                    listener.fragment.adapter.addAll(newTopics);
                    // This callback and the failure path below are the only places that end a
                    // successful load, so loading stays true until the page has been appended.
                    GroupTopicsFragment.updateLoadState(listener.fragment, topics.loadComplete());
                }
            }

            @Override
            public void onTaskFailure(Throwable e, Bundle bundle) {
                if (listener.fragment.isAdded()) {
                    // When the viewed-id lookup fails, new topics are still added, just without
                    // read flags.
                    listener.fragment.adapter.addAll(GroupUtils.filterNewTopics(listener.fragment.adapter.getAllItems(), topics.groupTopics));
                }
                // Called even when the fragment is detached, because updateLoadState clears
                // loading before its own isAdded check.
                GroupTopicsFragment.updateLoadState(listener.fragment, topics.loadComplete());
            }
        }
    }

    /**
     * Returns the first ad topic that carries ad info. Returns null when the page is null, empty, or
     * contains no such topic.
     */
    static final class AdTopicCallable implements Callable<GroupTopic> {
        private final GroupTopics topics;
        private GroupTopicsFragment fragment;

        AdTopicCallable(GroupTopicsFragment fragment, GroupTopics topics) {
            this.fragment = fragment;
            this.topics = topics;
        }

        @Override
        public GroupTopic call() throws Exception {
            if (topics != null && topics.groupTopics != null && topics.groupTopics.size() > 0) {
                for (GroupTopic topic : topics.groupTopics) {
                    if (topic.isAd && topic.adInfo != null) {
                        return topic;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Records an exposure for the ad topic the task found, only while the fragment is still added.
     * Task failures are ignored.
     */
    static final class AdTopicCallback extends SimpleTaskCallback<GroupTopic> {
        private GroupTopicsFragment fragment;

        AdTopicCallback(GroupTopicsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onTaskSuccess(GroupTopic topic, Bundle bundle) {
            if (fragment.isAdded()) {
                if (topic != null && topic.adInfo != null) {
                    FeedAdUtils.trackExposure(topic.adInfo);
                }
            }
        }

        @Override
        public void onTaskFailure(Throwable e, Bundle bundle) {
        }
    }

    static final class RetryFirstPageCallback implements FooterView.CallBack {
        private GroupTopicsFragment fragment;

        RetryFirstPageCallback(GroupTopicsFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Retries from scratch: the list is reset and the first page reloaded, whatever the current
         * offset is.
         */
        @Override
        public void callBack(View view) {
            GroupTopicsFragment.resetList(fragment);
            fragment.showFooterLoading();
            GroupTopicsFragment.loadTopics(fragment, 0);
        }
    }

    /**
     * Retries with the offset captured when this callback was created, not with the fragment's current
     * offset.
     */
    static final class RetryPageCallback implements FooterView.CallBack {
        private GroupTopicsFragment fragment;
        private final int offset;

        RetryPageCallback(GroupTopicsFragment fragment, int offset) {
            this.fragment = fragment;
            this.offset = offset;
        }

        @Override
        public void callBack(View view) {
            // No reset here: rows already shown stay, and filterNewTopics keeps the retried page
            // from adding them twice.
            fragment.showFooterLoading();
            GroupTopicsFragment.loadTopics(fragment, offset);
        }
    }
}
