/*
 * Backs the status feed list: it maps each feed item to a row type, creates and binds a holder for
 * that type, and adds one to every data index to get the list position whenever a header view is
 * set. The constructor links a StatusAdapterCommonView and a StatusFeedAdapterPresenter to each
 * other, and the common view holds the RecyclerView only while the adapter is attached. Edits to
 * the data (insert, remove, replace a status, change a reshare count) change getData() and then
 * notify at the index plus headerCount(). The nested holders bind the status card, the
 * failed-upload card, a horizontal row of recommended users with its own inner adapter, and a
 * horizontal row of recommended topics.
 */
package com.talderex.frodo.status.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mcxiaoke.next.task.TaskBuilder;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.ImageViewWithBorder;
import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.bezier.BezierView;
import com.talderex.frodo.fangorns.bezier.OverScrollDecoratorHelper;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.template.StatusView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.adapter.holder.BaseRecyclerViewHolder;
import com.talderex.frodo.status.interactor.StatusCommonInteractor;
import com.talderex.frodo.status.model.StatusRecUsersItem;
import com.talderex.frodo.status.model.StatusTopicCard;
import com.talderex.frodo.status.model.StatusTopicCards;
import com.talderex.frodo.status.model.feed.BaseStatusFeedItem;
import com.talderex.frodo.status.model.feed.FailFeedItem;
import com.talderex.frodo.status.model.feed.RecUsersFeedItem;
import com.talderex.frodo.status.model.feed.StatusFeedItem;
import com.talderex.frodo.status.presenter.StatusFeedAdapterPresenter;
import com.talderex.frodo.status.view.AdTagView;
import com.talderex.frodo.status.view.StatusSimpleCommentsView;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.magicbutton.ShakeEmitButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The status timeline: one card per status (author, text and images, comments, like, comment and
 * reshare counts, overflow menu), plus the feed's other items: the failed-upload card, the
 * recommended users row and the recommended hashtags card. An optional header view (the new user
 * guide) sits above the items.
 */
public class StatusFeedAdapter extends RecyclerArrayAdapter<BaseStatusFeedItem, BaseRecyclerViewHolder<BaseStatusFeedItem>> {
    /**
     * Row view types returned by getItemViewType and switched on in onCreateViewHolder; the
     * header's 100 is kept apart from the item types 1 to 5 so it cannot collide with them.
     */
    static final int TYPE_HEADER = 100;
    static final int TYPE_STATUS = 1;
    static final int TYPE_FAIL = 2;
    static final int TYPE_REC_USERS = 3;
    static final int TYPE_TOPICS = 4;
    static final int TYPE_OTHER = 5;

    /**
     * Null means the feed has no header. When set, this one view instance is reused as the header
     * row every time one is created.
     */
    final View headerView;
    /**
     * The common view and the presenter point at each other; both are built in the constructor and
     * never replaced.
     */
    public final StatusAdapterCommonView<BaseStatusFeedItem> commonView;
    public final StatusFeedAdapterPresenter presenter;

    public StatusFeedAdapter(Context context) {
        this(context, null);
    }

    public StatusFeedAdapter(Context context, View headerView) {
        super(context);
        this.headerView = headerView;
        // The common view is built first because the presenter's constructor takes it, and its
        // back reference to the presenter can only be set once the presenter exists.
        this.commonView = new StatusAdapterCommonView<>(context, this);
        this.presenter = new StatusFeedAdapterPresenter(commonView, new StatusCommonInteractor(context));
        this.commonView.presenter = presenter;
    }

    /**
     * Every position calculation in the adapter depends on this check, since the header shifts
     * every item row down by one.
     */
    public final boolean hasHeader() {
        return headerView != null;
    }

    /**
     * The offset between a data index and a list position: 0 without a header, 1 with one. For
     * example, with a header, data index 2 is shown at list position 3.
     */
    final int headerCount() {
        return hasHeader() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // The header row adds to the count but is not part of getData().
        return getDataCount() + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only when one is set; otherwise it is the first data item.
        if (hasHeader() && position == 0) {
            return TYPE_HEADER;
        }
        // The list position is turned back into a data index before the item is looked up.
        BaseStatusFeedItem item = getItem(position - headerCount());
        if (item instanceof StatusFeedItem) {
            return TYPE_STATUS;
        } else if (item instanceof FailFeedItem) {
            return TYPE_FAIL;
        } else if (item instanceof RecUsersFeedItem) {
            return TYPE_REC_USERS;
        } else if (item instanceof StatusTopicCards) {
            return TYPE_TOPICS;
        }
        // Any item that is none of the four known classes falls through to TYPE_OTHER, which
        // onCreateViewHolder turns into a zero-height view.
        return TYPE_OTHER;
    }

