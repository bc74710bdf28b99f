/*
 * Shows trending search topics, each row with a fixed hashtag icon, a title and a subtitle.
 * onBindViewHolder casts the holder and the SearchTopic at the position, fills the row and
 * attaches a click listener that opens the topic's uri. Topics for which isAd returns true also
 * send their click track urls on click and get an ad tag drawn after the title.
 */
package com.talderex.frodo.search.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.AdUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.TagTextSpan;
import com.talderex.frodo.baseproject.view.colortextview.InfoTextView;
import com.talderex.frodo.baseproject.view.colortextview.TitleTextView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.model.SearchTopic;
import com.talderex.frodo.utils.Res;

public class SearchTrendTopicsAdapter extends RecyclerArrayAdapter {

    public SearchTrendTopicsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_trend_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder topicHolder = (ItemViewHolder) holder;
        final SearchTopic topic = (SearchTopic) getItem(position);
        if (topic != null) {
            topicHolder.title.setText(topic.title);
            topicHolder.cover.setImageDrawable(Res.getDrawable(R.drawable.ic_hashtag_small));

            String title = topic.title;
            topicHolder.title.setText(title);
            topicHolder.subtitle.setText(topic.cardSubtitle);

            // The listener captures this topic, so a recycled row gets a new listener on each
            // bind.
            topicHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUriWithFallback(context, topic.uri);
                    if (topic.isAd()) {
                        AdUtils.sendTrackUrls(topic.clickTrackUrls);
                    }
                }
            });

            // The title is followed by one space; for an ad, a second space is appended and the
            // tag span covers only that character. With the title abc, the builder is "abc " of
            // length 4, so start is 4 and the span covers index 4 to 5.
            SpannableStringBuilder builder = new SpannableStringBuilder(title + " ");
            if (topic.isAd()) {
                int start = builder.length();
                builder.append(" ");
                TagTextSpan ad = new TagTextSpan(context, Res.getColor(R.color.transparent), Res.getStringById(R.string.ad_title));
                ad.setStrokeColor(Res.getColor(R.color.douban_gray_28_percent));
                ad.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span outside
                // the tag.
                builder.setSpan(ad, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Only ads get the builder as their title; other topics keep the plain title set
                // above.
                topicHolder.title.setText(builder);
            }

        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cover)
        ImageView cover;

        @BindView(R.id.title)
        TitleTextView title;

        @BindView(R.id.subtitle)
        InfoTextView subtitle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
