/*
 * Renders a reshared status on a detail screen as a vertical layout. The top text line is the
 * resharer's own text, followed by the parent status chain and an optional "more" link. Below it
 * go the origin status's author, activity, exactly one kind of media (single image, image grid,
 * video card, content card, inline video cover or nothing), its text, and an ad label. bindStatus
 * drives everything: it stores status, tag and source in fields and builds the text with the
 * private build helpers. It then installs click listeners that read those fields when tapped,
 * routing taps through appendVideoPlayedParam so opened uris carry a video_played flag. The
 * constructors' initView must run first, because every bound view field comes from the inflated
 * layout.
 */
package com.talderex.frodo.fangorns.template;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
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

/**
 * Custom LinearLayout that inflates its own child layout. It must be hosted in an Activity
 * context, because several click listeners and playVideo cast getContext() to Activity, and that
 * cast throws otherwise.
 */
public class OldReshareStatusViewForDetail extends LinearLayout {

    /**
     * Set to true at the start of each bindStatus call and not cleared anywhere in this class.
     * setupVideoCover only autoplays or attaches video clicks while it is set, and the negated
     * value is passed to tracking and to the grid adapter.
     */
    boolean bound;
    /**
     * The reshare currently bound. The listeners read it through
     * OldReshareStatusViewForDetail.this at click time, so they act on the latest bound status
     * rather than the one present when they were created.
     */
    Status status;
    @BindView(R.id.status_reshare_text)
    public AutoLinkTextView mStatusReshareText;
    @BindView(R.id.origin_status_image_grid)
    public AutoHeightGridView mOriginStatusImageGrid;
    @BindView(R.id.origin_status_text)
    public EllipsizeAutoLinkTextView mOriginStatusText;
    @BindView(R.id.origin_status_single_image_layout)
    public FrameLayout mOriginStatusSingleImageLayout;
    @BindView(R.id.origin_status_single_image)
    public ImageView mOriginSingleImage;
    @BindView(R.id.origin_author_name)
    public TextView mOriginAuthorName;
    @BindView(R.id.origin_single_gif_indicator)
    public ImageView mSingleGifIndicator;
    @BindView(R.id.origin_activity)
    public TextView mOriginaActivity;
    @BindView(R.id.origin_reshare_card_view)
    public OldStatusReshareCardView mReshareCardView;
    @BindView(R.id.video_card_view)
    public VideoCardView mVideoCardView;
    @BindView(R.id.video_cover_layout)
    public RelativeLayout mVideoCoverLayout;
    @BindView(R.id.new_video_view)
    public CircleImageView mVideoView;
    @BindView(R.id.censor_cover)
    ImageView mCensorCover;
    @BindView(R.id.censor_title)
    TextView mCensorTitle;
    @BindView(R.id.icon_image_folder)
    TextView icFolder;
    @BindView(R.id.ic_video_play)
    public ImageView mIcVideoPlay;
    @BindView(R.id.duration_view)
    TextView durationView;
    @BindView(R.id.duration_background)
    CircleImageView durationBackground;
    @BindView(R.id.card_view)
    RelativeLayout mCardView;
    @BindView(R.id.reshare_ad_lable)
    public TextView mRehsareAdLable;
    @BindView(R.id.detail_video_view)
    FrodoVideoView mDetailVideoView;

    /**
     * Line cap applied to the origin status text before ellipsizing. It is read during bindStatus,
     * so a caller must change it before binding for it to take effect.
     */
    public int maxLines = 5;
    /**
     * Image request tag kept from bindStatus; it is handed to the single-image load and to the
     * content card's bind.
     */
    private Object tag;
    /**
     * Measured once in initView and used as the target edge length when sizing a lone origin
     * image.
     */
    private float screenWidth;
    String source;
    /**
     * Replaced with a new controller each time playVideo autoplays. It is left untouched when no
     * autoplay happens, so it can still hold the controller from an earlier bind.
     */
    public FeedVideoController videoController;
    /**
     * Either empty or a leading space plus the localized "more" string. The pre-draw listener
     * reads it to test whether that suffix was cut off and to rebuild the text with a newline in
     * place of the space.
     */
    String reshareMoreText = "";

    /**
     * Code-side constructor; it inflates and binds the same way the XML constructor does.
     */
    public OldReshareStatusViewForDetail(Context context) {
        super(context);
        initView();
    }

    /**
     * Inflation constructor used from XML; the attrs only go to the LinearLayout super
     * constructor.
     */
    public OldReshareStatusViewForDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates the shared reshare layout directly into this view, with attachToRoot true so its
     * children become this layout's children, then resolves the view fields.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(com.talderex.frodo.baseproject.R.layout.old_layout_reshare_status_view, this, true);
        setOrientation(VERTICAL);

