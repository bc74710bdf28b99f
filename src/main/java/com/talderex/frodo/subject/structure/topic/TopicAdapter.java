/*
 * Shows subject galleries, one card per gallery: the topic header plus a preview of only the first
 * item's article. The constructor derives the card width and image width from the screen size, and
 * onCreateViewHolder gives each holder that image width and the subject type as its item type.
 * onBindViewHolder sets or resets every view it may hide, because holders are recycled between
 * galleries. Clicks on the topic or the article open a URI and log a click_subject_gallery event
 * with source, uri and item_type. getItem2 and isMainThread let ExposeHelper read items and the
 * item count.
 */
package com.talderex.frodo.subject.structure.topic;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.ExposeHelper;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.ExposeItem;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.elessar.SubjectGallery;
import com.talderex.frodo.subject.model.elessar.SubjectGalleryArticle;
import com.talderex.frodo.subject.model.elessar.SubjectGalleryTopicItem;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class TopicAdapter extends RecyclerArrayAdapter<SubjectGallery, RecyclerView.ViewHolder> implements ExposeHelper.ExposeAdapterInterface {

    int itemWidth;
    int itemHeight;

    private String type;

    public TopicAdapter(Context context, String type) {
        super(context);
        // Card width is the screen width minus the horizontal margin on both sides.
        this.itemWidth = UIUtils.getScreenWidth(context) - resources.getDimensionPixelOffset(R.dimen.activity_horizontal_margin) * 2;
        // One third of (itemWidth minus 14 dp), scaled by 80/112. For example, itemWidth 1000 px
        // and 14 dp = 42 px gives 958 / 3 = 319 with integer division, and 80 * 319 / 112 = 227.8,
        // which is truncated to 227.
        this.itemHeight = (int) (80 * ((itemWidth - UIUtils.dp2px(context, 14)) / 3) / 112.0f);
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_ugc_topic, parent, false);
        // itemHeight is passed as the holder's imageWidth, which later sizes the cover image.
        return new GalleryHolder(item, itemHeight, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GalleryHolder galleryHolder = (GalleryHolder) holder;
        final SubjectGallery gallery = getItem(position);
        // Without a topic, the title is cleared, the subtitle is hidden and the click listener is
        // removed, so a recycled holder keeps no earlier topic.
        if (gallery.topic != null) {
            final GalleryTopic topic = gallery.topic;
            galleryHolder.title.setText(topic.name);
            galleryHolder.topicContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URI opens before tracking, and any exception while building or sending
                    // the event is caught and printed, so logging never blocks navigation.
                    Utils.openUri(topic.uri);
                    try {
                        JSONObject data = new JSONObject();
                        if (!TextUtils.isEmpty("topic")) {
                            data.put("source", "topic");
                        }
                        if (!TextUtils.isEmpty(topic.uri)) {
                            data.put("uri", topic.uri);
                        }
                        if (!TextUtils.isEmpty(galleryHolder.itemType)) {
                            data.put("item_type", galleryHolder.itemType);
                        }
                        Tracker.trackEvent(AppContext.getApplication(), "click_subject_gallery", data.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The subtitle row appears only when cardSubtitle is non-empty.
            if (TextUtils.isEmpty(topic.cardSubtitle)) {
                galleryHolder.cardTitle.setVisibility(View.GONE);
            } else {
                galleryHolder.cardTitle.setVisibility(View.VISIBLE);
                galleryHolder.cardTitle.setText(topic.cardSubtitle);
            }
        } else {
            galleryHolder.title.setText(null);
            galleryHolder.cardTitle.setVisibility(View.GONE);
            galleryHolder.topicContainer.setOnClickListener(null);
        }

        ArrayList<SubjectGalleryTopicItem> items = gallery.items;
        // With no items, the divider, info, author and gallery views are all hidden and binding
        // stops here. In the other branch info stays unset until the article is bound below.
        if (items != null && items.size() > 0) {
            galleryHolder.divider.setVisibility(View.VISIBLE);
            galleryHolder.authorContainer.setVisibility(View.VISIBLE);
            galleryHolder.galleryContainer.setVisibility(View.VISIBLE);
        } else {
            galleryHolder.divider.setVisibility(View.GONE);
            galleryHolder.info.setVisibility(View.GONE);
            galleryHolder.authorContainer.setVisibility(View.GONE);
            galleryHolder.galleryContainer.setVisibility(View.GONE);
            return;
        }

        // 这里用 items 展示的只是第一个
        SubjectGalleryTopicItem item = items.get(0);
        // A null first item or a null article hides the article views.
        if (item != null && item.article != null) {
            final SubjectGalleryArticle article = item.article;
            // Without an author, the default avatar is shown and the name is cleared so a recycled
            // holder shows no earlier author.
            if (article.author != null) {
                // The default avatar is used both while loading and on failure.
                ImageLoaderManager.loadAvatarOrDefault(article.author.avatar, article.author.gender)
                        .placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default).fit().centerInside()
                        .into(galleryHolder.avatar, null);
                galleryHolder.avatar.setVerifyType(article.author.verifyType);
                galleryHolder.authorName.setText(article.author.name);
            } else {
                galleryHolder.avatar.setImageResource(R.drawable.ic_avatar_default);
                galleryHolder.authorName.setText(null);
            }

            galleryHolder.galleryDesc.setText(article.abstractString);

            galleryHolder.galleryContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Falls back to the bare article URI if adding the query fails, for example
                    // because the URI or gallery.topic is null, since any exception is caught. On
                    // success, "from=gallery_topic" and "gallery_topic_id=<topic id>" are
                    // appended.
                    String uri = article.uri;
                    try {
                        Uri.Builder builder = Uri.parse(article.uri).buildUpon();
                        builder.appendQueryParameter("from", "gallery_topic");
                        builder.appendQueryParameter("gallery_topic_id", gallery.topic.id);
                        uri = builder.build().toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject data = new JSONObject();
                        if (!TextUtils.isEmpty("content")) {
                            data.put("source", "content");
                        }
                        if (!TextUtils.isEmpty(uri)) {
                            data.put("uri", uri);
                        }
                        if (!TextUtils.isEmpty(galleryHolder.itemType)) {
                            data.put("item_type", galleryHolder.itemType);
                        }
                        Tracker.trackEvent(AppContext.getApplication(), "click_subject_gallery", data.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Unlike the topic click, this opens the URI after tracking, using the tagged
                    // URI when it could be built.
                    Utils.openUri(uri);
                }
            });

            if (TextUtils.isEmpty(article.coverUrl)) {
                galleryHolder.galleryImage.setVisibility(View.GONE);
            } else {
                galleryHolder.galleryImage.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = galleryHolder.galleryImage.getLayoutParams();
                layoutParams.width = galleryHolder.imageWidth;
                // Cover height is two thirds of the width, using integer steps: width 227 gives
                // 227 / 3 = 75, then 75 * 2 = 150.
                layoutParams.height = layoutParams.width / 3 * 2;
                galleryHolder.galleryImage.setLayoutParams(layoutParams);

                ImageLoaderManager.load(article.coverUrl).fit().centerCrop().into(galleryHolder.galleryImage, null);
            }

            // Summary built from comment, useful and reshare counts; the info line is hidden when
            // the summary is empty.
            String info = SubjectInfoUtils.buildReviewSummary(galleryHolder.itemView.getContext(),
                    article.commentsCount, article.usefulCount, article.resharesCount);
            if (info.length() > 0) {
                galleryHolder.info.setVisibility(View.VISIBLE);
                galleryHolder.info.setText(info);
            } else {
                galleryHolder.info.setVisibility(View.GONE);
            }
        } else {
            // Reached when the first item or its article is null; the divider stays visible from
            // the earlier branch.
            galleryHolder.info.setVisibility(View.GONE);
            galleryHolder.authorContainer.setVisibility(View.GONE);
            galleryHolder.galleryContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the card views bound by ButterKnife, plus the image width and item type supplied by
     * the adapter.
     */
    static class GalleryHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.card_title)
        TextView cardTitle;
        @BindView(R.id.author_container)
        LinearLayout authorContainer;
        @BindView(R.id.avatar)
        VipFlagAvatarView avatar;
        @BindView(R.id.author_name)
        TextView authorName;

        @BindView(R.id.gallery_container)
        LinearLayout galleryContainer;
        @BindView(R.id.desc)
        TextView galleryDesc;
        @BindView(R.id.item_avatar)
        CircleImageView galleryImage;
        @BindView(R.id.info)
        TextView info;

        @BindView(R.id.divider)
        View divider;
        @BindView(R.id.topic_container)
        View topicContainer;

        int imageWidth;
        String itemType;

        public GalleryHolder(View view, int imageWidth, String itemType) {
            super(view);
            this.imageWidth = imageWidth;
            // Binds the annotated fields to views inside this item view; every id must exist, or
            // the bind throws.
            ButterKnife.bind(this, view);
            this.itemType = itemType;
        }

    }

    @Override
    public final ExposeItem getItem2(int position) {
        return getItem(position);
    }

    @Override
    public final int isMainThread() {
        // Returns the number of loaded galleries.
        return getDataCount();
    }
}
