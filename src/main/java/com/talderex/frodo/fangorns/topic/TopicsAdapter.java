/*
 * Feeds a RecyclerView with the rows of one gallery topic and binds each row to its holder.
 * getItemViewType picks a type from the class of each item's target, and for statuses also from
 * isStaggered. onCreateViewHolder inflates the layout for that type, and onBindViewHolder hands
 * the item to that holder's bind method or to bindNote, bindFold or bindRelated. The adapter and
 * its holders share the sort tab selection, totalCount shown in the header, the fold state
 * (foldItem, foldedTotal, loaded) and paused, which gates the grid's preview refresh. Deletes,
 * follows and marking irrelevant go out as FrodoApi requests whose listeners are the numbered
 * TopicsAdapter$ classes; the static access$ methods each forward to one adapter member.
 */
package com.talderex.frodo.fangorns.topic;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.mcxiaoke.next.task.TaskBuilder;
import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.status.PlayVideoInfo;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.toolbox.ReportUriUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.util.ViewHelper;
import com.talderex.frodo.baseproject.videoplayer.FeedVideoViewManager;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.NavTabsView;
import com.talderex.frodo.baseproject.view.TwoStatusViewImpl;
import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.baseproject.view.colortextview.EllipsizeSubtitleTextView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.baseproject.widget.SocialActionWidget;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.BaseShareObject;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.NavTab;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.template.ContentView;
import com.talderex.frodo.fangorns.template.model.ItemContent;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;
import com.talderex.frodo.fangorns.topic.model.GalleryTopicItem;
import com.talderex.frodo.fangorns.topic.model.RelatedTopicCards;
import com.talderex.frodo.fangorns.topic.model.TopicNote;
import com.talderex.frodo.fangorns.topic.model.TopicReview;
import com.talderex.frodo.fangorns.topic.model.TopicStatus;
import com.talderex.frodo.fangorns.topic.view.NewTopicHeaderView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rows of a gallery topic: the topic header at position 0, then its statuses, notes and
 * reviews. The linear layout shows a status as a full card; the staggered (grid) layout shows it
 * as an image or video tile. Also: the "nothing yet" row (an item whose target is an Integer),
 * the related topics row and the row of folded items. Adapter positions are data positions.
 */
public class TopicsAdapter extends RecyclerArrayAdapter<GalleryTopicItem, RecyclerView.ViewHolder> {
    /**
     * View-type ids: getItemViewType returns them and onCreateViewHolder switches on them. The
     * values are only compared with each other, so what matters is that they stay distinct.
     */
    static final int TYPE_HEADER = 0;
    static final int TYPE_STATUS = 1;
    static final int TYPE_IMAGE = 2;
    static final int TYPE_VIDEO = 3;
    static final int TYPE_NOTE = 4;
    static final int TYPE_REVIEW = 5;
    static final int TYPE_FOLD = 6;
    static final int TYPE_RELATED = 7;
    /**
     * onCreateViewHolder has no case for TYPE_EMPTY; it falls to the default branch, which also
     * catches any id not listed.
     */
    static final int TYPE_EMPTY = 10;

    /**
     * Used by refreshVisibleItems to walk the children now on screen; when it is null that method
     * returns at once.
     */
    final RecyclerView listView;
    final String topicId;
    final String topicName;
    final TopicsFragment fragment;
    /**
     * Fixed at construction. It chooses full status cards or grid tiles in getItemViewType, makes
     * findPlayVideoInfo return null, and is the only mode in which refreshVisibleItems does
     * anything.
     */
    final boolean isStaggered;
    /**
     * The only value tested is 4, in the header bind, where it selects the video wording for the
     * count label instead of the content wording.
     */
    final int contentType;
    final boolean isVenueMode;
    /**
     * Wrapped in a WeakReference so the adapter does not keep the listener reachable; get() can
     * return null once the listener has been collected.
     */
    final WeakReference<OnNavTabChangedListener> navTabListener;

    /**
     * Set from outside the adapter. On each header bind it is compared with boundSortType to tell
     * whether a new sort type has arrived since the last bind.
     */
    public String sortType;
    /**
     * The value of sortType the header last adopted. Once they differ, the next header bind copies
     * sortType into both this field and selectedNavId.
     */
    String boundSortType;
    /**
     * The tab the header marks as selected. An empty value falls back to
     * TopicsFragment.SORT_TYPES[0] on the next header bind.
     */
    String selectedNavId;
    /**
     * True once folded items have been loaded. While true, the fold row's arrow is rotated 180 and
     * tapping the row does nothing; unfold sets it back to false.
     */
    public boolean loaded;
    public boolean emptyList;
    /**
     * Printed after the count label in the header. onStatusDeleted lowers it by one but never
     * below zero.
     */
    public int totalCount;
    public FeedVideoViewManager videoViewManager;
    int headerHeight;
    /**
     * While true, refreshVisibleItems returns without touching any row; setPaused(false) runs one
     * refresh straight away.
     */
    boolean paused;

    /** The row of folded items; it sits in the data while the feed is folded. */
    GalleryTopicItem foldItem;
    /**
     * The number shown in the fold row. setFoldedTotal overwrites it on every call, and unfold
     * resets it to 0.
     */
    int foldedTotal;

    /**
     * Stores the arguments unchanged. Only navTabListener is wrapped, in a WeakReference, so the
     * caller's listener is not held strongly.
     */
    public TopicsAdapter(RecyclerView listView, Activity activity, String topicId, String topicName, TopicsFragment fragment,
                         boolean isStaggered, int contentType, boolean isVenueMode, OnNavTabChangedListener navTabListener) {
        super(activity);
        this.listView = listView;
        this.topicId = topicId;
        this.topicName = topicName;
        this.fragment = fragment;
        this.isStaggered = isStaggered;
        this.contentType = contentType;
        this.isVenueMode = isVenueMode;
        this.navTabListener = new WeakReference<>(navTabListener);
    }

    public interface OnNavTabChangedListener {
        void onNavTabChanged(String type);
    }

    public Context getContext() {
        return context;
    }

    /**
     * These final wrappers expose the base class's list operations under this adapter's names.
     * Each one passes straight through, so any change notification comes from the base method it
     * calls.
     */
    public final int getDataSize() {
        return getDataCount();
    }

    public final void appendItems(List<? extends GalleryTopicItem> items) {
        addAll(items);
    }

    public final void insertItem(int position, GalleryTopicItem item) {
        insert(position, item);
    }

    public final void removeItem(int position) {
        removeAt(position);
    }

    public final void removeItem(GalleryTopicItem item) {
        remove(item);
    }

    public final void clearItems() {
        clear();
    }

    public final void refreshData() {
        notifyDataSetChanged();
    }

