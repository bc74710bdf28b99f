/*
 * Binds one feed row for a status that may reshare another. The constructor binds the views with
 * ButterKnife and works out image sizes from the screen width. bind maps the adapter item to a
 * StatusFeedItem through the presenter, picks which status to display, then fills the header,
 * counts, original-author line and comment preview and sets the click handlers. presenter and
 * commonView are public and are not set here, so they must be assigned before bind runs. Most
 * listeners read the displayStatus field when clicked, so they act on whatever the latest bind
 * chose.
 */
package com.talderex.frodo.status.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.template.ReshareStatusViewForDetail;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.R2;
import com.talderex.frodo.status.Utils;
import com.talderex.frodo.status.activity.StatusDetailActivity;
import com.talderex.frodo.status.activity.StatusEditActivity;
import com.talderex.frodo.status.adapter.StatusAdapterCommonView;
import com.talderex.frodo.status.model.feed.StatusFeedItem;
import com.talderex.frodo.status.presenter.BaseStatusFeedAdapterPresenter;
import com.talderex.frodo.status.view.StatusSimpleCommentsView;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.magicbutton.BaseMagicButton;
import com.talderex.magicbutton.ShakeEmitButton;

import org.json.JSONException;
import org.json.JSONObject;

public class ReshareContentHolder<T> extends BaseRecyclerViewHolder<T> {
    /**
     * Used as a Context and also cast to Activity or BaseActivity inside the click handlers, so it
     * must be a BaseActivity for those handlers to work.
     */
    Context context;
    /**
     * Assigned from outside; used to copy a status URI and to report a status.
     */
    public StatusAdapterCommonView<T> commonView;
    /**
     * Assigned from outside before bind; it maps items to feed items and handles like, dislike and
     * delete, and its text field is passed to login.
     */
    public BaseStatusFeedAdapterPresenter<T> presenter;
    @BindView(R2.id.status_reshare_view)
    ReshareStatusViewForDetail statusReshareView;
    @BindView(R2.id.time)
    TextView time;
    @BindView(R2.id.avatar)
    VipFlagAvatarView avatar;
    @BindView(R2.id.author_name)
    TextView authorName;
    @BindView(R2.id.overflow_menu)
    ImageView overflowMenu;
    /**
     * createPopupMenu builds a new menu on every bind, and the overflow button shows the last one
     * built.
     */
    PopupMenu popupMenu;
    @BindView(R2.id.reshare_label)
    TextView reshareLabel;
    @BindView(R2.id.empty_reshare_author)
    TextView emptyReshareAuthor;
    @BindView(R2.id.reshareIcon)
    ImageView resharedIcon;
    @BindView(R2.id.reshare_status_count)
    TextView statusResharedCount;
    @BindView(R2.id.comment_count)
    TextView statusCommentCount;
    @BindView(R2.id.vote_button)
    ShakeEmitButton mVoteButton;
    @BindView(R2.id.comment)
    ImageView statusComment;
    @BindView(R2.id.status_comments_view)
    StatusSimpleCommentsView statusCommentsView;
    @BindView(R2.id.container_origin_status)
    LinearLayout resharedLayout;
    @BindView(R2.id.origin_author_name)
    TextView originAuthorName;
    @BindView(R2.id.origin_activity)
    TextView originActivity;
    @BindView(R2.id.action_view)
    View mActionView;
    @BindView(R2.id.divider)
    View mDividerView;
    @BindView(R2.id.comment_layout)
    View commentLayout;


    /**
     * Used only for tracking: if it is non-empty, a tap on the reshared layout logs a
     * gallery-topic event with sort; otherwise it logs a page view.
     */
    String galleryTopicId;
    String sort;

    /**
     * The feed item's own status, as opposed to displayStatus, which is the status the row
     * actually presents.
     */
    private Status status = null;
    /**
     * Either the status itself, or for an empty reshare its parent status, or the reshared status
     * when the parent is empty; set in bind.
     */
    Status displayStatus;

    int contentWidth;
    float imageGridSpacing;
    int viewUnitSize;

