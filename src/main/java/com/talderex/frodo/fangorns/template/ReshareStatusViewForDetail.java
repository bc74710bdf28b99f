/*
 * Renders a reshared status on a detail screen: a top line built from the resharer's own text and
 * its parent chain, then the original status's author, activity, topic tag, text and at most one
 * kind of media. bind stores the read-only flag and referrer, then bindStatus stores the status
 * and runs updateTopicTag and updateReshareText, which builds the spannable top text and then
 * hands off to the single image, grid, video card, link card or video cover helpers. Those helpers
 * share the bound views, contentWidth, requestTag, readOnly and textMaxLines, so the media step
 * has to run before updateText reads the line limit. Click handlers open uris through
 * UriDispatcher or Utils, adding a video_played query flag where a video is involved.
 */
package com.talderex.frodo.fangorns.template;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.talderex.frodo.baseproject.status.ReshareStatus;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.status.StatusCard;
import com.talderex.frodo.baseproject.status.VideoInfo;
import com.talderex.frodo.baseproject.util.ImageUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.videoplayer.FeedVideoController;
import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.baseproject.view.AutoHeightGridView;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.spantext.AuthorClickableSpan;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.baseproject.view.spantext.CustomClickableSpan;
import com.talderex.frodo.baseproject.view.spantext.EllipsizeAutoLinkTextView;
import com.talderex.frodo.baseproject.view.spantext.ImageSpanCenterVertical;
import com.talderex.frodo.fangorns.model.CommentAtEntity;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoBrowserItem;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.NetworkUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class ReshareStatusViewForDetail extends LinearLayout {

    @BindView(R.id.status_reshare_text)
    public AutoLinkTextView mStatusReshareText;
    @BindView(R.id.origin_status_text)
    public EllipsizeAutoLinkTextView mOriginStatusText;
    @BindView(R.id.card_view)
    RelativeLayout mCardView;
    @BindView(R.id.origin_author_name)
    public TextView mOriginAuthorName;
    @BindView(R.id.origin_activity)
    public TextView mOriginaActivity;
    @BindView(R.id.origin_status_single_image)
    public ImageView mOriginSingleImage;
    @BindView(R.id.origin_status_single_image_layout)
    public FrameLayout mOriginStatusSingleImageLayout;
    @BindView(R.id.origin_status_image_grid)
    public AutoHeightGridView mOriginStatusImageGrid;
    @BindView(R.id.origin_reshare_card_view)
    public StatusReshareCardView mReshareCardView;
    @BindView(R.id.video_cover_layout)
    public RelativeLayout mVideoCoverLayout;
    @BindView(R.id.origin_single_gif_indicator)
    public ImageView mSingleGifIndicator;
    @BindView(R.id.detail_video_view)
    FrodoVideoView mDetailVideoView;
    @BindView(R.id.new_video_view)
    public CircleImageView mVideoView;
    @BindView(R.id.ic_video_play)
    public ImageView mIcVideoPlay;

    @BindView(R.id.duration_background)
    CircleImageView durationBackground;
    @BindView(R.id.duration_view)
    TextView durationView;
    @BindView(R.id.censor_cover)
    ImageView mCensorCover;
    @BindView(R.id.censor_title)
    TextView mCensorTitle;
    /**
     * Inline player controller; it is assigned only in playDetailVideo, so it stays null until a
     * reshared video autoplays in read-only mode.
     */
    public FeedVideoController videoController;
    @BindView(R.id.video_card_view)
    public VideoCardView mVideoCardView;
    @BindView(R.id.icon_image_folder)
    TextView icFolder;
    @BindView(R.id.origin_topic_tag_view)
    TopicTagView mOriginTopicTagView;

    /**
     * Width in pixels of the area the single image is scaled into, computed once at construction
     * and used as maxWidth by computeImageSize.
     */
    private float contentWidth;
    /**
     * Holds the current "more" hint, with its leading space, that the pre-draw listener in
     * updateReshareText compares against the last visible line. It is reset to empty on every
     * rebind so that a status without a "more" hint never checks against a hint left over from the
     * previous binding.
     */
    private String reshareMoreText = "";

    /**
     * Line limit for the original status text: 6 by default and 3 when the reshared status has
     * images. updateReshareText sets it in the media step, before updateText reads it.
     */
    public int textMaxLines = 6;
    private Status status;
    /**
     * Passed to the image loader as the request tag, so callers can pause or cancel this view's
     * image loads as a group. When null, no tag is set.
     */
    private Object requestTag;
    private boolean readOnly;
    private String referrer;

    public ReshareStatusViewForDetail(Context context) {
        super(context);
        initView();
    }

    public ReshareStatusViewForDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates the shared layout with this view as its root, and only then binds the annotated
     * fields, because ButterKnife looks the ids up in the views that were just inflated.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(com.talderex.frodo.baseproject.R.layout.layout_reshare_status_view, this, true);
        this.setOrientation(VERTICAL);
        ButterKnife.bind(this, this);
        contentWidth = Utils.getStatusGridItemWidth(getContext());
    }

    /**
     * Set readOnly and referrer before bindStatus, because the grid adapter, the video cover and
     * the click handlers read them during binding. Calling bindStatus directly keeps whatever
     * values an earlier bind left, or false and null if there was none.
     */
    public final void bind(Status data, Object tag, boolean readOnly, String referrer) {
        this.readOnly = readOnly;
        this.referrer = referrer;
        bindStatus(data, tag);
    }

    /**
     * A null status leaves the view showing whatever was bound before. The topic tag is updated
     * before requestTag is assigned, and updateReshareText needs both status and requestTag to be
     * set first.
     */
    public final void bindStatus(Status statusData, Object tag) {
        if (statusData == null) {
            return;
        }
        status = statusData;

        updateTopicTag(status);

        requestTag = tag;
        updateReshareText();
        mStatusReshareText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // readOnly is read when the click happens, not when the listener is created, so it
                // always follows the latest bind.
                if (readOnly) {
                    return;
                }
                Utils.openUriWithFallback(getContext(), status.uri);
            }
        });
    }

    /**
     * Shows the tag only if the reshared status has a topic with a non-empty name. The topic's
     * whiteTopicStyle flag is set on the model itself before it is handed to the tag view.
     */
    private void updateTopicTag(Status status) {
        if (status.resharedStatus != null && status.resharedStatus.topic != null && !TextUtils.isEmpty(status.resharedStatus.topic.name)) {
            mOriginTopicTagView.setVisibility(VISIBLE);
            status.resharedStatus.topic.whiteTopicStyle = true;
            mOriginTopicTagView.updateTopic(status.resharedStatus.topic, status.isHomeStatus, status.dataType);
        } else {
            mOriginTopicTagView.setVisibility(GONE);
        }
    }

    /**
     * Builds the top text in one of three ways. For an empty reshare with a non-empty parent, it
     * is the parent text plus a "more" hint when the status has more in its chain. For an empty
     * reshare with an empty parent, it is the reshared status's text or a hint. For a reshare with
     * its own text, it is that text followed by the reshare icon, parent author, green label,
     * parent text and "more" span. It then picks at most one media view for the original status
     * and fills in its text.
     */
    private void updateReshareText() {
        CharSequence reshareText;
        reshareMoreText = "";
        boolean isEmptyReshare = status.isEmptyReshare();
        if (isEmptyReshare) {
            if (!status.isEmptyParent()) {
                reshareText = buildParentText(status.parentStatus);
                if (status.hasReshareMore()) {
                    reshareMoreText = " " + getContext().getString(com.talderex.frodo.baseproject.R.string.status_reshare_more);
                    reshareText = buildParentReshareText(status, reshareText, reshareMoreText);
                }
            } else {
                reshareText = buildParentText(status.resharedStatus);
            }
        } else {
            reshareMoreText = " " + getContext().getString(com.talderex.frodo.baseproject.R.string.status_reshare_more);
            reshareText = buildReshareText(status, reshareMoreText);
        }
        // Empty text hides the whole top line. Otherwise a one-shot pre-draw listener checks the
        // first layout of the text.
        if (!TextUtils.isEmpty(reshareText)) {
            mStatusReshareText.enableTitleLinks();
            mStatusReshareText.setVisibility(VISIBLE);
            mStatusReshareText.setStyleText(reshareText);
            mStatusReshareText.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first, so it runs on a single frame only, and
                    // setting the rebuilt text below does not trigger it a second time.
                    mStatusReshareText.getViewTreeObserver().removeOnPreDrawListener(
                            this);
                    // when the "more" hint is cut off, move it onto its own line
                    if (Utils.isLastLineTruncated(mStatusReshareText, reshareMoreText)) {
                        CharSequence moreSpan;
                        // Rebuilds the text using the same branch that produced it, only with a
                        // newline before the hint. Returning false cancels the current frame so
                        // that the replaced text is laid out before anything is drawn.
                        if (isEmptyReshare && !status.isEmptyParent() &&
                                status.hasReshareMore()) {
                            moreSpan = buildParentReshareText(status,
                                    status.parentStatus.text, "\n" + reshareMoreText);
                        } else {
                            moreSpan = buildReshareText(status, "\n" + reshareMoreText);
                        }
                        mStatusReshareText.setText(moreSpan);
                        return false;
                    } else {
                        return true;
                    }
                }
            });
        } else {
            mStatusReshareText.setVisibility(GONE);
        }

        // The media branches are tried in order: images, then video card, then link card, then
        // video info. The first that matches wins, so a status that has both images and a card
        // shows only the images.
        if (status.resharedStatus != null) {
            final Status resharedStatus = status.resharedStatus;

            updateAuthor(resharedStatus);
            updateActivity(resharedStatus);
            // textMaxLines is reset here on every bind. Without this reset, a value of 3 left by
            // an earlier status with images would carry over to a status without images.
            textMaxLines = 6;

            if (resharedStatus.images != null && resharedStatus.images.size() > 0) {
                textMaxLines = 3;
                if (resharedStatus.images.size() == 1) {
                    updateSingleImage(resharedStatus);
                } else {
                    updateImageGrid(resharedStatus.images);
                }
            } else if (resharedStatus.videoCard != null){
                mOriginStatusSingleImageLayout.setVisibility(GONE);
                mOriginStatusImageGrid.setVisibility(GONE);
                mReshareCardView.setVisibility(GONE);
                mVideoCoverLayout.setVisibility(GONE);
                mVideoCardView.setVisibility(VISIBLE);
                // The video card takes its display size, feed flag and played state from the
                // reshared and outer statuses, copied onto the card model itself before bindCard.
                resharedStatus.videoCard.screenWidth = resharedStatus.screenWidth;
                resharedStatus.videoCard.viewUnitSize = resharedStatus.viewUnitSize;
                resharedStatus.videoCard.isHomeFeed = resharedStatus.isHomeStatus;
                resharedStatus.videoCard.shortVideoPlayed = status.shortVideoPlayed;
                mVideoCardView.bindCard(resharedStatus.videoCard, resharedStatus.videoCard.uri, true);
                mVideoCardView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openUriWithFallback(getContext(), buildVideoPlayedUrl(resharedStatus.videoCard.uri, resharedStatus.videoCard.shortVideoPlayed, resharedStatus.videoCard.videoInfo));
                    }
                });
            } else if (resharedStatus.card != null && !resharedStatus.card.isEmpty()) {
                // In the card branch, a video cover is still shown if the status has video info
                // with a cover url, so both the card and the cover can be visible together.
                updateVideoCover(resharedStatus, resharedStatus.videoInfo, resharedStatus.viewUnitSize, resharedStatus.screenWidth);
                updateReshareCard(resharedStatus);
                mVideoCardView.setVisibility(GONE);
            } else if (resharedStatus.videoInfo != null && !resharedStatus.videoInfo.isEmpty()) {
                // The outer status's played flag is copied onto the video info, so that the cover
                // click reads the flag later through buildVideoPlayedUrl.
                resharedStatus.videoInfo.shortVideoPlayed = status.shortVideoPlayed;
                updateVideoCover(resharedStatus, resharedStatus.videoInfo, resharedStatus.viewUnitSize, resharedStatus.screenWidth);
                mOriginStatusSingleImageLayout.setVisibility(GONE);
                mOriginStatusImageGrid.setVisibility(GONE);
                mReshareCardView.setVisibility(GONE);
                mVideoCardView.setVisibility(GONE);
            } else {
                mOriginStatusSingleImageLayout.setVisibility(GONE);
                mOriginStatusImageGrid.setVisibility(GONE);
                mReshareCardView.setVisibility(GONE);
                mVideoCoverLayout.setVisibility(GONE);
                mVideoCardView.setVisibility(GONE);
            }

            // The text branches are chosen in order: non-empty text, then deleted, then hidden.
            // Deleted and hidden statuses get a lighter gray with a fixed hint or the server's
            // msg.
            if (resharedStatus != null && !TextUtils.isEmpty(resharedStatus.text)) {
                mOriginStatusText.setVisibility(VISIBLE);
                mOriginStatusText.setTextColor(Res.getColor(com.talderex.frodo.baseproject.R.color.douban_gray));
                updateText(resharedStatus.text, resharedStatus.entities);
            } else if (resharedStatus != null && resharedStatus.isDeleted()) {
                mOriginStatusText.setVisibility(VISIBLE);
                mOriginStatusText.setTextColor(Res.getColor(com.talderex.frodo.baseproject.R.color.douban_gray_55_percent));
                mOriginStatusText.setText(getContext().getString(com.talderex.frodo.baseproject.R.string.status_reshare_deleted_hint));
            } else if (resharedStatus != null && resharedStatus.isHidden()) {
                mOriginStatusText.setVisibility(VISIBLE);
                mOriginStatusText.setTextColor(Res.getColor(com.talderex.frodo.baseproject.R.color.douban_gray_55_percent));
                mOriginStatusText.setText(resharedStatus.msg);
            } else {
                mOriginStatusText.setVisibility(GONE);
            }

            // Both the text and the card container open the reshared status through UriDispatcher.
            // The context is cast to Activity, so this view has to be created with an Activity
            // context.
            mOriginStatusText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resharedStatus != null) {
                        UriDispatcher.open((Activity) getContext(), buildVideoPlayedUrl(resharedStatus.uri, status.shortVideoPlayed, resharedStatus.videoInfo));
                    }
                }
            });

            mCardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resharedStatus != null) {
                        UriDispatcher.open((Activity) getContext(), buildVideoPlayedUrl(resharedStatus.uri, status.shortVideoPlayed, resharedStatus.videoInfo));
                    }
                }
            });
        }
    }

    /**
     * Shows the activity text only when it is non-empty and hides the view otherwise, so a value
     * from the previous binding does not linger.
     */
    private void updateActivity(final Status resharedStatus) {
        if (!TextUtils.isEmpty(resharedStatus.activity)) {
            mOriginaActivity.setVisibility(View.VISIBLE);
            mOriginaActivity.setText(resharedStatus.activity);
        } else {
            mOriginaActivity.setVisibility(View.GONE);
        }
    }

    /**
     * With no author, the name view is hidden. Its old click listener is not cleared, but a view
     * that is gone receives no clicks.
     */
    private void updateAuthor(Status resharedStatus) {
        if (resharedStatus.author != null) {
            mOriginAuthorName.setVisibility(View.VISIBLE);
            mOriginAuthorName.setText(resharedStatus.author.name);
            mOriginAuthorName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriDispatcher.open((Activity) getContext(), resharedStatus.author.uri);
                }
            });
        } else {
            mOriginAuthorName.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of three card styles. An "images" card gets a transparent background and no
     * padding. A card with an interest subject gets a white ClipBackgroundDrawable with 4dp
     * corners on the inner card. Any other card gets a white rounded background, with padding and
     * a non-white topic style only for the "large" type.
     */
    private void updateReshareCard(Status resharedStatus) {
        mOriginStatusSingleImageLayout.setVisibility(GONE);
        mOriginStatusImageGrid.setVisibility(GONE);
        mReshareCardView.setVisibility(VISIBLE);

        if (TextUtils.equals(resharedStatus.card.cardType, "images")) {
            mReshareCardView.setBackgroundResource(com.talderex.frodo.baseproject.R.drawable.transparent);
            mReshareCardView.removeCardPadding();
        } else if (hasInterestSubject(resharedStatus.card)){
            int cardRadius = UIUtils.dp2px(getContext(), 4);
            ClipBackgroundDrawable drawable = new ClipBackgroundDrawable(Color.WHITE, cardRadius, cardRadius, UIUtils.dp2px(getContext(), 60));
            mReshareCardView.mSimpleReshareCard.setBackgroundDrawable(drawable);
            mReshareCardView.setBackgroundDrawable(null);
        } else {
            mReshareCardView.mSimpleReshareCard.setBackgroundDrawable(null);
            mReshareCardView.setBackgroundResource(com.talderex.frodo.baseproject.R.drawable.bg_white_round);

            if (TextUtils.equals(resharedStatus.card.cardType, "large")) {
                mReshareCardView.addCardPadding();
                resharedStatus.card.whiteTopicStyle = false;
                // Shrinks the article image width stored on the model by two thirds of 8dp. For
                // example, if 8dp is 24px, this subtracts 24*2/3 = 16px.
                resharedStatus.card.articleImageWidth -= (UIUtils.dp2px(getContext(), 8) * 2 / 3f);
            } else {
                resharedStatus.card.whiteTopicStyle = true;
                mReshareCardView.removeCardPadding();
            }
        }
        // Flags from the outer status are copied onto the card model before bindCard, because the
        // card view reads them from the card and not from the status.
        resharedStatus.card.isHomeStatus = this.status.isHomeStatus;
        resharedStatus.card.isRobotAuthor = this.status.isRobotAuthor;
        resharedStatus.card.screenWidth = resharedStatus.screenWidth;
        resharedStatus.card.dataType = this.status.dataType;
        mReshareCardView.bindCard(resharedStatus.card, true, requestTag);
    }

    /**
     * Shows the three-column grid and hides the other media views.
     */
    private void updateImageGrid(ArrayList<SizedImage> images) {
        mOriginStatusSingleImageLayout.setVisibility(GONE);
        mOriginStatusImageGrid.setVisibility(VISIBLE);
        mReshareCardView.setVisibility(GONE);
        mVideoCoverLayout.setVisibility(GONE);
        final int imageNum = images.size();
        configureImageGrid();
        // The adapter is given the full image count, while at most nine images are added. For
        // example, with 12 images it is created with 12 and subList(0, 9) fills nine cells.
        StatusAlbumItemAdapter adapter = new StatusAlbumItemAdapter(getContext(), imageNum, mOriginStatusImageGrid,
                status, !readOnly, referrer);
        mOriginStatusImageGrid.setAdapter(adapter);
        adapter.addAll(images.subList(0, Math.min(9, images.size())));

        mVideoCardView.setVisibility(GONE);
    }

    /**
     * Handles exactly one image; the caller checks that size() == 1. If the image has no normal
     * size, the layout is hidden and the click listener is cleared.
     */
    private void updateSingleImage(final Status resharedStatus) {
        mOriginStatusImageGrid.setVisibility(GONE);
        mReshareCardView.setVisibility(GONE);
        mVideoCoverLayout.setVisibility(GONE);

        mVideoCardView.setVisibility(GONE);
        if (resharedStatus.images.get(0).normal != null) {
            // An animated image shows the GIF badge. A still image that ImageUtils reports as long
            // shows the folder badge instead. The two badges are never shown together.
            if (resharedStatus.images.get(0).isAnimated) {
                mSingleGifIndicator.setVisibility(View.VISIBLE);
                icFolder.setVisibility(GONE);
            } else {
                mSingleGifIndicator.setVisibility(GONE);
                if (ImageUtils.isLongImage(
                        resharedStatus.images.get(0).normal.width,
                        resharedStatus.images.get(0).normal.height)) {
                    icFolder.setVisibility(VISIBLE);
                } else {
                    icFolder.setVisibility(GONE);
                }
            }
            mOriginStatusSingleImageLayout.setVisibility(VISIBLE);
            mOriginSingleImage.setBackgroundResource(com.talderex.frodo.baseproject.R.drawable.ic_image_background);
            mOriginSingleImage.setPadding(0, 0, 0, 0);
            // The view is sized first, and the same size is then used for resize and centerCrop.
            // Long images skip the resize, so they are loaded at their own size into the fixed
            // view.
            int[] size = computeImageSize(resharedStatus.images.get(0).normal, contentWidth);
            setViewSize(mOriginSingleImage, size);
            RequestCreator creator = ImageLoaderManager.load(
                    resharedStatus.images.get(0).normal.url);
            if (!ImageUtils.isLongImage(resharedStatus.images.get(0).normal.width,
                    resharedStatus.images.get(0).normal.height)) {
                creator.resize(size[0], size[1]).centerCrop();
            }
            if (requestTag != null) {
                creator.tag(requestTag);
            }
            creator.error(com.talderex.frodo.baseproject.R.drawable.transparent)
                    .into(mOriginSingleImage, null);
            mOriginSingleImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the image viewer with the reshared author attached to a fresh Photo.
                    // The tracking call uses the card uri if a card exists, or else the status
                    // uri, with position 0.
                    PhotoBrowserItem item = PhotoBrowserItem.build(resharedStatus.images.get(0));
                    Photo photo = new Photo();
                    photo.author = resharedStatus.author;
                    item.photo = photo;
                    ImageActivity.startWithItem((Activity) getContext(), item);
                    TrackUtils.trackPhotoItemClick(status.homeSource, status.id, status.uri, status.listPos,
                            resharedStatus.card != null ? resharedStatus.card.uri : resharedStatus.uri,
                            !readOnly, referrer,
                            status.recInfoSource, status.algStrategy, status.reqId, 0, "status", status.feedPageUri);
                }
            });
        } else {
            mOriginStatusSingleImageLayout.setVisibility(GONE);
            mOriginSingleImage.setOnClickListener(null);
        }
    }

    /**
     * Runs only when there is a cover url. It sizes the cover from the video's dimensions and then
     * writes that display size back into videoInfo, so playDetailVideo later sizes the player the
     * same way.
     */
    private void updateVideoCover(Status resharedStatus, VideoInfo videoInfo, int unitSize, int screenWidth) {
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.coverUrl)) {
            mVideoCoverLayout.setVisibility(VISIBLE);
            mVideoView.setVisibility(VISIBLE);
            mDetailVideoView.setVisibility(GONE);
            int[] cardCoverSize = Utils.computeImageSize(videoInfo.videoWidth, videoInfo.videoHeight, unitSize, screenWidth);
            ViewGroup.LayoutParams layoutParams = mVideoCoverLayout.getLayoutParams();
            layoutParams.width = cardCoverSize[0];
            layoutParams.height = cardCoverSize[1];
            mVideoCoverLayout.setLayoutParams(layoutParams);
            videoInfo.videoWidth = cardCoverSize[0];
            videoInfo.videoHeight = cardCoverSize[1];
            ImageLoaderManager.load(videoInfo.coverUrl).into(mVideoView, null);
            updateVideoStatus(videoInfo);
            // The cover gets a click handler only in read-only mode. An auditing video stays as a
            // static cover and is clickable only for its author. Any other video autoplays inline
            // on Wi-Fi and shows the static cover elsewhere.
            if (readOnly) {
                if (videoInfo.isAuditing()) {
                    if (resharedStatus.author != null && Utils.isCurrentUserId(resharedStatus.author.id)) {
                        bindVideoClick(videoInfo, resharedStatus.uri);
                    }
                    updateVideoStatus(videoInfo);
                } else {
                    if (NetworkUtils.isWifi(getContext())) {
                        playDetailVideo(videoInfo);
                    } else {
                        updateVideoStatus(videoInfo);
                    }
                    bindVideoClick(videoInfo, resharedStatus.uri);
                }
            }
        } else {
            mVideoCoverLayout.setVisibility(GONE);
        }
    }

    /**
     * The play icon is always shown. The duration badge gets a 4dp radius on one corner only. The
     * in-review state shows a plain title, while the banned state adds an alert icon at its start.
     */
    private void updateVideoStatus(VideoInfo videoInfo) {
        mIcVideoPlay.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(videoInfo.duration)) {
            durationBackground.setVisibility(VISIBLE);
            durationView.setVisibility(VISIBLE);
            durationBackground.setCornerRadii(0, 0, 0, UIUtils.dp2px(getContext(), 4));
            durationView.setText(videoInfo.duration);
        } else {
            durationBackground.setVisibility(GONE);
        }

        if (videoInfo.playStatus == VideoInfo.VIDEO_PLAY_STATUS_IN_REVIEW) {
            mCensorCover.setVisibility(VISIBLE);
            mCensorTitle.setVisibility(VISIBLE);
            mCensorTitle.setText(videoInfo.alertText);
            mCensorTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (videoInfo.playStatus == VideoInfo.VIDEO_PLAY_STATUS_BANNED) {
            mCensorCover.setVisibility(VISIBLE);
            mCensorTitle.setVisibility(VISIBLE);
            mCensorTitle.setText(videoInfo.alertText);
            mCensorTitle.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_alert_s_mgt100, 0, 0, 0);
        } else {
            // The title is hidden only here. The two censor branches above show it again.
            mCensorCover.setVisibility(GONE);
            mCensorTitle.setVisibility(GONE);
        }
    }

    /**
     * The uri and the played flag are read when the click happens, so buildVideoPlayedUrl checks
     * the network state at that moment.
     */
    private void bindVideoClick(final VideoInfo videoInfo, final String uri) {
        mVideoCoverLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openUriWithFallback(getContext(), buildVideoPlayedUrl(uri, videoInfo.shortVideoPlayed, videoInfo));
            }
        });
    }

    /**
     * Hides the static cover parts first, so that only the inline player is visible. A new
     * controller replaces any earlier one in videoController on each call.
     */
    private void playDetailVideo(VideoInfo videoInfo) {
        hideVideoViews();
        videoController = new FeedVideoController((Activity) getContext(), videoInfo.id, true, mDetailVideoView, videoInfo.shortVideoPlayed);
        mDetailVideoView.setVisibility(VISIBLE);
        mDetailVideoView.setController(videoController);
        mDetailVideoView.setVideo("", videoInfo.coverUrl, videoInfo.videoUrl, videoInfo.videoHeight,
                videoInfo.videoWidth, videoInfo.fileSize);
    }

    /**
     * Hides every static part of the video cover: the censor views, the cover image, the play icon
     * and the duration.
     */
    private void hideVideoViews() {
        mCensorCover.setVisibility(GONE);
        mCensorTitle.setVisibility(GONE);
        mVideoView.setVisibility(GONE);
        mIcVideoPlay.setVisibility(GONE);
        durationBackground.setVisibility(GONE);
        durationView.setVisibility(GONE);
    }

    /**
     * True only when the card has interest info with a non-empty subjectId. This selects the
     * clipped-background style in updateReshareCard.
     */
    private static boolean hasInterestSubject(StatusCard resharedCard) {
        return resharedCard.interestInfo != null && !TextUtils.isEmpty(resharedCard.interestInfo.subjectId);
    }

    /**
     * Sets the line limit before setting the text, so that ellipsizing uses the current
     * textMaxLines. Double newlines are collapsed before the mention spans are applied.
     */
    private void updateText(String text, ArrayList<CommentAtEntity> entities) {
        if (!TextUtils.isEmpty(text)) {
            mOriginStatusText.setVisibility(VISIBLE);
            mOriginStatusText.setSelectableText(true);
            mOriginStatusText.setMaxLines(textMaxLines);
            mOriginStatusText.setEnableEllipsize(true);
            CharSequence ellipsized = Utils.applyAtSpansToText(
                    Utils.collapseDoubleNewlines(text), entities);
            mOriginStatusText.setStyleText(ellipsized);
        } else {
            mOriginStatusText.setVisibility(GONE);
        }
    }

    /**
     * Starts from the status's own text with its mention spans. The parent chain is appended only
     * when the parent is non-null and not empty.
     */
    private CharSequence buildReshareText(Status status, String reshareMoreText) {
        SpannableStringBuilder resultBuilder;
        resultBuilder = Utils.applyAtSpansToText(
                status.text, status.entities);
        if (hasValidParent(status)) {
            resultBuilder
                    .append(getReshareIconSpan())
                    .append(buildAuthorSpan(status.parentStatus.author))
                    .append(buildReshareLabel(status.parentStatus))
                    .append(buildParentText(status.parentStatus))
                    .append(buildMoreSpan(status, reshareMoreText));
        }
        return resultBuilder;
    }

    /**
     * Applies the parent's mention spans to the given text and appends the clickable "more" hint.
     * The caller decides whether that hint starts with a space or a newline.
     */
    private CharSequence buildParentReshareText(Status status,
                                                CharSequence parentText, String reshareMoreText) {
        SpannableStringBuilder resultBuilder = Utils.applyAtSpansToText(
                parentText.toString(), status.parentStatus.entities);
        resultBuilder.append(buildMoreSpan(status, reshareMoreText));
        return resultBuilder;
    }

    /**
     * The offsets 1 and 29 cover exactly the 28 bracketed characters of the 30-character
     * placeholder. If that text changes, the offsets must change with it.
     */
    private SpannableStringBuilder getReshareIconSpan() {
        final String iconText = " [img_flag_for_stash_reshare] ";
        SpannableStringBuilder resultBuilder = new SpannableStringBuilder(iconText);

        Drawable d = ContextCompat.getDrawable(getContext(), com.talderex.frodo.baseproject.R.drawable.ic_repost_s_black25);
        d.setBounds(0, 0, d.getIntrinsicWidth(),
                d.getIntrinsicHeight());
        ImageSpanCenterVertical is = new ImageSpanCenterVertical(d);
        // the icon replaces the placeholder text between the surrounding spaces
        resultBuilder.setSpan(is, 1, 29,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return resultBuilder;
    }

    /**
     * A null author gives an empty string, so the builder chain in buildReshareText can append the
     * result without a check. The whole name is one clickable span.
     */
    private static CharSequence buildAuthorSpan(User author) {
        if (author == null) {
            return "";
        }
        final String authorText = author.name;
        SpannableStringBuilder resultBuilder = new SpannableStringBuilder(authorText);
        resultBuilder.setSpan(new AuthorClickableSpan(author, "guangbo_reply"), 0,
                authorText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return resultBuilder;
    }

    /**
     * Returns no label when the parent text is empty, because buildParentText then returns a hint
     * that starts with its own space. Otherwise the label and a trailing space are colored green.
     */
    private CharSequence buildReshareLabel(ReshareStatus parentStatus) {
        final String statusReshareLabel = " ";

        if (TextUtils.isEmpty(parentStatus.text)) {
            return "";
        }

        final String fullResharedText =
                getContext().getString(com.talderex.frodo.baseproject.R.string.status_reshare_label)
                + statusReshareLabel;

        SpannableStringBuilder resultBuilder = new SpannableStringBuilder(fullResharedText);
        resultBuilder.setSpan(new ForegroundColorSpan(
                ContextCompat.getColor(getContext(), com.talderex.frodo.baseproject.R.color.douban_green)), 0,
                fullResharedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return resultBuilder;
    }

    /**
     * Both hints are built with a leading space before the check, so that they separate from the
     * author name. An empty parent text gives the deleted hint if the parent is marked deleted, or
     * the default hint otherwise.
     */
    private CharSequence buildParentText(Status parentStatus) {
        final String statusReshareDeletedHint = " "
                + getContext().getString(com.talderex.frodo.baseproject.R.string.status_reshare_deleted_hint);
        final String statusReshateDefaultHint = " "
                + getContext().getString(com.talderex.frodo.baseproject.R.string.status_reshate_default_hint);
        if (TextUtils.isEmpty(parentStatus.text)) {
            return parentStatus.deleted ? statusReshareDeletedHint : statusReshateDefaultHint;
        } else {
            return Utils.applyAtSpansToText(parentStatus.text, parentStatus.entities);
        }
    }

    /**
     * Returns an empty string when the parent is missing, empty or deleted, or when the status has
     * no more reshares. Otherwise the whole hint becomes a span that opens the parent's uri.
     */
    private CharSequence buildMoreSpan(Status status, String reshareMoreText) {
        if (!hasUndeletedParent(status)) {
            return "";
        }

        final String showingMoreHintText = status.hasReshareMore() ?
                reshareMoreText : "";
        if (TextUtils.isEmpty(showingMoreHintText)) {
            return "";
        } else {
            SpannableStringBuilder resultBuilder = new SpannableStringBuilder(showingMoreHintText);
            resultBuilder.setSpan(
                    new CustomClickableSpan(status.parentStatus.uri),
                    0, showingMoreHintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return resultBuilder;
        }
    }

    private static boolean hasValidParent(Status status) {
        return status.parentStatus != null && !status.parentStatus.isEmpty();
    }

    private boolean hasUndeletedParent(Status status) {
        return hasValidParent(status) && !status.parentStatus.deleted;
    }

    /**
     * Landscape images fill maxWidth and keep their aspect ratio. Portrait or square images take
     * maxWidth as their height, with a minimum width of half that. For example, with maxWidth 300:
     * 400x200 gives 300x150, 300x400 gives 225x300, and 100x400 would give width 75, which is
     * below 150, so the result is 150x300.
     */
    private static int[] computeImageSize(SizedImage.ImageItem singleImage, float maxWidth) {
        int[] ints = new int[2];
        int reShareWidth, reShareHeight;
        if (singleImage.width > singleImage.height) {
            reShareHeight = (int) (maxWidth * singleImage.height / singleImage.width);
            reShareWidth = (int) maxWidth;
        } else {
            reShareHeight = (int) maxWidth;
            reShareWidth = (int) (singleImage.width * maxWidth / singleImage.height);

            if (reShareWidth < maxWidth / 2f) {
                reShareWidth = reShareHeight / 2;
            }
        }
        ints[0] = reShareWidth;
        ints[1] = reShareHeight;
        return ints;
    }

    /**
     * Changes only the width and height of the view's existing layout params, so the view must
     * already have params from the inflated layout.
     */
    private static void setViewSize(ImageView imageView, int[] size) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = size[0];
        layoutParams.height = size[1];
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Fixes the grid at three columns and makes it as wide as its parent, whatever the number of
     * images.
     */
    private void configureImageGrid() {
        mOriginStatusImageGrid.setNumColumns(3);

        ViewGroup.LayoutParams layoutParams = mOriginStatusImageGrid.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mOriginStatusImageGrid.setLayoutParams(layoutParams);
    }

    /**
     * Gives callers the inline player view so they can control playback that started in
     * playDetailVideo.
     */
    public FrodoVideoView getVideoView() {
        return mDetailVideoView;
    }

    // Adds "video_played" to the uri; without the network check and an unplayed video the uri stays as is
    private String buildVideoPlayedUrl(String url, boolean shortVideoPlayed, VideoInfo videoInfo) {
        boolean played = shortVideoPlayed;
        if (!NetworkUtils.isWifi(getContext())) {
            if (!played) {
                return url;
            }
        } else if (videoInfo != null && !videoInfo.isAuditing() && !videoInfo.isEmpty()) {
            played = true;
        }
        if (!TextUtils.isEmpty(url) && Uri.parse(url) != null) {
            return Uri.parse(url).buildUpon().appendQueryParameter("video_played", played ? "true" : "false").build().toString();
        } else {
            return url;
        }
    }
}
