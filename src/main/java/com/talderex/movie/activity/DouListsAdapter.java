/*
 * Shows the items of a doulist in a RecyclerView, picking one of seven row layouts per item from
 * its content and type string. getItemViewType chooses the type, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder binds the row, sets the owner's overflow menu and attaches
 * a click listener that holds that item. Clicking a row opens it, marks it read and rebinds it so
 * BaseHolder.bind dims it. A subject row's wish button posts a mark request and redraws its state
 * from the result. The menu's remove entry asks for confirmation, then sends the delete request
 * through the hosting DouListActivity.
 */
package com.talderex.movie.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.ad.FeedAdUtils;
import com.talderex.frodo.baseproject.status.PlayVideoInfo;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.status.VideoInfo;
import com.talderex.frodo.baseproject.videoplayer.FeedVideoViewManager;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.SubjectMarkView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.template.CommonAlbumView;
import com.talderex.frodo.fangorns.template.ContentView;
import com.talderex.frodo.fangorns.template.MarkAndDoneLayout;
import com.talderex.frodo.fangorns.template.ReshareStatusViewForDetail;
import com.talderex.frodo.fangorns.template.StatusReshareCardView;
import com.talderex.frodo.fangorns.template.StatusView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.util.SubjectUtils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.movie.MovieApi;
import com.talderex.movie.R;
import com.talderex.movie.model.common.DouListItem;
import com.talderex.movie.model.common.TimelineItem;

/**
 * Rows of a doulist: subjects, videos, statuses, reshared statuses, photos, albums and anything
 * else as a plain article row. A row opens its uri; its overflow menu (owner only) removes it from
 * the doulist.
 */
