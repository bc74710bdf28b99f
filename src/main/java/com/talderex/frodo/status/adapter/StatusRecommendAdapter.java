/*
 * Feeds a RecyclerView with one header row at position 0 and then one card per Status in data, so
 * a card's row position is its list index plus one. StatusHolder binds a card and passes its taps
 * to the adapter. A close tap submits a dislike request, and DismissListener removes the status
 * only when that request succeeds. A follow tap either sends a logged-out user to login, or
 * submits a follow request for the author and records the author's id in selectedIds. The caller
 * supplies the header view, and it is detached from any earlier parent whenever a header holder is
 * made.
 */
package com.talderex.frodo.status.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.StatusApi;
import com.talderex.frodo.utils.BusProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended statuses shown to a user who follows nobody: a header row, then one card per
 * status with its author, text, up to three images and a follow button. Followed authors are
 * collected in selectedIds; a dismissed status is reported and removed.
 */
public class StatusRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Position 0 is always TYPE_HEADER and every later position is TYPE_STATUS; getItemViewType
     * and onCreateViewHolder rely on only these two values.
     */
    static final int TYPE_HEADER = 0;
    static final int TYPE_STATUS = 1;

    /**
     * FollowClickListener uses this context to open the login flow for a logged-out user.
     */
    public Context context;
    /**
     * The caller owns this view, and the same instance is reused for every header holder this
     * adapter creates.
     */
    final View headerView;
    /**
     * Backs rows 1 through size; the header is not in this list, so data.get(i) is shown at row i
     * + 1.
     */
    final List<Status> data = new ArrayList<>();
    /**
     * Ids of authors whose follow button was tapped, in tap order and with no duplicates (see
     * onUserFollowed); it is public so callers can read it.
     */
    public final ArrayList<String> selectedIds = new ArrayList<>();
    String statusId;

    public StatusRecommendAdapter(Context context, View headerView) {
        this.context = context;
        this.headerView = headerView;
    }

    public final void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public final List<Status> getData() {
        return data;
    }

    public final int indexOf(Status status) {
        return data.indexOf(status);
    }

    public final void addAll(List<Status> statuses) {
        // A null list adds nothing, but the full refresh below still runs.
        if (statuses != null) {
            data.addAll(statuses);
        }
        notifyDataSetChanged();
    }

    public final void clear() {
        // Only the header row remains, so getItemCount drops to 1.
        data.clear();
        notifyDataSetChanged();
    }

    public final void clearAll() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * The user does not want this status: the server is told, then the card goes.
     */
    final void dismissStatus(Status status) {
        // The listeners are set on the builder before build(), so the submitted request carries
        // them. If the request fails, the card stays in place.
        HttpRequest.Builder builder = StatusApi.dislikeRecommendedStatus(status.id);
        builder.listener = new DismissListener(this, status);
        builder.errorListener = new DismissErrorListener(this);
        FrodoApi.getInstance().submit(builder.build());
    }

    /**
     * Precondition: status.author is non-null, which the follow click handler checks. On success
     * the author is marked followed and the button gets the disabled followed label, the same
     * state bind gives an already-followed author.
     */
    final void followAuthor(final Status status, final TextView followAction) {
        HttpRequest<User> request = BaseApi.followUser(status.author.id, "feed", new Listener<User>() {
            @Override
            public void onSuccess(User user) {
                status.author.followed = true;
                followAction.setText(R.string.status_recommend_followed);
                followAction.setEnabled(false);
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Nothing on the row changes on error, so the button stays enabled and can be
                // tapped again.
                return false;
            }
        });
        FrodoApi.getInstance().submit(request);
    }

    final void onUserFollowed(String userId) {
        // Repeated follow taps on the same author leave a single entry.
        if (!selectedIds.contains(userId)) {
            selectedIds.add(userId);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header: 3 statuses give a count of 4, and an empty list gives 1, so
        // the header still shows.
        return data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_STATUS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // A view can have only one parent, and adding a view that already has a parent throws.
            // If an earlier holder or layout attached the header, it is removed from that parent
            // first.
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            // Replaces any earlier params with RecyclerView ones, which the list expects of its
            // children: full width, wrapped height.
            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // An anonymous holder is enough because the header needs no binding.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        // Inflated with attachToRoot false, so the RecyclerView attaches the card itself.
        return new StatusHolder(this, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_status_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders are skipped. A card at row p shows data[p - 1], so row 1 shows the first
        // status.
        if (holder instanceof StatusHolder) {
            ((StatusHolder) holder).bind(data.get(position - 1));
        }
    }

    /**
     * A holder is reused for different statuses, so bind sets every view and listener again on
     * each call.
     */
    public static class StatusHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.close)
        ImageView close;
        @BindView(R.id.avatar)
        VipFlagAvatarView avatar;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.follow_count)
        TextView followCount;
        @BindView(R.id.follow_action)
        TextView followAction;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.album_layout)
        LinearLayout albumLayout;
        @BindView(R.id.like)
        TextView like;
        @BindView(R.id.comment)
        TextView comment;
        @BindView(R.id.left_album_img_large)
        ImageView albumLargeImgLeft;
        @BindView(R.id.right_images)
        LinearLayout rightImages;
        @BindView(R.id.album_small_top_img)
        ImageView albumSmallTopImg;
        @BindView(R.id.album_small_bottom_img)
        ImageView albumSmallBottomImg;
        @BindView(R.id.album_photos_remain_num)
        TextView albumRemainNum;
        @BindView(R.id.right_image)
        ImageView rightImage;

        /**
         * Gives the click listeners access to the adapter's dismiss, follow and selectedIds logic.
         */
        final StatusRecommendAdapter adapter;

        StatusHolder(StatusRecommendAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            ButterKnife.bind(this, view);
        }

        final void bind(final Status status) {
            final User user = status.author;
            if (user != null) {
                name.setText(user.name);
                followCount.setText(String.valueOf(user.countFollowers));
                ImageLoaderManager.loadAvatar(user.avatar, user.gender).into(avatar, null);
                // An author already followed gets the followed label and a disabled button, so
                // that card cannot send a second follow.
                followAction.setText(user.followed ? R.string.status_recommend_followed : R.string.status_recommend_follow);
                followAction.setEnabled(!user.followed);
            }
            content.setText(status.text);
            like.setText(String.valueOf(status.likeCount));
            comment.setText(String.valueOf(status.commentsCount));
            bindImages(status.images);
            // New listeners are made on every bind so they capture this status and not the one a
            // recycled holder showed before.
            close.setOnClickListener(new CloseClickListener(this, status));
            followAction.setOnClickListener(new FollowClickListener(this, status, user));
            // A tap anywhere else on the card opens the status's uri.
            itemView.setOnClickListener(v -> Utils.openUri(status.uri));
        }

        /**
         * The first image always fills the large left slot. A second image alone goes to the
         * single right view. With three or more images, images 2 and 3 go to the stacked right
         * pair, and a badge counts the rest.
         */
        final void bindImages(List<SizedImage> images) {
            if (images == null || images.isEmpty()) {
                // Returning here leaves the inner image views as an earlier bind set them, but
                // they are hidden along with their parent.
                albumLayout.setVisibility(View.GONE);
                return;
            }
            albumLayout.setVisibility(View.VISIBLE);
            loadImage(images.get(0), albumLargeImgLeft);
            if (images.size() == 1) {
                rightImages.setVisibility(View.GONE);
                rightImage.setVisibility(View.GONE);
            } else if (images.size() == 2) {
                rightImages.setVisibility(View.GONE);
                rightImage.setVisibility(View.VISIBLE);
                loadImage(images.get(1), rightImage);
            } else {
                // Three or more images: the single right view gives way to the two stacked ones.
                rightImage.setVisibility(View.GONE);
                rightImages.setVisibility(View.VISIBLE);
                loadImage(images.get(1), albumSmallTopImg);
                loadImage(images.get(2), albumSmallBottomImg);
            }
            if (images.size() > 3) {
                albumRemainNum.setVisibility(View.VISIBLE);
                // Counts the images beyond the three shown; for example, 7 images give "+4".
                albumRemainNum.setText("+" + (images.size() - 3));
            } else {
                albumRemainNum.setVisibility(View.GONE);
            }
        }

        /**
         * Uses the normal size and falls back to large. If neither exists, nothing loads and the
         * view keeps any image it already had. fit and centerCrop scale the image to the view's
         * measured size and crop it to fill.
         */
        static void loadImage(SizedImage image, ImageView view) {
            SizedImage.ImageItem item = image.normal != null ? image.normal : image.large;
            if (item != null) {
                ImageLoaderManager.load(item.url).fit().centerCrop().into(view, null);
            }
        }

        /**
         * Close button handler. It dismisses the status captured when the row was bound.
         */
        static class CloseClickListener implements View.OnClickListener {
            final StatusRecommendAdapter.StatusHolder holder;
            final Status status;

            CloseClickListener(StatusRecommendAdapter.StatusHolder holder, Status status) {
                this.holder = holder;
                this.status = status;
            }

            @Override
            public void onClick(View view) {
                holder.adapter.dismissStatus(status);
            }
        }

        /**
         * Follow button handler for a recommended status row.
         */
        static class FollowClickListener implements View.OnClickListener {
            final StatusRecommendAdapter.StatusHolder holder;
            final Status status;
            final User user;

            FollowClickListener(StatusRecommendAdapter.StatusHolder holder, Status status, User user) {
                this.holder = holder;
                this.status = status;
                this.user = user;
            }

            @Override
            public void onClick(View view) {
                // A logged-out user is sent to login, and event 1061 carries the status id. No follow is
                // attempted.
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    // The login flow gets the same "feed" source string that the follow request
                    // sends.
                    LoginUtils.login(holder.adapter.context, "feed");
                    Bundle bundle = new Bundle();
                    bundle.putString("status_id", status.id);
                    BusProvider.getBus().post(new BusProvider.BusEvent(1061, bundle));
                    return;
                }
                // The follow and the followed-user callback run only when the status has an author, in
                // this order.
                if (status.author != null) {
                    holder.adapter.followAuthor(status, holder.followAction);
                    // The id is recorded when the request is submitted, before the server answers.
                    holder.adapter.onUserFollowed(user.id);
                }
            }
        }
    }

    /**
     * Error listener that takes no action and answers false for every error.
     */
    static class DismissErrorListener implements ErrorListener {
        final StatusRecommendAdapter adapter;

        DismissErrorListener(StatusRecommendAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean onError(FrodoError frodoError) {
            return false;
        }
    }

    /**
     * On success, removes the given status from the adapter.
     */
    static class DismissListener implements Listener {
        final StatusRecommendAdapter adapter;
        final Status status;

        DismissListener(StatusRecommendAdapter adapter, Status status) {
            this.adapter = adapter;
            this.status = status;
        }

        @Override
        public void onSuccess(Object result) {
            // The status is looked up again instead of keeping a position, because earlier
            // removals may have moved it. A result of -1 means it is already gone, and nothing
            // happens.
            int index = adapter.indexOf(status);
            if (index != -1) {
                // Rows sit one past list indices, so index 2 is row 3. When only one item is left, the
                // whole adapter is cleared instead.
                int position = index + 1;
                // A found index is below the list size, so position is at most that size, and the
                // branch turns on whether more than one status remains. For example, with 2
                // statuses and index 0, row 1 is removed with an item animation and the old second
                // status moves into it.
                if (adapter.getData() != null && position <= adapter.getData().size() && adapter.getData().size() != 1) {
                    adapter.getData().remove(index);
                    adapter.notifyItemRemoved(position);
                } else {
                    // Leaves only the header row and refreshes the whole list.
                    adapter.clearAll();
                }
            }
        }
    }
}
