/*
 * Binds a user's rated interests into list rows, reusing each row through the
 * SubjectInterestHolder kept in its tag. A row shows the subject title with a type-dependent icon,
 * a cover sized by the kind of subject and the subject's average rating. It also shows the user's
 * comment cut to four lines until tapped, the user's own rating or an empty bar, the helpful-vote
 * count and the creation date. expandedComments records which positions were expanded so that
 * rebinding does not collapse them again.
 */
package com.talderex.frodo.subject.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.structure.activity.BaseSubjectActivity;
import com.talderex.frodo.subject.util.SubjectUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.UIUtils;

public class RatedInterestAdapter extends InterestAdapter {
    /**
     * Keys are list positions, not item ids, so inserting or removing items moves the expanded
     * state onto whichever item now sits at that position.
     */
    SparseBooleanArray expandedComments = new SparseBooleanArray();
    public RatedInterestAdapter(Context context) {
        super(context);
    }

    public RatedInterestAdapter(Context context, String ownerId) {
        super(context, ownerId);
    }

    @Override
    public final View createItemView(Object item, LayoutInflater inflater,
                                final int position, View convertView, ViewGroup parent) {
        // The interest must not be null. When its subject is null the whole subject section is
        // skipped, and a recycled row keeps that section's previous title, cover and rating.
        final Interest interest = (Interest) item;
        final SubjectInterestHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_subject_interest_item_mine, parent, false);
            holder = new SubjectInterestHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SubjectInterestHolder) convertView.getTag();
        }

        if (interest.subject != null) {
            // the first non-event item uses the horizontal margin as its top padding
            if (position == 0 && !TextUtils.equals(interest.subject.type, "event")) {
                holder.mContentLayout.setPadding((int) Res.getDimensionPixelSize(R.dimen.subject_list_item_h_margin),
                        (int) Res.getDimensionPixelSize(R.dimen.subject_list_item_h_margin),
                        (int) Res.getDimensionPixelSize(R.dimen.subject_list_item_h_margin), 0);
            } else {
                holder.mContentLayout.setPadding((int) Res.getDimensionPixelSize(R.dimen.subject_list_item_h_margin),
                        (int) Res.getDimensionPixelSize(R.dimen.subject_list_item_v_margin),
                        (int) Res.getDimensionPixelSize(R.dimen.subject_list_item_h_margin), 0);
            }

            // Movies show the title plus the release year in a lighter second color, with a
            // playable icon only when hasLinewatch is set. Books with an ebook get a readable icon
            // before the title, and every other case goes through setTitleWithPlayableIcon.
            if (interest.subject instanceof Movie) {
                if (interest.subject.hasLinewatch) {
                    Drawable drawable = Res.getDrawable(R.drawable.ic_playable_list_s_mgt80);
                    Utils.setTwoColorTextWithIcon(holder.mTitle, drawable, interest.subject.title,
                            Res.getFormattedString(R.string.movie_release_year,
                                    ((Movie) interest.subject).year),
                            Res.getColor(R.color.douban_gray),
                            Res.getColor(R.color.douban_gray_55_percent));
                } else {
                    Utils.setTwoColorTextWithIcon(holder.mTitle, null, interest.subject.title,
                            Res.getFormattedString(R.string.movie_release_year,
                                    ((Movie) interest.subject).year),
                            Res.getColor(R.color.douban_gray),
                            Res.getColor(R.color.douban_gray_55_percent));
                }
            } else if (interest.subject instanceof Book) {
                if (((Book) interest.subject).hasEbook) {
                    CharSequence text = Utils.prependIconToText(interest.subject.title,
                            Res.getDrawable(R.drawable.ic_readable_list_s_teal80));
                    holder.mTitle.setText(text);
                } else {
                    Utils.setTitleWithPlayableIcon(holder.mTitle, interest.subject);
                }
            } else {
                Utils.setTitleWithPlayableIcon(holder.mTitle, interest.subject);
            }
            holder.mIntro.setText(interest.subject.cardSubtitle);

            // The cover is fixed at 80 by 112 dp. Music, app or game covers become square at 80 by
            // 80 dp, because the height is copied from the width.
            ViewGroup.LayoutParams coverLayoutParams = holder.mCover.getLayoutParams();
            coverLayoutParams.width = UIUtils.dp2px(getContext2(), 80);
            coverLayoutParams.height = UIUtils.dp2px(getContext2(), 112);
            if (SubjectUtils.isInterestMusicAppOrGame(interest)) {
                coverLayoutParams.height = coverLayoutParams.width;
            }
            holder.mCover.setLayoutParams(coverLayoutParams);

            // Without a picture the cover shows the placeholder for the subject type.
            if (interest.subject.picture != null && !TextUtils.isEmpty(interest.subject.picture.normal)) {
                ImageLoaderManager.load(interest.subject.picture.normal).placeholder(Utils.getSubjectCoverResId
                        (interest.subject.type)).tag(this).into(holder.mCover, null);
            } else {
                holder.mCover.setImageResource(Utils.getSubjectCoverResId(interest.subject.type));
            }
            // Assumes the adapter was built with an Activity context, which the cast needs when
            // the row is tapped.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseSubjectActivity.openSubject((Activity) context, interest.subject);
                }
            });

            // The subject's average rating is shown only when its value is above zero. For
            // example, 7.84 becomes "7.8" through %.1f in the default locale.
            if (interest.subject.rating != null && interest.subject.rating.value > 0) {
                holder.mRatingBar.setVisibility(View.VISIBLE);
                holder.mRatingText.setVisibility(View.VISIBLE);
                holder.mRatingLayout.setVisibility(View.VISIBLE);
                Utils.bindRating(holder.mRatingBar, interest.subject.rating);
                holder.mRatingText.setText(String.format("%.1f", (interest.subject.rating.value)));

            } else {
                holder.mRatingBar.setVisibility(View.GONE);
                holder.mRatingText.setVisibility(View.GONE);
                holder.mRatingLayout.setVisibility(View.GONE);
            }
        }

        final TextView commentText = holder.mCommentText;
        if (!TextUtils.isEmpty(interest.comment)) {
            commentText.setVisibility(View.VISIBLE);
            final String comment = interest.comment;
            commentText.setText(comment);
            // Clears the tap handler left by an earlier bind of this recycled view before deciding
            // whether this comment needs one.
            commentText.setOnClickListener(null);
            commentText.setClickable(false);
            // Only positions that were not expanded are measured; an expanded position keeps the
            // full text set above.
            if (!expandedComments.get(position)) {
                commentText.getViewTreeObserver()
                        .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // The listener removes itself so the measuring runs once per bind.
                                // Returning false cancels the current draw pass, so the view is
                                // drawn again with the shortened text.
                                commentText.getViewTreeObserver().removeOnPreDrawListener(this);
                                int lineCount = SubjectUtils.countLines(comment, commentText);
                                // A comment longer than four lines, for example six, is cut to
                                // four. Tapping it restores the full text, removes the handler and
                                // records the position as expanded.
                                if (lineCount > 4) {
                                    SubjectUtils.ellipsizeIntro(comment, commentText, lineCount, 4);
                                    // expand comment
                                    commentText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            commentText.setText(comment);
                                            commentText.setOnClickListener(null);
                                            expandedComments.append(position, true);
                                        }
                                    });
                                }
                                return false;
                            }
                        });
            }
        } else {
            commentText.setVisibility(View.GONE);
        }

        // The user's own rating fills the comment bar. A "done" status with no rating shows an
        // empty bar set to zero stars, and any other status hides the whole container.
        if (interest.rating != null) {
            holder.ratingBarContainer.setVisibility(View.VISIBLE);
            holder.mCommentRatingBar.setVisibility(View.VISIBLE);
            holder.mEmptyRatingBar.setVisibility(View.GONE);
            Utils.bindRating(holder.mCommentRatingBar, interest.rating);
        } else if (TextUtils.equals(interest.status, "done")) {
            holder.ratingBarContainer.setVisibility(View.VISIBLE);
            holder.mCommentRatingBar.setVisibility(View.GONE);
            holder.mEmptyRatingBar.setVisibility(View.VISIBLE);
            Utils.setRatingStars(holder.mEmptyRatingBar, 0.0F);
        } else {
            holder.ratingBarContainer.setVisibility(View.GONE);
        }

        // 有用 voteCount
        if (interest.voteCount > 0) {
            holder.usefulLayout.setVisibility(View.VISIBLE);
            holder.usefulData.setText(Res.getFormattedString(R.string.subject_interest_useful_data, interest.voteCount));
        } else {
            holder.usefulLayout.setVisibility(View.GONE);
        }

        // The date text and its layout are made visible on every bind. The outer comment layout,
        // however, is hidden when there is neither a creation time nor a comment.
        holder.mCommentRatingText.setText(TimeUtils.formatDate(interest.createTime, TimeUtils.dateFormat));
        holder.mCommentRatingText.setVisibility(View.VISIBLE);
        holder.mCommentRatingLayout.setVisibility(View.VISIBLE);
        if (interest.createTime != null || !TextUtils.isEmpty(interest.comment)) {
            holder.mCommentLayout.setVisibility(View.VISIBLE);
        } else {
            holder.mCommentLayout.setVisibility(View.GONE);
        }
        // Non-private interests have the title's compound drawables cleared. Private ones keep
        // whatever drawables the title already had.
        if (!interest.isPrivate) {
            holder.mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        return convertView;
    }
}
