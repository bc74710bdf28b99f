/*
 * Builds a screenshot share card for a review whose body is rendered by a web-backed partial page.
 * The constructor turns the review's URI into that page's URI. prepareContent loads the page into
 * a RexxarShareFrameLayout, adds a footer with the review's counts, and passes both to the
 * callback for layout. The layout reports its content height back through onContentHeightSized,
 * and visibility changes switch the page's anonymous display. Card decorations are rebound with an
 * isMine flag that compares the review author's id with the logged-in user's id.
 */
package com.talderex.frodo.subject.structure.scrennshot.screener;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.screenshot.GetScreenShotInterface;
import com.talderex.frodo.baseproject.screenshot.RexxarShareFrameLayout;
import com.talderex.frodo.baseproject.screenshot.ScreenShotUtils;
import com.talderex.frodo.baseproject.screenshot.ShareCardView;
import com.talderex.frodo.baseproject.screenshot.screener.AbstractScreener;
import com.talderex.frodo.fangorns.model.feed.RecommendTheme;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Review;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.structure.scrennshot.ShareUtils;
import com.talderex.frodo.utils.GsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReviewScreener extends AbstractScreener {

    private final Review review;
    private int shareWidth;
    private String partialUrl;
    private final RecommendTheme theme;
    private RexxarShareFrameLayout rexxarLayout;


    public ReviewScreener(Context context, ShareCardView shareCard, int width, int shareWidth,
                          Review review, RecommendTheme theme,
                          GetScreenShotInterface callback) {
        super(context, shareCard, callback, width);
        this.review = review;
        this.theme = theme;
        this.shareWidth = shareWidth;
        // Stays empty when the URI does not match, which leaves an empty id segment in the partial
        // path. review and review.uri must be non-null because they are dereferenced here.
        String reviewId = "";
        // matches() requires the whole URI to fit, allowing an optional trailing slash and query.
        // For example, a URI ending in review/123/?from=feed yields the id 123.
        Matcher matcher = Pattern
                .compile("douban://talderex.com/review/(\\d+)[/]?(\\?.*)?")
                .matcher(review.uri);
        if (matcher.matches()) {
            reviewId = matcher.group(1);
        }
        // Partial page that renders only the review content for the screenshot
        Uri.Builder builder = Uri.parse(
                "douban://partial.talderex.com/review/" + reviewId + "/_content"
        ).buildUpon();
        // The theme key is added only when a theme was supplied; screenshot_mode is always
        // appended after it.
        if (theme != null) {
            builder.appendQueryParameter("feature_feed_theme_key", theme.id);
        }
        builder.appendQueryParameter("screenshot_mode", "true");
        this.partialUrl = builder.toString();
    }

    @Override
    public final void prepareContent() {
        // A new layout is created on every call. Registering this screener as the listener is what
        // routes the page's height report into onContentHeightSized below.
        rexxarLayout = new RexxarShareFrameLayout(context);
        rexxarLayout.initRexxarShare(width, shareWidth, partialUrl);
        rexxarLayout.setOnContentHeightSizedListener(this);

        // Inflated against the content container for its layout params but not attached; the
        // layoutCards call attaches it.
        TextView footerView = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.review_screen_shot_footer, shareCard.getContentContainer(), false);
        footerView.setText(SubjectInfoUtils.buildReviewSummary(context, review.commentsCount, review.likersCount, review.resharesCount));
        List<View> views = new ArrayList<>();
        views.add(rexxarLayout);
        views.add(footerView);
        // List order is the stacking order: the web content first, then the footer beneath it.
        screenShotCallback.layoutCards(views);
    }

    @Override
    public final void hideCardDecorations() {
        // False when no user is logged in or the review has no author.
        boolean isMine = FrodoAccountManager.getInstance().getUser() != null &&
                review != null && review.user != null &&
                TextUtils.equals(review.user.id, FrodoAccountManager.getInstance().getUser().id);

        // review.subject must be a LegacySubject, or this cast throws.
        ShareUtils.bindShareCardView(ScreenShotUtils.reviewType, (LegacySubject) review.subject, review, isMine,
                isCapturing, contentHeightSized, shareCard);
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        // Skipped before prepareContent has created the layout. Gson turns visible into a JSON
        // true or false literal for the script argument.
        if (rexxarLayout != null) {
            // Let the partial page switch its anonymous display
            rexxarLayout.evaluateScript("Rexxar.Partial.setAnonymous", GsonHelper.getGson().toJson(visible));
        }

        boolean isMine = FrodoAccountManager.getInstance().getUser() != null &&
                review != null && review.user != null &&
                TextUtils.equals(review.user.id, FrodoAccountManager.getInstance().getUser().id);
        // Updated before the rebind so the card is drawn with the new capture state.
        this.isCapturing = visible;
        ShareUtils.bindShareCardView(ScreenShotUtils.reviewType, (LegacySubject) review.subject, review, isMine,
                isCapturing, contentHeightSized, shareCard);
        // Flags the share card's content as changed after the rebind.
        shareCard.contentDirty = true;
    }

    @Override
    public final void release() {
        // Guards against release being called before prepareContent.
        if (rexxarLayout != null) {
            rexxarLayout.destroy();
        }
    }

    @Override
    public final void onContentHeightSized(boolean hasContent) {
        // The base class handles the event first. Only the bottom view is rebound here, using
        // hasContent directly rather than the stored field.
        super.onContentHeightSized(hasContent);
        boolean isMine = FrodoAccountManager.getInstance().getUser() != null &&
                review != null && review.user != null &&
                TextUtils.equals(review.user.id, FrodoAccountManager.getInstance().getUser().id);

        ShareUtils.bindShareCardBottomView(ScreenShotUtils.reviewType, (LegacySubject) review.subject, review, isMine,
                isCapturing, hasContent, shareCard.mShareBottom);
    }

}
