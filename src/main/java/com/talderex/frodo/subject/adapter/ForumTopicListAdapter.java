/*
 * Builds the rows of a forum list from Forum items and reuses recycled rows through a ViewHolder
 * kept in each row's tag. Each bind fills in the title, the counts, a "new" badge and a tag line
 * built from spans. It also attaches a popup menu whose delete item asks the server to stop caring
 * about the forum; on success it shows a toast and posts a bus event that carries the forum id.
 * Tapping the row opens the forum's URI, hides the badges and logs a click event.
 */
package com.talderex.frodo.subject.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.view.TagTextSpan;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.Forum;
import com.talderex.frodo.subject.model.ForumCaredTag;
import com.talderex.frodo.subject.model.subjectcollection.ForumTopicUnmarkResult;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumTopicListAdapter extends BaseArrayAdapter {
    public ForumTopicListAdapter(Context context) {
        super(context);
    }

    @Override
    public final View createItemView(Object item, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        final Forum forum = (Forum) item;
        final ViewHolder holder;
        // A new row stores its holder in the tag and a recycled row reuses that holder. Because of
        // this, every branch below must set each view's state explicitly rather than rely on
        // layout defaults.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_subject_manage_forum, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null item returns without binding, so a recycled row keeps showing whatever it showed
        // last.
        if (forum == null) {
            return convertView;
        }
        final String id = forum.id;
        // The linked subject's title takes priority; the forum's own title is used only when there
        // is no subject.
        if (forum.subject != null) {
            holder.title.setText(forum.subject.title);
        } else {
            holder.title.setText(forum.title);
        }

        // unvisited count
        if (forum.unvisitedCount > 0) {
            holder.updateCount.setVisibility(View.VISIBLE);
            holder.updateCount.setText(Res.getFormattedString(R.string.user_forum_topic_update, forum.unvisitedCount));
        } else {
            // INVISIBLE keeps the count's layout space reserved; the new badge below uses GONE
            // instead.
            holder.updateCount.setVisibility(View.INVISIBLE);
        }

        // topic count
        if (forum.topicCount > 0 && forum.participantCount > 0) {
            holder.subtitle.setText(getContext2().getString(R.string.forum_topic_and_participant_count,
                    forum.participantCount, forum.topicCount));
        } else if (forum.topicCount > 0) {
            holder.subtitle.setText(getContext2().getString(R.string.forum_topic_count,
                    forum.topicCount));
        } else if (forum.participantCount > 0){
            holder.subtitle.setText(getContext2().getString(R.string.forum_participant_count,
                    forum.participantCount));
        } else {
            holder.subtitle.setText("");
        }

        // is new forum
        if (forum.isNewCaredForum) {
            holder.isNew.setVisibility(View.VISIBLE);
            holder.isNew.setText(Res.getStringById(R.string.is_new_forum));
        } else {
            holder.isNew.setVisibility(View.GONE);
        }

        SpannableStringBuilder caredTextBuilder = new SpannableStringBuilder();
        // cared tag
        if (forum.caredTags != null && forum.caredTags.size() > 0) {
            holder.caredTagsContainer.setVisibility(View.VISIBLE);
            appendCaredTags(forum.caredTags, caredTextBuilder);
        } else {
            holder.caredTagsContainer.setVisibility(View.GONE);
        }
        // Episode info can show the container even when there were no cared tags, so this check
        // has to run after the tag branch that may have hidden it.
        if (forum.isShowEpisodeUpdateInfo()) {
            holder.caredTagsContainer.setVisibility(View.VISIBLE);
            caredTextBuilder.append(Res.getFormattedString(R.string.episode_info_title,
                    forum.getLastEpisodeNumber()));
        }

        // end the text with a transparent placeholder character
        if (caredTextBuilder.length() > 0) {
            caredTextBuilder.append("1");
            caredTextBuilder.setSpan(new ForegroundColorSpan(
                            Res.getColor(R.color.transparent)),
                    caredTextBuilder.length() - 1, caredTextBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.caredTagsContainer.setText(caredTextBuilder);

        // popup menu
        holder.popupMenu = new PopupMenu(getContext2(), holder.overflowMenu);
        holder.popupMenu.getMenuInflater().inflate(R.menu.menu_subject_wish_forum,
                holder.popupMenu.getMenu());
        holder.popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the delete item is handled here; returning false for any other item leaves
                // it unconsumed.
                if (item.getItemId() == R.id.delete) {
                    HttpRequest.Builder builder = SubjectApi.markForumTopicNotCare(id);
                    builder.listener = new Listener() {
                        @Override
                        public void onSuccess(Object o) {
                            ForumTopicUnmarkResult result = (ForumTopicUnmarkResult) o;
                            // Only onSuccess is overridden, and a null or unsuccessful result does
                            // nothing, so no toast or event follows.
                            if (result != null && result.success) {
                                Toaster.showTextRes(getContext2(), R.string.msg_succeed_unmark, AppContext.getApplication());
                                // The bundle's "id" key carries the id of the forum that was
                                // unmarked, for whichever subscriber handles this event code.
                                Bundle bundle = new Bundle();
                                bundle.putString("id", id);
                                BusProvider.BusEvent event = new BusProvider.BusEvent(5154, bundle);
                                BusProvider.getInstance().post(event);
                            }
                        }
                    };
                    builder.tag = ForumTopicListAdapter.this;
                    builder.submit();

                    return true;
                } else {
                    return false;
                }
            }
        });

        holder.overflowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.popupMenu != null) {
                    holder.popupMenu.show();
                }
            }
        });

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the adapter was created with an Activity context; any other context
                // fails this cast.
                UriDispatcher.open((Activity) getContext2(), forum.uri);
                // The badges are hidden only on the views and the Forum's fields are left
                // unchanged, so the next bind shows them again if unvisitedCount or
                // isNewCaredForum still call for it.
                holder.updateCount.setVisibility(View.INVISIBLE);
                holder.isNew.setVisibility(View.GONE); // 点击后认为已读，去掉 new 字样
                trackClick(forum.uri);
            }
        });
        return convertView;
    }

    /**
     * Appends one placeholder character per tag and covers it with a TagTextSpan built from the
     * tag's text. The tag height is 14 dp and the text size is 10 dp, both converted to pixels
     * once for the whole list.
     */
    private void appendCaredTags(List<ForumCaredTag> caredTags, SpannableStringBuilder textBuilder) {
        int height = UIUtils.dp2px(getContext2(), 14);
        int textSize = UIUtils.dp2px(getContext2(), 10);
        for (ForumCaredTag tag : caredTags) {
            int span = textBuilder.length();
            textBuilder.append("1");// placeholder character that carries the tag span
            TagTextSpan tagTextSpan = new TagTextSpan(
                    getContext2(), Res.getColor(R.color.transparent), tag.text);
            tagTextSpan.setTextSize(textSize);
            tagTextSpan.setTagHeight(height);
            // A color string that fails with NumberFormatException leaves the span with the colors
            // from its constructor. An empty color uses the fallback yellow resource for both the
            // stroke and the text.
            if (!TextUtils.isEmpty(tag.color)) {
                try {
                    int color = Color.parseColor(tag.color);
                    tagTextSpan.setStrokeColor(color);
                    tagTextSpan.setTextColor(color);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            } else {
                tagTextSpan.setStrokeColor(Res.getColor(R.color.douban_yellow_70_percent));
                tagTextSpan.setTextColor(Res.getColor(R.color.douban_yellow_70_percent));
            }

            // The span covers exactly the one character just appended at index span. For example,
            // two tags on an empty builder get spans 0..1 and 1..2.
            textBuilder.setSpan(tagTextSpan, span, span + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Logs a "click_my_forum" event whose payload is a JSON object with the URI under "uri". If a
     * JSONException is thrown while building it, the exception is printed and no event is sent.
     */
    protected final void trackClick(String uri) {
        JSONObject args = new JSONObject();
        try {
            args.put("uri", uri);
            Tracker.trackEvent(context, "click_my_forum", args.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static class ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.subtitle)
        TextView subtitle;
        @BindView(R.id.update_count)
        TextView updateCount;
        @BindView(R.id.cared_tags_container)
        TextView caredTagsContainer;
        @BindView(R.id.overflow_menu)
        ImageView overflowMenu;
        @BindView(R.id.is_new)
        TextView isNew;

        /**
         * Replaced on every bind and read by the overflow button's click listener.
         */
        PopupMenu popupMenu;

        View rootView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            this.rootView = view;
        }
    }
}
