/*
 * Feeds a list of GroupTopic items into one of three row layouts: plain topic rows,
 * recommended-group cards with a join button, and feed ad rows with an optional app download.
 * getItemViewType picks the type from the isAd, adInfo.isTopicAd and isGroupRec flags.
 * createItemView reuses or inflates a row for that type, fills it through a ButterKnife holder
 * kept as the view's tag, and wires click, long-click and touch listeners. Touches on ad rows
 * record the press point and card size into the topic's FeedAd. A dislike or selectAdById can
 * remove ad rows from the shared items list, and getAd, getItem2 and isMainThread answer the ad
 * and exposure helpers.
 */
package com.talderex.frodo.group.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.ad.FeedAd;
import com.talderex.frodo.baseproject.ad.FeedAdAdapterInterface;
import com.talderex.frodo.baseproject.ad.FeedAdUtils;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.login.DoubanLoginHelper;
import com.talderex.frodo.baseproject.util.AdDownloadManager;
import com.talderex.frodo.baseproject.util.ExposeHelper;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.fangorns.model.DownloadInfo;
import com.talderex.frodo.fangorns.model.ExposeItem;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.GroupUtils;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.activity.GroupDetailActivity;
import com.talderex.frodo.group.activity.GroupTopicActivity;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.NetworkUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import org.json.JSONObject;

/**
 * Row settings shared with the fragment sit in package fields. Both listeners are optional and are
 * checked for null before use, and showCommentCount is read each time a topic row is bound.
 */
public class RecentTopicsAdapter extends BaseArrayAdapter implements FeedAdAdapterInterface, ExposeHelper.ExposeAdapterInterface {
    /**
     * False while the fragment replaces the items; exposure checks wait for true.
     */
    public boolean dataReady = true;


    /**
     * Told of each topic-row click after the topic activity has been started. It may stay null.
     */
    OnTrackEventListener trackEventListener;

    /**
     * If this is set when a topic row is bound, the row gets a long-click listener that returns
     * this listener's answer. A row bound while it is null gets no new long-click listener.
     */
    OnTrackLongClickListener trackLongClickListener;

    /**
     * When false, topic rows hide the comment count. The value is applied at the end of the bind,
     * after the count has been made visible.
     */
    boolean showCommentCount = true;