    /**
     * The header item (a GalleryTopic target) replaces the current header at 0, or goes in first.
     * Any other item already in the list is re-bound; a new one is added at the end.
     */
    public final void updateItem(GalleryTopicItem item) {
        // A GalleryTopic target marks the header item. It is handled before the lookup below so
        // that the header always sits at position 0 and never lands at the end.
        if (item.target instanceof GalleryTopic) {
            // Example: with [header, s1, s2], a new header h2 is set at 0 and the size stays 3.
            // With an empty list, or one whose first item is not a header, h2 is inserted at 0 and
            // everything else shifts down one.
            if (getCount() > 0 && getItem(0).target instanceof GalleryTopic) {
                set(0, item);
            } else {
                insert(0, item);
            }
            return;
        }
        // When indexOf2 finds the item, the row is only notified and nothing is swapped in, so the
        // changed values must already be on the stored item. When it is not found, the item is
        // appended at the end.
        int index = indexOf2(item);
        if (index >= 0) {
            notifyItemChanged(index);
        } else {
            add(item);
        }
    }

    public final void setRelatedCards(RelatedTopicCards cards) {
        // At most one existing related row is removed, because the loop breaks after the first
        // match. This keeps repeated calls from stacking rows.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).target instanceof RelatedTopicCards) {
                removeAt(i);
                break;
            }
        }
        // Passing null, or cards with no relatedTopicCards, removes the current related row and
        // adds none, so this also serves as the way to clear it.
        if (cards == null || cards.relatedTopicCards == null || cards.relatedTopicCards.isEmpty()) {
            return;
        }
        GalleryTopicItem item = new GalleryTopicItem();
        item.target = cards;
        // The related row goes directly under the header, or at the top when there is no header.
        // Example: [header, a, b] becomes [header, related, a, b]; [a, b] becomes [related, a, b].
        int position = getCount() > 0 && getItem(0).target instanceof GalleryTopic ? 1 : 0;
        // Math.min caps the index at getCount(), so insert never receives a position past the end.
        insert(Math.min(position, getCount()), item);
    }

    /**
     * Being folded is tied only to foldItem being non-null, not to foldedTotal, which may be 0
     * while folded.
     */
    public final boolean isFolded() {
        return foldItem != null;
    }

    /**
     * Adds the row that tells how many items are folded away, below the loaded items.
     */
    public final void setFoldedTotal(int total) {
        foldedTotal = total;
        // Only the first call adds a row. Later calls only update foldedTotal, which bindFold
        // reads, and they send no notification, so the row shows the new total when it is next
        // bound.
        if (foldItem == null) {
            foldItem = new GalleryTopicItem();
            // The target is the Integer total. getItemViewType tells this row apart from the empty
            // row, whose target is also an Integer, by comparing it with foldItem by identity.
            foldItem.target = total;
            add(foldItem);
        }
    }

    /**
     * Removes the fold row and resets all three fold fields. After this, a later setFoldedTotal
     * adds a fresh row, and a tap on that row loads the first page again.
     */
    public final void unfold() {
        if (foldItem != null) {
            remove(foldItem);
        }
        foldItem = null;
        foldedTotal = 0;
        loaded = false;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
        // Resuming refreshes the previews at once, because refreshVisibleItems returned early for
        // as long as paused was true.
        if (!paused) {
            refreshVisibleItems();
        }
    }

    public final void onConfigChanged(Configuration newConfig) {
        // Passes the new configuration on to the base class's dispatchConfigurationChanged.
        dispatchConfigurationChanged(newConfig);
    }

    /**
     * In the grid, the tiles now on screen may play their animated preview; the others stop.
     */
    public final void refreshVisibleItems() {
        // Does nothing while paused, without a list view, or in list mode, since only grid tiles
        // have previews.
        if (paused || listView == null || !isStaggered) {
            return;
        }
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            RecyclerView.ViewHolder holder = listView.getChildViewHolder(child);
            // getAdapterPosition is negative for a child that has no valid position yet, for
            // example during removal. Those children are skipped, as are out-of-range positions
            // and rows that are not statuses.
            int position = holder.getAdapterPosition();
            if (position < 0 || position >= getCount() || !(getItem(position).target instanceof TopicStatus)) {
                continue;
            }
            TopicStatus status = (TopicStatus) getItem(position).target;
            // A tile counts as visible only when it lies wholly inside the list. Example: with a
            // list height of 1000, a child spanning 0..400 is visible, while one spanning
            // 950..1100 or -10..300 is not.
            boolean visible = child.getTop() >= 0 && child.getBottom() <= listView.getHeight();
            // The flag is stored on the status itself, so VideoViewHolder.bind can replay the same
            // state when the row is bound again later.
            status.shouldAnimating = visible;
            // Only video tiles start or stop a preview here; image tiles just get the flag updated
            // on their status.
            if (holder instanceof VideoViewHolder) {
                ((VideoViewHolder) holder).showPreview(status, visible);
            }
        }
    }

    /**
     * The video of the status card at this position, with the progress saved for it, or null.
     */
    public final PlayVideoInfo findPlayVideoInfo(RecyclerView recyclerView, int position) {
        // Grid mode has no inline player, so it always returns null. Positions outside the list
        // also return null.
        if (isStaggered || position < 0 || position >= getCount()) {
            return null;
        }
        GalleryTopicItem item = getItem(position);
        if (!(item.target instanceof TopicStatus)) {
            return null;
        }
        Status status = ((TopicStatus) item.target).status;
        if (status == null || status.videoInfo == null) {
            return null;
        }
        // progress comes from item.videoProgress, the value kept on the list item. The result also
        // carries the position, so callers can map it back to the row.
        PlayVideoInfo info = new PlayVideoInfo();
        info.uri = status.uri;
        info.videoInfo = status.videoInfo;
        info.videoId = status.videoInfo.id;
        info.position = position;
        info.progress = item.videoProgress;
        return info;
    }

    /** A status was deleted elsewhere (bus event): its row leaves the list. */
    public final void updateAllItems(String statusId) {
        // Nothing runs for a null or empty id. Otherwise a TaskBuilder task is created from
        // TopicsAdapter$2, which holds the id, and TopicsAdapter$1, with this adapter passed as
        // the third argument, and started.
        if (!TextUtils.isEmpty(statusId)) {
            TaskBuilder.create(new TopicsAdapter$2(this, statusId), new TopicsAdapter$1(this), this).start();
        }
    }

    /** A note was deleted (bus event 1045): its row leaves the list. */
    public final void updateFollowed(String noteId) {
        // Same pattern as updateAllItems, using TopicsAdapter$4 with the note id and
        // TopicsAdapter$3; an empty id does nothing.
        if (!TextUtils.isEmpty(noteId)) {
            TaskBuilder.create(new TopicsAdapter$4(this, noteId), new TopicsAdapter$3(this), this).start();
        }
    }

    /** A review was deleted (bus event 1072): its row leaves the list. */
    public final void updateUnfollowed(String reviewId) {
        // Same pattern again, using TopicsAdapter$6 with the review id and TopicsAdapter$5; an
        // empty id does nothing.
        if (!TextUtils.isEmpty(reviewId)) {
            TaskBuilder.create(new TopicsAdapter$6(this, reviewId), new TopicsAdapter$5(this), this).start();
        }
    }

    /**
     * A comment was added (delta 1) or removed (delta -1) on the note or review with this uri.
     */
    public final void adjustCommentsCount(String uri, int delta) {
        // An empty uri returns before any row is inspected or notified.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // The loop does not stop at the first match, so every note or review row carrying this uri
        // is updated and re-bound.
        for (int i = 0; i < getCount(); i++) {
            Object target = getItem(i).target;
            if (target instanceof TopicNote && TextUtils.equals(uri, ((TopicNote) target).uri)) {
                ((TopicNote) target).commentsCount = Math.max(0, ((TopicNote) target).commentsCount + delta);
                notifyItemChanged(i);
            } else if (target instanceof TopicReview && TextUtils.equals(uri, ((TopicReview) target).uri)) {
                ((TopicReview) target).commentsCount = Math.max(0, ((TopicReview) target).commentsCount + delta);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        GalleryTopicItem item = getItem(position);
        Object target = item.target;
        // This identity check has to come first. The fold item's target is an Integer, like the
        // empty row's, and without the check the fold row would fall through to TYPE_EMPTY.
        if (item == foldItem) {
            return TYPE_FOLD;
        } else if (target instanceof GalleryTopic) {
            return TYPE_HEADER;
        } else if (target instanceof RelatedTopicCards) {
            return TYPE_RELATED;
        } else if (target instanceof TopicNote) {
            return TYPE_NOTE;
        } else if (target instanceof TopicReview) {
            return TYPE_REVIEW;
        } else if (target instanceof TopicStatus) {
            // In list mode every status is a full card, whatever media it carries.
            if (!isStaggered) {
                return TYPE_STATUS;
            }
            Status status = ((TopicStatus) target).status;
            // In the grid, a status with videoInfo becomes a video tile and every other status an
            // image tile, including one with no images, whose ImageViewHolder then clears its
            // picture.
            return status != null && status.videoInfo != null ? TYPE_VIDEO : TYPE_IMAGE;
        }
        // Every other target, such as the empty row's Integer, maps to the empty row.
        return TYPE_EMPTY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each layout is inflated with attachToRoot false, because the RecyclerView attaches the
        // item views itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEADER:
                return new TopicHeaderHolder(inflater.inflate(R.layout.item_topic_header, parent, false), this);
            case TYPE_STATUS:
                return new StatusNewHolder(inflater.inflate(R.layout.item_topic_status, parent, false), this);
            case TYPE_IMAGE:
                return new ImageViewHolder(inflater.inflate(R.layout.item_topic_image, parent, false), this);
            case TYPE_VIDEO:
                return new VideoViewHolder(inflater.inflate(R.layout.item_topic_video, parent, false), this);
            case TYPE_NOTE:
                // The note holder gets no adapter reference; bindNote fills it in from the adapter
                // side.
                return new NoteHolder(inflater.inflate(R.layout.item_topic_note, parent, false));
            case TYPE_REVIEW:
                // Reviews reuse the note layout, but ReviewHolder keeps the adapter and binds
                // itself.
                return new ReviewHolder(inflater.inflate(R.layout.item_topic_note, parent, false), this);
            case TYPE_FOLD:
                return new FoldHolder(inflater.inflate(R.layout.item_topic_fold, parent, false));
            case TYPE_RELATED:
                return new RelatedTopicHolder(inflater.inflate(R.layout.item_topic_related, parent, false));
            default:
                return new EmptyViewHolder(inflater.inflate(R.layout.item_topic_empty, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GalleryTopicItem item = getItem(position);
        // The holder and position are tagged on the item view so code holding only the View can
        // recover them. The stored position is the one at bind time and can go stale after inserts
        // or removals above it.
        holder.itemView.setTag(R.id.holder, holder);
        holder.itemView.setTag(R.id.pos, position);
        // Computed again from the same position. It is only used to decide whether the row spans
        // the full width of the grid.
        int viewType = getItemViewType(position);
        // Everything but the tiles spans both columns of the grid.
        if (isStaggered && viewType != TYPE_IMAGE && viewType != TYPE_VIDEO
                && holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
        // Dispatch goes by holder class. Each cast holds because the holder was created for this
        // position's view type.
        if (holder instanceof TopicHeaderHolder) {
            ((TopicHeaderHolder) holder).bind((GalleryTopic) item.target);
        } else if (holder instanceof StatusNewHolder) {
            ((StatusNewHolder) holder).bind(item);
        } else if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).bind(item);
        } else if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).bind(item);
        } else if (holder instanceof NoteHolder) {
            bindNote((NoteHolder) holder, item);
        } else if (holder instanceof ReviewHolder) {
            ((ReviewHolder) holder).bind(item);
        } else if (holder instanceof FoldHolder) {
            bindFold((FoldHolder) holder);
        } else if (holder instanceof RelatedTopicHolder) {
            bindRelated((RelatedTopicHolder) holder, (RelatedTopicCards) item.target);
        } else if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).mEmptyView.setTitle(R.string.empty_topic_hint);
            ((EmptyViewHolder) holder).mEmptyView.showEmpty();
        }
    }

    private void bindNote(final NoteHolder holder, GalleryTopicItem item) {
        final TopicNote note = (TopicNote) item.target;
        // bindAuthor does nothing for a null author. The creator flag comes from the list item,
        // not from the note.
        bindAuthor(holder.avatar, holder.authorName, holder.mTopicCreatorFlag, note.author, item.byTopicCreator);
        holder.activity.setText(R.string.topic_item_note_activity);
        holder.time.setText(note.createdAt);
        holder.topicFrom.setVisibility(View.GONE);
        ItemContent content = new ItemContent();
        content.title = note.title;
        content.text = note.abstractString;
        // The note's title and abstract go into an ItemContent; the second argument to bindContent
        // is null.
        holder.contentView.bindContent(content, null);
        // The reacted state is true when reactionType is above zero.
        bindSocialBar(holder.socialBar, note.id, note.type, note.uri, note.commentsCount, note.reactionsCount, note.resharesCount, note.reactionType > 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openUriWithFallback(getContext(), note.uri);
                trackItemClick(note.id, "note");
            }
        });
        // A fresh menu is built on every bind. Notes by the logged-in user get delete, and other
        // notes get mark-irrelevant.
        holder.dialog = createMenu(holder.overflowMenu, isOwner(note.author));
        holder.dialog.setOnMenuItemClickListener(new TopicsAdapter$15(this, note, holder.itemView.getContext()));
        holder.overflowMenu.setOnClickListener(new TopicsAdapter$16(this, holder));
    }

    private void bindFold(FoldHolder holder) {
        // foldedTotal is formatted into topic_folded_count. It is read at bind time, which is why
        // setFoldedTotal can update it without replacing the item.
        holder.foldCount.setText(getContext().getString(R.string.topic_folded_count, foldedTotal));
        holder.foldReason.setText(R.string.topic_folded_reason);
        // The arrow is rotated 180 once folded items are loaded and is at 0 before that.
        holder.icArrow.setRotation(loaded ? 180 : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap loads the first page of folded items; later pages come with
                // load-more.
                if (!loaded && fragment != null) {
                    // With a null fragment the tap does nothing. Once loaded is true, further taps
                    // are ignored as well.
                    fragment.loadFoldedItems(0);
                }
            }
        });
    }

    private void bindRelated(RelatedTopicHolder holder, RelatedTopicCards cards) {
        holder.title.setText(R.string.topic_related_title);
        holder.more.setVisibility(View.GONE);
        holder.arrow.setVisibility(View.GONE);
        // When the cards are empty, the hint shows and the container hides. setRelatedCards only
        // inserts non-empty cards, but this path still handles an empty list.
        boolean empty = cards.relatedTopicCards == null || cards.relatedTopicCards.isEmpty();
        holder.emptyHint.setVisibility(empty ? View.VISIBLE : View.GONE);
        holder.topicContainer.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The horizontal layout manager is set only while the inner list has no adapter, meaning
        // the holder's first bind; later binds only swap in a new adapter.
        if (holder.mTopicRelatedList.getAdapter() == null) {
            holder.mTopicRelatedList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        // A new RelatedTopicsAdapter, carrying topicId, is built on each bind, so the inner list
        // never keeps cards from a previous topic.
        RelatedTopicsAdapter adapter = new RelatedTopicsAdapter(getContext(), topicId);
        if (!empty) {
            adapter.addAll(cards.relatedTopicCards);
        }
        holder.mTopicRelatedList.setAdapter(adapter);
    }

    final void bindAuthor(ImageView avatar, TextView name, TextView creatorFlag, User author, boolean byTopicCreator) {
        // With a null author, nothing is bound, not even the creator flag, so the views keep
        // whatever they showed before.
        if (author == null) {
            return;
        }
        // VIP avatar views receive the whole user; the avatar url is then loaded into the same
        // view.
        if (avatar instanceof VipFlagAvatarView) {
            ((VipFlagAvatarView) avatar).setUser(author);
        }
        // An empty avatar url skips loading, so the view keeps its previous image.
        if (!TextUtils.isEmpty(author.avatar)) {
            ImageLoaderManager.load(author.avatar).into(avatar);
        }
        name.setText(author.name);
        creatorFlag.setVisibility(byTopicCreator ? View.VISIBLE : View.GONE);
    }

    static void bindSocialBar(SocialActionWidget socialBar, String id, String type, String uri, int comments, int reactions, int reshares, boolean reacted) {
        // The third argument to setItemInfo is always null here; the counts and the react state
        // are set by separate calls.
        socialBar.setItemInfo(id, type, null, uri);
        socialBar.setCommentCount(comments);
        socialBar.setReactCount(reactions);
        socialBar.setReshareCount(reshares);
        socialBar.setReactChecked(reacted);
    }

    static boolean isOwner(User author) {
        // Returns false for a null author, and otherwise returns true only when the logged-in
        // user's id equals the author's id.
        return author != null && TextUtils.equals(FrodoAccountManager.getInstance().getUserId(), author.id);
    }

    /**
     * The overflow menu of a row: delete is offered on one's own items, mark-irrelevant on the
     * others.
     */
    final PopupMenu createMenu(View anchor, boolean own) {
        PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
        menu.inflate(R.menu.menu_topic_item);
        // Example: when own is true, delete is shown and mark-irrelevant hidden; when it is false,
        // the reverse. Other items in menu_topic_item keep their default visibility.
        menu.getMenu().findItem(R.id.do_delete).setVisible(own);
        menu.getMenu().findItem(R.id.do_irrelevant).setVisible(!own);
        return menu;
    }

    final void trackItemClick(String id, String type) {
        // The event payload holds the topic id, the item id and the item type. If building the
        // JSON fails, the trace is printed and no event is sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gallery_topic_id", topicId);
            jsonObject.put("item_id", id);
            jsonObject.put("item_type", type);
            Tracker.trackEvent(getContext(), "click_gallery_topic_item", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final void report(Context context, String uri) {
        ReportUriUtils.openReport(context, uri);
    }

    final void confirmDeleteReview(final TopicReview review) {
        // Cancel does nothing. Sure submits removeReview with TopicsAdapter$13, which holds the
        // review, as listener and TopicsAdapter$14 as error listener.
        new AlertDialog.Builder(getContext()).setMessage(R.string.topic_delete_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, (dialog, which) -> FrodoApi.getInstance().submit(
                        TopicApi.removeReview(review.id, (Listener) new TopicsAdapter$13(this, review), new TopicsAdapter$14(this))))
                .show();
    }

    final void confirmDeleteNote(final TopicNote note) {
        // Same flow for notes: Sure submits deleteNote with TopicsAdapter$17, which holds the
        // note, and TopicsAdapter$18.
        new AlertDialog.Builder(getContext()).setMessage(R.string.topic_delete_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, (dialog, which) -> FrodoApi.getInstance().submit(
                        TopicApi.deleteNote(note.id, (Listener) new TopicsAdapter$17(this, note), new TopicsAdapter$18(this))))
                .show();
    }

    /**
     * The arguments here are type then id, while TopicsAdapter$19 and markIrrelevant take id then
     * type; keep each call in its own order.
     */
    final void confirmIrrelevant(String type, String id) {
        new AlertDialog.Builder(getContext()).setTitle(R.string.topic_irrelevant_title)
                .setMessage(R.string.topic_irrelevant_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new TopicsAdapter$19(this, id, type))
                .show();
    }

    final void markIrrelevant(String id, String type) {
        // The request carries this topic's id along with the item's type and id. It is submitted
        // with no error listener.
        FrodoApi.getInstance().submit(TopicApi.markAsIrrelevant(topicId, type, id, (Listener) new TopicsAdapter$20(this)));
    }

    /** A status was deleted from its row: the header's count goes down by one. */
    final void onStatusDeleted(Status status) {
        // The count never goes below zero; a totalCount of 0 stays 0.
        if (totalCount > 0) {
            totalCount--;
        }
        // The header row is re-bound so its count label shows the new total. If there is no
        // header, nothing is notified.
        if (getCount() > 0 && getItem(0).target instanceof GalleryTopic) {
            notifyItemChanged(0);
        }
    }

    /**
     * Each access$ method is a static entry point that forwards its arguments to one adapter
     * member; if a member is renamed or changes its parameters, these must change with it.
     */
    static void access$3400(TopicsAdapter adapter, int position) {
        adapter.removeItem(position);
    }

    static void access$3500(TopicsAdapter adapter, String id, String type) {
        adapter.trackItemClick(id, type);
    }

    static void access$3600(TopicsAdapter adapter, Context context, String uri) {
        adapter.report(context, uri);
    }

    static void access$3700(TopicsAdapter adapter, TopicReview review) {
        adapter.confirmDeleteReview(review);
    }

    /**
     * Keeps type then id, matching confirmIrrelevant.
     */
    static void access$3800(TopicsAdapter adapter, String type, String id) {
        adapter.confirmIrrelevant(type, id);
    }

    /**
     * Routes a review to updateUnfollowed by its id, which starts the removal task for that
     * review.
     */
    static void access$3900(TopicsAdapter adapter, TopicReview review) {
        adapter.updateUnfollowed(review.id);
    }

    static void access$4000(TopicsAdapter adapter, TopicNote note) {
        adapter.confirmDeleteNote(note);
    }

    /**
     * Routes a note to updateFollowed by its id, which starts the removal task for that note.
     */
    static void access$4100(TopicsAdapter adapter, TopicNote note) {
        adapter.updateFollowed(note.id);
    }

    static void access$4300(TopicsAdapter adapter, Status status) {
        adapter.onStatusDeleted(status);
    }

    /**
     * Keeps id then type, matching markIrrelevant rather than confirmIrrelevant.
     */
    static void access$4400(TopicsAdapter adapter, String id, String type) {
        adapter.markIrrelevant(id, type);
    }

    /**
     * The topic's card: name, subtitle, introduction folded to 4 lines, creator, follow button and
     * the hot/new sort tabs.
     */
    static class TopicHeaderHolder extends RecyclerView.ViewHolder {
        final TopicsAdapter adapter;
        /**
         * Cleared on every bind, before the one-shot layout listener for the introduction is
         * registered.
         */
        boolean measured;
        LinearLayout mHeaderCardContainer;
        TwoStatusViewImpl mFollowView;
        TextView mTopicName;
        TextView mTopicSubtitle;
        AutoLinkTextView mTopicContent;
        LinearLayout mTopicCreatorLayout;
        CircleImageView mTopicCreatorAvatar;
        TextView mTopicAvatar;
        RelativeLayout mItemOrderBy;
        TextView mItemVenueTopicOrderByText;
        NavTabsView mItemNavTabsView;

        TopicHeaderHolder(View itemView, TopicsAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            // ButterKnife fills the view fields from the inflated header layout.
            ButterKnife.bind(this, itemView);
        }

        final void bind(GalleryTopic topic) {
            // A global layout listener is added on the card container on every bind; it is built
            // from TopicsAdapter$TopicHeaderHolder$1.
            mHeaderCardContainer.getViewTreeObserver().addOnGlobalLayoutListener(new TopicsAdapter$TopicHeaderHolder$1(this));
            mTopicName.setText(topic.name);
            mTopicSubtitle.setText(topic.cardSubtitle);
            // The subtitle and the introduction are each hidden when their text is empty.
            mTopicSubtitle.setVisibility(TextUtils.isEmpty(topic.cardSubtitle) ? View.GONE : View.VISIBLE);
            mTopicContent.setText(topic.introduction);
            mTopicContent.setVisibility(TextUtils.isEmpty(topic.introduction) ? View.GONE : View.VISIBLE);
            measured = false;
            // Registered after the introduction text is set, so the layout pass it waits for sees
            // the new text. It receives the topic through TopicsAdapter$TopicHeaderHolder$5.
            ViewHelper.addOneShotLayoutListener(mTopicContent, true, new TopicsAdapter$TopicHeaderHolder$5(this, topic));
            // Without a creator, the whole creator layout is hidden. Its views and listeners are
            // left untouched, but they are not shown.
            if (topic.creator != null) {
                mTopicCreatorLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(topic.creator.avatar)) {
                    ImageLoaderManager.load(topic.creator.avatar).into(mTopicCreatorAvatar);
                }
                mTopicAvatar.setText(topic.creator.name);
                mTopicCreatorAvatar.setOnClickListener(new TopicsAdapter$TopicHeaderHolder$3(this, topic));
                mTopicAvatar.setOnClickListener(new TopicsAdapter$TopicHeaderHolder$4(this, topic));
            } else {
                mTopicCreatorLayout.setVisibility(View.GONE);
            }
            // The button is set from the topic's state without animation, because this is a bind;
            // toggleFollow uses switchWithAnimation for taps.
            NewTopicHeaderView.updateFollowButton(topic, mFollowView);
            mFollowView.switchImmediately();
            mFollowView.setOnClickListener(new TopicsAdapter$TopicHeaderHolder$6(this, topic));

            // Example: when contentType is 4 and totalCount is 12, the label reads the video
            // string, a space, then 12.
            String countText = adapter.getContext().getString(adapter.contentType == 4
                    ? R.string.topic_item_status_order_by_text_video : R.string.topic_item_status_order_by_text_content);
            mItemVenueTopicOrderByText.setText(countText + " " + adapter.totalCount);
            // A new sort type from the fragment's toolbar wins over the tab last tapped here.
            if (!TextUtils.equals(adapter.sortType, adapter.boundSortType)) {
                adapter.boundSortType = adapter.sortType;
                adapter.selectedNavId = adapter.sortType;
            }
            // On a first bind with no sort type, the hot tab is selected.
            if (TextUtils.isEmpty(adapter.selectedNavId)) {
                adapter.selectedNavId = TopicsFragment.SORT_TYPES[0];
            }
            // Both tabs are rebuilt on every bind. Hot maps to SORT_TYPES[0] and new to
            // SORT_TYPES[1], so the ids in SORT_TYPES must match what sortType holds.
            List<NavTab> tabs = new ArrayList<>();
            tabs.add(new NavTab(TopicsFragment.SORT_TYPES[0], adapter.getContext().getString(R.string.topic_title_hot)));
            tabs.add(new NavTab(TopicsFragment.SORT_TYPES[1], adapter.getContext().getString(R.string.topic_title_new)));
            mItemNavTabsView.setTabs(tabs);
            mItemNavTabsView.setSelectNavId(adapter.selectedNavId);
            mItemNavTabsView.setOnClickNavInterface(new TopicsAdapter$TopicHeaderHolder$2(this));
        }

        /**
         * More than 4 lines: the text is cut to 4 and a tap shows it whole (the tap passes 4).
         */
        final void foldContent(String content, TextView contentView, int lines) {
            // Example: 6 lines are cut to 4 with an end ellipsis and get a tap listener; 3 lines,
            // or exactly 4, show in full with no listener.
            if (lines > 4) {
                contentView.setMaxLines(4);
                contentView.setEllipsize(TextUtils.TruncateAt.END);
                contentView.setOnClickListener(new TopicsAdapter$TopicHeaderHolder$8(this, content, contentView));
            } else {
                contentView.setMaxLines(Integer.MAX_VALUE);
                contentView.setEllipsize(null);
                // Only the short branch sets the text; the long branch keeps the text already in
                // the view.
                contentView.setText(content);
                contentView.setOnClickListener(null);
            }
        }

        static void access$2400(TopicHeaderHolder holder, String content, TextView contentView, int lines) {
            holder.foldContent(content, contentView, lines);
        }

        /**
         * Follows or unfollows the topic. The button changes at once and goes back if the request
         * fails.
         */
        final void toggleFollow(final Context context, final GalleryTopic topic, final boolean showToast) {
            // The flag flips and the button switches before the request goes out, so the user sees
            // the change at once.
            final boolean follow = !topic.isSubscribed;
            topic.isSubscribed = follow;
            NewTopicHeaderView.updateFollowButton(topic, mFollowView);
            mFollowView.switchWithAnimation();
            HttpRequest.Builder<Void> builder = follow ? TopicApi.subscribeTopic(topic.id) : TopicApi.unsubscribeTopic(topic.id);
            builder.listener = new Listener<Void>() {
                @Override
                public void onSuccess(Void data) {
                    // subscripCount changes only on success, so a failed request leaves the count
                    // as it was.
                    topic.subscripCount += follow ? 1 : -1;
                    TopicUtils.trackFollowGalleryTopic(context, topic.id, "topic", follow);
                    TopicUtils.postFollowEvent(topic.id, follow);
                    if (showToast) {
                        // The toast appears only when the caller asked for one, and only after
                        // success.
                        Toaster.showTextRes(context, follow ? R.string.follow_success : R.string.unfollow_success, context);
                    }
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    // On error, the local flag is set back and the button is reset or deferred.
                    topic.isSubscribed = !follow;
                    mFollowView.resetOrDefer();
                    return false;
                }
            };
            // The request is tagged with the context passed in.
            builder.tag = context;
            FrodoApi.getInstance().submit(builder.build());
        }
    }

    /**
     * A status as a full card: author, text, images, link card or video cover, social bar.
     */
    static class StatusNewHolder extends RecyclerView.ViewHolder {
        final TopicsAdapter adapter;
        LinearLayout container;
        TextView topicFrom;
        View topBar;
        VipFlagAvatarView avatar;
        TextView authorName;
        TextView activity;
        TextView mTopicCreatorFlag;
        TextView time;
        View contentLayout;
        EllipsizeSubtitleTextView statusContentText;
        RecyclerView recyclerView;
        View cardView;
        ImageView cardCover;
        View cardContent;
        TextView cardTitle;
        TextView cardText;
        RelativeLayout videoCoverLayout;
        ImageView itemVideoView;
        ImageView icVideoPlay;
        ImageView mCensorCover;
        TextView mCensorTitle;
        TextView durationView;
        CircleImageView durationBackground;
        SocialActionWidget socialBar;
        ImageView overflowMenu;
        /**
         * Reports single taps as handled; it is built once per holder in the constructor.
         */
        final GestureDetector gestureDetector;
        PopupMenu dialog;

        StatusNewHolder(View itemView, TopicsAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            ButterKnife.bind(this, itemView);
            gestureDetector = new GestureDetector(itemView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
            // The horizontal layout manager for the images row is set once per holder; bind only
            // swaps adapters.
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }

        final void bind(final GalleryTopicItem item) {
            final TopicStatus topicStatus = (TopicStatus) item.target;
            final Status status = topicStatus.status;
            // Status cards always hide the topic-from line.
            topicFrom.setVisibility(View.GONE);
            // status.author may be null. In that case bindAuthor returns early and no avatar click
            // listener is set on this bind.
            adapter.bindAuthor(avatar, authorName, mTopicCreatorFlag, status.author, item.byTopicCreator);
            if (status.author != null) {
                avatar.setOnClickListener(new TopicsAdapter$StatusNewHolder$5(this, status.author, status));
            }
            activity.setText(status.activity);
            time.setText(status.createTime);
            statusContentText.setText(status.text);
            statusContentText.setVisibility(TextUtils.isEmpty(status.text) ? View.GONE : View.VISIBLE);

            // One listener opens the status from the row, from the content area and from the video
            // cover, and is also handed to the images row's touch listener.
            View.OnClickListener open = new TopicsAdapter$StatusNewHolder$2(this, status, topicStatus);
            itemView.setOnClickListener(open);
            contentLayout.setOnClickListener(open);

            if (status.images != null && !status.images.isEmpty()) {
                recyclerView.setVisibility(View.VISIBLE);
                // A new image adapter, given the status author, is built on every bind for
                // statuses with images.
                StatusItemImagesAdapter imagesAdapter = new StatusItemImagesAdapter(adapter.getContext(), status.author);
                imagesAdapter.addAll(status.images);
                recyclerView.setAdapter(imagesAdapter);
                recyclerView.setOnTouchListener(new TopicsAdapter$StatusNewHolder$3(this, open));
            } else {
                recyclerView.setVisibility(View.GONE);
            }

            if (status.card != null) {
                cardView.setVisibility(View.VISIBLE);
                cardTitle.setText(status.card.title);
                cardText.setText(status.card.subTitle);
                // Without a normal-size card image, the cover is cleared so a recycled row does
                // not show an old picture.
                if (status.card.sizedImage != null && status.card.sizedImage.normal != null) {
                    ImageLoaderManager.load(status.card.sizedImage.normal.url).into(cardCover);
                } else {
                    cardCover.setImageDrawable(null);
                }
                cardView.setOnClickListener(new TopicsAdapter$StatusNewHolder$4(this, status));
            } else {
                cardView.setVisibility(View.GONE);
            }

            if (status.videoInfo != null) {
                videoCoverLayout.setVisibility(View.VISIBLE);
                // An auditing video shows the censor cover and the censor title; alertText is set
                // either way.
                mCensorCover.setVisibility(status.videoInfo.isAuditing() ? View.VISIBLE : View.GONE);
                mCensorTitle.setVisibility(status.videoInfo.isAuditing() ? View.VISIBLE : View.GONE);
                mCensorTitle.setText(status.videoInfo.alertText);
                if (!TextUtils.isEmpty(status.videoInfo.coverUrl)) {
                    ImageLoaderManager.load(status.videoInfo.coverUrl).into(itemVideoView);
                }
                durationView.setText(status.videoInfo.duration);
                videoCoverLayout.setOnClickListener(open);
            } else {
                videoCoverLayout.setVisibility(View.GONE);
            }

            // Statuses use "status" as the type, likeCount as the reaction count and liked as the
            // react state.
            bindSocialBar(socialBar, status.id, "status", status.uri, status.commentsCount, status.likeCount, status.resharesCount, status.liked);

            dialog = adapter.createMenu(overflowMenu, isOwner(status.author));
            dialog.setOnMenuItemClickListener(menuItem -> {
                // A logged-out user is sent to login and every menu choice returns false before
                // any action runs.
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(adapter.getContext(), "topic");
                    return false;
                } else if (menuItem.getItemId() == R.id.do_share) {
                    // The context is cast to Activity, so this adapter must be created with an
                    // Activity context.
                    com.talderex.frodo.baseproject.share.ShareDialog.showSimple((Activity) adapter.getContext(), status, null, null);
                    return true;
                } else if (menuItem.getItemId() == R.id.do_report) {
                    adapter.report(adapter.getContext(), status.uri);
                    return true;
                } else if (menuItem.getItemId() == R.id.do_delete) {
                    new AlertDialog.Builder(adapter.getContext()).setMessage(R.string.topic_delete_confirm)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.sure, (d, which) -> FrodoApi.getInstance().submit(
                                    TopicApi.deleteStatus(status.id, (Listener) new TopicsAdapter$StatusNewHolder$8(this, item), null)))
                            .show();
                    return true;
                } else if (menuItem.getItemId() == R.id.do_irrelevant) {
                    adapter.confirmIrrelevant("status", status.id);
                    return true;
                }
                return false;
            });
            overflowMenu.setOnClickListener(new TopicsAdapter$StatusNewHolder$7(this));
        }
    }

    /** A status with images as a grid tile. */
    static class ImageViewHolder extends RecyclerView.ViewHolder {
        final TopicsAdapter adapter;
        ImageView imageView;
        View imageCountLayout;
        TextView imageCount;
        TextView imageFlag;
        TextView content;
        CircleImageView authorAvatar;
        TextView authorName;
        TextView mTopicCreatorFlag;
        FrameLayout mTopicCreatorFlagLayout;
        View voteLayout;
        ImageView voteIcon;
        LottieAnimationView voteAnimation;
        TextView voteCount;
        final Animator.AnimatorListener voteListener;
        LottieComposition composition;

        ImageViewHolder(View itemView, TopicsAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            ButterKnife.bind(this, itemView);
            // The vote animation listener is built once per holder.
            voteListener = new TopicsAdapter$ImageViewHolder$1(this);
        }

        final void bind(GalleryTopicItem item) {
            TopicStatus status = (TopicStatus) item.target;
            Status s = status.status;
            ArrayList<SizedImage> images = s.images;
            // Only the first image's normal-size url is loaded. Otherwise the tile is cleared so a
            // recycled tile shows no stale picture.
            if (images != null && !images.isEmpty() && images.get(0).normal != null) {
                ImageLoaderManager.load(images.get(0).normal.url).into(imageView);
            } else {
                imageView.setImageDrawable(null);
            }
            // A null image list counts as 0.
            int count = images == null ? 0 : images.size();
            // Example: 3 images show the badge with "3"; a single image hides the badge, although
            // the text is still set to "1".
            imageCountLayout.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
            imageCount.setText(String.valueOf(count));
            // The count > 0 test guarantees images is non-null and non-empty before get(0) is
            // read.
            imageFlag.setVisibility(count > 0 && images.get(0).isAnimated ? View.VISIBLE : View.GONE);
            content.setText(s.text);
            content.setVisibility(TextUtils.isEmpty(s.text) ? View.GONE : View.VISIBLE);
            adapter.bindAuthor(authorAvatar, authorName, mTopicCreatorFlag, s.author, item.byTopicCreator);
            // The flag layout follows byTopicCreator directly, so it is still set when bindAuthor
            // returned early for a null author.
            mTopicCreatorFlagLayout.setVisibility(item.byTopicCreator ? View.VISIBLE : View.GONE);
            if (s.author != null) {
                authorAvatar.setOnClickListener(new TopicsAdapter$ImageViewHolder$4(this, status));
                authorName.setOnClickListener(new TopicsAdapter$ImageViewHolder$5(this, status));
            }
            // The icon is chosen from liked and the count is formatted with Utils.formatCount.
            voteIcon.setImageResource(s.liked ? R.drawable.ic_thumbed_up_black50 : R.drawable.ic_thumb_up_black50);
            voteCount.setText(Utils.formatCount(s.likeCount));
            voteLayout.setOnClickListener(new TopicsAdapter$ImageViewHolder$6(this, status));
            // A link-only status, with a card url and no images, opens the card's url. Every other
            // status gets the status click listener.
            if (s.card != null && !TextUtils.isEmpty(s.card.url) && count == 0) {
                itemView.setOnClickListener(new TopicsAdapter$ImageViewHolder$3(this, s.card.url, status));
            } else {
                itemView.setOnClickListener(new TopicsAdapter$ImageViewHolder$2(this, status, status));
            }
        }
    }

    /** A status with a video as a grid tile. */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        final TopicsAdapter adapter;
        View imageLayout;
        ImageView imageView;
        ImageView gifView;
        TextView duration;
        TextView title;
        CircleImageView authorAvatar;
        TextView authorName;
        TextView mTopicCreatorFlag;
        FrameLayout mTopicCreatorFlagLayout;
        View voteLayout;
        ImageView voteIcon;
        LottieAnimationView voteAnimation;
        TextView voteCount;
        CircleImageView mCensorCover;
        View mCensorTitleLayout;
        ImageView mCensorTitleFlag;
        TextView mCensorTitle;
        final Animator.AnimatorListener voteListener;
        LottieComposition composition;

        VideoViewHolder(View itemView, TopicsAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            ButterKnife.bind(this, itemView);
            voteListener = new TopicsAdapter$VideoViewHolder$2(this);
        }

        final void bind(GalleryTopicItem item) {
            TopicStatus status = (TopicStatus) item.target;
            Status s = status.status;
            // Requires s.videoInfo to be non-null; getItemViewType returns TYPE_VIDEO only when it
            // is.
            if (!TextUtils.isEmpty(s.videoInfo.coverUrl)) {
                ImageLoaderManager.load(s.videoInfo.coverUrl).into(imageView);
            }
            // The preview is hidden first, then showPreview turns it on only if shouldAnimating
            // was set by refreshVisibleItems.
            gifView.setVisibility(View.GONE);
            duration.setText(s.videoInfo.duration);
            title.setText(s.text);
            boolean auditing = s.videoInfo.isAuditing();
            mCensorCover.setVisibility(auditing ? View.VISIBLE : View.GONE);
            mCensorTitleLayout.setVisibility(auditing ? View.VISIBLE : View.GONE);
            mCensorTitle.setText(s.videoInfo.alertText);
            adapter.bindAuthor(authorAvatar, authorName, mTopicCreatorFlag, s.author, item.byTopicCreator);
            mTopicCreatorFlagLayout.setVisibility(item.byTopicCreator ? View.VISIBLE : View.GONE);
            if (s.author != null) {
                authorAvatar.setOnClickListener(new TopicsAdapter$VideoViewHolder$3(this, status));
                authorName.setOnClickListener(new TopicsAdapter$VideoViewHolder$4(this, status));
            }
            voteIcon.setImageResource(s.liked ? R.drawable.ic_thumbed_up_black50 : R.drawable.ic_thumb_up_black50);
            voteCount.setText(Utils.formatCount(s.likeCount));
            voteLayout.setOnClickListener(new TopicsAdapter$VideoViewHolder$5(this, status));
            itemView.setOnClickListener(new TopicsAdapter$VideoViewHolder$6(this, status));
            showPreview(status, status.shouldAnimating);
        }

        /** The moving preview plays over the cover only while the tile is fully on screen. */
        final void showPreview(TopicStatus status, boolean play) {
            // A null videoInfo or an empty preview url keeps the preview hidden, even when play is
            // true.
            String preview = status.status.videoInfo != null ? status.status.videoInfo.previewUrl : null;
            if (play && !TextUtils.isEmpty(preview)) {
                gifView.setVisibility(View.VISIBLE);
                ImageLoaderManager.load(preview).into(gifView);
            } else {
                gifView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Has no adapter field; bindNote fills it from the adapter side.
     */
    static class NoteHolder extends RecyclerView.ViewHolder {
        ContentView contentView;
        TextView topicFrom;
        VipFlagAvatarView avatar;
        TextView authorName;
        TextView activity;
        TextView time;
        TextView mTopicCreatorFlag;
        ImageView overflowMenu;
        SocialActionWidget socialBar;
        PopupMenu dialog;

        NoteHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class ReviewHolder extends RecyclerView.ViewHolder {
        final TopicsAdapter adapter;
        ContentView contentView;
        TextView topicFrom;
        VipFlagAvatarView avatar;
        TextView authorName;
        TextView activity;
        TextView time;
        TextView mTopicCreatorFlag;
        SocialActionWidget socialBar;
        ImageView overflowMenu;
        PopupMenu dialog;

        ReviewHolder(View itemView, TopicsAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            ButterKnife.bind(this, itemView);
        }

        final void bind(GalleryTopicItem item) {
            final TopicReview review = (TopicReview) item.target;
            // Reviews take their author from user, where notes use author.
            adapter.bindAuthor(avatar, authorName, mTopicCreatorFlag, review.user, item.byTopicCreator);
            activity.setText(R.string.topic_item_review_activity);
            time.setText(review.createTime);
            // The review's subject title shows in topicFrom, which notes always hide.
            if (review.subject != null) {
                topicFrom.setVisibility(View.VISIBLE);
                topicFrom.setText(review.subject.title);
            } else {
                topicFrom.setVisibility(View.GONE);
            }
            ItemContent content = new ItemContent();
            content.title = review.title;
            content.text = review.abstractString;
            contentView.bindContent(content, null);
            // Reviews use their own type and uri, and count as reacted when reactionType is above
            // zero.
            bindSocialBar(socialBar, review.id, review.type, review.uri, review.commentsCount, review.reactionsCount, review.resharesCount, review.reactionType > 0);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUriWithFallback(adapter.getContext(), review.uri);
                    adapter.trackItemClick(review.id, "review");
                }
            });
            // A fresh menu is built per bind. Delete appears on the user's own reviews and
            // mark-irrelevant on others, as with notes.
            dialog = adapter.createMenu(overflowMenu, isOwner(review.user));
            dialog.setOnMenuItemClickListener(new TopicsAdapter$ReviewHolder$4(this, review, itemView.getContext()));
            overflowMenu.setOnClickListener(new TopicsAdapter$ReviewHolder$5(this, this));
        }
    }

    /**
     * bindFold sets the count, the reason and the arrow; guideIcon and divider keep their layout
     * state.
     */
    static class FoldHolder extends RecyclerView.ViewHolder {
        TextView foldCount;
        ImageView guideIcon;
        TextView foldReason;
        View divider;
        ImageView icArrow;

        FoldHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * bindRelated always hides more and arrow and toggles between emptyHint and topicContainer.
     */
    static class RelatedTopicHolder extends RecyclerView.ViewHolder {
        TextView emptyHint;
        TextView title;
        TextView more;
        ImageView arrow;
        RecyclerView mTopicRelatedList;
        View topicContainer;

        RelatedTopicHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyView mEmptyView;

        EmptyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /** The images of a status card, in a row. */
    static class StatusItemImagesAdapter extends RecyclerArrayAdapter<SizedImage, StatusItemImagesHolder> {
        /**
         * The author of the status whose images these are, passed in from StatusNewHolder.bind.
         */
        final User author;

        StatusItemImagesAdapter(Context context, User author) {
            super(context);
            this.author = author;
        }

        public Context getContext() {
            return context;
        }

        @Override
        public StatusItemImagesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StatusItemImagesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_status_image, parent, false));
        }

        @Override
        public void onBindViewHolder(StatusItemImagesHolder holder, int position) {
            SizedImage image = getItem(position);
            // Without a normal size the load is skipped, so the view keeps its previous image.
            if (image.normal != null) {
                ImageLoaderManager.load(image.normal.url).into(holder.imageView);
            }
            holder.gifIndicator.setVisibility(image.isAnimated ? View.VISIBLE : View.GONE);
            // The folder icon is always hidden in this row.
            holder.iconImageFolder.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new TopicsAdapter$StatusItemImagesAdapter$1(this, holder));
        }
    }

    static class StatusItemImagesHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView iconImageFolder;
        ImageView gifIndicator;

        StatusItemImagesHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /** Shares a note or review of the topic; everything comes from the item. */
    static class ShareItem extends BaseShareObject {
        /**
         * Every share value is delegated to this item.
         */
        final BaseFeedableItem item;

        ShareItem(BaseFeedableItem item) {
            this.item = item;
        }

        @Override
        public String getShareType() {
            return item.getShareType();
        }

        @Override
        public String getShareId() {
            return item.getShareId();
        }

        @Override
        public String getShareUri() {
            return item.getShareUri();
        }

        @Override
        public String getShareUrl() {
            return item.getShareUrl();
        }

        @Override
        public String getShareTitle(Context context, IShareable.SharePlatform platform) {
            return item.getShareTitle(context, platform);
        }

        @Override
        public String getShareDescription(Context context, IShareable.SharePlatform platform) {
            return item.getShareDescription(context, platform);
        }

        @Override
        public String getShareImage(IShareable.SharePlatform platform) {
            return item.getShareImage(platform);
        }

        @Override
        public String getReportUri() {
            // The report uri is the item's uri field, not one of its share methods.
            return item.uri;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the wrapped item is written to the parcel.
            dest.writeParcelable(item, flags);
        }
    }

    /** Shares a note of the topic. */
    static class ShareNote extends ShareItem {
        /**
         * Narrows the wrapped item to a note; all behaviour comes from ShareItem.
         */
        ShareNote(TopicNote note) {
            super(note);
        }
    }

    /** Shares a review of the topic. */
    static class ShareReview extends ShareItem {
        /**
         * Narrows the wrapped item to a review; all behaviour comes from ShareItem.
         */
        ShareReview(TopicReview review) {
            super(review);
        }
    }
}
