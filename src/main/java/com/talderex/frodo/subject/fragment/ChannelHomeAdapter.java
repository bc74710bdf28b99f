/*
 * Feeds the channel home list, where each ElessarHomeItem carries a layout number that picks its
 * row holder; types 1 to 6 are handled. When navigation tabs are present, an extra toolbar row of
 * type 0 sits at position 0 and shifts every data item down by one. onCreateViewHolder inflates a
 * holder per type, onBindViewHolder hands the matching item to it, and the holders' click
 * listeners open URIs and send tracking events tagged with channelId. contentWidth and itemWidth
 * are derived from the screen width at construction and on configuration change, and the article
 * and album rows read them when they bind.
 */
package com.talderex.frodo.subject.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.toolbar.RecyclerToolBarImpl;
import com.talderex.frodo.baseproject.util.ExposeHelper;
import com.talderex.frodo.baseproject.view.HorizonSpaceItemDecoration;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.NavTabsView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration;
import com.talderex.frodo.fangorns.model.ExposeItem;
import com.talderex.frodo.fangorns.model.NavTab;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.template.CommonAlbumView;
import com.talderex.frodo.fangorns.template.CommonArticleView;
import com.talderex.frodo.fangorns.template.model.CommonAlbum;
import com.talderex.frodo.fangorns.template.model.CommonArticle;
import com.talderex.frodo.fangorns.topic.model.RelatedTopicCard;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.ElessarChannelActivity;
import com.talderex.frodo.subject.model.elessar.ElessarBanner;
import com.talderex.frodo.subject.model.elessar.ElessarHomeItem;
import com.talderex.frodo.subject.model.elessar.ElessarPayload;
import com.talderex.frodo.subject.model.elessar.ElessarPhoto;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChannelHomeAdapter extends RecyclerArrayAdapter<ElessarHomeItem, RecyclerView.ViewHolder> implements ExposeHelper.ExposeAdapterInterface {
    /**
     * Tab id applied to the toolbar row each time row 0 is bound.
     */
    String selectedTab;
    /**
     * Sent as channel_id in the tracking events fired from the content rows, topics title and
     * banners.
     */
    String channelId;
    /**
     * When null or empty there is no toolbar row, and adapter positions map one-to-one onto data
     * items.
     */
    private List<NavTab> navTabs;
    /**
     * Screen width minus the list item margin on both sides.
     */
    int contentWidth;
    /**
     * A third of contentWidth after a 14dp allowance. For example, a 1080px screen with a 45px
     * margin gives contentWidth 990; at density 3, 14dp is 42px, so itemWidth = (990 - 42) / 3 =
     * 316.
     */
    int itemWidth;
    /**
     * Handed to the toolbar row so tab clicks reach the caller.
     */
    private NavTabsView.OnClickNavTabInterface navTabListener;

    public ChannelHomeAdapter(Context context, List<NavTab> navTabs, String channelId, String selectedTab, NavTabsView.OnClickNavTabInterface navTabListener) {
        super(context);
        this.channelId = channelId;
        this.navTabs = navTabs;
        this.selectedTab = selectedTab;
        this.navTabListener = navTabListener;
        // The same two width lines run again in onConfigurationChanged, so a change to the formula
        // belongs in both places.
        contentWidth = UIUtils.getScreenWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.subject_list_item_v_margin) * 2;
        itemWidth = (contentWidth - UIUtils.dp2px(context, 14.0f)) / 3;
    }

    @Override
    public final ExposeItem getItem2(int position) {
        return super.getItem(position);
    }

    @Override
    public final int isMainThread() {
        return super.getItemCount();
    }

    @Override
    public int getItemCount() {
        if (hasNavTabs()) {
            return super.getItemCount() + 1;
        } else {
            return super.getItemCount();
        }
    }

    /**
     * getItemCount, getItemViewType and getHomeItem all consult this, so counts and position
     * mapping stay consistent with each other.
     */
    private boolean hasNavTabs() {
        return navTabs != null && navTabs.size() > 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With nav tabs, position 0 is the toolbar (view type 0)
        if (hasNavTabs()) {
            if (position == 0) {
                return 0;
            }
        }
        // Every other row takes its type from the item's layout field; with tabs, position 3 reads
        // the item at index 2.
        return getHomeItem(position).layout;
    }

    /**
     * Converts an adapter position into a data item by removing the toolbar offset. It must not be
     * called for position 0 when tabs exist, since that asks for index -1.
     */
    private ElessarHomeItem getHomeItem(int position) {
        if (hasNavTabs()) {
            return getItem(position - 1);
        } else {
            return getItem(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0: {
                view = LayoutInflater.from(context).inflate(R.layout.layout_recycler_toolbar, parent, false);
                // The toolbar holder receives the tabs and the listener once, at creation.
                return new TabItem(view, navTabs, navTabListener);
            }
            case 1: {
                view = LayoutInflater.from(context).inflate(R.layout.item_channel_article, parent, false);
                return new ArticleItem(view);
            }
            case 2: {
                view = LayoutInflater.from(context).inflate(R.layout.item_channel_article_images, parent, false);
                return new ArticlImagesItem(view);
            }
            case 3: {
                view = LayoutInflater.from(context).inflate(R.layout.item_channel_images, parent, false);
                return new ImagesItem(view);
            }
            case 4: {
                view = LayoutInflater.from(context).inflate(com.talderex.frodo.subject.R.layout.item_channel_home_topics, parent, false);
                return new TopicsItem(view);
            }
            case 5: {
                // The root of this layout must be a RecyclerView, because BannerItem casts the
                // inflated view to one.
                view = LayoutInflater.from(context).inflate(com.talderex.frodo.subject.R.layout.item_channel_home_banners, parent, false);
                return new BannerItem(view);
            }
            case 6: {
                view = LayoutInflater.from(context).inflate(com.talderex.frodo.subject.R.layout.item_channel_home_loading, parent, false);
                return new LoadingItem(view);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Recomputes the type for this position and casts the holder to the class that
        // onCreateViewHolder created for that type.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0: {
                TabItem tabItem = (TabItem) holder;
                // Re-applies selectedTab on every bind, which replaces the first-tab default
                // chosen when TabItem was created.
                tabItem.toolBar.setSelectedTab(selectedTab);
                break;
            }
            case 1: {
                ArticleItem articleItem = (ArticleItem) holder;
                // The position passed on is the adapter position, toolbar row included, and click
                // tracking records it as pos.
                articleItem.bind(position, itemViewType, getHomeItem(position));
                break;
            }
            case 2: {
                ArticlImagesItem articlImagesItem = (ArticlImagesItem) holder;
                articlImagesItem.bind(position, itemViewType, getHomeItem(position));
                break;
            }
            case 3: {
                ImagesItem imagesItem = (ImagesItem) holder;
                imagesItem.bind(position, itemViewType, getHomeItem(position));
                break;
            }
            case 5: {
                // With a null payload the holder is left as it is.
                ElessarPayload elessarPayload = getHomeItem(position).elessarPayload;
                if (elessarPayload != null) {
                    BannerItem bannerItem = (BannerItem) holder;
                    List<ElessarBanner> banners = elessarPayload.banners;
                    if (banners != null && banners.size() > 0) {
                        bannerItem.bannerList.setVisibility(View.VISIBLE);
                        // The nested adapter is reused across binds, so it is cleared before
                        // refilling. Row position and type are stored before addAll2, so banner
                        // clicks can report them.
                        bannerItem.bannerAdapter.clear2();
                        bannerItem.bannerAdapter.position = position;
                        bannerItem.bannerAdapter.itemType = itemViewType;
                        bannerItem.bannerAdapter.addAll2(banners);
                    } else {
                        bannerItem.bannerList.setVisibility(View.GONE);
                        // Missing or empty banners hide the list and end the bind at once.
                        return;
                    }
                }
                break;
            }
            case 4: {
                ElessarPayload elessarPayload = getHomeItem(position).elessarPayload;
                if (elessarPayload != null) {
                    TopicsItem topicsItem = (TopicsItem) holder;
                    List<RelatedTopicCard> items = elessarPayload.items;
                    ElessarPayload.Link link = elessarPayload.link;
                    // Topic cards are hidden when there are none, but the title and its click
                    // handler below are still set.
                    if (items == null || items.size() == 0) {
                        topicsItem.topics.setVisibility(View.GONE);
                    } else {
                        topicsItem.topics.setVisibility(View.VISIBLE);
                        topicsItem.topicsAdapter.clear2();
                        topicsItem.topicsAdapter.addAll2(items);
                    }
                    topicsItem.title.setText(link.text);
                    topicsItem.titleContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When hosted in an ElessarChannelActivity, this sets gallery_topic as
                            // the activity's fragmentUid and calls onFullScreenEntered; other
                            // hosts go straight to tracking.
                            if (context instanceof ElessarChannelActivity) {
                                ElessarChannelActivity activity = (ElessarChannelActivity) context;
                                activity.fragmentUid = "gallery_topic";
                                activity.onFullScreenEntered();
                            }

                            JSONObject json = new JSONObject();
                            try {
                                // 5 = banner, 4 = topics
                                if (itemViewType == 5 || itemViewType == 4) {
                                    if (itemViewType == 5) {
                                        json.put("module", "banner");
                                    } else {
                                        json.put("module", "gallery_topic");
                                    }
                                    json.put("channel_id", channelId);
                                    json.put("uri", link.uri);
                                    Tracker.trackEvent(AppContext.get(), "channel_module_infeed_clicked", json.toString());
                                } else {
                                    json.put("pos", position);
                                    json.put("channel_id", channelId);
                                    json.put("uri", link.uri);
                                    Tracker.trackEvent(AppContext.get(), "channel_feed_clicked", json.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            }
            case 6: {
                LoadingItem loadingItem = (LoadingItem) holder;
                // The loading row restarts its default loading animation on every bind.
                loadingItem.loadingView.showDefaultLoading();
                break;
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        contentWidth = UIUtils.getScreenWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.subject_list_item_v_margin) * 2;
        itemWidth = (contentWidth - UIUtils.dp2px(context, 14.0f)) / 3;
    }

    /**
     * Toolbar row. It is static, so it holds no reference to the adapter, and everything it uses
     * comes through the constructor.
     */
    static class TabItem extends RecyclerView.ViewHolder {
        RecyclerToolBarImpl toolBar;

        public TabItem(View itemView, List<NavTab> navTabs, NavTabsView.OnClickNavTabInterface navTabListener) {
            super(itemView);
            toolBar = itemView.findViewById(R.id.rl_toolbar);
            // Configured once per holder with the title and with the tabs and their click
            // callback.
            toolBar.setTitle(Res.getStringById(R.string.rv_toolbar_channel_title));
            toolBar.setNavTabsWithCallback(navTabs, navTabListener);
            // The first tab is preselected only if the list is non-empty and its first entry is
            // non-null.
            if (navTabs != null && navTabs.size() > 0) {
                if (navTabs.get(0) != null) {
                    toolBar.setSelectedTab(navTabs.get(0).id);
                }
            }
        }
    }

    /**
     * Article row (type 1) with an author header, article body, label, interaction counts and the
     * createTime inherited from BaseHolder. It is an inner class because bind reads itemWidth and
     * channelId from the adapter.
     */
    class ArticleItem extends BaseHolder {
        @BindView(R.id.article_layout)
        CommonArticleView articleLayout;
        @BindView(R.id.ugc_count)
        TextView ugcCount;
        @BindView(R.id.top_container)
        RelativeLayout topConatiner;
        @BindView(R.id.label)
        TextView label;
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.name)
        TextView name;

        public ArticleItem(View view) {
            super(view);
            // This also fills createTime, because the binding class for this holder extends the
            // BaseHolder binding.
            ButterKnife.bind(this, view);
        }

        @Override
        protected final void bind(final int position, final int itemViewType, final ElessarHomeItem item) {
            // super.bind sets createTime first. Article rows read item.author directly, unlike
            // ImagesItem, which hides the header when author is null.
            super.bind(position, itemViewType, item);
            ImageLoaderManager.loadDefaultAvatar(item.author.avatar).
                    into(avatar, null);
            name.setText(item.author.name);
            // The article view receives this object twice: first with count and title only, then
            // again once content and images are attached.
            CommonArticle article = new CommonArticle();
            article.count = itemWidth;
            article.title = item.title;
            articleLayout.setData(article);
            article.content = item.abstractString;
            List<SizedImage> images = new ArrayList<>();
            // Each ElessarPhoto's src becomes the normal URL of a SizedImage. item.photos must be
            // non-null, and an empty list gives an article with no images.
            for (ElessarPhoto p : item.photos) {
                SizedImage.ImageItem image = new SizedImage.ImageItem();
                image.url = p.src;
                SizedImage sizedImage = new SizedImage();
                sizedImage.normal = image;
                images.add(sizedImage);
            }
            article.images = images;
            articleLayout.setData(article);
            // The label shows only for non-empty text; null or empty text hides it.
            if (!TextUtils.isEmpty(item.label)) {
                label.setVisibility(View.VISIBLE);
                label.setText(item.label);
            } else {
                label.setVisibility(View.GONE);
            }

            // The count line shows only if at least one count is non-zero. For example, 0/0/0
            // hides it, while 2/0/1 shows it, with the values passed in the order comments,
            // likers, reshares.
            if (item.commentsCount == 0 && item.likersCount == 0 && item.resharesCount == 0) {
                ugcCount.setVisibility(View.GONE);
            } else {
                ugcCount.setVisibility(View.VISIBLE);
                ugcCount.setText(Res.getFormattedString(com.talderex.frodo.fangorns.topic.R.string.ugc_count_info, item.commentsCount, item.likersCount, item.resharesCount));
            }

            // The author header opens the author's URI, while the rest of the row opens the item.
            // The view's context is cast to Activity, so the list must live in an activity.
            topConatiner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriDispatcher.open((Activity) itemView.getContext(), item.author.uri);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriDispatcher.open((Activity) itemView.getContext(), item.uri);
                    JSONObject json = new JSONObject();
                    try {
                        // 5 = banner, 4 = topics
                        if (itemViewType == 5 || itemViewType == 4) {
                            if (itemViewType == 5) {
                                json.put("module", "banner");
                            } else {
                                json.put("module", "gallery_topic");
                            }
                            json.put("channel_id", channelId);
                            json.put("uri", item.uri);
                            Tracker.trackEvent(AppContext.get(), "channel_module_infeed_clicked", json.toString());
                        } else {
                            json.put("pos", position);
                            json.put("channel_id", channelId);
                            json.put("uri", item.uri);
                            Tracker.trackEvent(AppContext.get(), "channel_feed_clicked", json.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Type 2 row with the same fields as ArticleItem, inflated from item_channel_article_images.
     * Its bind mirrors ArticleItem's, except that the label is set before the article data.
     */
    class ArticlImagesItem extends BaseHolder {

        @BindView(R.id.ugc_count)
        TextView ugcCount;
        @BindView(R.id.top_container)
        RelativeLayout topConatiner;
        @BindView(R.id.label)
        TextView label;
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.article_layout)
        CommonArticleView articleLayout;

        public ArticlImagesItem(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected final void bind(final int position, final int itemViewType, final ElessarHomeItem item) {
            super.bind(position, itemViewType, item);
            ImageLoaderManager.loadDefaultAvatar(item.author.avatar).
                    into(avatar, null);
            name.setText(item.author.name);

            if (!TextUtils.isEmpty(item.label)) {
                label.setVisibility(View.VISIBLE);
                label.setText(item.label);
            } else {
                label.setVisibility(View.GONE);
            }

            CommonArticle article = new CommonArticle();
            article.count = itemWidth;
            article.title = item.title;
            articleLayout.setData(article);
            article.content = item.abstractString;
            List<SizedImage> images = new ArrayList<>();
            for (ElessarPhoto p : item.photos) {
                SizedImage.ImageItem image = new SizedImage.ImageItem();
                image.url = p.src;
                SizedImage sizedImage = new SizedImage();
                sizedImage.normal = image;
                images.add(sizedImage);
            }
            article.images = images;
            articleLayout.setData(article);

            if (item.commentsCount == 0 && item.likersCount == 0 && item.resharesCount == 0) {
                ugcCount.setVisibility(View.GONE);
            } else {
                ugcCount.setVisibility(View.VISIBLE);
                ugcCount.setText(Res.getFormattedString(com.talderex.frodo.fangorns.topic.R.string.ugc_count_info, item.commentsCount, item.likersCount, item.resharesCount));
            }

            topConatiner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriDispatcher.open((Activity) itemView.getContext(), item.author.uri);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriDispatcher.open((Activity) itemView.getContext(), item.uri);
                    JSONObject json = new JSONObject();
                    try {
                        // 5 = banner, 4 = topics
                        if (itemViewType == 5 || itemViewType == 4) {
                            if (itemViewType == 5) {
                                json.put("module", "banner");
                            } else {
                                json.put("module", "gallery_topic");
                            }
                            json.put("channel_id", channelId);
                            json.put("uri", item.uri);
                            Tracker.trackEvent(AppContext.get(), "channel_module_infeed_clicked", json.toString());
                        } else {
                            json.put("pos", position);
                            json.put("channel_id", channelId);
                            json.put("uri", item.uri);
                            Tracker.trackEvent(AppContext.get(), "channel_feed_clicked", json.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Shared base for the three content rows. Its constructor binds no views; subclasses call
     * ButterKnife.bind after super, and only then is createTime non-null.
     */
    class BaseHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.create_time)
        TextView createTime;

        public BaseHolder(View itemView) {
            super(itemView);
        }

        /**
         * Formats the item's createTime with TimeUtils.dateFormat, and each overriding bind calls
         * this first.
         */
        protected void bind(int position, int itemViewType, ElessarHomeItem item) {
            createTime.setText(TimeUtils.formatDate(item.createTime, TimeUtils.dateFormat));
        }
    }

    /**
     * Type 3 row showing an album of photos. Unlike the article rows, it copes with a missing
     * author and has no separate header click.
     */
    class ImagesItem extends BaseHolder {
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.album_layout_view)
        CommonAlbumView albumView;
        @BindView(R.id.label)
        TextView label;
        @BindView(R.id.ugc_count)
        TextView ugcCount;

        public ImagesItem(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected final void bind(final int position, final int itemViewType, final ElessarHomeItem item) {
            super.bind(position, itemViewType, item);
            // A null author hides both the avatar and the name instead of reading from it.
            if (item.author != null) {
                avatar.setVisibility(View.VISIBLE);
                name.setVisibility(View.VISIBLE);
                ImageLoaderManager.loadDefaultAvatar(item.author.avatar).
                        into(avatar, null);
                name.setText(item.author.name);
            } else {
                avatar.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
            }
            title.setText(item.title);

            if (!TextUtils.isEmpty(item.label)) {
                label.setVisibility(View.VISIBLE);
                label.setText(item.label);
            } else {
                label.setVisibility(View.GONE);
            }

            CommonAlbum data = new CommonAlbum();
            // The album data gets itemWidth in its type field and photoCount as its total.
            data.type = itemWidth;
            List<Photo> photos = new ArrayList<>();
            // Each photo's src is wrapped twice: as the normal image of a SizedImage, which sits
            // inside a Photo.
            for (ElessarPhoto p : item.photos) {
                SizedImage.ImageItem image = new SizedImage.ImageItem();
                image.url = p.src;
                SizedImage sizedImage = new SizedImage();
                sizedImage.normal = image;
                Photo photo = new Photo();
                photo.image = sizedImage;
                photos.add(photo);
            }
            data.photos = photos;
            data.total = item.photoCount;
            albumView.setPhotos(data);

            if (item.commentsCount == 0 && item.likersCount == 0 && item.resharesCount == 0) {
                ugcCount.setVisibility(View.GONE);
            } else {
                ugcCount.setVisibility(View.VISIBLE);
                ugcCount.setText(Res.getFormattedString(com.talderex.frodo.fangorns.topic.R.string.ugc_count_info, item.commentsCount, item.likersCount, item.resharesCount));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriDispatcher.open((Activity) itemView.getContext(), item.uri);
                    JSONObject json = new JSONObject();
                    try {
                        // 5 = banner, 4 = topics
                        if (itemViewType == 5 || itemViewType == 4) {
                            if (itemViewType == 5) {
                                json.put("module", "banner");
                            } else {
                                json.put("module", "gallery_topic");
                            }
                            json.put("channel_id", channelId);
                            json.put("uri", item.uri);
                            Tracker.trackEvent(AppContext.get(), "channel_module_infeed_clicked", json.toString());
                        } else {
                            json.put("pos", position);
                            json.put("channel_id", channelId);
                            json.put("uri", item.uri);
                            Tracker.trackEvent(AppContext.get(), "channel_feed_clicked", json.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Type 5 row whose root view is itself the horizontal banner list. Its layout manager, spacing
     * and snap helper are set up once here, and each bind only swaps the adapter's contents.
     */
    class BannerItem extends RecyclerView.ViewHolder {
        RecyclerView bannerList;
        BannerAdapter bannerAdapter;

        public BannerItem(View view) {
            super(view);
            bannerList = (RecyclerView) view;
            // 20dp goes to the list ends and 10dp between banners, both handed to
            // HorizonSpaceItemDecoration.
            int edgeSpace = UIUtils.dp2px(view.getContext(), 20.0f);
            int itemSpace = UIUtils.dp2px(view.getContext(), 10.0f);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext(),
                    LinearLayoutManager.HORIZONTAL, false);
            bannerList.setLayoutManager(linearLayoutManager);
            HorizonSpaceItemDecoration horizonSpaceItemDecoration = new HorizonSpaceItemDecoration(edgeSpace, itemSpace);

            // LinearSnapHelper settles each scroll with the nearest banner centred.
            LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
            linearSnapHelper.attachToRecyclerView(bannerList);
            bannerList.addItemDecoration(horizonSpaceItemDecoration);

            bannerAdapter = new BannerAdapter(view.getContext());
            bannerList.setAdapter(bannerAdapter);
        }
    }

    /**
     * Lists one row's banners. The outer onBindViewHolder copies position and itemType in before
     * calling addAll2.
     */
    class BannerAdapter extends RecyclerArrayAdapter<ElessarBanner, RecyclerView.ViewHolder> {

        int position;
        int itemType;

        public BannerAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_channel_home_banner, parent, false);
            return new BannerImage(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder bannerHolder, final int position1) {
            final BannerImage bannerImage = (BannerImage) bannerHolder;
            final ElessarBanner banner = getItem(position1);
            // Snapshotting the fields into finals means a click reports the row position and type
            // that were current when this banner was bound.
            final int position = this.position;
            final int itemType = this.itemType;
            final ImageView imageView = (ImageView) bannerImage.itemView;
            // The cover is scaled to fill the ImageView, with the overflow cropped.
            ImageLoaderManager.load(banner.cover.url).fit().centerCrop().into(imageView, null);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriDispatcher.open((Activity) bannerImage.itemView.getContext(), banner.uri);
                    JSONObject json = new JSONObject();
                    try {
                        // 5 = banner, 4 = topics
                        if (itemType == 5 || itemType == 4) {
                            if (itemType == 5) {
                                json.put("module", "banner");
                            } else {
                                json.put("module", "gallery_topic");
                            }
                            json.put("channel_id", channelId);
                            json.put("uri", banner.uri);
                            Tracker.trackEvent(AppContext.get(), "channel_module_infeed_clicked", json.toString());
                        } else {
                            json.put("pos", position);
                            json.put("channel_id", channelId);
                            json.put("uri", banner.uri);
                            Tracker.trackEvent(AppContext.get(), "channel_feed_clicked", json.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The item view is the banner ImageView itself, so no fields are needed.
     */
    class BannerImage extends RecyclerView.ViewHolder {
        public BannerImage(View itemView) {
            super(itemView);
        }
    }

    /**
     * Type 4 row with a clickable title bar above a vertical list of related topic cards.
     */
    class TopicsItem extends RecyclerView.ViewHolder {
        @BindView(R.id.title_container)
        LinearLayout titleContainer;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.topic_related)
        RecyclerView topics;

        /**
         * Created once per holder and cleared and refilled by onBindViewHolder.
         */
        RecTopicsSmallCardAdapter topicsAdapter;

        public TopicsItem(View view) {
            super(view);
            ButterKnife.bind(this, view);
            LinearLayoutManager lm = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
            topics.setLayoutManager(lm);
            // The 10dp spacing is computed with the adapter's context, while the layout manager
            // and the topic adapter use the view's context.
            topics.addItemDecoration(new SpaceDividerItemDecoration(UIUtils.dp2px(context, 10.0f)));
            topicsAdapter = new RecTopicsSmallCardAdapter(view.getContext());
            topics.setAdapter(topicsAdapter);
        }
    }

    /**
     * Type 6 placeholder that holds the loading view; it is static since it needs nothing from the
     * adapter.
     */
    static class LoadingItem extends RecyclerView.ViewHolder {
        LoadingLottieView loadingView;

        public LoadingItem(View view) {
            super(view);
            loadingView = view.findViewById(R.id.pre_load);
        }
    }
}