    /**
     * Holder for the plain topic row (type 0), which is also used for topic ads. It is bound to
     * item_list_recent_group_topics and stored as the row view's tag, so a recycled row gets it
     * back without new lookups.
     */
    public static class ViewHolder {
        @BindView(R.id.top_layout)
        LinearLayout topLayout;
        @BindView(R.id.label)
        TextView label;
        @BindView(R.id.comment_count)
        TextView commentCount;
        @BindView(R.id.content_layout)
        RelativeLayout contentLayout;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.group)
        View groupLayout;
        @BindView(R.id.author_icon)
        ImageView groupIcon;
        @BindView(R.id.author_name)
        TextView groupName;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.topic_ad_tag)
        TextView topicAdTag;
        @BindView(R.id.topic_image_layout)
        View topicImageLayout;
        @BindView(R.id.topic_image)
        ImageView topicImage;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the feed ad row (type 1), inflated from item_list_recent_group_ad. mask covers
     * the row when the ad is missing or fake, while info and download hold the real content.
     */
    public static class AdHolder {
        @BindView(R.id.ad_title)
        TextView mAdTitle;
        @BindView(R.id.ad_image)
        ImageView adImage;
        @BindView(R.id.ad_owner)
        TextView mAdOwner;
        @BindView(R.id.ad_download)
        TextView mAdDownload;
        @BindView(R.id.ad_download_cancel)
        TextView mAdDownloadCancel;
        @BindView(R.id.ad_tag)
        TextView adTag;
        @BindView(R.id.mask)
        View mask;
        @BindView(R.id.info)
        View info;
        @BindView(R.id.download)
        View download;

        public AdHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the recommended-group card (type 2), inflated from item_list_rec_group_in_topics.
     */
    public static class GroupViewHolder{
        @BindView(R.id.top_layout)
        LinearLayout topLayout;
        @BindView(R.id.group_cover)
        CircleImageView groupCover;
        @BindView(R.id.join_group)
        TextView joinGroup;
        @BindView(R.id.group_name)
        TextView groupName;
        @BindView(R.id.group_members)
        TextView groupMembers;
        @BindView(R.id.group_desc)
        TextView groupDesc;

        public GroupViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives the clicked topic and its adapter position.
     */
    public interface OnTrackEventListener {
        void onTrackEvent(GroupTopic topic, int position);
    }

    /**
     * The returned boolean becomes the row's onLongClick result, so returning true consumes the
     * long press.
     */
    public interface OnTrackLongClickListener {
        boolean onTrackLongClick(int position);
    }

    public RecentTopicsAdapter(Context context) {
        super(context);
    }

    /**
     * Picks the row type in a fixed order: 1 for an ad whose adInfo is present and is not a topic
     * ad, else 2 for a group recommendation, else 0. A topic ad (isTopicAd true) is therefore
     * drawn as a plain topic row with an ad tag. A null item, or an ad without adInfo, falls to 0.
     * For example, isAd true, isTopicAd false and isGroupRec true gives 1, because the ad check
     * runs first.
     */
    @Override
    public int getItemViewType(int position) {
        GroupTopic topic = (GroupTopic) getItem(position);
        if (topic != null && topic.isAd && topic.adInfo != null && !topic.adInfo.isTopicAd) {
            return 1;
        } else if (topic != null && topic.isGroupRec){
            return 2;
        }
        return 0;
    }

    /**
     * Must cover the three values that getItemViewType returns (0, 1 and 2). The list then hands a
     * recycled view only to a row of the same type, which keeps the holder casts on getTag valid.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Builds or refills the row at position. getItemViewType drives both the layout choice and the
     * holder cast on a recycled view. A recycled view still carries the text, visibilities and
     * listeners of the item it showed before, so each branch resets the parts it uses.
     */
    @Override
    public final View createItemView(Object item, LayoutInflater inflater, int position, View convertV, ViewGroup parent) {
        View convertView = convertV;
        final GroupTopic topic = (GroupTopic) item;
        int rowType = getItemViewType(position);
        if (rowType == 0) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_recent_group_topics, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Made visible again on each bind, because a reused row may have been hidden. The
            // final visibility of commentCount is set from showCommentCount at the end of the
            // branch.
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.commentCount.setVisibility(View.VISIBLE);
            holder.title.setText(topic.title);
            // The top icon comes from GroupUtils.getCommentedIcon for the comment count, and the
            // text is that count passed through Utils.formatCount.
            holder.commentCount.setCompoundDrawablesWithIntrinsicBounds(0,
                    GroupUtils.getCommentedIcon(topic.commentsCount), 0, 0);
            holder.commentCount.setText(Utils.formatCount(topic.commentsCount));
            // A null or empty label hides the whole top layout as well as the label.
            if (TextUtils.isEmpty(topic.label)) {
                holder.topLayout.setVisibility(View.GONE);
                holder.label.setVisibility(View.GONE);
            } else {
                holder.topLayout.setVisibility(View.VISIBLE);
                holder.label.setText(topic.label);
                holder.label.setVisibility(View.VISIBLE);
            }
            // Topic ads are drawn as plain rows. Only those with showAdMark get the tappable ad
            // tag, with a 5 dp gap before its expand icon on the right.
            if (topic.isAd && topic.adInfo != null && topic.adInfo.isTopicAd && topic.adInfo.showAdMark) {
                holder.topicAdTag.setVisibility(View.VISIBLE);
                holder.topicAdTag.setCompoundDrawablePadding(UIUtils.dip2px(getContext2(), 5.0F));

                Drawable drawable = getContext2().getResources().getDrawable(R.drawable.ic_expand_more_xs_black25);
                holder.topicAdTag.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                // Tapping the tag opens the feed menu, which can dismiss or report the ad.
                holder.topicAdTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popupMenu = new PopupMenu(getContext2(), v);
                        popupMenu.inflate(R.menu.menu_topic_feed);
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Menu item ids map to the reason sent with the dislike. Not
                                // interested, and any item not listed, sends 0. Repeated sends 2
                                // and low quality sends 1. The feedback item sets the marker
                                // complaint, which reports the ad instead of dismissing it.
                                String reason = "0";
                                if (item.getItemId() == R.id.menu_not_interested) {
                                    reason = "0";
                                } else if (item.getItemId() == R.id.ad_repeatedly) {
                                    reason = "2";
                                } else if (item.getItemId() == R.id.ad_low_quality) {
                                    reason = "1";
                                } else if (item.getItemId() == R.id.ad_feedback) {
                                    reason = "complaint";
                                }
                                // Both actions need adInfo. Without it, the tap only closes the
                                // menu.
                                if (topic.adInfo != null) {
                                    if (TextUtils.equals("complaint", reason)) {
                                        FeedAdUtils.reportAd(getContext2(), topic.adInfo);
                                    } else {
                                        // The ad is kept in a local before the topic is removed
                                        // from items. The list is redrawn without the row, and
                                        // then the dislike request is submitted.
                                        FeedAd ad = topic.adInfo;
                                        items.remove(topic);
                                        notifyDataSetChanged();
                                        HttpRequest<Void> request = BaseApi.dislikeAdWithoutFeedback(ad.adId, ad.adType, ad.creativeId, reason, null, null);
                                        FrodoApi.getInstance().submit(request);
                                    }
                                }
                                popupMenu.dismiss();
                                return false;
                            }
                        });
                        popupMenu.show();
                    }
                });
            } else {
                // Hidden for any other topic, so a reused row that once showed an ad tag does not
                // keep it.
                holder.topicAdTag.setVisibility(View.GONE);
            }

            // Group block: the avatar, the name, the date, and two links to the group's detail
            // page.
            if (topic.group != null) {
                holder.groupLayout.setVisibility(View.VISIBLE);
                ImageLoaderManager.load(topic.group.avatar).fit().centerCrop().into(holder.groupIcon, null);
                if (!TextUtils.isEmpty(topic.group.name)) {
                    holder.groupName.setVisibility(View.VISIBLE);
                    holder.groupName.setText(topic.group.name);
                } else {
                    holder.groupName.setVisibility(View.GONE);
                }

                // Name width limit: 12 ems when there is no cover image, and 8 ems when there is a
                // cover and the title is shorter than 17 characters. Any other case leaves maxEms
                // as the view already had it.
                if (TextUtils.isEmpty(topic.coverUrl)) {
                    holder.groupName.setMaxEms(12);
                } else if (topic.title.length() < 17) {
                    holder.groupName.setMaxEms(8);
                }

                // The icon is hidden when the avatar URL is empty.
                if (!TextUtils.isEmpty(topic.group.avatar)) {
                    ImageLoaderManager.load(topic.group.avatar).fit().centerCrop().into(holder.groupIcon, null);
                    holder.groupIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.groupIcon.setVisibility(View.GONE);
                }
                // Only the month and day of updateTime are shown, formatted by
                // TimeUtils.formatMonthDay.
                holder.time.setText(TimeUtils.formatMonthDay(topic.updateTime));

                // Both the icon and the name open the group's detail page. The adapter's context
                // must be an Activity for this cast.
                holder.groupIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (topic.group != null) {
                            GroupDetailActivity.start((Activity)(getContext2()), topic.group);
                        }
                    }
                });

                holder.groupName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (topic.group != null) {
                            GroupDetailActivity.start((Activity)(getContext2()), topic.group);
                        }
                    }
                });
            } else {
            holder.groupLayout.setVisibility(View.GONE);
        }
            // The cover area is shown only when coverUrl is set. The image view gets a placeholder
            // background and zero padding before the image loads into it.
            if (TextUtils.isEmpty(topic.coverUrl)) {
                holder.topicImageLayout.setVisibility(View.GONE);
            } else {
                holder.topicImageLayout.setVisibility(View.VISIBLE);
                holder.topicImage.setBackgroundResource(R.drawable.ic_image_background);
                holder.topicImage.setPadding(0, 0, 0, 0);
                ImageLoaderManager.load(topic.coverUrl).fit().centerCrop().into(holder.topicImage, null);
            }
            // A click marks the topic read and redraws the list, so the title turns gray. It then
            // opens the topic screen and reports the click with this row's position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    topic.read = true;
                    notifyDataSetChanged();
                    GroupTopicActivity.startFromTopic((Activity) getContext2(), topic);
                    if (trackEventListener != null) {
                        trackEventListener.onTrackEvent(topic, position);
                    }
                }
            });
            // The long-click listener is attached only when a listener exists at bind time.
            if (this.trackLongClickListener != null) {
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return trackLongClickListener.onTrackLongClick(position);
                    }
                });
            }
            // Read topics get a gray title and unread ones the normal title color. Because this is
            // set on every bind, a recycled row does not keep the old color.
            if (topic.read) {
                holder.title.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            } else {
                holder.title.setTextColor(Res.getColor(R.color.common_title_color_new));
            }

            // Touch recording is added only when the topic carries adInfo, as topic ads do. Other
            // topics have any earlier touch listener removed.
            setupTouchTracking(convertView, topic);

            // Applied last, so it overrides the VISIBLE set at the start of the branch.
            if (showCommentCount) {
                holder.commentCount.setVisibility(View.VISIBLE);
            } else {
                holder.commentCount.setVisibility(View.GONE);
            }
        } else if (rowType == 2) {
            final GroupViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_rec_group_in_topics, parent, false);
                holder = new GroupViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            // A card click opens the group's uri through Utils.openUriWithFallback. It then logs
            // click_group_feed_recommend with the position, a fixed source and the group id. A
            // failure while building the JSON is only printed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUriWithFallback(context, topic.group.uri);
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("pos", position);
                        jo.put("source", "group_feed_recommend");
                        if (topic.group != null) {
                            jo.put("group_id", topic.group.id);
                        }
                        Tracker.trackEvent(AppContext.getApplication(), "click_group_feed_recommend",
                                jo.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // This branch reads topic.group without a null check, so a group recommendation item
            // must carry a group.
            ImageLoaderManager.load(topic.group.avatar).into(holder.groupCover, null);
            // Members see a transparent joined label with a done icon, and the button has no click
            // action.
            if (topic.group.isGroupMember()) {
                holder.joinGroup.setBackgroundResource(com.talderex.frodo.baseproject.R.color.transparent);
                holder.joinGroup.setCompoundDrawablesWithIntrinsicBounds(Res.getDrawable(R.drawable.ic_done_xs_black25),
                        null, null, null);
                holder.joinGroup.setText(R.string.joined);
                holder.joinGroup.setTextColor(Res.getColor(com.talderex.frodo.baseproject.R.color.common_info_color));
                holder.joinGroup.setOnClickListener(null);
            } else {
                // Only a non-member whose join type is R, A or M gets an active button. Any other
                // role or join type leaves showJoin false and falls through to the status label
                // further down.
                boolean showJoin = false;
                Group group = topic.group;
                switch (group.memberRole) {
                    case Group.MEMBER_ROLE_NOT_MEMBER:
                        showJoin = TextUtils.equals("R", group.joinType) || TextUtils.equals("A", group.joinType) ||
                                TextUtils.equals("M", group.joinType);
                        break;
                    case Group.MEMBER_ROLE_MEMBER:
                    case Group.MEMBER_ROLE_MEMBER_ADMIN:
                    case Group.MEMBER_ROLE_MEMBER_INVITED:
                        break;
                }
                if (showJoin) {
                    holder.joinGroup.setBackgroundResource(R.drawable.btn_hollow_green80_normal);
                    holder.joinGroup.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    // Join type R shows the apply text, while A and M show join.
                    if (TextUtils.equals("R", topic.group.joinType)) {
                        holder.joinGroup.setText(R.string.group_apply);
                    } else {
                        holder.joinGroup.setText(R.string.join);
                    }
                    holder.joinGroup.setTextColor(Res.getColor(com.talderex.frodo.baseproject.R.color.douban_green_80_percent));
                    holder.joinGroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (topic.group == null) {
                                return;
                            }
                            // The context is read from the adapter at click time. The flows below
                            // cast it to an Activity to open the bind-phone screen.
                            final Context context = RecentTopicsAdapter.this.context;
                            // There are three join flows, chosen by join type. M asks the user to
                            // bind a phone first and sends no request, A joins directly, and R
                            // opens an application dialog for a reason.
                            if (TextUtils.equals(topic.group.joinType, "M")) {
                                new AlertDialog.Builder(context)
                                        .setTitle(R.string.title_bind_phone)
                                        .setMessage(R.string.msg_dialog_bind_phone)
                                        .setPositiveButton(R.string.bind_phone_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                DoubanLoginHelper.openBindPhone((Activity) context, 119);
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton(R.string.bind_phone_cancel, null)
                                        .create().show();
                            } else if (TextUtils.equals(topic.group.joinType, "A")) {
                                if (PostContentHelper.canPostContent(context)) {
                                    String groupId = Uri.parse(topic.group.uri).getPath();
                                    final HttpRequest.Builder<Group> request = GroupApi.joinGroup(groupId, "join", null);
                                    request.listener = new Listener<Group>() {
                                        @Override
                                        public void onSuccess(Group group) {
                                            // The reply's joinType gives the outcome. join shows
                                            // the success toast and posts bus event 1083 carrying
                                            // the group and its id, and request_join shows the
                                            // request toast. In both cases memberRole is copied
                                            // into the local group and the list is redrawn, so the
                                            // button switches to its new state.
                                            if (TextUtils.equals("join", group.joinType)) {
                                                Toaster.showTextRes(context, R.string.toast_join_success, this);
                                                Bundle bundle = new Bundle();
                                                bundle.putParcelable("group", group);
                                                bundle.putString("group_id", group.id);
                                                BusProvider.getBus().post(new BusProvider.BusEvent(1083, bundle));
                                            } else if (TextUtils.equals("request_join", group.joinType)) {
                                                Toaster.showTextRes(context, R.string.toast_request_join_success, this);
                                            }
                                            // 更新UI
                                            topic.group.memberRole = group.memberRole;
                                            notifyDataSetChanged();
                                        }
                                    };
                                    request.errorListener = new ErrorListener() {
                                        @Override
                                        public boolean onError(FrodoError error) {
                                            // API error 4039 opens the bind-phone dialog and is
                                            // marked handled by returning true. Any other error,
                                            // or a null error, returns false and is left unhandled
                                            // here.
                                            if (error != null && error.apiError != null && error.apiError.code == 4039) {
                                                new AlertDialog.Builder(context)
                                                        .setTitle(R.string.title_bind_phone)
                                                        .setMessage(R.string.msg_dialog_bind_phone)
                                                        .setPositiveButton(R.string.bind_phone_ok, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                DoubanLoginHelper.openBindPhone((Activity) context, 119);
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                        .setNegativeButton(R.string.bind_phone_cancel, null)
                                                        .create().show();
                                                return true;
                                            }
                                            return false;
                                        }
                                    };
                                    FrodoApi.getInstance().submit(request.build());
                                }
                            } else if (TextUtils.equals(topic.group.joinType, "R")) {
                                if (PostContentHelper.canPostContent(context)) {
                                    // Application dialog: the message view shows the group name
                                    // and the input field takes the reason.
                                    View applyView = LayoutInflater.from(context).inflate(R.layout.view_group_chat_apply, null);
                                    ((TextView) applyView.findViewById(R.id.message)).setText(topic.group.name);
                                    final EditText text = (EditText) applyView.findViewById(R.id.input);
                                    final AlertDialog dialog = new AlertDialog.Builder(context)
                                            .setTitle(R.string.join_group_apply)
                                            .setView(applyView)
                                            .setPositiveButton(R.string.action_apply, null)
                                            .setNegativeButton(R.string.cancel, null).create();
                                    // The positive button gets its own click listener once the
                                    // dialog is shown, in place of the default one that would
                                    // close the dialog. This lets invalid input keep the dialog
                                    // open.
                                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                        @Override
                                        public void onShow(DialogInterface dialogInterface) {
                                            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                                    .setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // The trimmed reason must be 1 to 99 characters
                                                            // long. A reason of 100 or more characters shows the
                                                            // length hint, an empty one shows the empty hint,
                                                            // and both return with the dialog still open. For
                                                            // example, a reason of 100 characters is rejected
                                                            // and one of 99 is sent.
                                                            String reason = text.getText().toString().trim();
                                                            if (reason.length() >= 100) {
                                                                Toaster.showAltText(context, Res.getFormattedString(
                                                                        R.string.hint_apply_group_length, 100), this);
                                                                return;
                                                            } else if (reason.length() == 0) {
                                                                Toaster.showAltTextRes(context, R.string.hint_apply_group_can_not_empty, this);
                                                                return;
                                                            } else if (PostContentHelper.canPostContent(context)) {
                                                                String groupId = Uri.parse(topic.group.uri).getPath();
                                                                // Same request as the direct join, but with the
                                                                // action request_join and the typed reason. The
                                                                // reply and error handling match the direct join
                                                                // path.
                                                                final HttpRequest.Builder<Group> request = GroupApi.joinGroup(groupId, "request_join", reason);
                                                                request.listener = new Listener<Group>() {
                                                                    @Override
                                                                    public void onSuccess(Group group) {
                                                                        if (TextUtils.equals("join", group.joinType)) {
                                                                            Toaster.showTextRes(context, R.string.toast_join_success, this);
                                                                            Bundle bundle = new Bundle();
                                                                            bundle.putParcelable("group", group);
                                                                            bundle.putString("group_id", group.id);
                                                                            BusProvider.getBus().post(new BusProvider
                                                                                    .BusEvent(1083, bundle));
                                                                        } else if (TextUtils.equals("request_join", group.joinType)) {
                                                                            Toaster.showTextRes(context, R.string.toast_request_join_success, this);
                                                                        }
                                                                        // 更新UI
                                                                        topic.group.memberRole = group.memberRole;
                                                                        notifyDataSetChanged();
                                                                    }
                                                                };
                                                                request.errorListener = new ErrorListener() {
                                                                    @Override
                                                                    public boolean onError(FrodoError error) {
                                                                        if (error != null && error.apiError != null && error.apiError.code == 4039) {
                                                                            new AlertDialog.Builder(context)
                                                                                    .setTitle(R.string.title_bind_phone)
                                                                                    .setMessage(R.string.msg_dialog_bind_phone)
                                                                                    .setPositiveButton(R.string.bind_phone_ok, new DialogInterface.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                                            DoubanLoginHelper.openBindPhone((Activity) context, 119);
                                                                                            dialog.dismiss();
                                                                                        }
                                                                                    })
                                                                                    .setNegativeButton(R.string.bind_phone_cancel, null)
                                                                                    .create().show();
                                                                            return true;
                                                                        }
                                                                        return false;
                                                                    }
                                                                };
                                                                FrodoApi.getInstance().submit(request.build());
                                                            }
                                                            // Reached after the request is submitted, and also
                                                            // when posting is not allowed, in which case the
                                                            // dialog closes without sending anything.
                                                            dialog.dismiss();
                                                        }
                                                    });
                                        }
                                    });
                                    dialog.show();
                                }
                            }

                            // The join_group event is logged on each tap after whichever flow ran,
                            // including flows that stopped at a check or only opened a dialog.
                            try {
                                JSONObject jo = new JSONObject();
                                jo.put("pos", position);
                                jo.put("source", "group_feed_recommend");
                                if (topic.group != null) {
                                    jo.put("group_id", topic.group.id);
                                }
                                Tracker.trackEvent(AppContext.getApplication(), "join_group",
                                        jo.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Status label for rows that cannot be joined. Roles 1005 and 1006 show
                    // "applied" with the done icon. Role 1003 shows accept-invite and role 1004
                    // shows banned, both without an icon. Any other role shows an empty label
                    // without an icon.
                    holder.joinGroup.setBackgroundResource(com.talderex.frodo.baseproject.R.color.transparent);
                    holder.joinGroup.setCompoundDrawablesWithIntrinsicBounds(Res.getDrawable(R.drawable.ic_done_xs_black25),
                            null, null, null);
                    holder.joinGroup.setOnClickListener(null);
                    holder.joinGroup.setTextColor(Res.getColor(com.talderex.frodo.baseproject.R.color.common_info_color));

                    if (topic.group.memberRole == Group.MEMBER_ROLE_MEMBER_INVITED_WAIT_FOR_ADMIN) {
                        holder.joinGroup.setText(R.string.group_action_applyed_button);
                    } else if (topic.group.memberRole == Group.MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN) {
                        holder.joinGroup.setText(R.string.group_action_applyed_button);
                    } else if (topic.group.memberRole == Group.MEMBER_ROLE_MEMBER_INVITED){
                        holder.joinGroup.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        holder.joinGroup.setText(R.string.title_group_action_accept_invite);
                    } else if (topic.group.memberRole == Group.MEMBER_ROLE_MEMBER_BANNED) {
                        holder.joinGroup.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        holder.joinGroup.setText(R.string.group_member_status_hint_banned);
                    } else {
                        holder.joinGroup.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        holder.joinGroup.setText("");
                    }
                }
            }
            // Filled for each card, whatever its join state. memberCount goes into the
            // rec_group_card_group_member_count format string.
            holder.groupName.setText(topic.group.name);
            holder.groupMembers.setText(Res.getFormattedString(R.string.rec_group_card_group_member_count, topic.group.memberCount));
            holder.groupDesc.setText(topic.group.descAbstract);
        } else {
            final AdHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_recent_group_ad, parent, false);
                holder = new AdHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AdHolder) convertView.getTag();
            }
            // With no adInfo, or with a fake ad, only the mask is shown. The method clears the row's
            // click and touch listeners and returns before any new one is set.
            if (topic.adInfo != null && !topic.adInfo.isFakeAd()) {
                // A real ad hides the mask and shows the content and download areas again, since a
                // recycled row may have been masked.
                holder.mask.setVisibility(View.GONE);
                holder.download.setVisibility(View.VISIBLE);
                holder.info.setVisibility(View.VISIBLE);
                holder.mAdTitle.setText(topic.adInfo.title);
                // Only the first image is used. A null or empty list, or an empty first entry,
                // hides the image view.
                String img = null;
                if (topic.adInfo.images != null && topic.adInfo.images.size() > 0) {
                    img = topic.adInfo.images.get(0);
                }
                if (TextUtils.isEmpty(img)) {
                    holder.adImage.setVisibility(View.GONE);
                } else {
                    holder.adImage.setVisibility(View.VISIBLE);
                    holder.adImage.setBackgroundResource(R.drawable.ic_image_background);
                    holder.adImage.setPadding(0, 0, 0, 0);
                    ImageLoaderManager.load(img).fit().centerCrop().into(holder.adImage, null);
                }

                // The owner line is always visible, with a default name when authorName is empty.
                // updateAdDownload may later replace this text with download progress.
                if (!TextUtils.isEmpty(topic.adInfo.authorName)) {
                    holder.mAdOwner.setVisibility(View.VISIBLE);
                    holder.mAdOwner.setText(topic.adInfo.authorName);
                } else {
                    holder.mAdOwner.setVisibility(View.VISIBLE);
                    holder.mAdOwner.setText(R.string.ad_default_owner_name);
                }

                // The cancel button starts hidden. updateAdDownload shows it only while a download
                // is queued or running.
                holder.mAdDownloadCancel.setVisibility(View.GONE);
                if (topic.adInfo.downloadInfo != null) {
                    holder.mAdDownload.setVisibility(View.VISIBLE);
                    // A tap stores the result of the impression tracking in the exposure item. If
                    // no download for this ad is queued or running, it tries to start one, shows a
                    // toast for started, failed or offline, and refreshes the buttons. If a
                    // download is already active, the ad is opened instead.
                    holder.mAdDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            topic.item.exposed = FeedAdUtils.trackImpression(topic.adInfo);
                            if (!AdDownloadManager.getInstance().isQueuedOrRunning(topic.adInfo.downloadInfo)) {
                                if (NetworkUtils.isConnected(getContext2())) {
                                    if (AdDownloadManager.getInstance().startDownload(getContext2(), topic.adInfo.downloadInfo)) {
                                        Toaster.showTextRes(getContext2(), R.string.feed_ad_start_download, getContext2());
                                    } else {
                                        Toaster.showAltTextRes(getContext2(), R.string.feed_ad_download_failed, getContext2());
                                    }
                                } else {
                                    Toaster.showAltTextRes(getContext2(), R.string.feed_ad_network_error, getContext2());
                                }
                                updateAdDownload(holder, topic.adInfo.downloadInfo);
                            } else {
                                FeedAdUtils.openAd(topic.adInfo);
                            }
                        }
                    });

                    // Cancel does nothing unless the download is queued or running.
                    holder.mAdDownloadCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!AdDownloadManager.getInstance().isQueuedOrRunning(topic.adInfo.downloadInfo)) {
                                return;
                            }
                            AdDownloadManager.getInstance().cancelDownload(topic.adInfo.downloadInfo);
                        }
                    });
                    // Sets the starting button state from the current download status.
                    updateAdDownload(holder, topic.adInfo.downloadInfo);
                } else {
                    holder.mAdDownload.setVisibility(View.GONE);
                }

                // The tag's visibility follows showAdMark, but its padding, icon and menu are set
                // in both cases.
                if (topic.adInfo.showAdMark) {
                    holder.adTag.setVisibility(View.VISIBLE);
                } else {
                    holder.adTag.setVisibility(View.GONE);
                }
                holder.adTag.setCompoundDrawablePadding(UIUtils.dip2px(getContext2(), 5.0F));

                Drawable drawable = getContext2().getResources().getDrawable(R.drawable.ic_expand_more_xs_black50);
                holder.adTag.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                holder.adTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popupMenu = new PopupMenu(getContext2(), v);
                        popupMenu.inflate(R.menu.menu_topic_feed);
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                String reason = "0";
                                if (item.getItemId() == R.id.menu_not_interested) {
                                    reason = "0";
                                } else if (item.getItemId() == R.id.ad_repeatedly) {
                                    reason = "2";
                                } else if (item.getItemId() == R.id.ad_low_quality) {
                                    reason = "1";
                                } else if (item.getItemId() == R.id.ad_feedback) {
                                    reason = "complaint";
                                }
                                if (topic.adInfo != null) {
                                    if (TextUtils.equals("complaint", reason)) {
                                        FeedAdUtils.reportAd(getContext2(), topic.adInfo);
                                    } else {
                                        FeedAd ad = topic.adInfo;
                                        items.remove(topic);
                                        notifyDataSetChanged();
                                        HttpRequest<Void> request = BaseApi.dislikeAdWithoutFeedback(ad.adId, ad.adType, ad.creativeId, reason, null, null);
                                        FrodoApi.getInstance().submit(request);
                                    }
                                }
                                popupMenu.dismiss();
                                // After the menu closes, any queued or running download for this
                                // ad is cancelled as well, whichever item was chosen.
                                if (topic.adInfo.downloadInfo != null
                                        && AdDownloadManager.getInstance().isQueuedOrRunning(topic.adInfo.downloadInfo)) {
                                    AdDownloadManager.getInstance().cancelDownload(topic.adInfo.downloadInfo);
                                }
                                return false;
                            }
                        });
                        popupMenu.show();
                    }
                });

                // A row click marks the ad read and redraws the list. For download ads it performs
                // a tap on the download button, so both paths take the same route. Otherwise it
                // records the impression and opens the ad.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        topic.read = true;
                        notifyDataSetChanged();
                        if (topic.adInfo.downloadInfo != null) {
                            holder.mAdDownload.performClick();
                        } else {
                            topic.item.exposed = FeedAdUtils.trackImpression(topic.adInfo);
                            FeedAdUtils.openAd(topic.adInfo);
                        }
                    }
                });
                // adInfo is non-null in this branch, so real ad rows always get the touch
                // recorder.
                setupTouchTracking(convertView, topic);
            } else {
                holder.mask.setVisibility(View.VISIBLE);
                holder.download.setVisibility(View.GONE);
                holder.info.setVisibility(View.GONE);
                convertView.setOnClickListener(null);
                convertView.setOnTouchListener(null);
                return convertView;
            }
        }

        return convertView;
    }

    /**
     * Installs the ad touch recorder when the topic has adInfo, and clears the touch listener when
     * it does not. A null topic leaves whatever listener the view already had.
     */
    private void setupTouchTracking(View convertView, GroupTopic topic) {
        if (topic != null) {
            if (topic.adInfo != null) {
                setAdTouchListener(convertView, topic);
            } else {
                convertView.setOnTouchListener(null);
            }
        }
    }

    /**
     * On each ACTION_DOWN, the touch point relative to the row and the row's current size are
     * written into the topic's FeedAd. Returning false leaves the touch unconsumed, so click and
     * long-click still fire. For example, a press 40 px from the left of a 1080 by 300 row stores
     * xAxis 40, cardWidth 1080 and cardHeight 300.
     */
    private void setAdTouchListener(View convertV, final GroupTopic topic) {
        final View convertView = convertV;
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (topic.adInfo != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    topic.adInfo.xAxis = event.getX();
                    topic.adInfo.yAxis = event.getY();
                    topic.adInfo.cardWidth = convertView.getWidth();
                    topic.adInfo.cardHeight = convertView.getHeight();
                }
                return false;
            }
        });
    }

    /**
     * Sets the download and cancel buttons and the owner line from the download state. No info, or
     * an empty downloadUrl, hides both buttons. While a download is queued or running, cancel
     * shows and the owner line shows the percent done. Otherwise download shows, and on a mobile
     * network its text includes the apk size.
     */
    public final void updateAdDownload(AdHolder holder, DownloadInfo downloadInfo) {
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.downloadUrl)) {
            holder.mAdDownload.setVisibility(View.GONE);
            holder.mAdDownloadCancel.setVisibility(View.GONE);
            return;
        }

        LogUtils.debug("RecentTopicsAdapter", "updateAdDownload, status=" + downloadInfo.state);
        if (AdDownloadManager.getInstance().isQueuedOrRunning(downloadInfo)) {
            holder.mAdDownload.setVisibility(View.GONE);
            holder.mAdDownloadCancel.setVisibility(View.VISIBLE);
            // Progress is downloadSize divided by apkSize as a whole percent, truncated by the int
            // cast. For example, 1,000,000 of 4,000,000 bytes gives 25. A zero apkSize shows the
            // start-download text instead.
            if (downloadInfo.apkSize != 0) {
                int progress = (int) (1.0f * downloadInfo.downloadSize / downloadInfo.apkSize * 100);
                holder.mAdOwner.setText(Res.getFormattedString(R.string.feed_ad_download_progress, progress));
            } else {
                holder.mAdOwner.setText(R.string.feed_ad_start_download);
            }
        } else {
            holder.mAdDownload.setVisibility(View.VISIBLE);
            holder.mAdDownloadCancel.setVisibility(View.GONE);
            // On a mobile network the button reads the mobile download text, a space, and the file
            // size in gray. On other networks it shows the plain download text.
            if (NetworkUtils.isMobileNetwork(getContext2())) {
                String textApkSize = IOUtils.formatFileSize(downloadInfo.apkSize, true);
                SpannableString spannableInfo = new SpannableString(textApkSize);
                spannableInfo.setSpan(new ForegroundColorSpan(Res.getColor(R.color.douban_gray_55_percent)),
                        0, textApkSize.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(Res.getStringById(R.string.feed_ad_download_mobile))
                        .append(" ").append(spannableInfo);
                holder.mAdDownload.setText(spannableStringBuilder);
            } else {
                holder.mAdDownload.setText(R.string.feed_ad_download);
            }
        }
    }

    /**
     * The item's adInfo is read without a null check on the item, so position must hold a non-null
     * GroupTopic.
     */
    @Override
    public final FeedAd getAd(int position) {
        // Returns adInfo for the row at position, which is null for rows that are not ads.
        return ((GroupTopic) getItem(position)).adInfo;
    }

    /**
     * Removes the first type-1 ad row whose adId equals adId and returns true. Topic ads are drawn
     * as type 0, so they are never matched. Returns false when nothing matches, including on an
     * empty list. A null adId matches an ad whose adId is null, because TextUtils.equals treats
     * two nulls as equal.
     */
    public final boolean selectAdById(String adId) {
        int itemCount = getCount();
        for (int i = 0; i < itemCount; i++) {
            if (getItemViewType(i) == 1 && TextUtils.equals(((GroupTopic) getItem(i)).adInfo.adId, adId)) {
                removeAt(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public final ExposeItem getItem2(int position) {
        // Exposure item for the row at position, or null when the row's item is null.
        GroupTopic topic = (GroupTopic) getItem(position);
        if (topic != null) {
            return topic.item;
        }
        return null;
    }

    /**
     * Returns getCount(), the number of rows in the adapter.
     */
    @Override
    public final int isMainThread() {
        return getCount();
    }
}
