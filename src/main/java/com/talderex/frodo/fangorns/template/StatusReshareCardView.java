/*
 * Renders a card for a reshared status from a StatusCard model. bindCard stores the card, the
 * image load tag and the style flag, then renderCard fills the author row and the topic tag, picks
 * one of seven layouts from cardType, and finishes with the wish/mark controls and the whole-card
 * click. One inflated layout holds every section, and each renderer shows its own views and hides
 * the others, because the same view can be bound again with a different card. Taps route through
 * the card's uri, then its url, then a web page, after a page-view event chosen from the uri's
 * first path segment. Marking a subject sends a request and rebinds the controls when it returns,
 * as long as the card still holds the same interest object.
 */
package com.talderex.frodo.fangorns.template;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.activity.WebActivity;
import com.talderex.frodo.baseproject.status.ImageBlock;
import com.talderex.frodo.baseproject.status.InterestInfo;
import com.talderex.frodo.baseproject.status.StatusCard;
import com.talderex.frodo.baseproject.status.StatusCardImage;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.SubjectMarkView;
import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.baseproject.view.colortextview.EllipsizeSubtitleTextView;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.baseproject.view.spantext.CustomTextSpan;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.squareup.picasso.RequestCreator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusReshareCardView extends LinearLayout {

    /**
     * Every field annotated below is filled by ButterKnife.bind in initView from the inflated
     * layout, and stays null until that call.
     */
    @BindView(R.id.common_title)
    TextView mCommonTitle;
    @BindView(R.id.common_subtitle)
    TextView mCommonSubtitle;
    @BindView(R.id.type_label_layout)
    FrameLayout typeLabelLayout;
    @BindView(R.id.label_name)
    TextView labelName;
    @BindView(R.id.card_text)
    EllipsizeSubtitleTextView mCardText;
    @BindView(R.id.image_grid_layout)
    ContentThreeImagesView mImageGridLayout;
    @BindView(R.id.small_image)
    ImageView mSmallImage;
    @BindView(R.id.origin_card_view_layout)
    LinearLayout mOriginCardViewLayout;
    @BindView(R.id.album_layout)
    LinearLayout mAlbumLayout;
    @BindView(R.id.album_right_bottom_layout)
    FrameLayout mAlbumRightBottomLayout;
    @BindView(R.id.album_right_bottom_image)
    ImageView mAlbumRightBottomImage;
    @BindView(R.id.album_info_layout)
    LinearLayout mAlbumInfoLayout;
    @BindView(R.id.album_photos_remain_num)
    TextView mAlbumRemainNum;
    @BindView(R.id.album_left_image)
    CircleImageView mAlbumLeftImage;
    @BindView(R.id.album_right_top_image)
    CircleImageView mAlbumRightTopImage;
    @BindView(R.id.rating_bar)
    RatingBar mRatingBar;
    @BindView(R.id.rating_value)
    TextView mRatingValue;
    @BindView(R.id.null_rating_reason)
    TextView mNullRatingReason;
    @BindView(R.id.rating_layout)
    RelativeLayout mRatingLayout;
    /**
     * These four views are public, so code holding this view can change them directly; every
     * render pass sets their visibility again.
     */
    @BindView(R.id.origin_status_card_image)
    public VipFlagAvatarView mStatusCardImage;
    @BindView(R.id.origin_status_card_image_layout)
    public FrameLayout mStatusCardImageLayout;
    @BindView(R.id.origin_status_card_title)
    public TextView mStatusCardTitle;
    @BindView(R.id.origin_status_card_sub_title)
    public AutoLinkTextView mStatusCardSubTitle;
    @BindView(R.id.additional_info)
    TextView mAdditionalInfo;
    @BindView(R.id.card_author_name)
    TextView mCardAuthorName;
    @BindView(R.id.card_author_info_layout)
    LinearLayout mCardAuthorInfoLayout;
    @BindView(R.id.card_activity)
    TextView mCardActivity;
    @BindView(R.id.topic_tag_view)
    TopicTagView mTopicTagView;
    @BindView(R.id.simple_reshare_card)
    public View mSimpleReshareCard;
    @BindView(R.id.wish_layout)
    View wishLayout;
    @BindView(R.id.wish_done)
    SubjectMarkView wishDone;
    @BindView(R.id.wish_mark)
    View wishMark;
    @BindView(R.id.wish_icon)
    ImageView wishIcon;
    @BindView(R.id.wish_text)
    TextView wishBtn;

    /**
     * Passed to each image request as its tag when not null, so every load this view starts
     * carries the caller's tag.
     */
    private Object loadTag;
    /**
     * Set on each bind; only the images card reads it, to pick between the white round background
     * and the reshare background.
     */
    private boolean whiteStyle;
    /**
     * The card most recently bound. The click listeners read this field when they fire, not when
     * they are created, so a tap always acts on the current card.
     */
    private StatusCard statusCard;
    /**
     * Line cap for the large card's text: 3 when an image grid sits beside it, 6 when there is no
     * image.
     */
    private int maxTextLines = 3;

    /**
     * Both constructors inflate the layout at once, so the bound views exist before any bind call.
     */
    public StatusReshareCardView(Context context) {
        super(context);
        initView();
    }

    public StatusReshareCardView(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this LinearLayout; the
     * ButterKnife bind has to come after it, because it looks up the annotated ids in that
     * inflated tree.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_reshare_status_card, this, true);
        setOrientation(VERTICAL);
        ButterKnife.bind(this, this);
    }

    /**
     * Shortcut for bindCard with whiteStyle off.
     */
    public final void bind(StatusCard statusCard, Object loadTag) {
        bindCard(statusCard, false, loadTag);
    }

    /**
     * A null card returns at once and leaves whatever the previous bind drew. The three fields are
     * stored before renderCard because every render step and listener reads them rather than
     * taking parameters.
     */
    public final void bindCard(StatusCard statusCard, boolean whiteStyle, Object loadTag) {
        if (statusCard == null) {
            return;
        }
        this.whiteStyle = whiteStyle;
        this.statusCard = statusCard;
        this.loadTag = loadTag;
        renderCard();
    }

    /**
     * Author and topic are bound for every card type; cardType then picks one renderer, and any
     * value other than the six listed, null included, falls to the default renderer. Wish controls
     * and the card click come last, so they apply whatever layout was chosen.
     */
    private void renderCard() {
        bindAuthor();
        bindTopic();
        String type = statusCard.cardType;

        if ("single_image".equals(type)) {
            renderSingleImageCard();
        } else if ("images".equals(type)) {
            renderImagesCard();
        } else if ("large".equals(type)) {
            renderGridCard();
        } else if ("small".equals(type)) {
            renderSmallCard();
        } else if ("obsolete".equals(type)) {
            renderObsoleteCard();
        } else if ("round".equals(type)) {
            renderRoundCard();
        }  else {
            renderDefaultCard();
        }
        // Runs after every renderer, so the subtitle ends up non-selectable for all card types.
        mStatusCardSubTitle.setTextIsSelectable(false);
        bindWish();
        bindCardClick();
    }

    /**
     * The author row shows only when ownerName is non-empty; the activity line under it is shown
     * or hidden on each bind, so a line left over from an earlier card does not stay.
     */
    private void bindAuthor() {
        if (!TextUtils.isEmpty(statusCard.ownerName)) {
            mCardAuthorInfoLayout.setVisibility(VISIBLE);
            mCardAuthorName.setText(statusCard.ownerName);
            // Tapping the author name opens ownerUri rather than the card's own target.
            mCardAuthorName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUri(getContext(), statusCard.ownerUri);
                }
            });

            if (!TextUtils.isEmpty(statusCard.activity)) {
                mCardActivity.setVisibility(VISIBLE);
                mCardActivity.setText(statusCard.activity);
            } else {
                mCardActivity.setVisibility(GONE);
            }
        } else {
            mCardAuthorInfoLayout.setVisibility(GONE);
        }
    }

    /**
     * A subject label with a title takes precedence over a topic with a name; when neither is
     * present the tag view is hidden. The card's whiteTopicStyle is copied into the label or topic
     * object before updateLabel or updateTopic, so the tag view reads it from that object.
     */
    private void bindTopic() {
        if (statusCard.subjectLabel != null && !TextUtils.isEmpty(statusCard.subjectLabel.title)) {
            mTopicTagView.setVisibility(VISIBLE);
            statusCard.subjectLabel.whiteTopicStyle = statusCard.whiteTopicStyle;
            mTopicTagView.updateLabel(statusCard.subjectLabel, statusCard.isHomeStatus, statusCard.dataType);
        } else if (statusCard.topic != null && !TextUtils.isEmpty(statusCard.topic.name)) {
            mTopicTagView.setVisibility(VISIBLE);
            statusCard.topic.whiteTopicStyle = statusCard.whiteTopicStyle;
            mTopicTagView.updateTopic(statusCard.topic, statusCard.isHomeStatus, statusCard.dataType);
        } else {
            mTopicTagView.setVisibility(GONE);
        }
    }

    /**
     * Round card: a 40dp oval avatar with a verification flag next to the title, with the text,
     * album, rating and extra-info sections hidden.
     */
    private void renderRoundCard() {
        typeLabelLayout.setVisibility(GONE);
        mStatusCardImageLayout.setVisibility(VISIBLE);
        mStatusCardImage.setVisibility(VISIBLE);
        mStatusCardImage.setShape(CircleImageView.Shape.Oval);

        mStatusCardTitle.setVisibility(View.VISIBLE);
        mStatusCardTitle.setText(statusCard.title);
        // Title text starts at 15 and drops to 13 only when a subtitle is shown.
        mStatusCardTitle.setTextSize(15);
        mStatusCardImage.setVerifyType(statusCard.verifyType);
        mStatusCardImage.setFlagSize(VipFlagAvatarView.Size.Normal);

        if (!TextUtils.isEmpty(statusCard.subTitle)) {
            mStatusCardSubTitle.setVisibility(View.VISIBLE);
            mStatusCardSubTitle.setText(statusCard.subTitle);
            mStatusCardTitle.setTextSize(13);
        }
        hideCommonTitle();
        hideTextAndGrid();
        hideAlbum();
        mAdditionalInfo.setVisibility(View.GONE);
        mRatingLayout.setVisibility(View.GONE);

        // The same pixel size is used both for the view's layout size and for the image resize in
        // loadCardImage, so the bitmap matches the view.
        int size = UIUtils.dip2px(getContext(), 40.0f);
        bindSubTitle();

        setViewSize(mStatusCardImage, size, size);
        mStatusCardImageLayout.setVisibility(View.VISIBLE);
        mSmallImage.setVisibility(View.GONE);
        loadCardImage(size);
    }

    /**
     * Hides the album and the image grid, the two image sections that the default-style renderers
     * never use.
     */
    private void hideAlbum() {
        mAlbumLayout.setVisibility(View.GONE);
        mImageGridLayout.setVisibility(View.GONE);
    }

    /**
     * Loads the normal-size image into the avatar, resized to a size-by-size square and
     * center-cropped; with no image or no normal size the link placeholder is set directly.
     */
    private void loadCardImage(int size) {
        if (statusCard.sizedImage != null && statusCard.sizedImage.normal != null) {
            RequestCreator creator = ImageLoaderManager
                    .load(statusCard.sizedImage.normal.url)
                    .placeholder(R.drawable.ic_link_default)
                    .resize(size, size)
                    .centerCrop();
            if (loadTag != null) {
                creator.tag(loadTag);
            }
            creator.into(mStatusCardImage, null);
        } else {
            mStatusCardImage.setImageResource(R.drawable.ic_link_default);
        }
    }

    /**
     * The whole-card click does nothing for obsolete cards. It first logs a page view from the
     * uri's first path segment, then tries UriDispatcher with the uri, then with the url, and
     * opens the url in WebActivity when neither handled it. getContext() is cast to Activity, so
     * this view has to live in an Activity context.
     */
    private void bindCardClick() {
        // 跳转到详情页
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusCard == null || TextUtils.equals(statusCard.cardType, "obsolete")) {
                    return;
                }
                String uriString = statusCard.uri;
                // The uri is parsed again for each check; getPathSegments must hold at least one
                // segment before the first is read.
                if (!TextUtils.isEmpty(uriString) && Uri.parse(uriString).getPathSegments() != null
                        && Uri.parse(uriString).getPathSegments().size() > 0) {
                    String type = Uri.parse(uriString).getPathSegments().get(0);
                    if (!TextUtils.isEmpty(type)) {
                        // Subject types such as movie, music, event and book share one event; the
                        // check ignores case, so "Movie" matches too.
                        if (type.equalsIgnoreCase("movie") || type.equalsIgnoreCase("music")
                                || type.equalsIgnoreCase("event") || (type.equalsIgnoreCase("book"))) {
                            Tracker.trackPageView(getContext(), "click_guangbo_subject");
                        } else if (type.equalsIgnoreCase("note")) {
                            Tracker.trackPageView(getContext(), "click_guangbo_note");
                        } else if (type.equalsIgnoreCase("group")) {
                            // For a group uri the second segment decides the event:
                            // "group/group/…" logs a group topic and "group/abc" logs a group,
                            // while a uri with only "group" logs nothing.
                            if (Uri.parse(uriString).getPathSegments().size() > 1) {
                                String innerType = Uri.parse(uriString).getPathSegments().get(1);
                                if (!TextUtils.isEmpty(innerType) && innerType.equalsIgnoreCase("group")) {
                                    Tracker.trackPageView(getContext(), "click_guangbo_group_topic");
                                } else {
                                    Tracker.trackPageView(getContext(), "click_guangbo_group");
                                }
                            }
                        } else if (type.equalsIgnoreCase("photo_album")) {
                            Tracker.trackPageView(getContext(), "click_guangbo_album");
                        } else if (type.equalsIgnoreCase("photo")) {
                            Tracker.trackPageView(getContext(), "click_guangbo_album_photo");
                        }
                    } else {
                        Tracker.trackPageView(getContext(), "check_guangbo_link");
                    }
                }

                boolean success = false;
                if (!TextUtils.isEmpty(statusCard.uri)) {
                    success = UriDispatcher.dispatch((Activity) getContext(), statusCard.uri, null);
                }
                // The url is tried only when the uri was empty or not handled.
                if (!success && !TextUtils.isEmpty(statusCard.url)) {
                    success = UriDispatcher.dispatchUrl((Activity) getContext(), statusCard.url);
                }
                // When both attempts fail, the url goes to WebActivity even if it is empty.
                if (!success) {
                    WebActivity.openUrl(getContext(), statusCard.url);
                }
            }
        });
    }

    /**
     * Small card: title and optional subtitle with a small thumbnail. The image layout stays
     * visible while its avatar is hidden, so the layout holds the space around the thumbnail.
     */
    private void renderSmallCard() {
        typeLabelLayout.setVisibility(GONE);
        mStatusCardTitle.setVisibility(View.VISIBLE);
        mStatusCardTitle.setTextSize(13);
        mStatusCardTitle.setText(statusCard.title);
        // With a subtitle, the title gets no bottom padding and the subtitle follows it; without
        // one, the title takes a 10dp bottom padding so the card keeps its bottom gap.
        if (!TextUtils.isEmpty(statusCard.subTitle)) {
            mStatusCardSubTitle.setVisibility(View.VISIBLE);
            mStatusCardSubTitle.setText(statusCard.subTitle);
            mStatusCardSubTitle.setTextSize(11);
            mStatusCardTitle.setPadding(0, UIUtils.dip2px(getContext(), 2.0f), UIUtils.dip2px(getContext(), 10.0f), 0);
        } else {
            mStatusCardSubTitle.setVisibility(View.GONE);
            mStatusCardTitle.setPadding(0 , UIUtils.dip2px(getContext(), 2.0f),
                    UIUtils.dip2px(getContext(), 10.0f), UIUtils.dip2px(getContext(), 10.0f));
        }
        hideCommonTitle();
        hideTextAndGrid();
        hideAlbum();

        bindSubTitle();
        mAdditionalInfo.setVisibility(View.GONE);

        // card image not used in small card
        mStatusCardImage.setVisibility(View.GONE);
        mStatusCardImageLayout.setVisibility(View.VISIBLE);
        mRatingLayout.setVisibility(View.GONE);

        mSmallImage.setVisibility(View.VISIBLE);
        // The hashtag drawable is only a placeholder while loading; with no image the link
        // drawable is set instead.
        if (statusCard.sizedImage != null && statusCard.sizedImage.normal != null) {
            RequestCreator creator = ImageLoaderManager.load(statusCard.sizedImage.normal.url)
                    .placeholder(R.drawable.ic_hashtag_small);
            if (loadTag != null) {
                creator.tag(loadTag);
            }
            creator.into(mSmallImage, null);
        } else {
            mSmallImage.setImageResource(R.drawable.ic_link_default);
        }
    }

    /**
     * Obsolete card: only the gray obsolete message is shown, in the common subtitle. The card
     * click returns early for this type, so the card cannot be tapped through.
     */
    private void renderObsoleteCard() {
        typeLabelLayout.setVisibility(GONE);
        mCommonSubtitle.setVisibility(View.VISIBLE);
        mCommonSubtitle.setText(statusCard.obsoleteMsg);
        mCommonSubtitle.setTextColor(Res.getColor(com.talderex.frodo.baseproject.R.color.douban_gray_55_percent));
        mCommonTitle.setVisibility(View.GONE);
        hideTextAndGrid();
        hideAlbum();

        // bindSubTitle still attaches the subtitle text and its listener even though
        // hideStatusTitle then hides that view.
        bindSubTitle();
        hideStatusTitle();
        mStatusCardImage.setVisibility(View.GONE);
        mStatusCardImageLayout.setVisibility(View.GONE);
        mRatingLayout.setVisibility(View.GONE);

        mSmallImage.setVisibility(View.GONE);
    }

    /**
     * Default card for every other type: a rounded cover, title, subtitle, optional extra info, a
     * rating or a no-rating reason, and an optional movie or book label on the cover.
     */
    private void renderDefaultCard() {
        mStatusCardTitle.setVisibility(View.VISIBLE);
        mStatusCardTitle.setText(statusCard.title);
        mStatusCardTitle.setTextSize(13);
        mSmallImage.setVisibility(View.GONE);

        // The play icon is an ImageSpan over the first of two leading spaces; the second space
        // keeps the icon apart from the title. Bounds of 15dp square are set because ImageSpan
        // sizes itself from the drawable's bounds.
        if (statusCard.hasLineWatch) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_playable_list_s_mgt80);
            drawable.setBounds(0, 0, UIUtils.dip2px(getContext(), 15f),
                    UIUtils.dip2px(getContext(), 15f));
            PlaySpan span = new PlaySpan(drawable);
            SpannableString spanString = new SpannableString("  " + statusCard.title);
            spanString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mStatusCardTitle.setText(spanString);
        } else {
            mStatusCardTitle.setText(statusCard.title);
        }
        if (!TextUtils.isEmpty(statusCard.subTitle)) {
            mStatusCardSubTitle.setVisibility(View.VISIBLE);
            mStatusCardSubTitle.setText(statusCard.subTitle);
            mStatusCardSubTitle.setTextSize(11);
        } else {
            mStatusCardSubTitle.setVisibility(View.GONE);
        }

        // The subtitle's bottom padding shrinks from 10dp to 4dp when extra info follows it, so
        // the extra-info line sits close beneath.
        if (!TextUtils.isEmpty(statusCard.additionalInfo)) {
            mAdditionalInfo.setVisibility(View.VISIBLE);
            mAdditionalInfo.setText(statusCard.additionalInfo);
            mStatusCardSubTitle.setPadding(0, 0, UIUtils.dip2px(getContext(), 10.0f), UIUtils.dip2px(getContext(), 4.0f));
        } else {
            mAdditionalInfo.setVisibility(View.GONE);
            mStatusCardSubTitle.setPadding(0, 0, UIUtils.dip2px(getContext(), 10.0f), UIUtils.dip2px(getContext(), 10.0f));
        }

        hideCommonTitle();
        hideTextAndGrid();
        mImageGridLayout.setVisibility(View.GONE);
        mAlbumLayout.setVisibility(View.GONE);

        // noRating stays true only when there is neither a positive rating nor a reason text;
        // layoutCardImage uses it to decide whether a portrait cover may grow taller.
        boolean noRating = true;
        int size = UIUtils.dip2px(getContext(), 46);
        // A rating of zero or less counts as no rating, so the reason text, when present, is shown
        // instead of stars.
        if (statusCard.rating != null && statusCard.rating.value > 0) {
            mNullRatingReason.setVisibility(View.GONE);
            mRatingLayout.setVisibility(View.VISIBLE);
            Utils.bindRating(mRatingBar, statusCard.rating);
            mRatingBar.setVisibility(View.VISIBLE);
            // The BigDecimal is built from the value's decimal form, so 7.85 prints 7.9 and 8.25
            // rounds up to 8.3.
            BigDecimal rating = new BigDecimal(String.valueOf(statusCard.rating.value)).setScale(1, BigDecimal.ROUND_HALF_UP);
            mRatingValue.setVisibility(View.VISIBLE);
            mRatingValue.setText(rating.toString());
            noRating = false;
        } else {
            // With a reason text the layout shows only that text, and the bar and value hidden
            // here stay hidden until a later bind with a rating shows them again.
            if (!TextUtils.isEmpty(statusCard.nullRatingReason)) {
                mRatingLayout.setVisibility(View.VISIBLE);
                mRatingBar.setVisibility(View.GONE);
                mRatingValue.setVisibility(View.GONE);
                mNullRatingReason.setVisibility(View.VISIBLE);
                mNullRatingReason.setText(statusCard.nullRatingReason);
                noRating = false;
            } else {
                mRatingLayout.setVisibility(View.GONE);
            }
        }

        bindSubTitle();
        mStatusCardImageLayout.setVisibility(View.VISIBLE);
        // setupCardImage is applied again inside layoutCardImage; either call resets the avatar to
        // a 4dp rounded rectangle, undoing the oval that a round card may have set on this view.
        setupCardImage();
        layoutCardImage(size, noRating);

        // The label is compared with localized strings from resources, so it has to equal them
        // exactly; any other label hides the badge.
        if (!TextUtils.isEmpty(statusCard.imageLabel)) {
            typeLabelLayout.setVisibility(View.VISIBLE);
            // Only the movie and book labels are shown, each with its own background and icon.
            if (TextUtils.equals(statusCard.imageLabel,Res.getString(R.string.doulist_movie_label))){
                labelName.setText(Res.getString(R.string.doulist_movie_label));
                typeLabelLayout.setBackgroundResource(R.drawable.ic_doulist_type_movie_label);
                labelName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_triangle_white_small, 0, 0, 0);
            } else if (TextUtils.equals(statusCard.imageLabel,Res.getString(R.string.doulist_book_label))){
                labelName.setText(Res.getString(R.string.doulist_book_label));
                typeLabelLayout.setBackgroundResource(R.drawable.ic_doulist_type_book_label);
                labelName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_book_white_small, 0, 0, 0);
            } else {
                typeLabelLayout.setVisibility(View.GONE);
            }

        } else {
            typeLabelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Wish controls need an interest object with a non-empty subjectId; otherwise bindWish hides
     * the whole wish area.
     */
    private boolean hasWishInfo() {
        return statusCard.interestInfo != null
                && !TextUtils.isEmpty(statusCard.interestInfo.subjectId);
    }

    /**
     * Runs after the type renderer on every bind, so the wish area is shown or hidden again for
     * each card.
     */
    private void bindWish() {
        if (hasWishInfo()) {
            wishLayout.setVisibility(VISIBLE);
            bindInterest(statusCard.interestInfo);
        } else {
            wishLayout.setVisibility(GONE);
        }
    }

    /**
     * Maps the interest status to a display. "done" shows the done view with date and stars.
     * "mark", held in isUnMark, shows the added-to-wish text in light color. "unmark", held in
     * isMark, shows the wish text in yellow. "doing" shows a prefixed doing text. Any other status
     * hides the wish area. The variables are used exactly as assigned here, so renaming them means
     * following these string checks.
     */
    private void bindInterest(final InterestInfo info) {
        boolean isDone = TextUtils.equals(info.status, "done");
        boolean isUnMark = TextUtils.equals(info.status, "mark");
        boolean isMark = TextUtils.equals(info.status, "unmark");
        boolean isDoing = TextUtils.equals(info.status, "doing");

        // Tapping the wish area opens the card uri; bindWishMark later sets its own listener on
        // the mark button inside it.
        wishLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openUri(getContext(), statusCard.uri);
            }
        });

        if (isDone) {
            wishLayout.setVisibility(VISIBLE);
            wishMark.setVisibility(GONE);
            wishDone.setVisibility(View.VISIBLE);

            String ratedText = getContext().getResources().
                    getString(Utils.getRatedTitleRes(info.subjectType));

            // A missing or unparsable create time leaves year and date null, and they are passed
            // to setMarkData as null.
            String createTimeString = info.createTime;
            Date createTime = null;
            if (!TextUtils.isEmpty(createTimeString)) {
                createTime = TimeUtils.parseDate(createTimeString, TimeUtils.dateTimeFormat);
            }
            String year = null;
            String data = null;

            if (createTime != null) {
                // setTimeZone after setTime keeps the instant and recomputes the fields in
                // GMT+08:00, so the shown day does not depend on the device zone. MONTH is
                // zero-based, hence the +1; March 5 prints as "03.05".
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(createTime);
                calendar.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                year = String.valueOf(calendar.get(Calendar.YEAR));
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                data = String.format("%1$02d.%2$02d", month, day);
            }

            if (info.rating != null && info.rating.value > 0) {
                // Scales the rating to five stars and rounds it: value 8 with max 10 gives 4
                // stars. A small positive rating that rounds to 0, such as 1 of 10, is raised to 1
                // star so a rated item never shows none.
                int numberStar = Math.round(info.rating.value * 5 / info.rating.max);
                if (numberStar == 0) {
                    numberStar = 1;
                }
                wishDone.setMarkData(false, numberStar, year, data, ratedText);
            } else {
                wishDone.setMarkData(false, 0, year, data, ratedText);
            }
        } else {
            wishMark.setVisibility(View.VISIBLE);
            wishDone.setVisibility(View.GONE);
            // The icon is the done icon when the status is "mark" or "doing" and the to-do icon
            // otherwise; the single bar is a non-short-circuit OR and gives the same result here.
            int iconRes = isUnMark | isDoing ? R.drawable.ic_done_s_black50 : R.drawable.ic_mark_todo_s_apricot100;
            wishIcon.setImageResource(iconRes);
            if (isUnMark) {
                wishBtn.setText(Utils.getWishAddedStringRes(info.subjectType));
                wishBtn.setTextColor(getContext().getResources().getColor(R.color.common_light_color));
            } else if (isMark) {
                wishBtn.setText(Utils.getWishStringRes(info.subjectType));
                wishBtn.setTextColor(Res.getColor(R.color.douban_yellow));
            } else if (isDoing) {
                // Puts a fixed prefix before the subject type's doing label.
                wishBtn.setText("已" + getResources().getString(Utils.getDoingStringRes(info.subjectType)));
                wishBtn.setTextColor(getContext().getResources().getColor(R.color.common_light_color));
            } else {
                wishLayout.setVisibility(GONE);
            }
            // Runs even when the wish area was just hidden, so the mark button's listener always
            // matches the current status.
            bindWishMark(info);
        }
    }

    /**
     * Only the "unmark" status turns the mark button into an action that sends a mark request;
     * every other status makes it open the card uri.
     */
    private void bindWishMark(final InterestInfo info) {
        if (info.status.equalsIgnoreCase("unmark")) {
            wishMark.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out users go to login with "status_card" as the source, and no
                    // request is made.
                    if (FrodoAccountManager.getInstance().isLogin()) {
                        // The listener is removed before the request is sent, so repeated taps
                        // cannot send it twice; the success or error path installs a new one.
                        wishMark.setOnClickListener(null);
                        HttpRequest.Builder builder = BaseApi.markSynced(info.subjectId, info.subjectType);
                        builder.listener = new Listener() {
                            @Override
                            public void onSuccess(Object o) {
                                // Updates the local model and rebinds if this view still shows it.
                                // Status "mark" then takes the non-"unmark" branch of bindWishMark,
                                // so a later tap opens the card uri instead of marking again.
                                info.wishCount += 1;
                                info.status = "mark";
                                // Same-object check: if the view has been rebound to another card
                                // meanwhile, the response updates only the model and leaves the
                                // view alone.
                                if (statusCard.interestInfo == info) {
                                    bindInterest(info);
                                }
                            }
                        };
                        // On failure the status is unchanged, so rebinding installs the marking
                        // listener again; returning false hands the error on to the request's
                        // default handling.
                        builder.errorListener = new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                if (statusCard.interestInfo == info) {
                                    bindWishMark(info);
                                }
                                return false;
                            }
                        };
                        // Inside the anonymous listener, this is the OnClickListener, not the
                        // view, so the request is tagged with that listener object.
                        builder.tag = this;
                        HttpRequest request = builder.build();
                        FrodoApi.getInstance().submit(request);

                        // The source stays empty unless the card is on the home timeline, where a
                        // robot author gives "robot_enforced" and any other author
                        // "timeline_enforced".
                        String source = "";
                        if (statusCard.isHomeStatus) {
                            source = statusCard.isRobotAuthor ? "robot_enforced" : "timeline_enforced";
                        }
                        trackMark(getContext(), info.subjectId, info.subjectType, source);
                    } else {
                        LoginUtils.login(getContext(), "status_card");
                    }
                }
            });
        } else {
            wishMark.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUri(getContext(), statusCard.uri);
                }
            });
        }
    }

    /**
     * Sends a "click_mark" event whose payload is a JSON string of item_type, item_id and source;
     * a JSON error only prints its stack trace, and no event is sent.
     */
    public static void trackMark(Context context, String itemId, String type, String source) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("item_type", type);
            obj.put("item_id", itemId);
            obj.put("source", source);
            Tracker.trackEvent(context, "click_mark", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides both lines of the common header used by the image and album cards.
     */
    private void hideCommonTitle() {
        mCommonTitle.setVisibility(View.GONE);
        mCommonSubtitle.setVisibility(View.GONE);
    }

    /**
     * Hides the status title, subtitle and extra info used by the default-style cards.
     */
    private void hideStatusTitle() {
        mStatusCardTitle.setVisibility(View.GONE);
        mStatusCardSubTitle.setVisibility(View.GONE);
        mAdditionalInfo.setVisibility(View.GONE);
    }

    /**
     * The subtitle gets @ spans built from the card's entities, and its tap runs the same routine
     * as the whole-card click.
     */
    private void bindSubTitle(){
        mStatusCardSubTitle.setStyleText(Utils.applyAtSpansToText(statusCard.subTitle, statusCard.entities));
        mStatusCardSubTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusCard == null || TextUtils.equals(statusCard.cardType, "obsolete")) {
                    return;
                }
                String uriString = statusCard.uri;
                if (!TextUtils.isEmpty(uriString) && Uri.parse(uriString).getPathSegments() != null
                        && Uri.parse(uriString).getPathSegments().size() > 0) {
                    String type = Uri.parse(uriString).getPathSegments().get(0);
                    if (!TextUtils.isEmpty(type)) {
                        if (type.equalsIgnoreCase("movie") || type.equalsIgnoreCase("music")
                                || type.equalsIgnoreCase("event") || (type.equalsIgnoreCase("book"))) {
                            Tracker.trackPageView(getContext(), "click_guangbo_subject");
                        } else if (type.equalsIgnoreCase("note")) {
                            Tracker.trackPageView(getContext(), "click_guangbo_note");
                        } else if (type.equalsIgnoreCase("group")) {
                            if (Uri.parse(uriString).getPathSegments().size() > 1) {
                                String innerType = Uri.parse(uriString).getPathSegments().get(1);
                                if (!TextUtils.isEmpty(innerType) && innerType.equalsIgnoreCase("group")) {
                                    Tracker.trackPageView(getContext(), "click_guangbo_group_topic");
                                } else {
                                    Tracker.trackPageView(getContext(), "click_guangbo_group");
                                }
                            }
                        } else if (type.equalsIgnoreCase("photo_album")) {
                            Tracker.trackPageView(getContext(), "click_guangbo_album");
                        } else if (type.equalsIgnoreCase("photo")) {
                            Tracker.trackPageView(getContext(), "click_guangbo_album_photo");
                        }
                    } else {
                        Tracker.trackPageView(getContext(), "check_guangbo_link");
                    }
                }

                boolean success = false;
                if (!TextUtils.isEmpty(statusCard.uri)) {
                    success = UriDispatcher.dispatch((Activity) getContext(), statusCard.uri, null);
                }
                if (!success && !TextUtils.isEmpty(statusCard.url)) {
                    success = UriDispatcher.dispatchUrl((Activity) getContext(), statusCard.url);
                }
                if (!success) {
                    WebActivity.openUrl(getContext(), statusCard.url);
                }
            }
        });

    }

    /**
     * Sets the cover size and loads it. With a normal image, the height grows to 1.4 times size
     * only when a rating or reason is shown and the image is at least 1.1 times as tall as wide: a
     * 300 by 450 image with size 100 gives 100 by 140. Without an image the cover is a
     * size-by-size square with the link drawable.
     */
    private void layoutCardImage(int size, boolean noRating) {
        setupCardImage();
        mStatusCardImageLayout.setVisibility(View.VISIBLE);
        mSmallImage.setVisibility(View.GONE);

        if (statusCard.sizedImage != null && statusCard.sizedImage.normal != null) {

            // rated cards with a portrait image get a taller cover
            int height;
            if (!noRating && statusCard.sizedImage.normal.height >= statusCard.sizedImage.normal.width * 1.1f) {
                height = (int) (size * 1.4f);
            } else {
                height = size;
            }
            setViewSize(mStatusCardImage, size, height);
            // The resize uses the same width and height as the view's layout size, and center crop
            // fills the box without distortion.
            RequestCreator creator = ImageLoaderManager.load(statusCard.sizedImage.normal.url)
                            .placeholder(R.drawable.ic_link_default)
                            .resize(size, height)
                            .centerCrop();
            if (loadTag != null) {
                creator.tag(loadTag);
            }
            creator.into(mStatusCardImage, null);
        } else {
            setViewSize(mStatusCardImage, size, size);
            mStatusCardImage.setImageResource(R.drawable.ic_link_default);
        }
    }

    /**
     * Makes the avatar visible as a rectangle with 4dp corners.
     */
    private void setupCardImage() {
        mStatusCardImage.setVisibility(View.VISIBLE);
        mStatusCardImage.setShape(CircleImageView.Shape.Rect);
        mStatusCardImage.setRectRadius(UIUtils.dip2px(getContext(), 4));
    }

    /**
     * Width for the album grid is the screen width stored in the card minus twice the horizontal
     * button padding, split by Utils.computeGap into two parts using the vertical padding.
     */
    private float getAlbumSizeUnit() {
        float padding = Res.getDimension(R.dimen.action_button_padding_horizontal);

        float paddingTop = getResources().getDimension(R.dimen.state_view_topBottom_padding);
        return Utils.computeGap(statusCard.screenWidth - 2 * padding, paddingTop, 2);
    }

    /**
     * Images card: the common title and subtitle above an album of one image or a grid of two or
     * three.
     */
    private void renderImagesCard() {
        bindCommonText();
        hideImageAndRating();
        hideStatusTitle();
        hideTextAndGrid();
        typeLabelLayout.setVisibility(View.GONE);
        mCommonSubtitle.setTextSize(13);
        mCommonSubtitle.setTextColor(Res.getColor(R.color.common_info_color));

        ImageBlock imageBlock = statusCard.imageBlock;
        // An empty image block hides the album, which a previous bind may have left visible.
        if (imageBlock == null || imageBlock.images == null || imageBlock.images.size() == 0) {
            hideAlbum();
            return;
        }
        // The background is set only when there are images to show.
        if (whiteStyle) {
            setBackgroundResource(R.drawable.bg_white_round);
        } else {
            setBackgroundResource(R.drawable.bg_feed_status_reshare);
        }

        ArrayList<StatusCardImage> images = imageBlock.images;

        int margin = (int) getResources().getDimension(R.dimen.album_card_padding);
        // The unit is cast to int, so the album cells are sized in whole pixels.
        int sizeUnit = (int) getAlbumSizeUnit();

        // One image uses the wide single layout; two or more use the grid, which shows at most
        // three images and a count for the rest.
        if (images.size() == 1) {
            StatusCardImage image = images.get(0);
            bindAlbumSingle(margin, sizeUnit, image);
        } else if (images.size() >= 2) {
            bindAlbumGrid(margin, sizeUnit, images, imageBlock.countStr, imageBlock.count);
        }
    }

    /**
     * Single-image card: the left album image, sized by computeImageSize from the first image's
     * normal size and the card's single-image size. A missing first image or normal size returns
     * before the album is shown.
     */
    private void renderSingleImageCard() {
        bindCommonText();
        hideImageAndRating();
        hideStatusTitle();
        hideTextAndGrid();
        typeLabelLayout.setVisibility(View.GONE);
        mImageGridLayout.setVisibility(View.GONE);
        mCommonSubtitle.setTextSize(13);
        mCommonSubtitle.setTextColor(Res.getColor(R.color.common_info_color));

        ImageBlock imageBlock = statusCard.imageBlock;
        if (imageBlock == null || imageBlock.images == null || imageBlock.images.size() == 0
                || imageBlock.images.get(0) == null || imageBlock.images.get(0).image == null
                || imageBlock.images.get(0).image.normal == null) {
            return;
        }

        mAlbumLayout.setVisibility(View.VISIBLE);
        mAlbumRightTopImage.setVisibility(View.GONE);
        mAlbumRightBottomImage.setVisibility(View.GONE);
        mAlbumRightBottomLayout.setVisibility(View.GONE);
        mAlbumInfoLayout.setVisibility(View.GONE);
        int[] normalSize = computeImageSize(imageBlock.images.get(0).image.normal, statusCard.cardSingleImageSize);
        mAlbumLeftImage.setVisibility(View.VISIBLE);
        setImageSize(mAlbumLeftImage, normalSize);
        // Loading at the computed size keeps the bitmap the same size as the view.
        loadImageUrl(mAlbumLeftImage, imageBlock.images.get(0).image.normal.url, normalSize[0], normalSize[1]);
        // A tap on the image runs the same routine as the whole-card click.
        mAlbumLeftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusCard == null || TextUtils.equals(statusCard.cardType, "obsolete")) {
                    return;
                }
                String uriString = statusCard.uri;
                if (!TextUtils.isEmpty(uriString) && Uri.parse(uriString).getPathSegments() != null
                        && Uri.parse(uriString).getPathSegments().size() > 0) {
                    String type = Uri.parse(uriString).getPathSegments().get(0);
                    if (!TextUtils.isEmpty(type)) {
                        if (type.equalsIgnoreCase("movie") || type.equalsIgnoreCase("music")
                                || type.equalsIgnoreCase("event") || (type.equalsIgnoreCase("book"))) {
                            Tracker.trackPageView(getContext(), "click_guangbo_subject");
                        } else if (type.equalsIgnoreCase("note")) {
                            Tracker.trackPageView(getContext(), "click_guangbo_note");
                        } else if (type.equalsIgnoreCase("group")) {
                            if (Uri.parse(uriString).getPathSegments().size() > 1) {
                                String innerType = Uri.parse(uriString).getPathSegments().get(1);
                                if (!TextUtils.isEmpty(innerType) && innerType.equalsIgnoreCase("group")) {
                                    Tracker.trackPageView(getContext(), "click_guangbo_group_topic");
                                } else {
                                    Tracker.trackPageView(getContext(), "click_guangbo_group");
                                }
                            }
                        } else if (type.equalsIgnoreCase("photo_album")) {
                            Tracker.trackPageView(getContext(), "click_guangbo_album");
                        } else if (type.equalsIgnoreCase("photo")) {
                            Tracker.trackPageView(getContext(), "click_guangbo_album_photo");
                        }
                    } else {
                        Tracker.trackPageView(getContext(), "check_guangbo_link");
                    }
                }

                boolean success = false;
                if (!TextUtils.isEmpty(statusCard.uri)) {
                    success = UriDispatcher.dispatch((Activity) getContext(), statusCard.uri, null);
                }
                if (!success && !TextUtils.isEmpty(statusCard.url)) {
                    success = UriDispatcher.dispatchUrl((Activity) getContext(), statusCard.url);
                }
                if (!success) {
                    WebActivity.openUrl(getContext(), statusCard.url);
                }
            }
        });

        // The common title opens moreUri, a different target from the card itself.
        mCommonTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openUri(getContext(), statusCard.moreUri);
            }
        });

    }

    /**
     * Applies a width and height pair from computeImageSize to the view's existing layout params,
     * so the view must already have params.
     */
    private static void setImageSize(ImageView imageView, int[] size) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = size[0];
        params.height = size[1];
        imageView.setLayoutParams(params);
    }

    /**
     * Returns a width and height pair that fits maxSize on the long side. Landscape: width is
     * maxSize and height is at least 9/16 of it, so 800 by 400 at 300 gives 300 by 150, raised to
     * 162 because 300/16 is truncated to 18 and 18*9=162. Portrait or square: height is maxSize
     * and width at least half, so 200 by 1000 at 300 gives 60, raised to 150.
     */
    private static int[] computeImageSize(SizedImage.ImageItem image, float maxSize) {
        int[] size = new int[2];
        int width = image.width;
        int height = image.height;
        int w;
        int h;
        if (width > height) {
            w = (int) maxSize;
            h = (int) (maxSize * height / width);
            if (h < w / 16 * 9) {
                h = w / 16 * 9;
            }
        } else {
            h = (int) maxSize;
            w = (int) (maxSize * width / height);
            if (w < maxSize / 2) {
                w = h / 2;
            }
        }
        size[0] = w;
        size[1] = h;
        return size;
    }

    /**
     * Shows the card title in the common header; its left padding is 8dp for the images card and
     * 12dp for other types, applied only when the text is non-empty.
     */
    private void bindCommonText() {
        mCommonTitle.setVisibility(View.VISIBLE);
        mCommonTitle.setText(statusCard.title);
        if (!TextUtils.isEmpty(statusCard.title)) {
            if (!TextUtils.equals(statusCard.cardType, "images")) {
                mCommonTitle.setPadding(UIUtils.dip2px(getContext(), 12), 0, 0, 0);
            } else {
                mCommonTitle.setPadding(UIUtils.dip2px(getContext(), 8), 0, 0, 0);
            }
        }
        setSubtitleMaxLines();
        if (!TextUtils.isEmpty(statusCard.subTitle)) {
            if (!TextUtils.equals(statusCard.cardType, "images")) {
                mCommonSubtitle.setPadding(UIUtils.dip2px(getContext(), 12), 0, 0, 0);
            } else {
                mCommonSubtitle.setPadding(UIUtils.dip2px(getContext(), 8), 0, 0, 0);
            }
            mCommonSubtitle.setVisibility(View.VISIBLE);
            mCommonSubtitle.setText(statusCard.subTitle);
        } else {
            mCommonSubtitle.setVisibility(View.GONE);
        }
    }

    /**
     * For "large" cards the check is posted so it runs after layout, when getLineCount reflects
     * the wrapped title: a two-line title leaves the subtitle 2 lines, otherwise 3. Other types
     * always cap the subtitle at 2.
     */
    private void setSubtitleMaxLines() {
        if ("large".equals(statusCard.cardType)) {
            mCommonTitle.post(new Runnable() {
                @Override
                public void run() {
                    if (mCommonTitle.getLineCount() == 2) {
                        mCommonSubtitle.setMaxLines(2);
                    } else {
                        mCommonSubtitle.setMaxLines(3);
                    }
                }
            });
        } else {
            mCommonSubtitle.setMaxLines(2);
        }
    }

    /**
     * Single album image: width of two units plus a margin and height of one unit plus a margin;
     * with unit 100 and margin 8 that is 208 by 108.
     */
    private void bindAlbumSingle(int margin, int sizeUnit, StatusCardImage image) {
        mAlbumRightTopImage.setVisibility(View.GONE);
        mAlbumRightBottomLayout.setVisibility(View.GONE);
        mAlbumLeftImage.setVisibility(View.VISIBLE);
        setViewSize(mAlbumLeftImage, margin + sizeUnit * 2, margin + sizeUnit);
        bindImageItem(mAlbumLeftImage, image);
    }

    /**
     * Callers pass at least two images, so the first two reads are within range; null entries are
     * skipped and leave that cell with whatever it last showed.
     */
    private void bindAlbumGrid(int margin, int sizeUnit, ArrayList<StatusCardImage> images, String countStr, int count) {
        layoutAlbum(margin, sizeUnit);
        StatusCardImage image;
        image = images.get(0);
        if (image != null) {
            bindImageItem(mAlbumLeftImage, image);
        }

        image = images.get(1);
        if (image != null) {
            bindImageItem(mAlbumRightTopImage, image);
        }

        // A third image shows the bottom-right cell; with only two it is hidden, so a three-image
        // card bound earlier leaves nothing behind.
        if (images.size() >= 3) {
            image = images.get(2);
            if (image != null) {
                mAlbumRightBottomImage.setVisibility(View.VISIBLE);
                bindImageItem(mAlbumRightBottomImage, image);
            }
        } else {
            mAlbumRightBottomImage.setVisibility(View.GONE);
        }

        // A server count string wins; otherwise a count above three shows the remainder, so count
        // 10 prints "7+" because the subtraction happens before the string join; three or fewer
        // hides the badge.
        if (!TextUtils.isEmpty(countStr)) {
            mAlbumInfoLayout.setVisibility(View.VISIBLE);
            mAlbumRemainNum.setText(countStr);
        } else if (count > 3) {
            mAlbumInfoLayout.setVisibility(View.VISIBLE);
            mAlbumRemainNum.setText(count - 3 + "+");
        } else {
            mAlbumInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Left cell is a square of two units plus a margin; right cells are one unit each. With unit
     * 100 and margin 8, the left is 208 square and two right cells plus one margin also add up to
     * 208.
     */
    private void layoutAlbum(int margin, int sizeUnit) {
        mAlbumLayout.setVisibility(View.VISIBLE);

        int size = sizeUnit * 2 + margin;
        mAlbumRightTopImage.setVisibility(View.VISIBLE);
        mAlbumLeftImage.setVisibility(View.VISIBLE);
        mAlbumRightBottomLayout.setVisibility(View.VISIBLE);

        setViewSize(mAlbumLeftImage, size, size);
        setViewSize(mAlbumRightTopImage, sizeUnit, sizeUnit);
        setViewSize(mAlbumRightBottomLayout, sizeUnit, sizeUnit);
    }

    /**
     * Prefers the large image over the normal one and loads it without resizing; an image with
     * neither URL loads nothing but still gets the click.
     */
    private void bindImageItem(ImageView imageView, final StatusCardImage image) {
        String imageUrl = "";
        SizedImage sizedImage = image.image;
        if (sizedImage.large != null) {
            imageUrl = sizedImage.large.url;
        } else if (sizedImage.normal != null) {
            imageUrl = sizedImage.normal.url;
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            loadImageUrl(imageView, imageUrl, 0, 0);
        }

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri;
                // On the images card every cell opens the card url; elsewhere each cell opens its
                // own image uri.
                if (TextUtils.equals(statusCard.cardType, "images")) {
                    uri = statusCard.url;
                } else {
                    uri = image.uri;
                }
                UriDispatcher.openUri((Activity) getContext(), uri);
            }
        });

    }

    /**
     * Image span that draws its icon vertically centered in the line instead of on the baseline.
     */
    static class PlaySpan extends ImageSpan {
        public PlaySpan(Drawable drawable) {
            super(drawable);
        }

        // draws the icon vertically centered within the line
        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            canvas.save();
            // Shifts the canvas down by half the spare line height: top 0, bottom 60 and a 30px
            // icon give an offset of 15. save and restore keep the translate from affecting the
            // rest of the text.
            canvas.translate(x, top + (bottom - top - drawable.getBounds().height()) / 2);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Large card: an image grid from the image block, or from the single sized image, with the
     * title and subtitle as one ellipsized text beneath.
     */
    private void renderGridCard() {
        hideCommonTitle();
        hideImageAndRating();
        hideStatusTitle();
        mAlbumLayout.setVisibility(View.GONE);
        typeLabelLayout.setVisibility(View.GONE);
        mSmallImage.setVisibility(View.GONE);

        if (statusCard.imageBlock != null && statusCard.imageBlock.images != null && statusCard.imageBlock.images.size() > 0) {
            maxTextLines = 3;
            // Each card image becomes a Photo with its uri and image, the form the grid view
            // takes; the block's count is passed so the grid can show more than it was given.
            ArrayList<Photo> photos = new ArrayList<Photo>();
            for (StatusCardImage cardImage : statusCard.imageBlock.images) {
                Photo photo = new Photo();
                photo.uri = cardImage.uri;
                photo.image = cardImage.image;
                photos.add(photo);
            }
            mImageGridLayout.setVisibility(View.VISIBLE);
            mImageGridLayout.bindImages(statusCard.uri, statusCard.imageBlock.count, photos, statusCard.articleImageWidth,
                    false, false, statusCard.photoTrack);
        } else if (statusCard.sizedImage != null) {
            // A single sized image is wrapped as one Photo with no uri and a count of 1.
            maxTextLines = 3;
            ArrayList<Photo> photos = new ArrayList<Photo>();
            Photo photo = new Photo();
            photo.image = statusCard.sizedImage;
            photos.add(photo);
            mImageGridLayout.setVisibility(View.VISIBLE);
            mImageGridLayout.bindImages(statusCard.uri, 1, photos, statusCard.articleImageWidth,
                    false, false, statusCard.photoTrack);
        } else {
            maxTextLines = 6;
            mImageGridLayout.setVisibility(View.GONE);
        }

        String title = statusCard.title;
        String subTitle = statusCard.subTitle;
        if (!TextUtils.isEmpty(title)) {
            // The title gets a colored 14-size span and two trailing spaces, then the subtitle
            // follows as plain text.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(title)) {
                builder.append(title);
                CustomTextSpan titleSpan = new CustomTextSpan(getContext(),
                        ContextCompat.getColor(getContext(), com.talderex.frodo.baseproject.R.color.common_title_color_new), 14);
                builder.setSpan(titleSpan, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(' ').append(' ');
            }
            if (!TextUtils.isEmpty(subTitle)) {
                builder.append(subTitle);
            }
            mCardText.setText(builder);
            mCardText.setVisibility(View.VISIBLE);
            mCardText.setSubtitleMode(true);
            mCardText.setMaxLines(maxTextLines);
            // The title length tells the text view where the styled title ends and the subtitle
            // begins, for subtitle-mode ellipsizing.
            mCardText.setTitleLength(TextUtils.isEmpty(title) ? -1 : title.length());
            mCardText.setEnableEllipsize(true);
            mCardText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUri(getContext(), statusCard.uri);
                }
            });
        } else if (!TextUtils.isEmpty(subTitle)) {
            // With only a subtitle the text is set plainly, and the max lines, ellipsize mode and
            // click listener from an earlier bind stay as they were.
            mCardText.setVisibility(View.VISIBLE);
            mCardText.setText(subTitle);
        } else {
            mCardText.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the title view that the render methods write to, so later binds fill the given view
     * instead of the inflated one.
     */
    public void setmStatusCardTitle(TextView mStatusCardTitle) {
        this.mStatusCardTitle = mStatusCardTitle;
    }

    private void hideTextAndGrid() {
        mCardText.setVisibility(View.GONE);
        mImageGridLayout.setVisibility(View.GONE);
    }

    private void hideImageAndRating() {
        mStatusCardImageLayout.setVisibility(View.GONE);
        mRatingLayout.setVisibility(View.GONE);
    }

    /**
     * Writes the size into the view's existing layout params, so the view must already have params
     * from the inflated layout.
     */
    private static void setViewSize(View imageView, int width, int height) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
    }

    /**
     * Sets a gray background and clears padding, then loads the URL; resize and center crop apply
     * only when both sizes are positive, so passing 0 loads at the natural size.
     */
    private void loadImageUrl(ImageView imageView, String imageUrl, int width, int height) {
        imageView.setBackgroundResource(R.drawable.ic_image_background);
        imageView.setPadding(0, 0, 0, 0);
        RequestCreator creator = ImageLoaderManager.load(imageUrl);
        if (width > 0 && height > 0) {
            creator.resize(width, height);
            creator.centerCrop();
        }
        if (loadTag != null) {
            creator.tag(loadTag);
        }
        creator.into(imageView, null);
    }

    /**
     * Adds 8dp on both sides of the original card with no top or bottom padding; removeCardPadding
     * sets all four sides to zero.
     */
    public final void addCardPadding() {
        int topPadding = 0;
        mOriginCardViewLayout.setPadding(UIUtils.dip2px(getContext(), 8),
                topPadding, UIUtils.dip2px(getContext(), 8), 0);
    }

    public final void removeCardPadding() {
        mOriginCardViewLayout.setPadding(0, 0, 0, 0);
    }
}
