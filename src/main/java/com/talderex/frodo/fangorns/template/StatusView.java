/*
 * Renders one feed status as a vertical stack: an optional topic tag, the text (with extra
 * paragraph spacing for long texts), and one media block chosen by bindStatus. bindStatus picks
 * the media in this order: photos when there is no videoInfo (one image in a sized view, more in a
 * two- or three-column grid), then a video card, then a non-empty reshare card (with setVideo
 * called before it), then a plain video cover through setVideo, and otherwise none. Optional parts
 * come from ViewStubs that are inflated on first use and kept for later binds, so each branch
 * hides whatever an earlier status showed. onConfigurationChanged recomputes the grid width after
 * the screen size changes.
 */
package com.talderex.frodo.fangorns.template;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.image.ImageActivity;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.status.StatusCard;
import com.talderex.frodo.baseproject.status.VideoInfo;
import com.talderex.frodo.baseproject.util.ImageUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.AutoHeightGridView;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.spantext.EllipsizeAutoLinkTextView;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoBrowserItem;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * View fields for stub content stay null until their stub is inflated: singleImage, imageGridView,
 * videoCoverLayout, videoCardView, reshareCardView and the child views cached from them. That is
 * why nearly every access below is null-checked.
 */
public class StatusView extends LinearLayout {
    @BindView(R.id.view_stub_multi_image_layout)
    public ViewStub mStatusImageGridViewStub;
    @BindView(R.id.view_stub_video_cover)
    public ViewStub mVideoCoverLayoutViewStub;
    @BindView(R.id.status_text)
    public EllipsizeAutoLinkTextView mStatusText;
    /**
     * Line limit used when the bound status has no positive maxLineCount. The text click handler
     * also compares it with 2000 to decide whether a tap opens the status.
     */
    public int defaultMaxLineCount = 8;
    @BindView(R.id.view_stub_status_card_view)
    public ViewStub cardViewViewStub;
    @BindView(R.id.view_stub_video_card_view)
    public ViewStub mVideoCardViewViewStub;
    /**
     * Passed to the text view on each bind, so a change takes effect at the next bindStatus call.
     */
    public boolean ellipsizeEnabled = true;
    public CircleImageView newVideoView;
    public RelativeLayout videoCoverLayout;
    public AutoHeightGridView imageGridView;
    public VideoCardView videoCardView;
    public CircleImageView singleImage;
    TopicTagView topicTagView;
    @BindView(R.id.view_stub_topic_label_layout)
    ViewStub mTopicHashtagLayoutViewStub;
    @BindView(R.id.view_stub_single_image_layout)
    ViewStub mStatusSingleImageLayoutViewStub;
    public StatusReshareCardView reshareCardView;
    public ImageView videoPlayIcon;
    public Status status;
    Context context;
    FrameLayout singleImageLayout;
    CircleImageView durationBackground;
    TextView durationView;
    CircleImageView censorCover;
    TextView censorTitle;
    ImageView gifIndicator;
    TextView imageFolderIcon;
    String refSource;
    boolean isHomeStatus;
    /**
     * Snapshot of the configuration, taken at setup and refreshed only when the screen size in dp
     * changes; onConfigurationChanged compares against it to detect a resize.
     */
    private Configuration lastConfiguration;
    /**
     * Used as the Picasso tag for the single-image load and may be null, in which case the request
     * is left untagged.
     */
    private Object source;

    public StatusView(Context context) {
        this(context, null);
    }