    @Override
    public BaseRecyclerViewHolder<BaseStatusFeedItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEADER:
                // A view can have only one parent, and adding one that already has a parent throws
                // IllegalStateException, so the header is detached from wherever it was last shown
                // before it is handed out again.
                if (headerView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) headerView.getParent()).removeView(headerView);
                }
                // The header fills the list's width and takes the height of its own content.
                headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new BaseRecyclerViewHolder<>(headerView);
            case TYPE_STATUS:
                return new StatusHolder(this, inflater.inflate(R.layout.item_status_feed, parent, false));
            case TYPE_FAIL:
                return new FailViewHolder(this, inflater.inflate(R.layout.item_status_feed_fail, parent, false));
            case TYPE_REC_USERS:
                return new RecUsersHolder(this, inflater.inflate(R.layout.item_status_feed_rec_users, parent, false));
            case TYPE_TOPICS:
                return new HashTagHolder(this, inflater.inflate(R.layout.item_status_feed_hashtags, parent, false));
            default:
                // Unknown items get an empty placeholder of height 0, so they take a row position
                // but no visible space.
                View empty = new View(parent.getContext());
                empty.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                return new BaseRecyclerViewHolder<>(empty);
        }
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder<BaseStatusFeedItem> holder, int position) {
        // The header row is the view given to the constructor; there is no item to bind to it.
        if (hasHeader() && position == 0) {
            return;
        }
        // The holder gets the item by data index but the list position itself, header included;
        // StatusHolder passes that position on to its vote listener.
        holder.bind(getItem(position - headerCount()), position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The common view's recyclerView is valid only between attach and detach; it is set to
        // null on detach so the list is not held after it lets go of the adapter.
        commonView.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        commonView.recyclerView = null;
    }

    // ---- the list operations the feed screens use ----

    public final int getFailItemPosition() {
        // Returns the data index (not the list position) of the first FailFeedItem, or -1 when
        // there is none.
        List<BaseStatusFeedItem> items = getData();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof FailFeedItem) {
                return i;
            }
        }
        return -1;
    }

    /**
     * add, addItem, insert and insertItem all end in insertData; add and addItem take the index
     * first, insert and insertItem take the item first.
     */
    public final void add(int index, BaseStatusFeedItem item) {
        insertData(index, item);
    }

    public final void addItem(int index, BaseStatusFeedItem item) {
        insertData(index, item);
    }

    public final void insert(BaseStatusFeedItem item, int index) {
        insertData(index, item);
    }

    public final void insertItem(BaseStatusFeedItem item, int index) {
        insertData(index, item);
    }

    /**
     * index counts the items; the list position it is notified at counts the header row too.
     */
    final void insertData(int index, BaseStatusFeedItem item) {
        // index must lie in 0 to the data size, or List.add throws IndexOutOfBoundsException. With
        // a header, inserting at index 0 notifies list position 1, leaving the header row
        // untouched.
        getData().add(index, item);
        notifyItemInserted(index + headerCount());
    }

    @Override
    public void removeAt(int index) {
        // index is a data index; List.remove(int) throws for an index outside the data. With a
        // header, removing index 4 notifies position 5.
        getData().remove(index);
        notifyItemRemoved(index + headerCount());
    }

    /**
     * remove, removeItem and removeItemAt all go straight to removeAt with a data index.
     */
    public final void remove(int index) {
        removeAt(index);
    }

    public final void removeItem(int index) {
        removeAt(index);
    }

    final void removeItemAt(int index) {
        removeAt(index);
    }

    /**
     * update takes a data index as is, while updateItem below takes a list position and subtracts
     * the header; with a header, updateItem(3, x) and update(2, x) touch the same item.
     */
    public final void update(int index, BaseStatusFeedItem item) {
        set(index, item);
    }

    /**
     * position counts the header row, as the list positions do.
     */
    public final void updateItem(int position, BaseStatusFeedItem item) {
        set(position - headerCount(), item);
    }

    /**
     * A status changed elsewhere (liked, commented): every card of that status takes the new data.
     */
    public final void updateStatus(Status status, boolean notify) {
        // A null status or one with an empty id is ignored, so no card can be matched on an empty
        // id.
        if (status == null || TextUtils.isEmpty(status.id)) {
            return;
        }
        List<BaseStatusFeedItem> items = getData();
        for (int i = 0; i < items.size(); i++) {
            BaseStatusFeedItem item = items.get(i);
            // The loop does not stop at the first match: every card whose status has the same id
            // gets the new Status object, so duplicate cards stay in step.
            if (item instanceof StatusFeedItem && ((StatusFeedItem) item).status != null
                    && TextUtils.equals(((StatusFeedItem) item).status.id, status.id)) {
                ((StatusFeedItem) item).status = status;
                // With notify false the data changes silently and the cards show the old values
                // until they are rebound some other way.
                if (notify) {
                    notifyItemChanged(i + headerCount());
                }
            }
        }
    }

    /**
     * Same as updateStatus(status, notify): the status object is replaced in every matching card.
     */
    public final void refreshStatus(Status status, boolean notify) {
        updateStatus(status, notify);
    }

    /**
     * A status was deleted: its cards leave the feed.
     */
    public final void removeStatus(Status status) {
        // Nothing in the list changes in this call itself: a callable built with the status and a
        // callback built with this adapter are handed to TaskBuilder, tagged "StatusFeedAdapter",
        // and started.
        TaskBuilder.create(new StatusFeedAdapter$StatusIndicesCallable(this, status),
                new StatusFeedAdapter$RemoveIndicesCallback(this), "StatusFeedAdapter").start();
    }

    /**
     * The one-argument refreshStatus and updateStatus both go to removeStatus, unlike the
     * two-argument overloads, which replace the status in place.
     */
    public final void refreshStatus(Status status) {
        removeStatus(status);
    }

    public final void updateStatus(Status status) {
        removeStatus(status);
    }

    /**
     * A status was reshared (delta 1) or a reshare deleted (delta -1).
     */
    public final void updateReshareCount(String statusId, boolean notify, int delta) {
        updateStatusById(statusId, notify, delta);
    }

    /**
     * Unlike updateStatus, this changes the count on the existing Status object rather than
     * swapping the object, so anything else holding that same object sees the new count too.
     */
    final void updateStatusById(String statusId, boolean notify, int delta) {
        List<BaseStatusFeedItem> items = getData();
        for (int i = 0; i < items.size(); i++) {
            BaseStatusFeedItem item = items.get(i);
            // TextUtils.equals treats two nulls as equal, so a null statusId matches cards whose
            // status id is also null.
            if (item instanceof StatusFeedItem && ((StatusFeedItem) item).status != null
                    && TextUtils.equals(((StatusFeedItem) item).status.id, statusId)) {
                Status status = ((StatusFeedItem) item).status;
                // The count never goes below 0: a card with 0 reshares given delta -1 gets max(0,
                // -1) = 0, and a card with 3 given delta 1 gets 4.
                status.resharesCount = Math.max(0, status.resharesCount + delta);
                if (notify) {
                    notifyItemChanged(i + headerCount());
                }
            }
        }
    }

    final void removeRecUsersItem(BaseStatusFeedItem item) {
        // indexOf matches by equals; an item no longer in the data gives -1 and nothing is
        // removed.
        int index = getData().indexOf(item);
        if (index >= 0) {
            removeAt(index);
        }
    }

    /**
     * The single-card counterpart of removeStatus: a callable built with the adapter and status,
     * and a callback built with both, are handed to TaskBuilder under the same tag.
     */
    static void removeStatusFromFeed(StatusFeedAdapter adapter, Status status) {
        TaskBuilder.create(new StatusFeedAdapter$StatusIndexCallable(adapter, status),
                new StatusFeedAdapter$RemoveStatusCallback(adapter, status), "StatusFeedAdapter").start();
    }

    /**
     * Returns the data index of the first card of that status, or null when there is none, which
     * is why the return type is the boxed Integer. status must not be null, because its id is read
     * inside the loop.
     */
    static Integer findStatusIndex(StatusFeedAdapter adapter, Status status) {
        List<BaseStatusFeedItem> items = adapter.getData();
        for (int i = 0; i < items.size(); i++) {
            BaseStatusFeedItem item = items.get(i);
            if (item instanceof StatusFeedItem && ((StatusFeedItem) item).status != null
                    && TextUtils.equals(((StatusFeedItem) item).status.id, status.id)) {
                return i;
            }
        }
        return null;
    }

    /**
     * The cards of the status and the reshares of it, in ascending order.
     */
    static List<Integer> findStatusIndices(StatusFeedAdapter adapter, Status status) {
        // A card matches when it is the status itself or reshares it. For example, with data [A, B
        // resharing A, C] and status A, the result is [0, 1]; indices are added while i rises, so
        // the list is always ascending.
        List<Integer> indices = new ArrayList<>();
        List<BaseStatusFeedItem> items = adapter.getData();
        for (int i = 0; i < items.size(); i++) {
            BaseStatusFeedItem item = items.get(i);
            if (item instanceof StatusFeedItem && ((StatusFeedItem) item).status != null) {
                Status s = ((StatusFeedItem) item).status;
                if (TextUtils.equals(s.id, status.id)
                        || (s.resharedStatus != null && TextUtils.equals(s.resharedStatus.id, status.id))) {
                    indices.add(i);
                }
            }
        }
        return indices;
    }

    // ---- tracking ----

    static void trackRecTopicClick(StatusFeedAdapter adapter, String uri, String source) {
        // The event label joins source and uri with a colon: source "feed" and uri "x" give
        // "feed:x".
        Tracker.trackEvent(adapter.context, "click_rec_topic", source + ":" + uri);
    }

    /**
     * Each of these helpers records one fixed page-view name through Tracker with the adapter's
     * context and changes nothing else.
     */
    static void onSearchUserClick(StatusFeedAdapter adapter) {
        Tracker.trackPageView(adapter.context, "click_search_user");
    }

    static void onCommentsClicked(StatusFeedAdapter adapter) {
        Tracker.trackPageView(adapter.context, "click_guangbo_comment");
    }

    static void onStatusOpened(StatusFeedAdapter adapter) {
        Tracker.trackPageView(adapter.context, "click_guangbo_status");
    }

    static void onMissedStatusOpened(StatusFeedAdapter adapter) {
        Tracker.trackPageView(adapter.context, "click_missed_status");
    }

    static void onVoteUpdated(StatusFeedAdapter adapter) {
        Tracker.trackPageView(adapter.context, "thumb_up");
    }

    // ---- holders ----

    public static class StatusHolder extends BaseRecyclerViewHolder<BaseStatusFeedItem> {
        /**
         * Views bound by ButterKnife in the constructor. Holders are recycled, so bind has to set
         * or reset every view it touches, or a row would keep values from the status it showed
         * before.
         */
        @BindView(R.id.empty_reshare_header)
        LinearLayout emptyReshareHeader;
        @BindView(R.id.empty_reshare_icon)
        ImageView emptyReshareIcon;
        @BindView(R.id.empty_reshare_title)
        TextView emptyReshareTitle;
        @BindView(R.id.divider_view)
        View mDividerView;
        @BindView(R.id.status_feed_layout)
        LinearLayout statusFeedLayout;
        @BindView(R.id.subscription)
        LinearLayout subscriptionLayout;
        @BindView(R.id.subscription_text)
        TextView suscriptionText;
        @BindView(R.id.section_layout)
        LinearLayout sectionLayout;
        @BindView(R.id.section_tag)
        TextView sectionTag;
        @BindView(R.id.section_title)
        TextView sectionTitle;
        @BindView(R.id.author_avatar)
        VipFlagAvatarView avatar;
        @BindView(R.id.author_name)
        TextView authorName;
        @BindView(R.id.activity)
        TextView activity;
        @BindView(R.id.status_view)
        StatusView statusView;
        @BindView(R.id.status_comments_view)
        StatusSimpleCommentsView statusCommentsView;
        @BindView(R.id.status_comment_layout)
        LinearLayout commentLayout;
        @BindView(R.id.status_comment)
        ImageView statusComment;
        @BindView(R.id.status_comment_count)
        TextView commentCount;
        @BindView(R.id.status_reshared_layout)
        LinearLayout resharedLayout;
        @BindView(R.id.status_reshared_icon)
        ImageView resharedIcon;
        @BindView(R.id.status_reshared_count)
        TextView resharedCount;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.overflow_menu)
        ImageView overflowMenu;
        @BindView(R.id.ad_tag)
        AdTagView adTagView;
        @BindView(R.id.topic_label_layout)
        LinearLayout mTopicLabelLayout;
        @BindView(R.id.topic_hashtag)
        TextView mTopicHashtag;
        @BindView(R.id.card_source)
        LinearLayout cardSource;
        @BindView(R.id.card_source_text)
        TextView cardSurceText;
        @BindView(R.id.vote_button_layout)
        LinearLayout voteButtonLayout;
        @BindView(R.id.vote_button)
        public ShakeEmitButton mVoteButton;
        @BindView(R.id.action_view)
        View mActionView;
        @BindView(R.id.action_divider)
        View mActionDivider;

        /**
         * status holds the status most recently bound; popupMenu is rebuilt on every bind so its
         * items match the current author.
         */
        final StatusFeedAdapter adapter;
        Status status;
        PopupMenu popupMenu;

        StatusHolder(StatusFeedAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            // Binding the views here, once per holder, is what makes the fields non-null before
            // any call to bind.
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(BaseStatusFeedItem baseItem, int position) {
            // The cast holds because getItemViewType returns TYPE_STATUS only for a
            // StatusFeedItem.
            StatusFeedItem item = (StatusFeedItem) baseItem;
            status = item.status;
            // A card without a status hides its whole layout and skips all the other bindings.
            if (status == null) {
                statusFeedLayout.setVisibility(View.GONE);
                return;
            }
            statusFeedLayout.setVisibility(View.VISIBLE);
            // The empty-reshare header is always hidden by this bind; no path here shows it.
            emptyReshareHeader.setVisibility(View.GONE);
            subscriptionLayout.setVisibility(status.isSubscription ? View.VISIBLE : View.GONE);
            suscriptionText.setText(status.subscriptionText);
            // The section header appears only when the item carries a non-empty section title.
            if (TextUtils.isEmpty(item.sectionTitle)) {
                sectionLayout.setVisibility(View.GONE);
            } else {
                sectionLayout.setVisibility(View.VISIBLE);
                sectionTitle.setText(item.sectionTitle);
                sectionTag.setText(item.sectionTag);
            }
            User author = status.author;
            // With no author the avatar becomes INVISIBLE rather than GONE, so the header keeps
            // its layout. The click listeners are cleared so a recycled row cannot open the
            // previous author's profile.
            if (author != null) {
                avatar.setVisibility(View.VISIBLE);
                authorName.setText(author.name);
                ImageLoaderManager.loadAvatar(author.avatar, author.gender).into(avatar, null);
                avatar.setOnClickListener(new StatusFeedAdapter$StatusHolder$UserClickListener(this, author));
                authorName.setOnClickListener(new StatusFeedAdapter$StatusHolder$UserClickListener2(this, author));
            } else {
                avatar.setVisibility(View.INVISIBLE);
                authorName.setText(null);
                avatar.setOnClickListener(null);
                authorName.setOnClickListener(null);
            }
            activity.setText(status.activity);
            time.setText(status.createTime);
            // The image sizes are written onto the status before binding, as the status's page does.
            int contentWidth = UIUtils.getScreenWidth(adapter.context)
                    - adapter.context.getResources().getDimensionPixelOffset(R.dimen.feed_item_padding_left_or_right) * 2;
            // Worked through: a 1080 px screen with 16 px side padding gives contentWidth 1048;
            // with 4 px grid spacing, singleImageSize is 1048 - 8 = 1040 and viewUnitSize is 1040
            // / 3, cut to 346.
            status.screenWidth = contentWidth;
            status.singleImageSize = (int) (contentWidth - 2 * adapter.context.getResources().getDimension(R.dimen.status_view_image_grid_spacing));
            status.viewUnitSize = (int) (status.singleImageSize / 3);
            statusView.bindStatus(status, adapter);
            statusCommentsView.setComments(adapter, item.comments);
            // A count of 0 or below shows an empty label rather than "0"; the same rule applies to
            // reshares on the next line.
            commentCount.setText(status.commentsCount > 0 ? String.valueOf(status.commentsCount) : "");
            resharedCount.setText(status.resharesCount > 0 ? String.valueOf(status.resharesCount) : "");
            commentLayout.setOnClickListener(new StatusFeedAdapter$StatusHolder$CommentClickListener(this));
            resharedLayout.setOnClickListener(new StatusFeedAdapter$StatusHolder$CopyClickListener(this));
            if (status.topic != null && !TextUtils.isEmpty(status.topic.name)) {
                mTopicLabelLayout.setVisibility(View.VISIBLE);
                mTopicHashtag.setText(status.topic.name);
                mTopicLabelLayout.setOnClickListener(new StatusFeedAdapter$StatusHolder$TopicClickListener(this, status.topic));
            } else {
                mTopicLabelLayout.setVisibility(View.GONE);
            }
            // The card-source strip is hidden on every bind of this holder.
            cardSource.setVisibility(View.GONE);
            mVoteButton.setVoted(status.liked);
            mVoteButton.setVotedCount(status.likeCount);
            // The vote listener gets the list position passed to bind, header row included, not
            // the data index.
            mVoteButton.setOnVoteListener(new StatusFeedAdapter$StatusHolder$VoteListener(this, position));
            adTagView.bindAdStatus(status, false);

            // The menu is anchored to the overflow icon and built from the menu resource anew each
            // time, then its items are shown or hidden for this status.
            popupMenu = new PopupMenu(adapter.context, overflowMenu);
            popupMenu.inflate(R.menu.menu_status_feed_item);
            // The delete entry appears only when the author is the current user, and the report
            // entry only when they are not; exactly one of the two is visible.
            boolean mine = Utils.isCurrentUser(author);
            popupMenu.getMenu().findItem(R.id.do_delete).setVisible(mine);
            popupMenu.getMenu().findItem(R.id.do_report).setVisible(!mine);
            popupMenu.setOnMenuItemClickListener(new StatusFeedAdapter$StatusHolder$OverflowMenuListener(this, item));
            overflowMenu.setOnClickListener(new StatusFeedAdapter$StatusHolder$PopupShowListener(this, this));
            // A tap anywhere on the row, outside views with their own listeners, goes to a
            // listener built with this item.
            itemView.setOnClickListener(new StatusFeedAdapter$StatusHolder$OpenStatusListener(this, item));
            mActionView.setOnClickListener(new StatusFeedAdapter$StatusHolder$EmptyClickListener(this));
        }
    }

    public static class FailViewHolder extends BaseRecyclerViewHolder<BaseStatusFeedItem> {
        @BindView(R.id.content_view)
        View contentView;
        @BindView(R.id.status_text)
        TextView mStatusText;
        @BindView(R.id.status_image)
        ImageViewWithBorder mStatusImageView;

        final StatusFeedAdapter adapter;

        FailViewHolder(StatusFeedAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(BaseStatusFeedItem item, int position) {
            // The text is always the fixed upload-failed string, whatever the item holds.
            mStatusText.setText(R.string.status_upload_failed);
            contentView.setOnClickListener(new StatusFeedAdapter$FailViewHolder$OpenEditListener(this));
        }
    }

    public static class RecUsersHolder extends BaseRecyclerViewHolder<BaseStatusFeedItem> {
        @BindView(R.id.hide)
        TextView hide;
        @BindView(R.id.recommend_container)
        RecyclerView container;
        @BindView(R.id.bezier_view)
        BezierView bezierView;

        final StatusFeedAdapter adapter;

        RecUsersHolder(StatusFeedAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(BaseStatusFeedItem baseItem, int position) {
            RecUsersFeedItem item = (RecUsersFeedItem) baseItem;
            // A new layout manager and a new inner adapter are set on every bind, so the row
            // always shows the users of the item now bound rather than those of a recycled one.
            container.setLayoutManager(new LinearLayoutManager(adapter.context, LinearLayoutManager.HORIZONTAL, false));
            container.setAdapter(new RecUsersAdapter(adapter, item));
            hide.setOnClickListener(new StatusFeedAdapter$RecUsersHolder$ViewAllClickListener(this, item));
            // The over-scroll helper is set up on the container, once with an update listener and
            // once with a state listener, both built with this holder.
            OverScrollDecoratorHelper.setUpOverScroll(container, 1)
                    .setOverScrollUpdateListener(new StatusFeedAdapter$RecUsersHolder$BezierWidthListener(this));
            OverScrollDecoratorHelper.setUpOverScroll(container, 1)
                    .setOverScrollStateListener(new StatusFeedAdapter$RecUsersHolder$BezierStateListener(this));
        }
    }

    /**
     * The users of one recommended-users row.
     */
    static class RecUsersAdapter extends RecyclerView.Adapter<RecUserItemHolder> {
        /**
         * Works directly on the feed item's users list: removing a user here also removes it from
         * the RecUsersFeedItem, so a later rebind shows the shorter list.
         */
        final StatusFeedAdapter adapter;
        final RecUsersFeedItem item;

        RecUsersAdapter(StatusFeedAdapter adapter, RecUsersFeedItem item) {
            this.adapter = adapter;
            this.item = item;
        }

        final List<StatusRecUsersItem> getUsers() {
            return item.users;
        }

        final int getUserCount() {
            // A null users list counts as 0 users, so the row then shows no users instead of
            // failing.
            return item.users == null ? 0 : item.users.size();
        }

        final boolean isRemovable(StatusRecUsersItem user) {
            // False for a null list or a user that is not in it; the close handler checks this
            // before calling removeUser, which reads the list without a null check.
            return item.users != null && item.users.contains(user);
        }

        final void removeUser(StatusRecUsersItem user) {
            int index = item.users.indexOf(user);
            // Only the inner list's row is notified; the feed row around it stays in place.
            if (index >= 0) {
                item.users.remove(index);
                notifyItemRemoved(index);
            }
        }

        @Override
        public int getItemCount() {
            return getUserCount();
        }

        @Override
        public RecUserItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecUserItemHolder(adapter, this, LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_status_feed_rec_user, parent, false));
        }

        @Override
        public void onBindViewHolder(RecUserItemHolder holder, int position) {
            // position comes from this adapter's count, so it is always within item.users.
            holder.bind(item, item.users.get(position));
        }
    }

    public static class RecUserItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        VipFlagAvatarView avatar;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.close)
        ImageView close;
        @BindView(R.id.follow)
        TextView follow;

        final StatusFeedAdapter adapter;
        final RecUsersAdapter usersAdapter;
        final View rootView;

        RecUserItemHolder(StatusFeedAdapter adapter, RecUsersAdapter usersAdapter, View view) {
            super(view);
            this.adapter = adapter;
            this.usersAdapter = usersAdapter;
            this.rootView = view;
            ButterKnife.bind(this, view);
        }

        final void bind(final RecUsersFeedItem feedItem, final StatusRecUsersItem item) {
            // Visibility is reset to VISIBLE on every bind of a recycled user card.
            rootView.setVisibility(View.VISIBLE);
            if (item.user != null) {
                name.setText(item.user.name);
                ImageLoaderManager.loadAvatar(item.user.avatar, item.user.gender).into(avatar, null);
            }
            avatar.setOnClickListener(new StatusFeedAdapter$RecUserItemHolder$ProfileClickListener(this, item));
            follow.setOnClickListener(v -> {
                // With no user there is no id to follow, so the tap does nothing.
                if (item.user == null) {
                    return;
                }
                // The close button is disabled before the follow request is submitted.
                close.setEnabled(false);
                // The follow request carries the source "feed". On success the user and the feed
                // item go to the follow listener, and on failure the error listener built with
                // this holder is called.
                HttpRequest request = BaseApi.followUser(item.user.id, "feed",
                        user -> new StatusFeedAdapter$RecUserItemHolder$FollowListener(this, item, feedItem).onSuccess(item),
                        new StatusFeedAdapter$RecUserItemHolder$ErrorDismissListener(this));
                FrodoApi.getInstance().submit(request);
            });
            close.setOnClickListener(v -> {
                // The user is taken out of the inner list first, so that the count check just
                // below already sees the new size.
                if (usersAdapter.isRemovable(item)) {
                    usersAdapter.removeUser(item);
                }
                // Once the last user is gone, the whole recommended-users row leaves the feed. For
                // example, with one user left, a tap on close removes it, the count drops to 0,
                // and the feed item is removed.
                if (usersAdapter.getUserCount() == 0) {
                    adapter.removeRecUsersItem(feedItem);
                }
                // The dislike request is sent whenever the card has a user, even if it was no
                // longer in the list.
                if (item.user != null) {
                    HttpRequest.Builder builder = com.talderex.frodo.status.StatusApi.dislikeRecommendedUser(item.user.id, null);
                    FrodoApi.getInstance().submit(builder.build());
                }
            });
        }
    }

    public static class HashTagHolder extends BaseRecyclerViewHolder<BaseStatusFeedItem> {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.create_topic)
        TextView createTopic;
        @BindView(R.id.topic_related)
        RecyclerView relatedTopics;
        @BindView(R.id.progress_bar)
        FooterView progressBar;
        @BindView(R.id.topic_container)
        View topicContainer;
        @BindView(R.id.round_layout)
        LinearLayout roundLayout;
        @BindView(R.id.center_space)
        Space space;
        @BindView(R.id.more_topic_layout)
        LinearLayout moreTopicLayout;

        final StatusFeedAdapter adapter;

        HashTagHolder(StatusFeedAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(BaseStatusFeedItem baseItem, int position) {
            StatusTopicCards cards = (StatusTopicCards) baseItem;
            // An empty section title falls back to the default recommended-topics string.
            title.setText(TextUtils.isEmpty(cards.sectionTitle) ? adapter.context.getString(R.string.status_rec_topics_title) : cards.sectionTitle);
            progressBar.hide();
            relatedTopics.setLayoutManager(new LinearLayoutManager(adapter.context, LinearLayoutManager.HORIZONTAL, false));
            // RecTopicsAdapter accepts a null cards list and shows nothing for it.
            relatedTopics.setAdapter(new RecTopicsAdapter(adapter, cards.cards));
            // The more-topics layout appears only when the item says more topics exist.
            moreTopicLayout.setVisibility(cards.hasMore ? View.VISIBLE : View.GONE);
            // The context is cast to Activity here, so this tap fails with ClassCastException if
            // the adapter was built with any other kind of context.
            createTopic.setOnClickListener(v -> UriDispatcher.open((Activity) adapter.context,
                    "douban://talderex.com/status/create_status"));
        }
    }

    public static class RecTopicsAdapter extends RecyclerView.Adapter<RecTopicItemViewHolder> {
        final StatusFeedAdapter adapter;
        final List<StatusTopicCard> cards;

        RecTopicsAdapter(StatusFeedAdapter adapter, List<StatusTopicCard> cards) {
            this.adapter = adapter;
            // A null list becomes an empty one, so getItemCount and onBindViewHolder never need a
            // null check.
            this.cards = cards == null ? new ArrayList<>() : cards;
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }

        @Override
        public RecTopicItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecTopicItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_status_feed_rec_topic, parent, false));
        }

        @Override
        public void onBindViewHolder(RecTopicItemViewHolder holder, int position) {
            StatusTopicCard card = cards.get(position);
            holder.title.setText(card.title);
            // The ad logo shows only for cards that carry ad info.
            holder.adLogo.setVisibility(card.adInfo != null ? View.VISIBLE : View.GONE);
            // The cover is fitted and center-cropped, and loaded only when the card has a
            // non-empty URL.
            if (!TextUtils.isEmpty(card.coverUrl)) {
                ImageLoaderManager.load(card.coverUrl).fit().centerCrop().into(holder.cover, null);
            }
            holder.itemView.setOnClickListener(new StatusFeedAdapter$RecTopicsAdapter$TopicClickListener(this, card));
        }
    }

    public static class RecTopicItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cover)
        ImageView cover;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.ad_logo)
        View adLogo;

        RecTopicItemViewHolder(View view) {
            super(view);
            // The three views are bound once when the holder is created and are then filled in by
            // RecTopicsAdapter.onBindViewHolder.
            ButterKnife.bind(this, view);
        }
    }
}
