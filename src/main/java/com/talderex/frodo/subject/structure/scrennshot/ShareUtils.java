/*
 * Fills a screenshot share card's top bar, cover and bottom strip from a subject, with the
 * artifact type deciding which parts show and how they are coloured. bindShareCardView themes the
 * top bar, binds cover art, rating and text, then finishes through bindShareCardBottomView, which
 * can also be called alone. The bottom strip pairs a QR code with a caption, and the QR target
 * depends on type, ownership, deletion and whether the review was cut. Colour strings from the
 * subject's scheme go through parseColorWithAlpha, which falls back to a gray resource when
 * parsing fails.
 */
package com.talderex.frodo.subject.structure.scrennshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.screenshot.ScreenShotUtils;
import com.talderex.frodo.baseproject.screenshot.ShareCardBottomView;
import com.talderex.frodo.baseproject.screenshot.ShareCardCoverView;
import com.talderex.frodo.baseproject.screenshot.ShareCardTopView;
import com.talderex.frodo.baseproject.screenshot.ShareCardView;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.model.Review;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.util.ReviewUtils;
import com.talderex.frodo.subject.util.SubjectUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.frodo.utils.barcode.ZXingUtil;

import java.math.BigDecimal;

public class ShareUtils {

    /**
     * mSubject is read on every path, so it must not be null; myReview and the ownership flags are
     * only passed on to the bottom strip.
     */
    public static void bindShareCardView(String artifactType, LegacySubject mSubject,
                                         Review myReview, boolean isMine,
                                         boolean myReviewIsDeleted, boolean myReviewNeedCut,
                                         ShareCardView shareCardView) {
        // top card color
        ShareCardTopView mShareTop = shareCardView.mShareTop;
        // -1 is the int colour 0xFFFFFFFF, opaque white, which stays in place unless the dark
        // branch replaces it.
        int shareTopBgColor = -1;
        if (TextUtils.equals(artifactType, ScreenShotUtils.interestType)) {
            mShareTop.setVisibility(View.GONE);
        } else {
            boolean isDarkTheme = false;
            if (TextUtils.equals(artifactType, ScreenShotUtils.subjectType)) {
                // Only subject cards follow the subject's dark flag; webview and review cards
                // always take the light branch, as does a subject without a colour scheme.
                isDarkTheme = mSubject.colorScheme != null && mSubject.colorScheme.isDark;
            }
            if (isDarkTheme) {
                // The dark primary colour is parsed fully opaque and each channel is scaled to
                // 80%, so 200 becomes 160 and 255 becomes 204; the int casts truncate, so 101
                // becomes 80.
                int bbTop = parseColorWithAlpha(mSubject.colorScheme.primaryColorDark, "ff");
                int red = Color.red(bbTop);
                int blue = Color.blue(bbTop);
                int green = Color.green(bbTop);
                int newRed = (int) (red * 0.8);
                int newGreen = (int) (green * 0.8);
                int newBlue = (int) (blue * 0.8);
                shareTopBgColor = Color.rgb(newRed, newGreen, newBlue);
                // get appropriate top logo
                mShareTop.iconResId = R.drawable.ic_poster_topbar_logo_white;
                // The stored resource id and the displayed image are set together so the two
                // agree.
                mShareTop.icon.setImageResource(R.drawable.ic_poster_topbar_logo_white);
            } else {
                // if light theme, top bar background color is white
                mShareTop.iconResId = R.drawable.ic_poster_topbar_logo_green;
                mShareTop.icon.setImageResource(R.drawable.ic_poster_topbar_logo_green);
            }
            mShareTop.cardBackground = new GradientDrawable();
            mShareTop.cardBackground.setColor(shareTopBgColor);
            mShareTop.cardBackground.setShape(GradientDrawable.RECTANGLE);
            int shareTopCardCornerRadius = UIUtils.dp2px(mShareTop.getContext(), 8f);
            // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the two top corners are rounded by 8dp.
            mShareTop.cardBackground.setCornerRadii(new float[]{shareTopCardCornerRadius, shareTopCardCornerRadius, shareTopCardCornerRadius, shareTopCardCornerRadius, 0, 0, 0, 0});
            mShareTop.setBackground(mShareTop.cardBackground);
            mShareTop.backgroundColor = shareTopBgColor;
        }
        // cover
        ShareCardCoverView mShareCover = shareCardView.mShareCover;
        // Subject cards carry no cover block; interest, webview, review and any other type get
        // one.
        if (TextUtils.equals(artifactType, ScreenShotUtils.subjectType)) {
            mShareCover.setVisibility(View.GONE);
        } else {
            String coverUrl = null;
            // The "cc" alpha (204/255, about 80% opaque) lets the cover show through the mask.
            // A missing colorScheme falls back to the gray resource, as an unparseable colour does.
            int coverBackgroundColor = mSubject.colorScheme == null
                    ? Res.getColor(com.talderex.frodo.subject.R.color.douban_gray)
                    : parseColorWithAlpha(mSubject.colorScheme.isDark ?
                    mSubject.colorScheme.primaryColorDark : mSubject.colorScheme.primaryColorLight, "cc");

            boolean isInterestType = TextUtils.equals(artifactType, ScreenShotUtils.interestType);
            boolean isNotWebviewType = !TextUtils.equals(artifactType, ScreenShotUtils.webviewType);

            // Only interest cards get a resource type, so the book and app cover variants below
            // never apply to other card types.
            String resourceType = TextUtils.equals(artifactType, ScreenShotUtils.interestType) ?
                    mSubject.type : null;

            // With no picture the image, mask and sizes are left untouched, but the rating and
            // text below are still bound.
            if (mSubject.picture != null) {
                coverUrl = mSubject.picture.large;
                // Width is the screen width minus 30dp; on a 1080px screen where 30dp is 90px that
                // gives 990px, and the non-webview height becomes (int)(990 * 0.75) = 742px.
                int coverWidth = UIUtils.getScreenWidth(mShareCover.getContext()) - UIUtils.dp2px(mShareCover.getContext(), 30f);
                int coverHeight;
                // full cover with gradient mask, the webview card uses a compact cover
                if (isNotWebviewType) {
                    coverHeight = (int) (coverWidth * 0.75);

                    RelativeLayout.LayoutParams coverLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, coverHeight);
                    mShareCover.mCover.setLayoutParams(coverLayoutParams);

                    // Three evenly spaced stops fade from transparent at the top to solid by
                    // mid-height, so the lower half of the mask is solid background colour.
                    int[] color = {Res.getColor(R.color.transparent), coverBackgroundColor, coverBackgroundColor};
                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, color);
                    mShareCover.mMask.setBackground(gradientDrawable);
                } else {

                    // The webview card fixes both cover and mask at 130dp, fills the mask with a
                    // flat colour and centres the rating block in that height.
                    RelativeLayout.LayoutParams coverLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dp2px(mShareCover.getContext(), 130));
                    mShareCover.mCover.setLayoutParams(coverLayoutParams);
                    coverLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dp2px(mShareCover.getContext(), 130));
                    mShareCover.mMask.setLayoutParams(coverLayoutParams);
                    mShareCover.mMask.setBackgroundColor(coverBackgroundColor);
                    coverLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    coverLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mShareCover.mCoverRatingLayout.setLayoutParams(coverLayoutParams);
                }
                // interest profile share type round cover corner
                if (isInterestType) {
                    int shareCoverCardCornerRadius = UIUtils.dp2px(mShareCover.getContext(), 8f);
                    mShareCover.mCover.setCornerRadii(shareCoverCardCornerRadius, shareCoverCardCornerRadius, 0, 0);
                }
                //  book drop shadow
                if (TextUtils.equals(resourceType, "book")) {
                    // Book covers paint the main slot with the flat background and load the
                    // picture into the separate book view with its shadow shown; app covers do the
                    // same with the app view.
                    Drawable drawable = new ColorDrawable(coverBackgroundColor);
                    mShareCover.mCover.setImageDrawable(drawable);
                    mShareCover.bookShadow.setVisibility(View.VISIBLE);
                    mShareCover.appCover.setVisibility(View.GONE);
                    ImageLoaderManager.load(coverUrl).into(mShareCover.bookCover, null);
                } else if (TextUtils.equals(resourceType, "app")) {
                    Drawable drawable = new ColorDrawable(coverBackgroundColor);
                    mShareCover.mCover.setImageDrawable(drawable);
                    mShareCover.bookShadow.setVisibility(View.GONE);
                    mShareCover.appCover.setVisibility(View.VISIBLE);
                    ImageLoaderManager.load(coverUrl).into(mShareCover.appCover, null);
                } else {
                    // Any other case hides both extra views, whatever state they had, and loads
                    // the picture straight into the main cover.
                    mShareCover.bookShadow.setVisibility(View.GONE);
                    mShareCover.appCover.setVisibility(View.GONE);
                    ImageLoaderManager.load(coverUrl).into(mShareCover.mCover, null);
                }
            }
            // rating
            Rating rating = mSubject.rating;
            // The && short-circuits, so the Movie cast runs only for movie and tv types, which
            // must therefore be Movie instances; unreleased means the null-rating reason equals
            // the localized string exactly.
            boolean isUnreleased = (TextUtils.equals(mSubject.type, "movie")
                    || TextUtils.equals(mSubject.type, "tv"))
                    && TextUtils.equals(((Movie) mSubject).nullRatingReason,
                    Res.getStringById(com.talderex.frodo.subject.R.string.movie_null_score_reason_unrelease));
            // A positive score wins over the unreleased state, which wins over the no-score hint;
            // a missing rating or a value of 0 or less falls through.
            if (rating != null && rating.value > 0) {
                mShareCover.mRatingGrade.setVisibility(View.VISIBLE);
                mShareCover.mNoScoreHint.setVisibility(View.GONE);
                mShareCover.mUnRelease.setVisibility(View.GONE);
                RatingBar ratingBar = mShareCover.mRatingBar;
                // Five stars in half-star steps, filled from getStarCount; indicator mode keeps
                // the bar from responding to touch.
                ratingBar.setNumStars(5);
                ratingBar.setMax(5);
                ratingBar.setIsIndicator(true);
                if (rating != null) {
                    ratingBar.setStepSize(0.5f);
                    ratingBar.setRating(rating.getStarCount());
                }
                // Building from the value's text avoids its binary expansion, so a score printed
                // as 8.25 rounds half-up to 8.3 and 7 prints as 7.0.
                BigDecimal bigDecimal = new BigDecimal(String.valueOf(rating.value));
                bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                mShareCover.mRatingGrade.setText(bigDecimal.toString());
            } else if (isUnreleased) {
                mShareCover.mRatingGrade.setVisibility(View.GONE);
                mShareCover.mRatingBar.setVisibility(View.GONE);
                mShareCover.mNoScoreHint.setVisibility(View.GONE);
                mShareCover.mUnRelease.setVisibility(View.VISIBLE);
            } else {
                mShareCover.mRatingGrade.setVisibility(View.GONE);
                mShareCover.mRatingBar.setVisibility(View.GONE);
                mShareCover.mNoScoreHint.setVisibility(View.VISIBLE);
                mShareCover.mUnRelease.setVisibility(View.GONE);
            }
            // title&sub-title&desc
            String title = mSubject.title;
            String subTitle = SubjectInfoUtils.getSubjectSubtitle(mSubject);
            String desc = mSubject.cardSubtitle;

            mShareCover.mShareCardTitle.setText(title);
            // An empty subtitle hides its line instead of leaving a blank row.
            if (TextUtils.isEmpty(subTitle)) {
                mShareCover.mShareCardSubTitle.setVisibility(View.GONE);
            } else {
                mShareCover.mShareCardSubTitle.setVisibility(View.VISIBLE);
                mShareCover.mShareCardSubTitle.setText(subTitle);
            }
            mShareCover.mShareCardAbstract.setText(desc);

            // Text follows the scheme's dark flag for every cover type, unlike the top bar, and
            // gets false when there is no scheme.
            if (mSubject.colorScheme != null) {
                if (mSubject.colorScheme.isDark) {
                    mShareCover.applyTextColorTheme(true);
                } else {
                    mShareCover.applyTextColorTheme(false);
                }
            } else {
                mShareCover.applyTextColorTheme(false);
            }

            mShareCover.mDoubanGradeTitle.setText(com.talderex.frodo.subject.R.string.subject_score_label);
            mShareCover.mUnRelease.setText(com.talderex.frodo.subject.R.string.subject_unrelease_hint);
            mShareCover.mNoScoreHint.setText(com.talderex.frodo.subject.R.string.subject_no_score_hint1);
        }
        // The bottom strip is bound on every path, including types whose top or cover was hidden.
        bindShareCardBottomView(artifactType, mSubject, myReview, isMine,
                myReviewIsDeleted, myReviewNeedCut, shareCardView.mShareBottom);
    }

    /**
     * Prepends '#' and the alpha, so "336699" with "cc" parses as #cc336699. A null, '#'-prefixed
     * or wrong-length string makes parseColor throw IllegalArgumentException, and the gray
     * resource is returned as is, without the requested alpha.
     */
    private static int parseColorWithAlpha(String color, String alpha) {
        try {
            return Color.parseColor("#" + alpha + color);
        } catch (IllegalArgumentException e) {
            return Res.getColor(com.talderex.frodo.subject.R.color.douban_gray);
        }
    }

    /**
     * An unrecognised type leaves the bitmap null and the caption empty. myReview is read only
     * when the review is cut, and the signed-in user only for an own undeleted interest or own
     * undeleted uncut review.
     */
    public static void bindShareCardBottomView(String artifactType, LegacySubject mSubject,
                                               Review myReview, boolean isMine,
                                               boolean myReviewIsDeleted, boolean myReviewNeedCut,
                                               ShareCardBottomView shareCardBottomView) {
        // qrCode
        Bitmap qrCodeBitmap = null;
        String title = "";
        Context applicationContext = shareCardBottomView.getContext();
        int imageSize = UIUtils.dp2px(applicationContext, 60f);
        // The params are built before the branch and applied after it, so the interest branch can
        // change the top margin first; by default they give a 60dp square with 10dp on every side.
        RelativeLayout.LayoutParams qrCodeLayoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
        qrCodeLayoutParams.setMargins(UIUtils.dp2px(applicationContext, 10), UIUtils.dp2px(applicationContext, 10),
                UIUtils.dp2px(applicationContext, 10), UIUtils.dp2px(applicationContext, 10));

        if (TextUtils.equals(artifactType, ScreenShotUtils.subjectType)) {
            // Subject and webview cards link to the subject's sharing URL, with a caption naming
            // the subject kind from its subType.
            qrCodeBitmap = ZXingUtil.encodeQrCode(mSubject.sharingUrl, imageSize);
            title = Res.getFormattedString(com.talderex.frodo.subject.R.string.share_card_bottom_title_subject, SubjectUtils.getSubjectTitle(mSubject.subType));
        } else if (TextUtils.equals(artifactType, ScreenShotUtils.interestType)) {
            if (!isMine || myReviewIsDeleted) {
                qrCodeBitmap = ZXingUtil.encodeQrCode(mSubject.sharingUrl, imageSize);
                title = Res.getFormattedString(com.talderex.frodo.subject.R.string.share_card_bottom_title_interest_other, ReviewUtils.getReviewName(mSubject.subType));
            } else {
                // The user's own interest links to their profile built from the account id; the
                // she string is used only when gender is exactly "F", and the he string otherwise,
                // including a null gender.
                qrCodeBitmap = ZXingUtil.encodeQrCode("http://m.site.example/people/" + FrodoAccountManager.getInstance().getUserId()
                        + "/subject_profile", imageSize);
                String pronoun = Res.getStringById(com.talderex.frodo.subject.R.string.share_he);
                if (TextUtils.equals(FrodoAccountManager.getInstance().getUser().gender, "F")) {
                    pronoun = Res.getStringById(com.talderex.frodo.subject.R.string.share_she);
                }
                title = Res.getFormattedString(com.talderex.frodo.subject.R.string.share_card_bottom_title_interest_mine, pronoun);
            }
            // 个人主页分享底部二维码边距和 logo 位置不一样
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.setMargins(0, 0, 0, UIUtils.dp2px(applicationContext, 6));
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleParams.addRule(RelativeLayout.RIGHT_OF, com.talderex.frodo.subject.R.id.qr_code);
            titleParams.addRule(RelativeLayout.LEFT_OF, com.talderex.frodo.subject.R.id.bottom_doubanlogo);
            shareCardBottomView.mBottomTitle.setLayoutParams(titleParams);

            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            logoParams.setMargins(0, 0, UIUtils.dp2px(applicationContext, 15), UIUtils.dp2px(applicationContext, 6));
            logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
            shareCardBottomView.mBottomDoubanlogo.setLayoutParams(logoParams);

            // Only the top margin changes, from 10dp to 4dp.
            qrCodeLayoutParams.setMargins(UIUtils.dp2px(applicationContext, 10), UIUtils.dp2px(applicationContext, 4),
                    UIUtils.dp2px(applicationContext, 10), UIUtils.dp2px(applicationContext, 10));
        } else if (TextUtils.equals(artifactType, ScreenShotUtils.webviewType)) {
            qrCodeBitmap = ZXingUtil.encodeQrCode(mSubject.sharingUrl, imageSize);
            title = Res.getFormattedString(com.talderex.frodo.subject.R.string.share_card_bottom_title_subject, SubjectUtils.getSubjectTitle(mSubject.subType));
        } else if (TextUtils.equals(artifactType, ScreenShotUtils.reviewType)) {
            // A deleted review of the user's own is handled like someone else's.
            if (isMine && !myReviewIsDeleted) {

                // 分享我的完整评论，二维码为我的主页，分享我的截取评论，二维码为该评论详情页
                if (myReviewNeedCut) {
                    // The cut caption and review URL match in both ownership branches; myReview
                    // must be non-null whenever myReviewNeedCut is true.
                    qrCodeBitmap = ZXingUtil.encodeQrCode(myReview.sharingUrl, imageSize);
                    title = Res.getStringById(com.talderex.frodo.subject.R.string.share_card_bottom_title_review_mine_cutted);
                } else {
                    String pronoun = Res.getStringById(com.talderex.frodo.subject.R.string.share_he);
                    if (TextUtils.equals(FrodoAccountManager.getInstance().getUser().gender, "F")) {
                        pronoun = Res.getStringById(com.talderex.frodo.subject.R.string.share_she);
                    }
                    qrCodeBitmap = ZXingUtil.encodeQrCode("http://m.site.example/people/" + FrodoAccountManager.getInstance().getUserId()
                            + "/subject_profile", imageSize);
                    title = Res.getFormattedString(com.talderex.frodo.subject.R.string.share_card_bottom_title_review_mine_not_cutted, pronoun);
                }
            } else {
                // 分享别人的截取评论，二维码为该评论详情页，完整评论则为条目页
                if (myReviewNeedCut) {
                    qrCodeBitmap = ZXingUtil.encodeQrCode(myReview.sharingUrl, imageSize);
                    title = Res.getStringById(com.talderex.frodo.subject.R.string.share_card_bottom_title_review_mine_cutted);
                } else {
                    qrCodeBitmap = ZXingUtil.encodeQrCode(mSubject.sharingUrl, imageSize);
                    title = Res.getFormattedString(com.talderex.frodo.subject.R.string.share_card_bottom_title_interest_other, ReviewUtils.getReviewName(mSubject.subType));
                }
            }
        }
        // Set even when no type matched, so the QR view always gets its 60dp size and current
        // margins.
        shareCardBottomView.mQrCode.setLayoutParams(qrCodeLayoutParams);
        // A null bitmap leaves the view's previous image in place rather than clearing it.
        if (qrCodeBitmap != null) {
            shareCardBottomView.mQrCode.setImageBitmap(qrCodeBitmap);
        }

        shareCardBottomView.mBottomTitle.setText(title);
    }
}
