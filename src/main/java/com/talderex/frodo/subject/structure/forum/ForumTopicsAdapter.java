/*
 * Lists a subject's forum topics. An item with related groups becomes a nested related-groups
 * block, and any other item becomes a topic row. getItemViewType picks the kind from
 * relatedGroups, and onCreateViewHolder and onBindViewHolder both switch on that result, so the
 * three must agree. A topic row shows the comment count, author, update time, a title built as a
 * spannable with episode and tag badges, the read state, a publisher label and an optional cover.
 * Tapping a row records a tracking event with the subject and topic ids, then opens the topic
 * screen.
 */
package com.talderex.frodo.subject.structure.forum;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.TagTextSpan;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.group.GroupUtils;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.ForumTopicActivity;
import com.talderex.frodo.subject.model.SubjectForumTopic;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.structure.viewholder.RelatedTopicsHolder;
import com.talderex.frodo.subject.view.ForumTopicViewHolder;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumTopicsAdapter extends RecyclerArrayAdapter<SubjectForumTopic, RecyclerView.ViewHolder> {

    private static final int TYPE_RATING_BLOCK = 1;
    private static final int TYPE_ONLY_FORUM_TOPIC = 2;
    /**
     * May be null; it only adds the subject id and type to the click tracking payload.
     */
    private Subject subject;

    public ForumTopicsAdapter(Context context, Subject subject) {
        super(context);
        this.subject = subject;
    }

    @Override
    public int getItemViewType(int position) {
        SubjectForumTopic data = getItem(position);
        // Only these two values are returned, so the switch in onCreateViewHolder always assigns a
        // holder.
        return data.relatedGroups != null ? TYPE_RATING_BLOCK : TYPE_ONLY_FORUM_TOPIC;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_RATING_BLOCK:
                View relatedTopicLayout = LayoutInflater.from(context).inflate(
                        R.layout.layout_forum_tab_related_topics, parent, false);
                viewHolder = new RelatedTopicsHolder(context, relatedTopicLayout);
                break;
            case TYPE_ONLY_FORUM_TOPIC:
                View onlyForumTopicLayout = LayoutInflater.from(context).inflate(R.layout.item_list_subject_forum_topic, parent, false);
                viewHolder = new ForumTopicViewHolder(onlyForumTopicLayout);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the item rather than read from the holder.
        int type = getItemViewType(position);
        final SubjectForumTopic topic = getItem(position);

        switch (type) {
            case TYPE_RATING_BLOCK:
                RelatedTopicsHolder relatedTopicsHolder = (RelatedTopicsHolder) holder;
                // The block is emptied before refilling so a recycled holder never shows groups
                // from an earlier item.
                relatedTopicsHolder.adapter.clear2();
                if (topic.relatedGroups != null) {
                    relatedTopicsHolder.adapter.replace2(topic.relatedGroups);
                }
                break;
            case TYPE_ONLY_FORUM_TOPIC:
                ForumTopicViewHolder forumTopicViewHolder = (ForumTopicViewHolder)holder;

                // A zero or negative count hides the number rather than showing 0.
                if (topic.commentsCount > 0) {
                    forumTopicViewHolder.commentCount.setText(Utils.formatCount(topic.commentsCount));
                    forumTopicViewHolder.commentCount.setVisibility(View.VISIBLE);
                } else {
                    forumTopicViewHolder.commentCount.setVisibility(View.GONE);
                }
                forumTopicViewHolder.commentIcon.setImageResource(R.drawable.ic_comment_s_black50);
                forumTopicViewHolder.commentIcon.setImageResource(GroupUtils.getCommentedIcon(topic.commentsCount));

                // author is dereferenced without a check, so every plain topic item must carry
                // one.
                forumTopicViewHolder.userName.setText(topic.author.name, TextView.BufferType.SPANNABLE);
                ImageLoaderManager.loadAvatar(topic.author.avatar, topic.author.gender)
                        .resizeDimen(R.dimen.avatar_subject_list, R.dimen.avatar_subject_list)
                        .centerCrop()
                        .into(forumTopicViewHolder.userAvatar, null);

                // Formats the update time with the smart formatter and the month-day-time pattern,
                // then wraps it in the update label string.
                String time = TimeUtils.formatTimeSmart(topic.updateime, TimeUtils.monthDayTimeFormat);
                forumTopicViewHolder.updateTime.setText(Res.getFormattedString(R.string.subject_forum_topic_update, time));

                // The title is built from one-character placeholders, each covered by a
                // TagTextSpan that draws a badge. For example, an episode topic titled Hi that is
                // sticky with one tag becomes " Hi 11": the episode span sits at index 0, the
                // sticky span at 4 and the tag span at 5.
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                if (topic.episode != null) {
                    int episodeNum = topic.episode.number;
                    int start = ssb.length();
                    ssb.append(" ");
                    TagTextSpan episodeTag = new TagTextSpan(forumTopicViewHolder.context, Res.getColor(R.color.transparent),
                            Res.getFormattedString(R.string.subject_forum_simple_episode_select1, episodeNum));
                    episodeTag.setStrokeColor(Res.getColor(R.color.douban_gray));
                    episodeTag.setTextColor(Res.getColor(R.color.douban_gray));
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the badge from spreading over text appended
                    // right after its placeholder.
                    ssb.setSpan(episodeTag, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ssb.append(topic.title);

                // One space separates the title from the badges, and it is added only when at
                // least one badge follows.
                if (topic.isSticky || topic.isElite || (topic.tags != null && topic.tags.size() > 0)) {
                    ssb.append(" ");
                }
                // each tag is drawn by a span over a one-character placeholder
                if (topic.isSticky) {
                    int start = ssb.length();
                    ssb.append("1");
                    TagTextSpan tagStickySpan = new TagTextSpan(forumTopicViewHolder.context, Res.getColor(R.color.douban_blue_80_percent), Res.getStringById(R.string.event_sticky));
                    tagStickySpan.setStrokeColor(Res.getColor(R.color.transparent));
                    tagStickySpan.setTextColor(Res.getColor(R.color.white));
                    ssb.setSpan(tagStickySpan, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (topic.isElite) {
                    int start = ssb.length();
                    ssb.append("1");
                    TagTextSpan tagEliteSpan = new TagTextSpan(forumTopicViewHolder.context, Res.getColor(R.color.tag_elite), Res.getStringById(R.string.tag_elite));
                    tagEliteSpan.setStrokeColor(Res.getColor(R.color.transparent));
                    tagEliteSpan.setTextColor(Res.getColor(R.color.white));
                    ssb.setSpan(tagEliteSpan, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Each tag gets its own gray badge with 2 dp corners, in list order, after the
                // sticky and elite badges.
                if (topic.tags != null && topic.tags.size() > 0) {
                    for (SubjectForumTopic.InnerTag tag : topic.tags) {
                        String content = tag.title;
                        int start = ssb.length();
                        ssb.append("1");
                        TagTextSpan tagSpan = new TagTextSpan(forumTopicViewHolder.context, Res.getColor(R.color.douban_gray_55_percent), content);
                        tagSpan.setStrokeColor(Res.getColor(R.color.transparent));
                        tagSpan.setTextColor(Res.getColor(R.color.white));
                        tagSpan.setCornerRadius(UIUtils.dp2px(forumTopicViewHolder.context, 2.0f));
                        ssb.setSpan(tagSpan, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                forumTopicViewHolder.title.setText(ssb);

                // Read topics are drawn in a lighter gray. The color is set in both branches so
                // recycled rows are reset.
                if (topic.read) {
                    forumTopicViewHolder.title.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
                } else {
                    forumTopicViewHolder.title.setTextColor(Res.getColor(R.color.group_black_gray));
                }

                // Only values 1, 2 and 3 show the label, each with its own string; any other
                // value, including 0, hides it.
                if (topic.publisherType > 0 && topic.publisherType < 4) {
                    forumTopicViewHolder.tagOrganizer.setVisibility(View.VISIBLE);
                    if (topic.publisherType == 1) {
                        forumTopicViewHolder.tagOrganizer.setText(R.string.subject_event_sponsor);
                    } else if (topic.publisherType == 2) {
                        forumTopicViewHolder.tagOrganizer.setText(R.string.subject_event_ticket_seller);
                    } else if (topic.publisherType == 3) {
                        forumTopicViewHolder.tagOrganizer.setText(R.string.subject_event_site_renter);
                    }
                } else {
                    forumTopicViewHolder.tagOrganizer.setVisibility(View.GONE);
                }

                // A null or empty cover URL hides the image view. Otherwise the cover loads with a
                // placeholder, fitted and center-cropped.
                if (!TextUtils.isEmpty(topic.coverUrl)) {
                    forumTopicViewHolder.coverImage.setVisibility(View.VISIBLE);
                    ImageLoaderManager.load(topic.coverUrl)
                            .placeholder(R.drawable.default_background_cover)
                            .fit()
                            .centerCrop()
                            .into(forumTopicViewHolder.coverImage, null);
                } else {
                    forumTopicViewHolder.coverImage.setVisibility(View.GONE);
                }

                // topic is final, so the listener captures the item bound now, and each rebind
                // replaces the listener.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            JSONObject obj = new JSONObject();
                            // Subject fields are sent only when a subject was given. Source,
                            // discussion id and, if present, the episode number follow.
                            if (subject != null) {
                                obj.put("subject_id", subject.id);
                                obj.put("item_type", subject.type);
                            }
                            obj.put("source", "subject");
                            obj.put("discussion_id", topic.id);
                            if (topic.episode != null) {
                                obj.put("episode", topic.episode.number);
                            }
                            Tracker.trackEvent(context, "click_subject_discussion", obj.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The adapter context must be an Activity for this cast to succeed.
                        ForumTopicActivity.launch((Activity) context, topic);
                    }
                });
                break;
        }
    }
}
