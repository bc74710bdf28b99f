/*
 * Builds a screenshot share card for a user's mark on a subject, filling a native content view
 * with the avatar, name, comment, time, votes and rating hints. All data is present up front, so
 * prepareContent hands the view to the callback and reports the content height as sized without
 * content right away. onVisibilityChanged toggles the view's anonymous mode and rebinds the card's
 * bottom view. isMine compares the interest owner's id with the logged-in user's id.
 */
package com.talderex.frodo.subject.structure.scrennshot.screener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.screenshot.GetScreenShotInterface;
import com.talderex.frodo.baseproject.screenshot.ScreenShotUtils;
import com.talderex.frodo.baseproject.screenshot.ShareCardView;
import com.talderex.frodo.baseproject.screenshot.screener.AbstractScreener;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.scrennshot.ShareCardContentInterestView;
import com.talderex.frodo.subject.structure.scrennshot.ShareUtils;
import com.talderex.frodo.subject.util.SubjectUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class SubjectInterestScreener extends AbstractScreener {

    private LegacySubject subject;
    private Interest interest;

    private ShareCardContentInterestView contentView;

    public SubjectInterestScreener(Context context, ShareCardView shareCard,
                                   GetScreenShotInterface callback, int width,
                                   LegacySubject subject, Interest interest) {
        super(context, shareCard, callback, width);
        this.subject = subject;
        this.interest = interest;
    }

    @Override
    public final void prepareContent() {
        contentView = new ShareCardContentInterestView(context);
        // Without a user, the view's interest, avatar and name are left unset.
        if (interest.user != null) {
            contentView.interest = interest;
            ImageLoaderManager.load(interest.user.avatar).into(contentView.mContentAvatar, null);
            contentView.mContentName.setText(interest.user.name);
        }
        if (TextUtils.isEmpty(interest.comment)) {
            contentView.mContentText.setVisibility(View.GONE);
        } else {
            contentView.mContentText.setText(interest.comment);
            contentView.mContentText.setVisibility(View.VISIBLE);
            // Short comments are shown in a larger font
            if (interest.comment.length() <= 25) {
                contentView.mContentText.setTextSize(25.0F);
            } else {
                contentView.mContentText.setTextSize(15.0F);
            }
        }
        contentView.mContentCreateTime.setText(TimeUtils.formatDateTime(interest.createTime));
        // A zero or negative count hides the vote line.
        if (interest.voteCount > 0) {
            contentView.mContentLikeCount.setVisibility(View.VISIBLE);
            contentView.mContentLikeCount.setText(Res.formatString(R.string.share_card_content_vote_count, interest.voteCount));
        } else {
            contentView.mContentLikeCount.setVisibility(View.GONE);
        }
        String typeName;
        // Movie and TV subjects share one combined title; any other subType uses its own short
        // title.
        if (!TextUtils.equals("movie", subject.subType) && !TextUtils.equals("tv", subject.subType)) {
            typeName = SubjectUtils.getSubjectShortTitle(subject.subType);
        } else {
            typeName = Res.getString(R.string.title_movie_and_tv);
        }
        // Links the passed interest to this subject, changing the caller's object before the hint
        // strings are built.
        interest.subject = subject;
        // Pronoun for the interest owner; empty when it is the current user
        String pronoun = Res.getString(R.string.share_he);
        // Defaults to the male pronoun. The gender "F" gives the female one, and a user equal to
        // the logged-in user (via equals, possibly against null) gives an empty string.
        if (interest.user != null) {
            if (interest.user.equals(FrodoAccountManager.getInstance().getUser())) {
                pronoun = "";
            } else if (TextUtils.equals(interest.user.gender, "F")) {
                pronoun = Res.getString(R.string.share_she);
            }
        }
        // A rating shows only when it is present and its value is above zero. Otherwise the hint
        // is built from the item type and type name, and the rating bar is hidden.
        if (interest.rating != null && !(interest.rating.value <= 0.0F)) {
            contentView.mContentRatingBarHint.setText(Res.formatString(R.string.share_card_content_interest_user_rating_hint, pronoun,
                    interest.getMarkStatusString()));
            contentView.mContentRatingBar.setVisibility(View.VISIBLE);
            Utils.bindRating(contentView.mContentRatingBar, interest.rating);
        } else {
            contentView.mContentRatingBarHint.setText(Res.formatString(R.string.share_card_content_interest_user_no_rating_hint, pronoun,
                    interest.getMarkStatusString(), SubjectUtils.getSubjectItemType(subject.subType), typeName));
            contentView.mContentRatingBar.setVisibility(View.GONE);
        }
        // interest.index fills the seen-count string together with the same item type and type
        // name.
        contentView.mContentSeenCount.setText(Res.formatString(R.string.share_card_content_interest_user_seen_count,
                interest.index, SubjectUtils.getSubjectItemType(subject.subType), typeName));

        List<View> views = new ArrayList<>();
        views.add(contentView);
        screenShotCallback.layoutCards(views);

        // No asynchronous content needs measuring, so the height is reported at once with
        // hasContent false.
        onContentHeightSized(false);
    }

    @Override
    public final void hideCardDecorations() {
        boolean isMine = FrodoAccountManager.getInstance().getUser() != null &&
                interest != null && interest.user != null &&
                TextUtils.equals(interest.user.id, FrodoAccountManager.getInstance().getUser().id);

        // No review is passed, and the capture and height flags are fixed to false for this card.
        ShareUtils.bindShareCardView(ScreenShotUtils.interestType, subject, null, isMine,
                false, false, shareCard);
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        this.isCapturing = visible;
        // contentView is used before any null check, so prepareContent must have run first.
        contentView.setAnnoymous(isCapturing);
        // Without a share card, only the anonymous toggle above takes effect.
        if (shareCard == null) {
            return;
        }

        boolean isMine = FrodoAccountManager.getInstance().getUser() != null &&
                interest != null && interest.user != null &&
                TextUtils.equals(interest.user.id, FrodoAccountManager.getInstance().getUser().id);

        // visible is passed straight through as the capture state, and hasContent is always false.
        ShareUtils.bindShareCardBottomView(ScreenShotUtils.interestType, subject, null, isMine,
                visible, false, shareCard.mShareBottom);
    }

    @Override
    public final void release() {}
}