public class DouListsAdapter extends RecyclerArrayAdapter<DouListItem, RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; any value
     * not listed there falls to the default article row.
     */
    static final int TYPE_DEFAULT = 0;
    static final int TYPE_SUBJECT = 1;
    static final int TYPE_VIDEO = 2;
    static final int TYPE_STATUS = 3;
    static final int TYPE_RESHARE_STATUS = 4;
    static final int TYPE_PHOTO = 5;
    static final int TYPE_ALBUM = 6;

    /**
     * Read by bindMenu on every bind, so a change shows only on rows bound after it, for example
     * after notifyDataSetChanged.
     */
    public boolean isOwner;
    public String doulistId;
    public FeedVideoViewManager videoManager;
    final String eventSource;

    public DouListsAdapter(Context context, String eventSource) {
        super(context);
        this.eventSource = eventSource;
    }

    @Override
    public int getItemViewType(int position) {
        // Order decides ties: a subject wins over a video, and both win over the type string, so
        // an item with content.subject and type "status" becomes TYPE_SUBJECT.
        DouListItem item = getItem(position);
        if (item.content != null && item.content.subject != null) {
            return TYPE_SUBJECT;
        }
        if (item.content != null && item.content.videoInfo != null) {
            return TYPE_VIDEO;
        }
        // A null type is mapped to "" so the string switch does not throw and the item gets
        // TYPE_DEFAULT.
        String type = item.type == null ? "" : item.type;
        switch (type) {
            case "status":
                return TYPE_STATUS;
            case "reshare_status":
                return TYPE_RESHARE_STATUS;
            case "photo":
                return TYPE_PHOTO;
            case "album":
            case "photo_album":
                return TYPE_ALBUM;
            default:
                return TYPE_DEFAULT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_SUBJECT:
                // The subject holder gets the adapter because its cover callback and its login
                // prompt need the adapter and its context.
                return new SubjectHolder(inflater.inflate(R.layout.item_doulist_subject, parent, false), this);
            case TYPE_VIDEO:
                return new VideoViewHolder(inflater.inflate(R.layout.item_doulist_video, parent, false));
            case TYPE_STATUS:
                return new StatusViewHolder(inflater.inflate(R.layout.item_doulist_status, parent, false));
            case TYPE_RESHARE_STATUS:
                return new ReshareStatusViewHolder(inflater.inflate(R.layout.item_doulist_reshare_status, parent, false));
            case TYPE_PHOTO:
                return new FoldPhotoHolder(inflater.inflate(R.layout.item_doulist_photo, parent, false));
            case TYPE_ALBUM:
                return new ThreeImagesHolder(inflater.inflate(R.layout.item_doulist_album, parent, false));
            default:
                return new DefaultViewHolder(inflater.inflate(R.layout.item_doulist_default, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DouListItem item = getItem(position);
        // Every holder class made by onCreateViewHolder extends BaseHolder, so this cast holds for
        // every view type.
        BaseHolder baseHolder = (BaseHolder) holder;
        baseHolder.bind(item);
        bindMenu(baseHolder, item);
        // A new listener is made on each bind so a recycled view always opens the item now bound
        // to it, not the one it showed before.
        holder.itemView.setOnClickListener(new RowClickListener(this, item, holder.itemView));
    }

    /**
     * The overflow menu (remove, edit) shows only to the doulist's owner.
     */
    private void bindMenu(BaseHolder holder, DouListItem item) {
        // Clearing popupMenu for non-owners matters: MenuButtonClickListener shows the menu only
        // when it is non-null, so a recycled row from an owner's list cannot keep a stale menu.
        if (!isOwner) {
            holder.itemMenu.setVisibility(View.GONE);
            holder.popupMenu = null;
            return;
        }
        holder.itemMenu.setVisibility(View.VISIBLE);
        // The menu is rebuilt on each bind so its ItemMenuClickListener holds the item now in this
        // row.
        holder.popupMenu = new PopupMenu(context, holder.itemMenu);
        holder.popupMenu.getMenuInflater().inflate(R.menu.menu_doulist_item, holder.popupMenu.getMenu());
        holder.popupMenu.setOnMenuItemClickListener(new ItemMenuClickListener(this, item));
        holder.itemMenu.setOnClickListener(new MenuButtonClickListener(this, holder));
    }

    /**
     * A clicked row is shown as read.
     */
    final void onItemClicked(DouListItem item) {
        // indexOfData gives a negative index when the item is no longer in the list, and then
        // nothing is refreshed; otherwise the rebind applies the dimmed alpha that
        // RowClickListener set through isRead.
        int index = indexOfData(item);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public final void onScreenSizeChanged(Configuration newConfig) {
        // Passes the new configuration on, then rebinds every row so each is bound again after the
        // size change.
        onConfigurationChanged(newConfig);
        notifyDataSetChanged();
    }

    /**
     * The video of a video row at position, or null for any other row.
     */
    public final PlayVideoInfo getPlayVideoInfo(RecyclerView rv, int position) {
        // Returns null in three cases: a position outside 0..getCount()-1, an item without a
        // video, or a row whose holder is not a VideoViewHolder, which includes a row not laid out
        // at the moment, since findViewHolderForAdapterPosition then gives null.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        DouListItem item = getItem(position);
        if (item.content == null || item.content.videoInfo == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        if (!(holder instanceof VideoViewHolder)) {
            return null;
        }
        PlayVideoInfo info = new PlayVideoInfo();
        info.uri = item.uri;
        info.videoInfo = item.content.videoInfo;
        info.videoId = item.content.videoInfo.id;
        info.position = position;
        // Carries the item's saved progress so playback of this video continues from where it
        // stood.
        info.progress = item.videoProgress;
        return info;
    }

    static void loadImage(String url, ImageView view) {
        // An empty url clears the view so a recycled ImageView does not keep the previous row's
        // picture.
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
            return;
        }
        ImageLoaderManager.load(url).into(view);
    }

    public static class BaseHolder extends RecyclerView.ViewHolder {
        View itemMenu;
        TextView recommendText;
        TextView ugcCount;
        PopupMenu popupMenu;

        BaseHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(DouListItem item) {
            // The collection reason is shown only when set; the count view is hidden on every row.
            if (TextUtils.isEmpty(item.collectionReason)) {
                recommendText.setVisibility(View.GONE);
            } else {
                recommendText.setVisibility(View.VISIBLE);
                recommendText.setText(item.collectionReason);
            }
            ugcCount.setVisibility(View.GONE);
            // Rows already opened draw at 0.8 alpha, unread rows at full opacity; RowClickListener
            // sets isRead before asking for the rebind.
            itemView.setAlpha(item.isRead ? 0.8f : 1.0f);
        }
    }

    public static class BaseHeaderFooterHolder extends BaseHolder {
        TextView emptyReshareAuthor;
        CircleImageView avatar;
        TextView ownerName;
        TextView action;
        TextView time;

        BaseHeaderFooterHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(DouListItem item) {
            super.bind(item);
            emptyReshareAuthor.setVisibility(View.GONE);
            // Without an owner the name and avatar are cleared, so a recycled row never keeps the
            // last owner's header.
            if (item.owner != null) {
                ownerName.setText(item.owner.name);
                loadImage(item.owner.avatar, avatar);
            } else {
                ownerName.setText(null);
                avatar.setImageDrawable(null);
            }
            action.setText(null);
            time.setText(item.createTime);
        }
    }

    public static class DefaultViewHolder extends BaseHeaderFooterHolder {
        ContentView articleView;
        TextView groupAuthor;

        DefaultViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(DouListItem item) {
            super.bind(item);
            groupAuthor.setText(item.title);
        }
    }

    public static class FoldPhotoHolder extends BaseHeaderFooterHolder {
        CircleImageView imageView;

        FoldPhotoHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(DouListItem item) {
            super.bind(item);
            // Uses the item's own coverUrl when set, else what getCoverUrl() derives for it.
            loadImage(TextUtils.isEmpty(item.coverUrl) ? item.getCoverUrl() : item.coverUrl, imageView);
        }
    }

    public static class ReshareStatusViewHolder extends BaseHeaderFooterHolder {
        ReshareStatusViewForDetail reshareStatusView;

        ReshareStatusViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class StatusViewHolder extends BaseHeaderFooterHolder {
        StatusView statusView;

        StatusViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ThreeImagesHolder extends BaseHeaderFooterHolder {
        CommonAlbumView mAlbumView;
        TextView title;

        ThreeImagesHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(DouListItem item) {
            super.bind(item);
            title.setText(item.title);
        }
    }

    public static class VideoViewHolder extends BaseHeaderFooterHolder {
        RelativeLayout videoCoverLayout;
        CircleImageView mVideoView;
        ImageView mIcVideoPlay;
        TextView durationView;
        CircleImageView durationBackground;
        TextView videoTitle;
        StatusReshareCardView cardView;

        VideoViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(DouListItem item) {
            super.bind(item);
            // content.videoInfo is non-null here, because TYPE_VIDEO is chosen only when it is.
            VideoInfo videoInfo = item.content.videoInfo;
            videoTitle.setText(item.title);
            loadImage(videoInfo.coverUrl, mVideoView);
            durationView.setText(videoInfo.duration);
            cardView.setVisibility(View.GONE);
        }
    }

    /**
     * A subject row: cover, title, rating, intro and a wish button while the user has not marked
     * the subject.
     */
    public static class SubjectHolder extends BaseHolder {
        ImageView mCover;
        TextView mTitle;
        View mRatingLayout;
        RatingBar mRatingBar;
        TextView mRatingText;
        TextView mIntro;
        View wishLayout;
        TextView wishBtn;
        ImageView wishIcon;
        SubjectMarkView wishDone;
        View wishMark;
        final DouListsAdapter adapter;

        SubjectHolder(View itemView, DouListsAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        void bind(DouListItem item) {
            super.bind(item);
            // content.subject is non-null here, because TYPE_SUBJECT is chosen only when it is.
            LegacySubject subject = item.content.subject;
            if (TextUtils.isEmpty(subject.coverUrl)) {
                mCover.setImageDrawable(null);
            } else {
                ImageLoaderManager.load(subject.coverUrl).into(mCover, new CoverLoadCallback(adapter));
            }
            mTitle.setText(subject.title);
            // The rating row hides when there is no rating or its value is zero or below.
            if (subject.rating != null && subject.rating.value > 0) {
                mRatingLayout.setVisibility(View.VISIBLE);
                // Scales the value to the bar's star count, for example 8.2 out of 10 on a 5-star
                // bar gives 8.2 * 5 / 10 = 4.1; Math.max keeps a max of 0 from dividing by zero.
                mRatingBar.setRating(subject.rating.value * mRatingBar.getNumStars() / Math.max(subject.rating.max, 1));
                mRatingText.setText(String.valueOf(subject.rating.value));
            } else {
                mRatingLayout.setVisibility(View.GONE);
            }
            mIntro.setText(subject.cardSubtitle);
            resetWishState(item);
        }

        /**
         * Shows the wish button while the subject is unmarked, the mark's word while it is wished or
         * under way, the stamp once done.
         */
        final void resetWishState(TimelineItem item) {
            LegacySubject subject = item.content.subject;
            // the stamp hides the icon and the word; the other states show them
            wishIcon.setVisibility(View.VISIBLE);
            wishBtn.setVisibility(View.VISIBLE);
            // Unmarked: the click target is live and the stamp hidden; this is also the state
            // restored after a failed request, which puts the listener back.
            if (subject.interest == null) {
                wishMark.setVisibility(View.VISIBLE);
                wishDone.setVisibility(View.GONE);
                wishBtn.setText(R.string.doulist_mark_wish);
                wishMark.setOnClickListener(new WishMarkClickListener(this, subject, item));
            } else if (!"done".equals(subject.interest.status)) {
                // wished or under way: the mark's word, as MarkAndDoneLayout words it, not the stamp
                wishMark.setVisibility(View.VISIBLE);
                // A marked subject takes no more clicks, so the listener from an earlier unmarked
                // bind is dropped.
                wishMark.setOnClickListener(null);
                wishDone.setVisibility(View.GONE);
                wishBtn.setText("doing".equals(subject.interest.status) ? Utils.getDoingStringRes(subject.type)
                        : Utils.getWishAddedStringRes(subject.type));
            } else {
                // Done: the whole wish mark hides and the layout draws the interest as its stamp,
                // so wishLayout must be a MarkAndDoneLayout in this row's layout.
                wishMark.setVisibility(View.GONE);
                wishMark.setOnClickListener(null);
                // the stamp as MarkAndDoneLayout draws it: the year, "MM.dd" in GMT+8 and the stars
                ((MarkAndDoneLayout) wishLayout).bindInterestInfo(
                        SubjectUtils.toInterestInfo(subject.interest, subject.type), true);
            }
        }

        /**
         * Sends the wish mark for one subject and redraws the row from the reply; the success and
         * error listeners reach the holder, subject and item through this object.
         */
        static class WishMarkClickListener implements View.OnClickListener {
            final DouListsAdapter.SubjectHolder holder;
            final TimelineItem item;
            final LegacySubject subject;

            WishMarkClickListener(final DouListsAdapter.SubjectHolder holder, final LegacySubject subject, final TimelineItem item) {
                this.holder = holder;
                this.subject = subject;
                this.item = item;
            }

            @Override
            public void onClick(final View view) {
                // Logged-in users get the request; anyone else is sent to login with
                // "doulist_subject" as its source and nothing is sent.
                if (FrodoAccountManager.getInstance().isLogin()) {
                    // The click target is cleared before submitting so further taps send no
                    // duplicate requests while this one runs; resetWishState sets it again only if
                    // the subject stays unmarked.
                    this.holder.wishMark.setOnClickListener(null);
                    final HttpRequest.Builder markSynced = BaseApi.markSynced(this.subject.id, this.subject.type);
                    markSynced.listener = new WishMarkSuccessListener(this);
                    markSynced.errorListener = new WishMarkErrorListener(this);
                    // The request is tagged with this listener, so it can be found by that tag.
                    markSynced.tag = this;
                    markSynced.submit();
                    return;
                }
                LoginUtils.login(this.holder.adapter.context, "doulist_subject");
            }

            static class WishMarkErrorListener implements ErrorListener {
                final WishMarkClickListener clickListener;

                WishMarkErrorListener(final WishMarkClickListener clickListener) {
                    this.clickListener = clickListener;
                }

                @Override
                public boolean onError(final FrodoError frodoError) {
                    // The subject's interest is unchanged after a failure, so the redraw returns
                    // to the unmarked state and the button works again.
                    this.clickListener.holder.resetWishState(this.clickListener.item);
                    return false;
                }
            }

            /**
             * Success path of the wish-mark request: the subject now carries a wish mark, shown on the row.
             */
            static class WishMarkSuccessListener implements Listener<Void> {
                final WishMarkClickListener clickListener;

                WishMarkSuccessListener(final WishMarkClickListener clickListener) {
                    this.clickListener = clickListener;
                }

                @Override
                public void onSuccess(final Void aVoid) {
                    // The row is updated locally with a fresh Interest instead of reloading the
                    // subject; the redraw then leaves the unmarked branch, so no click listener is
                    // set again.
                    final Interest interest = new Interest();
                    interest.status = Interest.MARK_STATUS_MARK;
                    this.clickListener.subject.interest = interest;
                    this.clickListener.holder.resetWishState(this.clickListener.item);
                }
            }
        }
    }

    static class RowClickListener implements View.OnClickListener {
        final DouListsAdapter adapter;
        final DouListItem item;
        final View itemView;

        RowClickListener(final DouListsAdapter adapter, final DouListItem item, final View itemView) {
            this.adapter = adapter;
            this.item = item;
            this.itemView = itemView;
        }

        @Override
        public void onClick(final View view) {
            // Ad items open through FeedAdUtils and all others through their uri with a fallback;
            // in either case the item is marked read before onItemClicked rebinds it.
            final DouListItem douListItem = this.item;
            if (douListItem != null) {
                if (douListItem.adInfo != null) {
                    FeedAdUtils.openAd(douListItem.adInfo);
                }
                else {
                    Utils.openUriWithFallback(this.adapter.context, douListItem.uri);
                }
                douListItem.isRead = true;
                // A video row also tells its VideoInfo about the click, passing the row view.
                if (douListItem.content != null && douListItem.content.videoInfo != null) {
                    douListItem.content.videoInfo.onClicked(this.itemView);
                }
                this.adapter.onItemClicked(douListItem);
            }
        }
    }

    /**
     * Passed to the cover load of subject rows; both callbacks do nothing, so a failed load leaves
     * the view as the loader left it.
     */
    static class CoverLoadCallback implements Callback {
        final DouListsAdapter adapter;

        CoverLoadCallback(final DouListsAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onError(final Exception e) {
        }

        @Override
        public void onSuccess() {
        }
    }

    static class MenuButtonClickListener implements View.OnClickListener {
        final DouListsAdapter adapter;
        final DouListsAdapter.BaseHolder holder;

        MenuButtonClickListener(final DouListsAdapter adapter, final DouListsAdapter.BaseHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(final View view) {
            // popupMenu is null for non-owners, as set by bindMenu, and then the tap does nothing.
            if (this.holder.popupMenu != null) {
                this.holder.popupMenu.show();
            }
        }
    }

    static class ItemMenuClickListener implements PopupMenu.OnMenuItemClickListener {
        final DouListsAdapter adapter;
        final DouListItem item;

        ItemMenuClickListener(final DouListsAdapter adapter, final DouListItem item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public boolean onMenuItemClick(final MenuItem menuItem) {
            // Every branch returns false, whether or not an item was handled.
            if (menuItem == null) {
                return false;
            }
            // Both menu actions need a login; a logged-out user is sent to login with "doulist" as
            // its source and neither action runs.
            if (!FrodoAccountManager.getInstance().isLogin()) {
                LoginUtils.login(this.adapter.context, "doulist");
                return false;
            }
            if (menuItem.getItemId() == R.id.do_delete) {
                // Removal goes through a confirmation dialog; only its delete button, through
                // RemoveConfirmListener, sends the request.
                new AlertDialog.Builder(this.adapter.context).setTitle(R.string.remove_collect_title).setMessage(R.string.remove_collect_content_hint).setPositiveButton(R.string.delete, new RemoveConfirmListener(this.adapter, this.item)).setNegativeButton(R.string.cancel, null).create().show();
            }
            else if (menuItem.getItemId() == R.id.edit) {
                // The edit entry does not edit here; it only shows a toast with a fixed text.
                Toaster.showText(AppContext.getApplication(), "\u8bf7\u4f7f\u7528\u793a\u4f8bApp\u64cd\u4f5c", AppContext.getApplication());
            }
            return false;
        }
    }

    static class RemoveConfirmListener implements DialogInterface.OnClickListener {
        final DouListsAdapter adapter;
        final DouListItem item;

        RemoveConfirmListener(final DouListsAdapter adapter, final DouListItem item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(final DialogInterface dialogInterface, final int which) {
            // The request is built only when the adapter's context is a DouListActivity, since it
            // needs that activity's doulist uri and request list; in any other context the
            // confirmation does nothing.
            if (this.adapter.context instanceof DouListActivity) {
                final DouListActivity douListActivity = (DouListActivity)this.adapter.context;
                if (this.item == null) {
                    return;
                }
                // The login is checked again because the session can change while the dialog is
                // open.
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(douListActivity, "content");
                    return;
                }
                final HttpRequest deleteDoulistItem = MovieApi.deleteDoulistItem(Uri.parse(douListActivity.doulist.uri).getPath(), this.item.uid, new DeleteDouListItemListener(douListActivity, this.item), new DeleteDouListItemErrorListener(douListActivity));
                // Tagged with the activity and handed to its addRequest, so the activity holds the
                // request it started.
                deleteDoulistItem.tag = douListActivity;
                douListActivity.addRequest(deleteDoulistItem);
            }
        }
    }
}