    public ReshareContentHolder(Context context, View v, String galleryTopicId, String sort) {
        super(v);
        this.context = context;
        this.galleryTopicId = galleryTopicId;
        this.sort = sort;
        ButterKnife.bind(this, v);
        // For example, a 1080 px screen with 30 px side padding gives contentWidth 1020.
        contentWidth = (int) (UIUtils.getScreenWidth(context) - 2 * Res.getDimension(R.dimen.feed_item_padding_left_or_right));
        imageGridSpacing = Res.getDimension(R.dimen.status_view_image_grid_spacing);
        // Width of one cell in a three-column grid with two gaps; with 6 px spacing, (1020 − 12) /
        // 3 = 336.
        viewUnitSize = (int) ((contentWidth - 2 * imageGridSpacing) / 3);
    }

    @Override
    public final void bind(final T itemModel, int position) {
        super.bind(itemModel, position);
        // If the mapping gives null, or a feed item without a status, bind returns at once and
        // every view keeps what the previous bind set, because nothing is reset first.
        final StatusFeedItem feedItem = presenter.toFeedItem(itemModel);
        if (feedItem == null || feedItem.status == null) {
            return;
        }
        status = feedItem.status;
        // The sizes are written onto the model before statusReshareView.bind receives it, so this
        // step must come before that call.
        status.viewUnitSize = viewUnitSize;
        if (status.resharedStatus != null) {
            status.resharedStatus.screenWidth = contentWidth;
            status.resharedStatus.viewUnitSize = viewUnitSize;
        }
        statusReshareView.bind(feedItem.status, context, false, "");
        statusReshareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If posting is not allowed, tapping the reshare view does nothing; otherwise it
                // opens the detail screen for displayStatus.
                if (!PostContentHelper.canPostContent(context)) {
                    return;
                }
                StatusDetailActivity.launchWithReplyOption((BaseActivity) context, displayStatus, false, false);
            }
        });

        // For a normal status the header shows its own author. For an empty reshare it shows the
        // parent's author, if there is a parent. If neither case applies, the avatar and name keep
        // their old values.
        boolean isEmptyReshare = status.isEmptyReshare();
        if (!isEmptyReshare) {
            if (status.author != null) {
                ImageLoaderManager.loadAvatarOrDefault(status.author.avatar, status.author.gender).fit()
                        .centerCrop().tag(context).into(avatar, null);
                authorName.setText(status.author.name);
                avatar.setVerifyType(status.author.verifyType);
            }
        } else if (!status.isEmptyParent() && status.parentStatus.author != null) {
            User theUser = status.parentStatus.author;
            if (theUser != null) {
                ImageLoaderManager.loadAvatarOrDefault(theUser.avatar, theUser.gender).fit()
                        .centerCrop().tag(context).into(avatar, null);
                authorName.setText(theUser.name);
                avatar.setVerifyType(theUser.verifyType);
            }
        }

        // Examples: an empty reshare with a parent displays the parent; an empty reshare with no
        // parent displays the reshared status; any other status displays itself.
        if (isEmptyReshare) {
            if (!status.isEmptyParent()) {
                displayStatus = status.parentStatus;
            } else {
                displayStatus = status.resharedStatus;
            }
        } else {
            displayStatus = status;
        }

        // The resharer's own name appears here only for an empty reshare with a known author, since
        // the header then shows someone else.
        if (isEmptyReshare && feedItem.status.author != null) {
            emptyReshareAuthor.setVisibility(View.VISIBLE);
            emptyReshareAuthor.setText(context.getString(R.string.status_empty_reshare, feedItem.status.author.name));
        } else {
            emptyReshareAuthor.setVisibility(View.GONE);
        }

        // The time comes from displayStatus.createTime and falls back to its reshared status's
        // createTime; if both are empty, the old text stays.
        reshareLabel.setText(displayStatus.activity);
        if (!TextUtils.isEmpty(displayStatus.createTime)) {
            time.setText(TimeUtils.formatMonthDay(displayStatus.createTime));
        } else if (displayStatus.resharedStatus != null) {
            if (!TextUtils.isEmpty(displayStatus.resharedStatus.createTime)) {
                time.setText(TimeUtils.formatMonthDay(displayStatus.resharedStatus.createTime));
            }
        }

        // The menu is built from the feed item's own status, not from displayStatus, so the delete
        // and unreshare options follow the resharer.
        createPopupMenu(context, feedItem);
        overflowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupMenu != null) {
                    popupMenu.show();
                }
            }
        });

        // The like state and count come from displayStatus, so for an empty reshare they belong to
        // the status being shown.
        mVoteButton.setVoted(displayStatus.liked);
        mVoteButton.setVotedCount(displayStatus.likeCount);

        // Zero hides the count, 1 to 999 show the number, and anything above 999 shows the
        // max_count string; so 999 shows "999" and 1000 shows max_count.
        if (displayStatus.commentsCount == 0) {
            statusCommentCount.setVisibility(View.GONE);
        } else {
            statusCommentCount.setVisibility(View.VISIBLE);
            if (displayStatus.commentsCount > 999) {
                statusCommentCount.setText(context.getString(R.string.max_count));
            } else {
                statusCommentCount.setText(String.valueOf(displayStatus.commentsCount));
            }
        }

        // Reshare counts use the same rule as comment counts: hide at zero, cap the display above
        // 999.
        if (displayStatus.resharesCount == 0) {
            statusResharedCount.setVisibility(View.GONE);
        } else {
            statusResharedCount.setVisibility(View.VISIBLE);
            if (displayStatus.resharesCount > 999) {
                statusResharedCount.setText(context.getString(R.string.max_count));
            } else {
                statusResharedCount.setText(String.valueOf(displayStatus.resharesCount));
            }
        }

        // A final local, so the listeners below keep this bind's reshared status, unlike
        // displayStatus, which is read from the field when clicked.
        final Status resharedStatus = status.resharedStatus;

        if (resharedStatus != null && resharedStatus.author != null) {
            originAuthorName.setVisibility(View.VISIBLE);
            // Shows the name with a trailing colon, e.g. "Ann:"; tapping it opens that author's
            // URI.
            originAuthorName.setText(resharedStatus.author.name + ":");
            originAuthorName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriDispatcher.open((Activity) context, resharedStatus.author.uri);
                }
            });
        } else {
            originAuthorName.setVisibility(View.GONE);
        }

        if (resharedStatus != null && !TextUtils.isEmpty(resharedStatus.activity)) {
            originActivity.setVisibility(View.VISIBLE);
            originActivity.setText(resharedStatus.activity);
        } else {
            originActivity.setVisibility(View.GONE);
        }

        // The comment preview appears only when the feed item carries at least one comment.
        if (feedItem.comments != null && feedItem.comments.size() > 0) {
            statusCommentsView.setVisibility(View.VISIBLE);
            statusCommentsView.setComments(status, feedItem.comments);
        } else {
            statusCommentsView.setVisibility(View.GONE);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere else on the row opens displayStatus's URI.
                UriDispatcher.open((Activity) context, displayStatus.uri);
            }
        });
        resharedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order of checks: a deleted reshared status shows a toast, a logged-out user is
                // sent to login, and only then is the URI copied and the tap tracked.
                if (resharedStatus != null && resharedStatus.isDeleted()) {
                    Toaster.showAltTextRes(context, R.string.status_reshate_deleted_hint, context);
                    return;
                }
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(context, presenter.text);
                    return;
                }
                commonView.copyStatusUri(displayStatus);
                // With a gallery topic this logs one event whose JSON holds the source, sort,
                // topic id and status id; a JSONException is only printed.
                if (!TextUtils.isEmpty(galleryTopicId) && displayStatus != null) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("source", "gallery_topic");
                        json.put("sort", sort);
                        json.put("gallery_topic_id", galleryTopicId);
                        json.put("guangbo_id", displayStatus.id);
                        Tracker.trackEvent(AppContext.getApplication(), "reply_to_guangbo", json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Tracker.trackPageView(context, "repost_guangbo");
                }
            }
        });

        // 拦截点击，避免触发 itemView 的点击事件
        mActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 点击评论
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If there are comments, the detail screen opens; with none, the reply editor
                // opens directly.
                if (displayStatus.commentsCount > 0) {
                    StatusDetailActivity.launchWithReplyOption((BaseActivity) context, displayStatus, false, false);
                } else {
                    StatusEditActivity.startReply((BaseActivity) context, displayStatus, null);
                }
            }
        });
        // 点赞
        mVoteButton.setOnVoteListener(new BaseMagicButton.OnVoteListener() {
            @Override
            public void onVote() {
                // Each refused vote calls cancelAnimation so the button does not stay in its new
                // state.
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(context, presenter.text);
                    mVoteButton.cancelAnimation();
                    return;
                }
                // Only liking is blocked for the user's own status; unvoting has no such check.
                if (com.talderex.frodo.baseproject.util.Utils.isCurrentUser(displayStatus.author)) {
                    Toaster.showAltTextRes(context, R.string.error_can_not_like_self_status, context);
                    mVoteButton.cancelAnimation();
                    return;
                }
                Tracker.trackPageView(context, "thumb_up");
                // Like passes just the id, while dislike below passes the whole displayStatus.
                presenter.likeStatus(displayStatus.id);
            }

            @Override
            public void onUnvote() {
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(context, presenter.text);
                    mVoteButton.cancelAnimation();
                    return;
                }
                Tracker.trackPageView(context, "thumb_down");
                presenter.dislikeStatus(displayStatus);
            }
        });

        // The avatar listener is set only when displayStatus has an author, and cleared otherwise.
        if (displayStatus.author != null) {
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriDispatcher.open(((BaseActivity) context), displayStatus.author.uri);
                    Tracker.trackPageView(context, "click_guangbo_user");
                }
            });
        } else {
            avatar.setOnClickListener(null);
        }
    }

    /**
     * Builds a new overflow menu for the item. The current user keeps delete for a plain status or
     * unreshare for a reshare, and never sees report. Other users lose both delete and unreshare.
     */
    void createPopupMenu(Context context, final StatusFeedItem item) {
        if (item == null || item.status == null) {
            return;
        }
        popupMenu = new PopupMenu(context, overflowMenu);
        popupMenu.getMenuInflater().inflate(R.menu.menu_status_operation, popupMenu.getMenu());

        boolean isCurrentUser = com.talderex.frodo.baseproject.util.Utils.isCurrentUser(item.status.author);
        if (isCurrentUser) {
            popupMenu.getMenu().removeItem(R.id.do_report);
            // Example: the user's own reshare ends with unreshare but not delete; the user's own
            // plain status ends with delete but not unreshare.
            if (item.status.resharedStatus == null) {
                popupMenu.getMenu().removeItem(R.id.do_unReshare);
            } else {
                popupMenu.getMenu().removeItem(R.id.do_delete);
            }
        } else {
            popupMenu.getMenu().removeItem(R.id.do_delete);
            popupMenu.getMenu().removeItem(R.id.do_unReshare);
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item1) {
                if (item1 == null) {
                    return false;
                }
                // A logged-out user is sent to login with the fixed source "feed", and the click
                // is reported as unhandled.
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(context, "feed");
                    return false;
                }

                // Delete and unreshare both open the same confirm dialog and return true at once;
                // presenter.delStatus runs only if the positive button is pressed.
                if (item1.getItemId() == R.id.do_unReshare || item1.getItemId() == R.id.do_delete) {
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.title_delete_status_dialog)
                            .setMessage(R.string.msg_delete_status_dialog)
                            .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    presenter.delStatus(item, item.status.id);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .create()
                            .show();
                    return true;
                } else if (item1.getItemId() == R.id.do_share) {
                    ShareDialog.showSimple((Activity) context, item.status, null, null);
                    return true;
                } else if (item1.getItemId() == R.id.do_copy) {
                    Utils.shareStatus(context, item.status);
                    return true;
                } else if (item1.getItemId() == R.id.do_report) {
                    commonView.reportStatus(item.status);
                    return true;
                }
                // Any other menu id, including one the listener does not know, returns false.
                return false;
            }
        });
    }
}
