/*
 * Fills one recycled row of a subject's forum list from a SubjectForumTopic; a holder is built
 * from an inflated row or straight from the parent, and bind is called each time the row shows
 * another topic. Every view bind touches is reset in both branches, so nothing from the row's
 * previous topic stays behind.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.SubjectForumTopic;

/**
 * A row of a subject's forum: the topic's title (with its episode), author, update time, comment
 * count and cover.
 */
public class ForumTopicViewHolder extends RecyclerView.ViewHolder {
    /**
     * Kept for the string lookup that names a topic's episode in bind.
     */
    public final Context context;
    public TextView title;
    public ImageView userAvatar;
    public TextView userName;
    public TextView updateTime;
    public TextView commentCount;
    public ImageView commentIcon;
    public ImageView coverImage;
    public TextView tagOrganizer;

    public ForumTopicViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        title = (TextView) itemView.findViewById(R.id.title);
        userAvatar = (ImageView) itemView.findViewById(R.id.user_avatar);
        userName = (TextView) itemView.findViewById(R.id.user_name);
        updateTime = (TextView) itemView.findViewById(R.id.update_time);
        commentCount = (TextView) itemView.findViewById(R.id.comment_count);
        commentIcon = (ImageView) itemView.findViewById(R.id.comment_icon);
        coverImage = (ImageView) itemView.findViewById(R.id.cover_image);
        tagOrganizer = (TextView) itemView.findViewById(R.id.tag_organizer);
    }

    /** A row inflated into parent. */
    public ForumTopicViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_subject_forum_topic, parent, false));
    }

    /**
     * Binds the topic; its episode is named unless the list already shows only that episode.
     */
    public final void bind(SubjectForumTopic topic, int selectedEpisode) {
        String text = topic.title;
        // With selectedEpisode 3, a topic of episode 5 gets the episode-title format with 5 and
        // its title, while a topic of episode 3, or one with no episode, keeps its plain title.
        if (topic.episode != null && topic.episode.number != selectedEpisode) {
            text = context.getString(R.string.forum_topic_episode_title, topic.episode.number, topic.title);
        }
        title.setText(text);
        if (topic.author != null) {
            userName.setText(topic.author.name);
            ImageLoaderManager.loadAvatar(topic.author.avatar, topic.author.gender).into(userAvatar, null);
        } else {
            userName.setText(null);
            ImageLoaderManager.get().cancelRequest(userAvatar);
            userAvatar.setImageDrawable(null);
        }
        updateTime.setText(topic.updateime);
        // A count of zero or less hides the count view instead of showing 0.
        if (topic.commentsCount > 0) {
            commentCount.setVisibility(View.VISIBLE);
            commentCount.setText(Utils.formatCount(topic.commentsCount));
        } else {
            commentCount.setVisibility(View.GONE);
        }
        // Rows without a cover url drop the image view, so the text takes its space.
        if (!TextUtils.isEmpty(topic.coverUrl)) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoaderManager.load(topic.coverUrl).into(coverImage, null);
        } else {
            coverImage.setVisibility(View.GONE);
        }
        // Hidden on every bind; nothing here ever shows it.
        tagOrganizer.setVisibility(View.GONE);
    }
}
