/*
 * Lists search topics as recycler rows, each with an optional hashtag icon, a subtitle and a
 * styled title. The title gets at most one tag span: a grey outlined label for ad or operation
 * topics, otherwise a colored tail tag from topicTail. An optional remote icon span from
 * topicTail.icon can follow either. Tapping a row opens the topic's uri, sends click tracking urls
 * for ads, and records a click_gallery_topic event with the position and topic id.
 */
package com.talderex.frodo.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.util.AdUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.TagTextSpan;
import com.talderex.frodo.baseproject.view.colortextview.InfoTextView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.span.UrlImageSpan;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.model.SearchTopic;
import com.talderex.frodo.search.model.SearchTopicTail;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

public class SearchGalleryTopicsAdapter extends RecyclerArrayAdapter<SearchTopic, RecyclerView.ViewHolder> {
    public SearchGalleryTopicsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context, and every row uses the same layout whatever the
        // viewType.
        return new ItemViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_search_trend_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        final SearchTopic searchTopic = getItem(position);
        // A null item leaves the holder showing whatever it was last bound to.
        if (searchTopic != null) {
            if (searchTopic.showIcon) {
                viewHolder.cover.setVisibility(View.VISIBLE);
                viewHolder.cover.setImageDrawable(Res.getDrawable(R.drawable.ic_hashtag_small));
            } else {
                // INVISIBLE keeps the icon's space in the layout, unlike GONE.
                viewHolder.cover.setVisibility(View.INVISIBLE);
            }
            viewHolder.subtitle.setText(searchTopic.cardSubtitle);

            viewHolder.itemView.setOnClickListener((view) -> onTopicClick(searchTopic, position, view));

            String topicTitle = searchTopic.title;
            // The trailing space separates the title from any tag, and each span below sits on one
            // extra appended space. Example: title "abc" gives "abc " of length 4, so after
            // another space the tag span covers index 4 to 5. A null title becomes the text "null
            // ".
            SpannableStringBuilder builder = new SpannableStringBuilder(topicTitle + " ");
            // Ad and operation topics take precedence, and their label tag replaces the tail tag.
            // The tail icon below can still be added after it.
            if (searchTopic.isAd() || searchTopic.isOperation()) {
                String topicOperationLabel = searchTopic.label;
                int start = builder.length();
                builder.append(" ");
                TagTextSpan span = new TagTextSpan(context, Res.getColor(R.color.transparent), topicOperationLabel);
                span.setStrokeColor(Res.getColor(R.color.douban_gray_28_percent));
                span.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
                builder.setSpan(span, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (searchTopic.topicTail != null) {
                SearchTopicTail topicTail = searchTopic.topicTail;
                int start = builder.length();
                builder.append(" ");
                if (topicTail != null && !TextUtils.isEmpty(topicTail.text)) {
                    try {
                        String topicTailColor = topicTail.bgColor;
                        // A color without '#' gets one prefixed, so "ff6600" becomes "#ff6600". An
                        // empty or null bgColor reaches parseColor unchanged, and the resulting
                        // exception is caught below.
                        if (!TextUtils.isEmpty(topicTailColor) && !topicTailColor.contains("#")) {
                            topicTailColor = "#" + topicTail.bgColor;
                        }
                        TagTextSpan span = new TagTextSpan(context, Color.parseColor(topicTailColor),
                                topicTail.text);
                        span.setTextColor(Res.getColor(R.color.white));
                        span.setStrokeColor(Res.getColor(R.color.transparent));
                        span.setTextSize(UIUtils.toPixelSize(context, 11.0F));
                        builder.setSpan(span, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IllegalArgumentException | NullPointerException | IndexOutOfBoundsException ignored) {
                    }
                }
            }

            // Checked independently of the tag branches above, so the icon can follow an ad label,
            // a tail tag or the bare title.
            if (searchTopic.topicTail != null && !TextUtils.isEmpty(searchTopic.topicTail.icon)) {
                int start = builder.length();
                builder.append(" ");
                builder.setSpan(new UrlImageSpan(viewHolder.title, searchTopic.topicTail.icon, 16.0F),
                        start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.title.setText(builder);
        }
    }

    /**
     * pos is the adapter position captured at bind time and is sent in the event as a string.
     */
    private void onTopicClick(SearchTopic topic, int pos, View view) {
        Utils.openUriWithFallback(context, topic.uri);
        if (topic.isAd()) {
            AdUtils.sendTrackUrls(topic.clickTrackUrls);
        }
        TrackUtils.trackEvent(context, "click_gallery_topic", Pair.create("source", "search_active_page"),
                Pair.create("pos", String.valueOf(pos)), Pair.create("gallery_topic_id", topic.id));
    }

    /**
     * ButterKnife.bind fills these fields through
     * SearchGalleryTopicsAdapter$ItemViewHolder_ViewBinding, so they stay null until the
     * constructor's bind call returns.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cover)
        ImageView cover;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.subtitle)
        InfoTextView subtitle;
        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