        // Must follow inflate, because ButterKnife looks up each @BindView id among this view's
        // descendants; binding first would leave the fields unresolved.
        ButterKnife.bind(this, OldReshareStatusViewForDetail.this);
        screenWidth = Utils.getScreenWidth(getContext());
    }

    /**
     * Fills every section from the given status. bound and source are stored before the null
     * check, so a null status still marks the view bound, but it leaves all views as they were.
     * is_stash is not read anywhere in this method.
     */
    public final void bindStatus(Status status, Object tag, boolean is_stash, String source) {
        bound = true;
        this.source = source;
        if (status == null) {
            return;
        }

        this.status = status;
        this.tag = tag;

        // The top text falls into one of three cases. For an empty reshare with a parent, it is
        // the parent text, with " more" appended when the status has further reshares. For an
        // empty reshare without a parent, it is the reshared status's text or hint. Otherwise it
        // is the status's own text followed by the parent chain.
        CharSequence reshareText = null;

        reshareMoreText = "";
        // Captured as final so the pre-draw listener below can choose the same case when it
        // rebuilds the text.
        final boolean emptyReshare = this.status.isEmptyReshare();
        if (emptyReshare) {
            if (!this.status.isEmptyParent()) {
                reshareText = buildParentText(this.status.parentStatus);

                if (this.status.hasReshareMore()) {
                    reshareMoreText = " " + getContext().getString(com.talderex.frodo.baseproject.R.string.status_reshare_more);
                    reshareText = buildReshareTextWithMore(this.status, reshareText, reshareMoreText);
                }
            } else {
                Status resharedStatus = this.status.resharedStatus;
                reshareText = buildParentText(resharedStatus);
            }
        } else {
            reshareMoreText = " " + getContext().getString(com.talderex.frodo.baseproject.R.string.status_reshare_more);
            reshareText = buildReshareText(this.status, reshareMoreText);
        }

        if (!TextUtils.isEmpty(reshareText)) {
            mStatusReshareText.enableTitleLinks();
            mStatusReshareText.setVisibility(View.VISIBLE);
            mStatusReshareText.setStyleText(reshareText);
            // Runs once, just before the next draw, after the text has been laid out and the last
            // line can be measured.
            mStatusReshareText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // Removed first so the listener fires a single time per bind; otherwise
                    // setting new text below would trigger it again on every redraw.
                    mStatusReshareText.getViewTreeObserver().removeOnPreDrawListener(this);
                    // When the "more" label gets truncated, move it onto its own line
                    if (Utils.isLastLineTruncated(OldReshareStatusViewForDetail.this.mStatusReshareText, reshareMoreText)) {
                        CharSequence reshareText = null;
                        if (emptyReshare && !OldReshareStatusViewForDetail.this.status.isEmptyParent()
                                && OldReshareStatusViewForDetail.this.status.hasReshareMore()) {
                            // Uses the parent's raw text rather than buildParentText, so a parent
                            // with empty text gets no hint here; buildReshareTextWithMore
                            // re-applies the parent's @ spans.
                            reshareText = buildReshareTextWithMore(OldReshareStatusViewForDetail.this.status,
                                    OldReshareStatusViewForDetail.this.status.parentStatus.text, "\n" + reshareMoreText);
                        } else {
                            reshareText = buildReshareText(OldReshareStatusViewForDetail.this.status, "\n" + reshareMoreText);
                        }

                        mStatusReshareText.setText(reshareText);

                        // Returning false cancels the current frame, so the rebuilt text is
                        // measured before anything is drawn and the truncated version never shows.
                        return false;
                    }
                    return true;
                }
            });
        } else {
            mStatusReshareText.setVisibility(View.GONE);
        }

        // The origin block is filled only when there is a reshared status; otherwise those views
        // keep whatever an earlier bind left in them.
        if (status.resharedStatus != null) {
            final Status resharedStatus = status.resharedStatus;

            if (resharedStatus.author != null) {
                mOriginAuthorName.setVisibility(View.VISIBLE);
                mOriginAuthorName.setText(resharedStatus.author.name);
                mOriginAuthorName.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the author's profile uri through the app's dispatcher, which needs
                        // an Activity.
                        UriDispatcher.open((Activity) getContext(), resharedStatus.author.uri);
                    }
                });

            } else {
                mOriginAuthorName.setVisibility(View.GONE);
            }
            // The activity line is shown only for a non-empty activity string.
            if (!TextUtils.isEmpty(resharedStatus.activity)) {
                mOriginaActivity.setVisibility(View.VISIBLE);
                mOriginaActivity.setText(resharedStatus.activity);
            } else {
                mOriginaActivity.setVisibility(View.GONE);
            }

            // The media branches are tested in order: images, then video card, then content card,
            // then bare video info, then none. Only the first match is shown, and each branch
            // hides the other containers so a reused view does not show stale media.
            if (resharedStatus.images != null && resharedStatus.images.size() > 0) {
                if (resharedStatus.images.size() == 1) {
                    mOriginStatusImageGrid.setVisibility(View.GONE);
                    mReshareCardView.setVisibility(View.GONE);
                    mVideoCoverLayout.setVisibility(View.GONE);
                    mVideoCardView.setVisibility(View.GONE);
                    // A lone image without a normal-size rendition hides the single-image block
                    // entirely.
                    if (resharedStatus.images.get(0).normal != null) {
                        // Animated images show the GIF badge. Otherwise the folder badge appears
                        // only for images that ImageUtils judges long, so the two badges never
                        // show together.
                        if (resharedStatus.images.get(0).isAnimated) {
                            mSingleGifIndicator.setVisibility(View.VISIBLE);
                            icFolder.setVisibility(GONE);
                        } else {
                            mSingleGifIndicator.setVisibility(View.GONE);

                            if (ImageUtils.isLongImage(resharedStatus.images.get(0).normal.width, resharedStatus.images.get(0).normal.height)) {
                                icFolder.setVisibility(View.VISIBLE);
                            } else {
                                icFolder.setVisibility(GONE);
                            }
                        }
                        mOriginStatusSingleImageLayout.setVisibility(View.VISIBLE);

                        mOriginSingleImage.setBackgroundResource(com.talderex.frodo.baseproject.R.drawable.ic_image_background);
                        // Clears padding so the computed layout size below is the size of the
                        // drawn image.
                        mOriginSingleImage.setPadding(0, 0, 0, 0);

                        SizedImage.ImageItem image = resharedStatus.images.get(0).normal;
                        int[] widthAndHeight = new int[2];
                        float width = screenWidth;

                        // Landscape images span the full width. For example, with width 1080 and
                        // an 800x600 image, the result is 1080x810. Square and portrait images
                        // take the full width as their height instead.
                        if (image.width > image.height) {
                            widthAndHeight[0] = (int) width;
                            widthAndHeight[1] = (int) ((width * image.height) / (image.width * 1f));
                        } else {
                            widthAndHeight[1] = (int) width;
                            // Portrait width follows the aspect ratio. For example, 600x1200 gives
                            // 540x1080.
                            widthAndHeight[0] = (int) ((width * image.width) / (image.height * 1f));
                            // Very narrow images are widened to half the height. For example,
                            // 300x1200 first gives 270, which is below 540, so the width becomes
                            // 1080/2 = 540.
                            if (widthAndHeight[0] < width / 2f) {
                                widthAndHeight[0] = widthAndHeight[1] / 2;
                            }
                        }

                        ViewGroup.LayoutParams layoutParams = mOriginSingleImage.getLayoutParams();
                        layoutParams.width = widthAndHeight[0];
                        layoutParams.height = widthAndHeight[1];
                        mOriginSingleImage.setLayoutParams(layoutParams);

                        RequestCreator requestCreator = ImageLoaderManager.load(resharedStatus.images.get(0).normal.url);

                        // Long images skip resize and center-crop, so the whole bitmap is loaded
                        // and can be opened fully in the viewer; other images are scaled and
                        // cropped to the computed box.
                        if (!ImageUtils.isLongImage(resharedStatus.images.get(0).normal.width, resharedStatus.images.get(0).normal.height)) {
                            requestCreator.resize(widthAndHeight[0], widthAndHeight[1]).centerCrop();
                        }

                        // tag equals this.tag here, since the field was assigned from the same
                        // argument above.
                        if (tag != null) {
                            requestCreator.tag(this.tag);
                        }

                        // A failed load shows a transparent drawable over the placeholder
                        // background set above, instead of a broken-image icon.
                        requestCreator.error(com.talderex.frodo.baseproject.R.drawable.transparent).into(mOriginSingleImage, null);
                        mOriginSingleImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The viewer item gets a bare Photo that carries only the origin
                                // author, then the tap is tracked as position 0 of a "status"
                                // photo list. The card uri is preferred over the status uri when a
                                // card exists.
                                PhotoBrowserItem item = PhotoBrowserItem.build(resharedStatus.images.get(0));
                                Photo photo = new Photo();
                                photo.author = resharedStatus.author;
                                item.photo = photo;
                                ImageActivity.startWithItem((Activity) getContext(), item);
                                TrackUtils.trackPhotoItemClick(OldReshareStatusViewForDetail.this.status.homeSource, OldReshareStatusViewForDetail.this.status.id,
                                        OldReshareStatusViewForDetail.this.status.uri, OldReshareStatusViewForDetail.this.status.listPos, resharedStatus.card != null ? resharedStatus.card.uri : resharedStatus.uri, !bound, OldReshareStatusViewForDetail.this.source,
                                        OldReshareStatusViewForDetail.this.status.recInfoSource, OldReshareStatusViewForDetail.this.status.algStrategy,
                                        OldReshareStatusViewForDetail.this.status.reqId, 0, "status", OldReshareStatusViewForDetail.this.status.feedPageUri);
                            }
                        });
                    } else {
                        mOriginStatusSingleImageLayout.setVisibility(View.GONE);
                        // Drops any listener set by an earlier bind, so tapping the hidden image
                        // area cannot open a stale photo.
                        mOriginSingleImage.setOnClickListener(null);
                    }

                } else {
                    // Multiple images go into the grid. Counts of 2 and 4 use a fixed-width
                    // two-column grid (2x1 or 2x2); every other count uses three columns at full
                    // width.
                    mOriginStatusSingleImageLayout.setVisibility(View.GONE);
                    mOriginStatusImageGrid.setVisibility(View.VISIBLE);
                    mReshareCardView.setVisibility(View.GONE);
                    mVideoCoverLayout.setVisibility(View.GONE);
                    int count = resharedStatus.images.size();
                    if (isSpecialGridCount(count)) {
                        // Column count and width are updated only when they differ, so a grid
                        // already in the right mode keeps its layout params untouched.
                        if (mOriginStatusImageGrid.getNumColumns() != 2) {
                            mOriginStatusImageGrid.setNumColumns(2);
                            ViewGroup.LayoutParams layoutParams = mOriginStatusImageGrid.getLayoutParams();
                            // The width is two cells plus one gap. The status's own viewUnitSize
                            // is preferred; the dimension resource is the fallback when that size
                            // is zero or less.
                            if (status.viewUnitSize > 0) {
                                layoutParams.width = (int) (2 * status.viewUnitSize + Res.getDimension(com.talderex.frodo.baseproject.R.dimen.status_view_image_grid_spacing));
                            } else {
                                layoutParams.width = (int) (Res.getDimension(com.talderex.frodo.baseproject.R.dimen.status_image_grid_item_width) * 2 + Res.getDimension(com.talderex.frodo.baseproject.R.dimen.status_view_image_grid_spacing));
                            }
                            mOriginStatusImageGrid.setLayoutParams(layoutParams);
                        }
                    }

                    if (!isSpecialGridCount(count)) {
                        // Switching back to three columns is needed because a recycled view may
                        // still be in two-column mode from an earlier bind.
                        if (mOriginStatusImageGrid.getNumColumns() == 2) {
                            mOriginStatusImageGrid.setNumColumns(3);
                            ViewGroup.LayoutParams layoutParams = mOriginStatusImageGrid.getLayoutParams();
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            mOriginStatusImageGrid.setLayoutParams(layoutParams);
                        }
                    }
                    // A fresh adapter is created on every bind. It receives the outer status,
                    // source, and the negated bound flag, then gets the image list.
                    StatusAlbumItemAdapter adapter = new StatusAlbumItemAdapter(getContext(), mOriginStatusImageGrid,
                            this.status, !bound, source);
                    mOriginStatusImageGrid.setAdapter(adapter);
                    adapter.addAll(resharedStatus.images);
                    mVideoCardView.setVisibility(View.GONE);
                }
            } else if (resharedStatus.videoCard != null) {
                mOriginStatusSingleImageLayout.setVisibility(View.GONE);
                mOriginStatusImageGrid.setVisibility(View.GONE);
                mReshareCardView.setVisibility(View.GONE);
                mVideoCoverLayout.setVisibility(View.GONE);
                mVideoCardView.setVisibility(View.VISIBLE);
                // Layout hints and the played flag are copied from the statuses onto the card
                // model before bindCard, which reads them from the card.
                resharedStatus.videoCard.screenWidth = resharedStatus.screenWidth;
                resharedStatus.videoCard.viewUnitSize = resharedStatus.viewUnitSize;
                resharedStatus.videoCard.isHomeFeed = resharedStatus.isHomeStatus;
                resharedStatus.videoCard.shortVideoPlayed = status.shortVideoPlayed;
                mVideoCardView.bindCard(resharedStatus.videoCard, resharedStatus.videoCard.uri, true);
                mVideoCardView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The video_played flag is computed at tap time from the card's stored
                        // shortVideoPlayed and its videoInfo.
                        String videoUrl = appendVideoPlayedParam(resharedStatus.videoCard.uri,
                                resharedStatus.videoCard.shortVideoPlayed,
                                resharedStatus.videoCard.videoInfo);
                        Utils.openUriWithFallback(getContext(), videoUrl);
                    }
                });
            } else if (resharedStatus.card != null && !resharedStatus.card.isEmpty()) {
                // A content card can still show the video cover above it when the reshared status
                // also has video info with a cover url.
                setupVideoCover(resharedStatus,
                        resharedStatus.videoInfo,
                        resharedStatus.viewUnitSize,
                        resharedStatus.screenWidth);
                mOriginStatusSingleImageLayout.setVisibility(View.GONE);
                mOriginStatusImageGrid.setVisibility(View.GONE);
                mReshareCardView.setVisibility(View.VISIBLE);
                // Image-type cards get a transparent frame. Other cards get a white background on
                // either the inner card or the outer view, depending on whether the card has a
                // subject id.
                if (TextUtils.equals(resharedStatus.card.cardType, "images")) {
                    mReshareCardView.setBackgroundResource(com.talderex.frodo.baseproject.R.drawable.transparent);
                } else {
                    boolean hasSelectionInfo = resharedStatus.card.interestInfo != null &&
                            !TextUtils.isEmpty(resharedStatus.card.interestInfo.subjectId);
                    if (hasSelectionInfo) {
                        // Corner radius of 4dp, converted to pixels for the drawable.
                        int radius = UIUtils.dp2px(getContext(), 4.0F);
                        ClipBackgroundDrawable drawable = new ClipBackgroundDrawable(Color.WHITE,
                                radius, radius, UIUtils.dp2px(getContext(), 60));
                        mReshareCardView.mSimpleReshareCard.setBackgroundDrawable(drawable);
                        mReshareCardView.setBackgroundDrawable(null);
                    } else {
                        mReshareCardView.mSimpleReshareCard.setBackgroundDrawable(null);
                        mReshareCardView.setBackgroundColor(Res.getColor(com.talderex.frodo.baseproject.R.color.white));
                    }
                }
                // Flags copied from the outer status onto the card model before binding, because
                // bind reads them from the card.
                resharedStatus.card.isHomeStatus = status.isHomeStatus;
                resharedStatus.card.isRobotAuthor = status.isRobotAuthor;
                resharedStatus.card.dataType = status.dataType;
                mReshareCardView.bind(resharedStatus.card, true, this.tag);
                mVideoCardView.setVisibility(View.GONE);
            } else if (resharedStatus.videoInfo != null && !resharedStatus.videoInfo.isEmpty()) {
                // Copied before setupVideoCover, so the autoplay controller and the cover click
                // see the outer status's played state.
                resharedStatus.videoInfo.shortVideoPlayed = status.shortVideoPlayed;
                setupVideoCover(resharedStatus,
                        resharedStatus.videoInfo,
                        resharedStatus.viewUnitSize,
                        resharedStatus.screenWidth);
                mOriginStatusSingleImageLayout.setVisibility(View.GONE);
                mOriginStatusImageGrid.setVisibility(View.GONE);
                mReshareCardView.setVisibility(View.GONE);
                mVideoCardView.setVisibility(View.GONE);
            } else {
                mOriginStatusSingleImageLayout.setVisibility(View.GONE);
                mOriginStatusImageGrid.setVisibility(View.GONE);
                mReshareCardView.setVisibility(View.GONE);
                mVideoCoverLayout.setVisibility(View.GONE);
                mVideoCardView.setVisibility(View.GONE);
            }
            // Origin text gets @ spans from the entities, becomes selectable, and ellipsizes at
            // maxLines.
            if (resharedStatus != null && !TextUtils.isEmpty(resharedStatus.text)) {
                mOriginStatusText.setVisibility(View.VISIBLE);
                mOriginStatusText.setTextColor(Res.getColor(com.talderex.frodo.baseproject.R.color.douban_gray));
                if (!TextUtils.isEmpty(resharedStatus.text)) {
                    mOriginStatusText.setVisibility(View.VISIBLE);
                    mOriginStatusText.setSelectableText(true);
                    mOriginStatusText.setMaxLines(maxLines);
                    mOriginStatusText.setEnableEllipsize(true);
                    mOriginStatusText.setStyleText(Utils.applyAtSpansToText(resharedStatus.text, resharedStatus.entities));
                } else {
                    mOriginStatusText.setVisibility(View.GONE);
                }
            } else {
                // Without text, a deleted origin shows the localized deleted hint and a hidden one
                // shows its server message, both in the lighter gray; any other case hides the
                // text.
                if (resharedStatus != null && resharedStatus.isDeleted()) {
                    mOriginStatusText.setVisibility(View.VISIBLE);
                    mOriginStatusText.setTextColor(Res.getColor(com.talderex.frodo.baseproject.R.color.douban_gray_55_percent));
                    mOriginStatusText.setText(getContext().getString(com.talderex.frodo.baseproject.R.string.status_reshare_deleted_hint));
                } else if (resharedStatus != null && resharedStatus.isHidden()) {
                    mOriginStatusText.setVisibility(View.VISIBLE);
                    mOriginStatusText.setTextColor(Res.getColor(com.talderex.frodo.baseproject.R.color.douban_gray_55_percent));
                    mOriginStatusText.setText(resharedStatus.msg);
                } else {
                    mOriginStatusText.setVisibility(View.GONE);
                }
            }
            // The text and the card container both open the origin status, with the video_played
            // flag appended.
            mOriginStatusText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resharedStatus != null) {
                        String uri = appendVideoPlayedParam(resharedStatus.uri,
                                OldReshareStatusViewForDetail.this.status.shortVideoPlayed,
                                resharedStatus.videoInfo);
                        UriDispatcher.open((Activity) getContext(), uri);
                    }
                }
            });
            mCardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resharedStatus != null) {
                        String uri = appendVideoPlayedParam(resharedStatus.uri,
                                OldReshareStatusViewForDetail.this.status.shortVideoPlayed,
                                resharedStatus.videoInfo);
                        UriDispatcher.open((Activity) getContext(), uri);
                    }
                }
            });
            // Ad statuses get the localized ad-source label; other statuses hide it so it does not
            // carry over from a reused view.
            if (resharedStatus.isAdStatus()) {
                //广告角标
                mRehsareAdLable.setVisibility(View.VISIBLE);
                mRehsareAdLable.setText(Res.getStringById(com.talderex.frodo.baseproject.R.string.feeds_source_ad));
            } else {
                mRehsareAdLable.setVisibility(GONE);
            }
        }

        mStatusReshareText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // While bound is set, tapping the top text does nothing here; link spans inside it
                // handle their own clicks.
                if (bound) {
                    return;
                }

                Utils.openUriWithFallback(getContext(), OldReshareStatusViewForDetail.this.status.uri);
            }
        });
    }

    // Appends the video_played query parameter to the uri
    private String appendVideoPlayedParam(String uri, boolean shortVideoPlayed, VideoInfo videoInfo) {
        if (!NetworkUtils.isWifi(getContext())) {
            if (!shortVideoPlayed) {
                return uri;
            }
        } else {
            if (videoInfo != null
                    && !videoInfo.isAuditing()
                    && !videoInfo.isEmpty()) {
                shortVideoPlayed = true;
            }
        }
        // Empty or null uris are returned as they are, with no parameter added.
        if (TextUtils.isEmpty(uri) || Uri.parse(uri) == null) {
            return uri;
        }
        return Uri.parse(uri)
                .buildUpon()
                .appendQueryParameter("video_played", shortVideoPlayed ? "true" : "false")
                .build().toString();
    }


    /**
     * Shows the inline video cover only when the video has a cover url; otherwise the cover area
     * is hidden.
     */
    private void setupVideoCover(Status resharedStatus,
                                 VideoInfo videoInfo,
                                 int viewUnitSize,
                                 int screenWidth) {

        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.coverUrl)) {
            mVideoCoverLayout.setVisibility(View.VISIBLE);


            // Utils.computeImageSize fits the source dimensions into the unit size and screen
            // width and returns {width, height}.
            int[] widthAndHeight = Utils.computeImageSize(
                    videoInfo.videoWidth, videoInfo.videoHeight,
                    viewUnitSize, screenWidth);

            ViewGroup.LayoutParams layoutParams = mVideoCoverLayout.getLayoutParams();
            layoutParams.width = widthAndHeight[0];
            layoutParams.height = widthAndHeight[1];
            mVideoCoverLayout.setLayoutParams(layoutParams);

            // The video info is overwritten with the display size, so playVideo later passes these
            // pixel dimensions to the player rather than the source ones.
            videoInfo.videoWidth = widthAndHeight[0];
            videoInfo.videoHeight = widthAndHeight[1];

            ImageLoaderManager.load(videoInfo.coverUrl).into(mVideoView, null);
            // First puts the cover in its idle state (play icon, duration, censor overlay) before
            // the bound-dependent choice below.
            updateVideoState(videoInfo);

            if (bound) {
                // A video that is not under audit autoplays on Wi-Fi and otherwise stays as a
                // tappable cover. A video under audit is tappable only for its own author, and it
                // always stays in the cover state.
                if (!videoInfo.isAuditing()) {
                    if (NetworkUtils.isWifi(getContext())) {
                        playVideo(videoInfo);
                    } else {
                        updateVideoState(videoInfo);
                    }

                    setVideoClickListener(videoInfo, resharedStatus.uri);
                } else {
                    if (resharedStatus.author != null && Utils.isCurrentUserId(resharedStatus.author.id)) {
                        setVideoClickListener(videoInfo, resharedStatus.uri);
                    }

                    updateVideoState(videoInfo);
                }
            }
        } else {
            mVideoCoverLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the cover to its non-playing look, with the thumbnail and play icon shown and the
     * inline player hidden.
     */
    private void updateVideoState(VideoInfo videoInfo) {
        mIcVideoPlay.setVisibility(View.VISIBLE);
        mVideoView.setVisibility(View.VISIBLE);
        mDetailVideoView.setVisibility(View.GONE);
        // The duration badge gets only its bottom-left corner rounded, at 4dp.
        if (!TextUtils.isEmpty(videoInfo.duration)) {
            durationBackground.setVisibility(View.VISIBLE);
            durationView.setVisibility(View.VISIBLE);
            durationBackground.setCornerRadii(0, 0, 0, UIUtils.dp2px(getContext(), 4));
            durationView.setText(videoInfo.duration);
        } else {
            durationBackground.setVisibility(View.GONE);
        }
        // In-review videos show the censor overlay with the alert text and no icon; banned videos
        // add the alert icon on the left; any other status hides the overlay.
        if (videoInfo.playStatus == VideoInfo.VIDEO_PLAY_STATUS_IN_REVIEW) {
            mCensorCover.setVisibility(View.VISIBLE);
            mCensorTitle.setText(videoInfo.alertText);
            mCensorTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mCensorTitle.setVisibility(View.VISIBLE);
        } else if (videoInfo.playStatus == VideoInfo.VIDEO_PLAY_STATUS_BANNED) {
            mCensorCover.setVisibility(View.VISIBLE);
            mCensorTitle.setText(videoInfo.alertText);
            mCensorTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alert_s_mgt100, 0, 0, 0);
            mCensorTitle.setVisibility(View.VISIBLE);
        } else {
            mCensorCover.setVisibility(View.GONE);
            mCensorTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any earlier cover listener. The played flag is read from videoInfo at tap time, so
     * later changes to it are picked up.
     */
    private void setVideoClickListener(final VideoInfo videoInfo, String uri) {
        mVideoCoverLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String videoUrl = appendVideoPlayedParam(uri,
                        videoInfo.shortVideoPlayed,
                        videoInfo);
                Utils.openUriWithFallback(getContext(), videoUrl);
            }
        });
    }

    /**
     * Swaps the cover for the inline player: it hides the overlays, builds a new controller bound
     * to this activity and the video id, and then hands it the cover, stream url, size and file
     * size.
     */
    private void playVideo(VideoInfo videoInfo) {
        hideVideoViews();
        videoController = new FeedVideoController(
                (Activity) getContext(),
                videoInfo.id,
                true, mDetailVideoView, videoInfo.shortVideoPlayed);
        // The player must be visible before setVideo so it can lay out at the size set in
        // setupVideoCover.
        mDetailVideoView.setVisibility(View.VISIBLE);
        mDetailVideoView.setController(videoController);
        mDetailVideoView.setVideo("", videoInfo.coverUrl, videoInfo.videoUrl, videoInfo.videoHeight,
                videoInfo.videoWidth, videoInfo.fileSize);
    }

    /**
     * Hides every cover element that would sit over the inline player; mVideoCoverLayout itself
     * stays visible as the player's container.
     */
    private void hideVideoViews() {
        mCensorCover.setVisibility(View.GONE);
        mCensorTitle.setVisibility(View.GONE);
        mVideoView.setVisibility(View.GONE);
        mIcVideoPlay.setVisibility(View.GONE);
        durationBackground.setVisibility(View.GONE);
        durationView.setVisibility(View.GONE);
    }

    /**
     * Image counts that suit a 2-column grid; every other count of 2 or more uses 3 columns.
     */
    private static boolean isSpecialGridCount(int count) {
        return count == 2 || count == 4;
    }

    /**
     * Assembles own text, repost icon, parent author link, green label, parent text and the "more"
     * link, in that order. Without a non-empty parent only the own text is returned, and
     * reshareMore is ignored.
     */
    private CharSequence buildReshareText(Status status, String reshareMore) {
        // Returns a builder, so the appends below extend it in place and keep the @ spans on the
        // own text.
        SpannableStringBuilder atSpan = Utils.applyAtSpansToText(status.text, status.entities);
        if (!hasParent(status)) {
            return atSpan;
        }

        return atSpan.append(getReshareIconSpan())
                .append(buildAuthorName(status.parentStatus.author))
                .append(buildReshareLabel(status.parentStatus))
                .append(buildParentText(status.parentStatus))
                .append(buildReshareMoreSpan(status, reshareMore));
    }

    /**
     * Rebuilds @ spans on the given parent text using the parent's entities; toString drops any
     * spans already on it. status.parentStatus must be non-null.
     */
    final CharSequence buildReshareTextWithMore(Status status, CharSequence parentStatus, String reshareMore) {
        SpannableStringBuilder atSpan = Utils.applyAtSpansToText(parentStatus.toString(), status.parentStatus.entities);
        return atSpan.append(buildReshareMoreSpan(status, reshareMore));
    }

    private SpannableStringBuilder getReshareIconSpan() {
        // The bracketed text is only a placeholder that the image span draws over.
        String imgString = " [img_flag_for_stash_reshare] ";
        CharSequence spanText = imgString;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanText);
        Drawable drawable = ContextCompat.getDrawable(getContext(), com.talderex.frodo.baseproject.R.drawable.ic_repost_s_black25);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The span covers positions 1 to length-1, leaving one space on each side visible to
        // separate the icon from nearby text. The bounds set above are required for the image span
        // to draw at intrinsic size.
        spannableStringBuilder.setSpan(new ImageSpanCenterVertical(drawable), 1, imgString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Returns an empty string for a missing author; otherwise the whole name is a clickable author
     * span tagged with the literal "guangbo_reply".
     */
    private static CharSequence buildAuthorName(User author) {
        if (author == null) {
            return "";
        }

        SpannableStringBuilder span = new SpannableStringBuilder(author.name);
        span.setSpan(new AuthorClickableSpan(author, "guangbo_reply"),
                0, author.name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;
    }

    /**
     * The label appears only when the parent has text. It is the localized label plus a trailing
     * space, colored green across its full length.
     */
    private CharSequence buildReshareLabel(ReshareStatus status) {
        if (TextUtils.isEmpty(status.text)) {
            return "";
        }

        String reshareLabel = getContext().getString(com.talderex.frodo.baseproject.R.string.status_reshare_label) + " ";
        SpannableStringBuilder span = new SpannableStringBuilder(reshareLabel);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), com.talderex.frodo.baseproject.R.color.douban_green)),
                0, reshareLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;
    }

    /**
     * Parent text with its @ spans. When the text is empty, a space-prefixed hint is returned
     * instead: the deleted hint for deleted parents, otherwise the default hint. The argument must
     * be non-null, since its text is read first.
     */
    private CharSequence buildParentText(Status parentStatus) {
        if (TextUtils.isEmpty(parentStatus.text)) {
            if (parentStatus.deleted) {
                return " " + getContext().getString(com.talderex.frodo.baseproject.R.string.status_reshare_deleted_hint);
            } else {
                return " " + getContext().getString(com.talderex.frodo.baseproject.R.string.status_reshate_default_hint);
            }
        }
        return Utils.applyAtSpansToText(parentStatus.text, parentStatus.entities);
    }

    /**
     * Empty unless the parent exists, is not deleted, and the status has further reshares.
     * Otherwise the whole string, including its leading space or newline, becomes one link to the
     * parent's uri.
     */
    private CharSequence buildReshareMoreSpan(Status status, String reshareMore) {
        if (!hasLiveParent(status)) {
            return "";
        }

        if (!status.hasReshareMore()) {
            return "";
        }

        SpannableStringBuilder span = new SpannableStringBuilder(reshareMore);
        CustomClickableSpan clickSpan = new CustomClickableSpan(status.parentStatus.uri);
        span.setSpan(clickSpan, 0, reshareMore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private static boolean hasParent(Status status) {
        // A parent counts only when present and not empty by its own isEmpty check.
        return status.parentStatus != null && !status.parentStatus.isEmpty();
    }

    private boolean hasLiveParent(Status status) {
        // Same as hasParent, but excludes deleted parents, so no "more" link ever points at a
        // deleted status.
        return hasParent(status) && !status.parentStatus.deleted;
    }

    /**
     * Gives the host access to the inline player, for example to pause it or release it alongside
     * videoController.
     */
    public FrodoVideoView getVideoView() {
        return mDetailVideoView;
    }
}
