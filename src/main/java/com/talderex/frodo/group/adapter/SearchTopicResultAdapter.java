/*
 * List adapter that renders GroupTopic search results: comment count, title, optional cover image,
 * update time and an attribution strip. The showAuthor flag fixed at construction picks whether
 * the strip shows the topic's author, linking to a user URI, or its group, linking to
 * GroupDetailActivity. Rows are recycled through a tag-stored holder, and tapping a row starts
 * GroupTopicActivity with the topic and logs a page view.
 */
package com.talderex.frodo.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.activity.GroupDetailActivity;
import com.talderex.frodo.group.activity.GroupTopicActivity;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;

public class SearchTopicResultAdapter extends BaseArrayAdapter {

    /**
     * True to attribute each row to the topic's author, false to its group; applies to every row.
     */
    private boolean showAuthor;

    private Object imageOptions;

    public SearchTopicResultAdapter(Context context, boolean showAuthor, Object options) {
        super(context);
        this.imageOptions = options;
        this.showAuthor = showAuthor;
    }

    @Override
    public final View createItemView(Object object, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        final GroupTopic topic = (GroupTopic) object;
        SearchTopicResultViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_search_topic_result, parent, false);
            holder = new SearchTopicResultViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SearchTopicResultViewHolder) convertView.getTag();
        }

        holder.commentCount.setText(Utils.formatCount(topic.commentsCount));
        holder.title.setText(topic.title);

        // An empty or null coverUrl hides the whole image area; otherwise it is shown again, which
        // a recycled row hidden earlier needs.
        if (TextUtils.isEmpty(topic.coverUrl)) {
            holder.topicImageLayout.setVisibility(View.GONE);
        } else {
            holder.topicImageLayout.setVisibility(View.VISIBLE);
            ImageLoaderManager.load(topic.coverUrl).tag(imageOptions).fit().centerCrop().into(holder.topicImage, null);
        }
        // The update time passes through TimeUtils.formatTimeAgo and is inserted into the
        // group_update_time format string.
        holder.updateTime.setText(Res.getFormattedString(R.string.group_update_time, TimeUtils.formatTimeAgo(topic.updateTime)));

        // The strip is visible only when the object chosen by showAuthor exists; with showAuthor
        // true and a null author it is hidden even if the topic has a group.
        holder.authorLayout.setVisibility((showAuthor ? topic.author : topic.group) != null ? View.VISIBLE : View.GONE);
        if (showAuthor) {
            if (topic.author != null) {
                ImageLoaderManager.load(topic.author.avatar).tag(imageOptions).fit().centerCrop().into(holder.authorIcon, null);
                holder.authorName.setText(topic.author.name);
                holder.authorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the user URI by appending the author id to a fixed user path.
                        Utils.openUri("douban://talderex.com/user/" + topic.author.id);
                    }
                });
            }
        } else {
            if (topic.group != null) {
                ImageLoaderManager.load(topic.group.avatar).tag(imageOptions).fit().centerCrop().into(holder.authorIcon, null);
                holder.authorName.setText(topic.group.name);
                holder.authorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The group is checked again when the click happens, not only at bind
                        // time.
                        if (topic.group != null) {
                            GroupDetailActivity.start((Activity) context, topic.group);
                        }
                    }
                });
            }
        }

        // Set on every bind so a recycled row opens the topic it currently shows; the cast
        // requires the adapter's context to be an Activity.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupTopicActivity.startFromTopic((Activity) context, topic);
                Tracker.trackPageView(context, "group_search_result_topic");
            }
        });

        return convertView;
    }

    /**
     * Caches the row's views so recycled rows skip the id lookups.
     */
    public static class SearchTopicResultViewHolder {
        @BindView(R.id.comment_icon)
        ImageView commentIcon;
        @BindView(R.id.comment_count)
        TextView commentCount;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.author_layout)
        LinearLayout authorLayout;
        @BindView(R.id.author_icon)
        ImageView authorIcon;
        @BindView(R.id.author_name)
        TextView authorName;
        @BindView(R.id.topic_image_layout)
        View topicImageLayout;
        @BindView(R.id.topic_image)
        CircleImageView topicImage;
        @BindView(R.id.update_time)
        TextView updateTime;

        public SearchTopicResultViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
