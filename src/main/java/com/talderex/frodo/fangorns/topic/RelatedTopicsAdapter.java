/*
 * Binds RelatedTopicCard items into rows that show an optional cover, an optional label, a title,
 * a subtitle and an optional author line. Title width limits come from the screen width and are
 * recomputed on configuration change, so only rows bound afterwards pick up new limits. Tapping a
 * row opens the card's URI, then records a click event tagged with partnerId and the card id.
 */
package com.talderex.frodo.fangorns.topic;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.topic.model.RelatedTopicCard;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedTopicsAdapter extends RecyclerArrayAdapter {

    /**
     * Title width limits in pixels, both taken from the screen width minus fixed dp margins.
     */
    private int maxWidth;
    private int minWidth;
    /**
     * The author line is shown only when this is true and the card has a creator.
     */
    private boolean showAuthor;
    /**
     * Added to each click event as "partner_id".
     */
    String partnerId;

    public RelatedTopicsAdapter(Context context, String partnerId) {
        super(context);
        updateSizes();
        this.partnerId = partnerId;
    }

    /**
     * Example: screen 1080 px at density 3 gives padding 120 and delta 180. That makes maxWidth
     * 918 - 300 = 618 and minWidth 702 - 300 = 402.
     */
    private void updateSizes() {
        int screenWidth = UIUtils.getScreenWidth(getContext3());
        int padding = UIUtils.dp2px(getContext3(), 40.0F);
        int delta = UIUtils.dp2px(getContext3(), 60.0F);
        maxWidth = (int) (screenWidth * 0.85) - padding - delta;
        minWidth = (int) (screenWidth * 0.65) - padding - delta;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateSizes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext3()).inflate(
                R.layout.item_related_topic_view, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // A null item returns before anything is bound.
        final RelatedTopicCard card = (RelatedTopicCard) getItem(position);
        if (card == null) {
            return;
        }
        // An empty cover URL hides the image view instead of showing only the placeholder.
        if (!TextUtils.isEmpty(card.coverUrl)) {
            viewHolder.cover.setVisibility(View.VISIBLE);
            ImageLoaderManager.load(card.coverUrl)
                    .placeholder(R.drawable.ic_gallery_topic_cover)
                    .into(viewHolder.cover, null);
        } else {
            viewHolder.cover.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(card.subheading)) {
            viewHolder.label.setVisibility(View.VISIBLE);
            viewHolder.label.setText(card.subheading);
        } else {
            viewHolder.label.setVisibility(View.GONE);
        }

        viewHolder.count.setText(card.cardSubtitle);
        viewHolder.name.setMaxWidth(maxWidth);
        viewHolder.name.setMinWidth(minWidth);
        viewHolder.name.setText(card.title);

        // A new listener is set on each bind, so a recycled view captures the card it currently
        // shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openUri(card.uri);
                // The URI is opened before the tracking JSON is built, so a JSONException never
                // stops the navigation.
                try {
                    JSONObject clickObject = new JSONObject();
                    clickObject.put("partner_id", partnerId);
                    clickObject.put("gallery_topic_id", card.id);
                    Tracker.trackEvent(
                            getContext3(), "click_related_gallery_topic", clickObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        if (showAuthor && card.creator != null) {
            viewHolder.authorInfo.setVisibility(View.VISIBLE);
            viewHolder.authorName.setText(card.creator.name);
            // An empty avatar URL leaves authorIcon as it was before this bind.
            if (!TextUtils.isEmpty(card.creator.avatar)) {
                viewHolder.authorIcon.setVisibility(View.VISIBLE);
                ImageLoaderManager.load(card.creator.avatar)
                        .placeholder(R.drawable.avatar_male_70)
                        .into(viewHolder.authorIcon, null);
            }
        } else {
            viewHolder.authorInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one row's views, bound by ButterKnife in the constructor.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.label)
        TextView label;
        @BindView(R.id.cover)
        ImageView cover;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.count_desc)
        TextView count;
        @BindView(R.id.author_info)
        View authorInfo;
        @BindView(R.id.author_icon)
        ImageView authorIcon;
        @BindView(R.id.author_name)
        TextView authorName;
        @BindView(R.id.ad_logo)
        View adLogo;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