    public StatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews(context);
    }

    private void setupViews(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(com.talderex.frodo.baseproject.R.layout.layout_status_view,
                StatusView.this, true);
        this.context = context;
        ButterKnife.bind(this, StatusView.this);
        // new Configuration(...) makes a copy, so later changes to the live resources
        // configuration do not move the baseline.
        lastConfiguration = new Configuration(getResources().getConfiguration());
    }

    /**
     * A null status returns without touching any view, so the previous content stays. The method
     * also writes into the model: it defaults maxLineCount and copies screen width, unit size and
     * home flags into the videoCard or card before binding them. The constructor's context must be
     * an Activity, because the single-image click casts it.
     */
    public void bindStatus(final Status status, final Object source) {
        if (status == null) {
            return;
        }

        this.status = status;
        // For example, a status that arrives with maxLineCount 0 is stored with
        // defaultMaxLineCount (8 unless changed), and the same object keeps that value on later
        // binds.
        if (this.status.maxLineCount <= 0) {
            this.status.maxLineCount = defaultMaxLineCount;
        }
        this.isHomeStatus = status.isHomeStatus;
        this.source = source;
        final Status s = this.status;

        // The topic tag stub is inflated on the first bind whether or not that status has a topic;
        // after that the view is only shown or hidden.
        if (mTopicHashtagLayoutViewStub != null && topicTagView == null) {
            topicTagView = (TopicTagView) mTopicHashtagLayoutViewStub.inflate();
            mTopicHashtagLayoutViewStub = null;
        }
        if (topicTagView != null) {
            topicTagView.setVisibility(VISIBLE);
            if (s.topic != null) {
                topicTagView.setVisibility(VISIBLE);
                topicTagView.updateTopic(s.topic, s.isHomeStatus, this.status.dataType);
            } else {
                topicTagView.setVisibility(GONE);
            }
        }
        if (!TextUtils.isEmpty(this.status.text)) {
            this.mStatusText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(s.text)) {
                this.mStatusText.setVisibility(View.VISIBLE);
                this.mStatusText.setSelectableText(true);
                this.mStatusText.setMaxLines(this.status.maxLineCount);
                this.mStatusText.setEnableEllipsize(ellipsizeEnabled);
                // Only texts longer than 140 characters outside the home feed get paragraph
                // spacing; all other texts go through Utils.prepareText in the else branch.
                if (s.text.length() > 140 && !s.isHomeStatus) {
                    Context viewContext = getContext();
                    String text = s.text;
                    // A long text with no line breaks needs no spacing, so only the @ spans from
                    // the entities are applied.
                    if (!text.contains("\n")) {
                        mStatusText.setStyleText(Utils.applyAtSpansToText(text, s.entities));
                    } else {
                        String spacedText;
                        // With entities, each break is replaced one by one; without them, a run of
                        // the same kind of break collapses into one. Example: "a\n\n\nb" becomes
                        // "a\n\r\n\r\n\rb" with entities and "a\n\rb" without.
                        if (s.entities != null && s.entities.size() > 0) {
                            spacedText = text.replaceAll("((\r\n))|((\n))", "\n\r");
                        } else {
                            spacedText = text.replaceAll("((\r\n)+)|((\n)+)", "\n\r");
                        }
                        // every line break becomes "\n\r"; the "\r" gets an image span that widens the paragraph gap
                        int indexOf = spacedText.indexOf("\n\r");
                        // Collects the position of every "\n\r" pair. The first lookup cannot
                        // return -1 here, because the text contains "\n" and so the replaced
                        // string has at least one pair. Example: "ab\ncd" becomes "ab\n\rcd" and
                        // breaks = [2]; the loop then searches from 4, finds nothing and stops.
                        List<Integer> breaks = new ArrayList<>();
                        breaks.add(indexOf);
                        while (indexOf != -1) {
                            indexOf += 2;
                            indexOf = spacedText.indexOf("\n\r", indexOf);
                            if (indexOf != -1) {
                                breaks.add(indexOf);
                            }
                        }
                        float lineHeight = mStatusText.getLineHeight();
                        SpannableString spannable = new SpannableString(spacedText);
                        Drawable spaceDrawable = ContextCompat.getDrawable(viewContext,
                                com.talderex.frodo.baseproject.R.drawable.paragraph_space);
                        float density = viewContext.getResources().getDisplayMetrics().density;
                        double lineSpace = lineHeight - 3.0F * density;
                        double paragraphGap = density * 12.0F;
                        // Example: with density 2 and a 48 px line height, lineSpace is 42, and 42
                        // / 1.2 = 35; adding the 24 px gap makes each break image 1 px wide and 59
                        // px tall.
                        spaceDrawable.setBounds(0, 0, 1, (int) (lineSpace / 1.2 + paragraphGap));
                        // One drawable instance, with its bounds, is shared by every ImageSpan.
                        // Each span covers index+1 to index+2, which is the "\r" after the "\n",
                        // so the image starts the new line; with breaks = [2] the span is [3, 4).
                        for (Integer index : breaks) {
                            int intValue = index;
                            spannable.setSpan(new ImageSpan(spaceDrawable), intValue + 1, intValue + 2, 33);
                        }
                        mStatusText.setStyleText(Utils.applyAtSpans(spannable, s.entities));
                    }
                } else {
                    this.mStatusText.setStyleText(Utils.applyAtSpansToText(Utils.prepareText(s.text), s.entities));
                }
                this.mStatusText.requestLayout();
            } else {
                this.mStatusText.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind, so it always refers to the status s bound
            // last. It opens s.uri through Utils.openUriWithFallback, using the context stored at
            // setup.
            this.mStatusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // a line limit of 2000 means the full text is already shown
                    if (defaultMaxLineCount == 2000) {
                        return;
                    }
                    Utils.openUriWithFallback(context, s.uri);
                }
            });
        } else {
            this.mStatusText.setVisibility(View.GONE);
        }

        // Photos take this branch only when the status has no videoInfo. A status with both images
        // and video falls to the else branch, where a video card, reshare card or video cover is
        // chosen instead.
        if (this.status.images != null && this.status.images.size() > 0
                && this.status.videoInfo == null) {
            if (videoCoverLayout != null)
                videoCoverLayout.setVisibility(GONE);

            // A single image uses the single-image layout, sized from the image's own width and
            // height; two or more images go to the grid.
            if (this.status.images.size() == 1) {
                // The gif indicator, long-image folder icon and image view are looked up once,
                // right after inflation, and cached in fields.
                if (mStatusSingleImageLayoutViewStub != null && singleImageLayout == null) {
                    singleImageLayout = (FrameLayout) mStatusSingleImageLayoutViewStub.inflate();
                    mStatusSingleImageLayoutViewStub = null;
                    gifIndicator = singleImageLayout.findViewById(com.talderex.frodo.baseproject.R.id.gif_indicator);
                    imageFolderIcon = singleImageLayout.findViewById(com.talderex.frodo.baseproject.R.id.icon_image_folder);
                    singleImage = singleImageLayout.findViewById(com.talderex.frodo.baseproject.R.id.status_single_image);
                }
                if (singleImageLayout != null) {
                    if (imageGridView != null) {
                        imageGridView.setVisibility(GONE);
                    }
                    if (videoCoverLayout != null) {
                        videoCoverLayout.setVisibility(GONE);
                    }
                    singleImageLayout.setVisibility(VISIBLE);
                    hideReshareCard();
                    hideVideoCard();
                    // With no normal-size image, the whole single-image block is hidden and the
                    // earlier click listener is removed, so a reused view cannot open a stale
                    // photo.
                    if (this.status.images.get(0).normal == null) {
                        singleImageLayout.setVisibility(GONE);
                        singleImage.setOnClickListener(null);
                    } else {
                        singleImageLayout.setVisibility(VISIBLE);
                        singleImage.setBackgroundResource(com.talderex.frodo.baseproject.R.drawable.ic_image_background);
                        singleImage.setPadding(0, 0, 0, 0);
                        final SizedImage.ImageItem normal = this.status.images.get(0).normal;

                        // calcImageSize returns [width, height] in pixels from the image size and
                        // the status's singleImageSize. These values set the view's layout size
                        // and, for images that are not long, the decode size below.
                        final int[] size = ImageUtils.calcImageSize(normal.width, normal.height, this.status.singleImageSize);
                        ImageView target = singleImage;
                        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                        layoutParams.width = size[0];
                        layoutParams.height = size[1];
                        target.setLayoutParams(layoutParams);
                        // Animated images show only the gif badge. For still images, the folder
                        // icon marks long images, using the same isLongImage test that chooses the
                        // crop below.
                        if (this.status.images.get(0).isAnimated) {
                            gifIndicator.setVisibility(VISIBLE);
                            imageFolderIcon.setVisibility(GONE);
                        } else {
                            gifIndicator.setVisibility(GONE);
                            if (ImageUtils.isLongImage(normal.width, normal.height)) {
                                imageFolderIcon.setVisibility(VISIBLE);
                            } else {
                                imageFolderIcon.setVisibility(GONE);
                            }
                        }
                        RequestCreator requestCreator = ImageLoaderManager.load(normal.url);
                        // Regular images are decoded at the view size, center-cropped and given a
                        // CENTER vertical position; long images load without a resize and get a
                        // TOP vertical position.
                        if (!ImageUtils.isLongImage(normal.width, normal.height)) {
                            requestCreator.resize(size[0], size[1]).centerCrop();
                            singleImage.setVerticalPosition(CircleImageView.VerticalPosition.CENTER);
                        } else {
                            singleImage.setVerticalPosition(CircleImageView.VerticalPosition.TOP);
                        }
                        // A Picasso tag lets the caller pause or cancel this load together with
                        // others that share the same tag.
                        if (source != null) {
                            requestCreator.tag(source);
                        }
                        // If the load fails, the transparent drawable shows over the
                        // ic_image_background set above.
                        requestCreator.error(com.talderex.frodo.baseproject.R.drawable.transparent).into(singleImage, null);
                        // Opens the photo browser on the first image, with a new Photo holding
                        // only the author. The gallery URL combines the feed source name with the
                        // absolute hash of the parsed image URL, or "" when the URL is empty. The
                        // click is then tracked with the status's feed fields, 0 and "status".
                        singleImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PhotoBrowserItem item = PhotoBrowserItem.build(StatusView.this.status.images.get(0));
                                // set photo
                                Photo photo = new Photo();
                                photo.author = StatusView.this.status.author;
                                item.photo = photo;
                                String galleryUrl = Utils.buildGalleryUrl(Utils.getFeedSourceName(StatusView.this.status.dataType),
                                        !TextUtils.isEmpty(normal.url) ? String.valueOf(Math.abs(Uri.parse(normal.url).hashCode())) : "");
                                ImageActivity.startWithItemAndUri((Activity) context, item, galleryUrl);
                                TrackUtils.trackPhotoItemClick(StatusView.this.status.homeSource, StatusView.this.status.id,
                                        StatusView.this.status.uri, StatusView.this.status.listPos,
                                        StatusView.this.status.card != null ? StatusView.this.status.card.uri : "",
                                        isHomeStatus, refSource, StatusView.this.status.recInfoSource,
                                        StatusView.this.status.algStrategy, StatusView.this.status.reqId, 0, "status",
                                        StatusView.this.status.feedPageUri);
                            }
                        });
                    }
                }
            } else {
                if (singleImageLayout != null)
                    singleImageLayout.setVisibility(GONE);
                // The grid is created the first time a status with several images is bound; later
                // calls return at once.
                inflateImageGrid();
                if (this.imageGridView != null) {
                    this.imageGridView.setVisibility(VISIBLE);

                    if (videoCoverLayout != null)
                        videoCoverLayout.setVisibility(GONE);
                    hideReshareCard();
                    hideVideoCard();

                    int imageSize = this.status.images.size();
                    inflateImageGrid();
                    if (imageGridView != null) {
                        imageGridView.setVisibility(VISIBLE);
                        // 设置展现样式
                        if (isTwoOrFourColumns(imageSize)) {
                            // Two or four images use two columns with a fixed width of two cells
                            // plus one spacing, so four images form a 2x2 square. Example: a
                            // viewUnitSize of 300 and 8 px spacing give 608 px; with a
                            // viewUnitSize of 0, the item-width dimen is used in place of the
                            // unit. The layout params change only when the column count changes.
                            if (imageGridView.getNumColumns() != 2) {
                                imageGridView.setNumColumns(2);
                                ViewGroup.LayoutParams layoutParams = imageGridView.getLayoutParams();
                                layoutParams.width = this.status.viewUnitSize > 0 ? (int) (Res.getDimension(com.talderex.frodo.baseproject.R.dimen.status_view_image_grid_spacing)
                                        + 2 * this.status.viewUnitSize) :
                                        (int) (Res.getDimension(com.talderex.frodo.baseproject.R.dimen.status_view_image_grid_spacing)
                                                + 2 * Res.getDimension(com.talderex.frodo.baseproject.R.dimen.status_image_grid_item_width));
                                imageGridView.setLayoutParams(layoutParams);
                            }
                        }

                        // Every other count (3, 5 and more) uses three columns across the full
                        // width.
                        if (!isTwoOrFourColumns(imageSize)) {
                            if (imageGridView.getNumColumns() != 3) {
                                imageGridView.setNumColumns(3);
                                ViewGroup.LayoutParams layoutParams = imageGridView.getLayoutParams();
                                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                imageGridView.setLayoutParams(layoutParams);
                            }
                        }
                    }

                    // A new adapter is built on each bind and filled with all the images.
                    StatusAlbumItemAdapter statusAlbumItemAdapter = new StatusAlbumItemAdapter(context, imageGridView, status,
                            isHomeStatus, refSource);
                    imageGridView.setAdapter(statusAlbumItemAdapter);
                    statusAlbumItemAdapter.addAll(this.status.images);
                }
            }
        } else {
            if (this.status.videoCard != null) {
                if (this.singleImageLayout != null) {
                    this.singleImageLayout.setVisibility(GONE);
                }
                if (this.imageGridView != null) {
                    this.imageGridView.setVisibility(GONE);
                }
                if (this.videoCoverLayout != null) {
                    this.videoCoverLayout.setVisibility(GONE);
                }

                if (mVideoCardViewViewStub != null && this.videoCardView == null) {
                    this.videoCardView = (VideoCardView) mVideoCardViewViewStub.inflate();
                    mVideoCardViewViewStub = null;
                }

                // If no card view exists, binding stops here. The image and cover views are
                // already hidden at this point, but the reshare card has not been hidden.
                if (this.videoCardView == null) {
                    return;
                }

                this.videoCardView.setVisibility(VISIBLE);
                hideReshareCard();
                // The status's width, unit size and home-feed flag are copied into the card model
                // before bindCard.
                status.videoCard.screenWidth = status.screenWidth;
                status.videoCard.viewUnitSize = status.viewUnitSize;
                status.videoCard.isHomeFeed = status.isHomeStatus;
                this.videoCardView.bindCard(status.videoCard, status.videoCard.uri, true);
                this.videoCardView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads StatusView.this.status when clicked, so it follows the status
                        // bound most recently rather than the one captured here.
                        Utils.openUriWithFallback(getContext(), StatusView.this.status.videoCard.uri);
                    }
                });
            } else if (this.status.card != null && !this.status.card.isEmpty()) {
                // setVideo runs first, so a status with both a card and videoInfo can show the
                // video cover along with the card. setVideo hides the cover itself unless this is
                // a home status with non-empty video info.
                setVideo(this.status.videoInfo);

                if (this.singleImageLayout != null) {
                    this.singleImageLayout.setVisibility(GONE);
                }
                if (this.imageGridView != null) {
                    this.imageGridView.setVisibility(GONE);
                }

                if (cardViewViewStub != null && this.reshareCardView == null) {
                    this.reshareCardView = (StatusReshareCardView) cardViewViewStub.inflate();
                    cardViewViewStub = null;
                }

                if (this.reshareCardView != null) {
                    this.reshareCardView.setVisibility(VISIBLE);
                    StatusCard card = status.card;
                    card.isHomeStatus = status.isHomeStatus;
                    card.isRobotAuthor = status.isRobotAuthor;

                    // For image-type cards: with no status text, the card sits on white and
                    // whiteTopicStyle is false; with text, it gets the reshare background and
                    // whiteTopicStyle is true.
                    if (TextUtils.equals(card.cardType, "images")
                            || TextUtils.equals(card.cardType, "single_image")) {
                        if (TextUtils.isEmpty(status.text)) {
                            this.reshareCardView.setBackgroundResource(com.talderex.frodo.baseproject.R.color.white);
                            card.whiteTopicStyle = false;
                        } else {
                            this.reshareCardView.setBackgroundResource(com.talderex.frodo.baseproject.R.drawable.bg_feed_status_reshare);
                            card.whiteTopicStyle = true;
                        }
                    } else {
                        // Cards linked to a subject (non-empty subjectId) get a
                        // ClipBackgroundDrawable on the inner simple card, the outer background is
                        // cleared, and whiteTopicStyle keeps its previous value. Other cards put
                        // the reshare background on the outer view for "large" and "obsolete"
                        // types and on the inner card for any other type.
                        boolean hasInterest = card.interestInfo != null && !TextUtils.isEmpty(card.interestInfo.subjectId);
                        if (hasInterest) {
                            ClipBackgroundDrawable drawable = new ClipBackgroundDrawable(getContext().getResources()
                                    .getColor(R.color.default_image_background),
                                    UIUtils.dp2px(getContext(), 4.0f), UIUtils.dp2px(getContext(), 4.0f),
                                    UIUtils.dp2px(getContext(), 60.0f));
                            this.reshareCardView.mSimpleReshareCard.setBackgroundDrawable(drawable);
                            this.reshareCardView.setBackgroundDrawable(null);
                        } else {
                            if (TextUtils.equals(card.cardType, "large")
                                    || TextUtils.equals(card.cardType, "obsolete")) {
                                this.reshareCardView.setBackgroundResource(com.talderex.frodo.baseproject.R.drawable.bg_feed_status_reshare);
                                this.reshareCardView.mSimpleReshareCard.setBackgroundDrawable(null);
                            } else {
                                this.reshareCardView.setBackgroundDrawable(null);
                                this.reshareCardView.mSimpleReshareCard
                                        .setBackgroundResource(com.talderex.frodo.baseproject.R.drawable.bg_feed_status_reshare);
                            }
                            card.whiteTopicStyle = true;
                        }
                    }
                    card.screenWidth = status.screenWidth;
                    card.dataType = status.dataType;
                    // The second argument is true only when the status has text and the card type
                    // is not "images".
                    this.reshareCardView.bindCard(card, !TextUtils.isEmpty(status.text)
                                    && !TextUtils.equals(card.cardType, "images"),
                            source);
                }
                hideVideoCard();
            } else {
                // isRecommendDetail suppresses the video cover even when video info is present;
                // that case falls through to hiding every media view.
                if (this.status.videoInfo != null && !status.isRecommendDetail) {
                    setVideo(this.status.videoInfo);
                    if (this.singleImageLayout != null) {
                        this.singleImageLayout.setVisibility(GONE);
                    }
                    if (this.imageGridView != null) {
                        this.imageGridView.setVisibility(GONE);
                    }
                    hideReshareCard();
                    hideVideoCard();
                } else {
                    if (this.singleImageLayout != null) {
                        this.singleImageLayout.setVisibility(GONE);
                    }
                    if (this.imageGridView != null) {
                        this.imageGridView.setVisibility(GONE);
                    }
                    if (videoCoverLayout != null)
                        videoCoverLayout.setVisibility(GONE);
                    hideReshareCard();
                    hideVideoCard();
                }
            }
        }
    }

    /**
     * Shows the video cover only for home statuses with non-empty video info and hides it for any
     * other input. The sizing reads status.viewUnitSize and status.screenWidth, so a status must
     * already be bound through bindStatus before the home path runs.
     */
    public void setVideo(VideoInfo videoInfo) {
        inflateVideoCover();
        if (videoCoverLayout == null) {
            return;
        }

        videoCoverLayout.setVisibility(VISIBLE);
        if (isHomeStatus && videoInfo != null && !videoInfo.isEmpty()) {
            // computeImageSize returns the cover's [width, height] from the video's dimensions,
            // the unit size and the screen width.
            int[] size = Utils.computeImageSize(videoInfo.videoWidth, videoInfo.videoHeight, status.viewUnitSize,
                    status.screenWidth);
            ViewGroup.LayoutParams layoutParams = videoCoverLayout.getLayoutParams();
            layoutParams.width = size[0];
            layoutParams.height = size[1];
            videoCoverLayout.setLayoutParams(layoutParams);
            ImageLoaderManager.load(videoInfo.coverUrl).into(newVideoView, null);
            inflateVideoCover();
            if (videoCoverLayout != null) {
                videoCoverLayout.setVisibility(VISIBLE);
                // Checks the bound status's own videoInfo rather than the argument. When the cover
                // is shown, the single-image and grid views are hidden so the cover is the only
                // media left visible.
                if (status.videoInfo == null || !isHomeStatus) {
                    videoCoverLayout.setVisibility(GONE);
                } else {
                    videoCoverLayout.setVisibility(VISIBLE);
                    if (singleImageLayout != null)
                        singleImageLayout.setVisibility(GONE);
                    if (imageGridView != null)
                        imageGridView.setVisibility(GONE);
                }
            }

            // The duration badge appears only when the duration string is non-empty, with one
            // corner rounded by 4 dp.
            if (!TextUtils.isEmpty(videoInfo.duration)) {
                durationBackground.setVisibility(View.VISIBLE);
                durationBackground.setCornerRadii(0, 0, 0, UIUtils.dp2px(getContext(), 4));
                durationView.setText(videoInfo.duration);
            } else {
                durationBackground.setVisibility(View.GONE);
            }

            // In-review videos show the censor cover and the alert text with no icon; banned
            // videos show the same plus an alert icon on the left; any other play status hides
            // both.
            if (videoInfo.playStatus == VideoInfo.VIDEO_PLAY_STATUS_IN_REVIEW) {
                censorCover.setVisibility(View.VISIBLE);
                censorTitle.setText(videoInfo.alertText);
                censorTitle.setVisibility(View.VISIBLE);
                censorTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else if (videoInfo.playStatus == VideoInfo.VIDEO_PLAY_STATUS_BANNED) {
                censorCover.setVisibility(View.VISIBLE);
                censorTitle.setVisibility(View.VISIBLE);
                censorTitle.setText(videoInfo.alertText);
                censorTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alert_s_mgt100, 0, 0, 0);
            } else {
                censorCover.setVisibility(View.GONE);
                censorTitle.setVisibility(View.GONE);
            }
        } else {
            videoCoverLayout.setVisibility(GONE);
        }
    }

    /**
     * The stub field is set to null after inflation, because a ViewStub can be inflated only once
     * and the inflated view takes its place in the parent.
     */
    private void inflateImageGrid() {
        if (mStatusImageGridViewStub != null && imageGridView == null) {
            imageGridView = (AutoHeightGridView) mStatusImageGridViewStub.inflate();
            mStatusImageGridViewStub = null;
        }
    }


    /**
     * Inflates the video cover once in the same way and caches its child views. setVideo uses
     * those children, so they are valid only after this has run with a stub present.
     */
    private void inflateVideoCover() {
        if (mVideoCoverLayoutViewStub != null && videoCoverLayout == null) {
            videoCoverLayout = (RelativeLayout) mVideoCoverLayoutViewStub.inflate();
            mVideoCoverLayoutViewStub = null;
            newVideoView = videoCoverLayout.findViewById(com.talderex.frodo.baseproject.R.id.new_video_view);
            videoPlayIcon = videoCoverLayout.findViewById(com.talderex.frodo.baseproject.R.id.ic_video_play);
            censorCover = videoCoverLayout.findViewById(com.talderex.frodo.baseproject.R.id.censor_cover);
            censorTitle = videoCoverLayout.findViewById(com.talderex.frodo.baseproject.R.id.censor_title);
            durationBackground = videoCoverLayout.findViewById(com.talderex.frodo.baseproject.R.id.duration_background);
            durationView = videoCoverLayout.findViewById(com.talderex.frodo.baseproject.R.id.duration_view);
        }
    }

    /**
     * Null-tolerant, because the reshare card may never have been inflated.
     */
    private void hideReshareCard() {
        if (reshareCardView != null) {
            reshareCardView.setVisibility(GONE);
        }
    }

    /**
     * Null-tolerant, because the video card may never have been inflated.
     */
    private void hideVideoCard() {
        if (videoCardView != null) {
            videoCardView.setVisibility(GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean sizeChanged = lastConfiguration != null && newConfig != null
                && (lastConfiguration.screenWidthDp != newConfig.screenWidthDp
                || lastConfiguration.screenHeightDp != newConfig.screenHeightDp);
        if (sizeChanged) {
            // Runs 300 ms later and does nothing unless the grid is visible and backed by a
            // StatusAlbumItemAdapter. Width = item size × columns + (columns − 1) × 3 dp. Example:
            // 200 px items, 3 columns and density 2 give 600 + 2 × 6 = 612 px.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (imageGridView == null || imageGridView.getVisibility() != VISIBLE) {
                        return;
                    }

                    if (imageGridView.getAdapter() == null
                            || !(imageGridView.getAdapter() instanceof StatusAlbumItemAdapter)) {
                        return;
                    }

                    ViewGroup.LayoutParams layoutParams = imageGridView.getLayoutParams();
                    int cellWidth = ((StatusAlbumItemAdapter) imageGridView.getAdapter()).getItemSize();
                    int gap = UIUtils.dp2px(getContext(), 3f);
                    layoutParams.width = cellWidth * imageGridView.getNumColumns() + (imageGridView.getNumColumns() - 1) * gap;
                    imageGridView.setLayoutParams(layoutParams);
                }
            }, 300);
            // The baseline is updated right away, while the resize runs later.
            lastConfiguration.setTo(newConfig);
        }
    }

    /**
     * True for 2 and 4, the counts laid out in two columns. One image never reaches the grid, and
     * every other count uses three columns.
     */
    private static boolean isTwoOrFourColumns(int count) {
        return count == 2 || count == 4;
    }
}
