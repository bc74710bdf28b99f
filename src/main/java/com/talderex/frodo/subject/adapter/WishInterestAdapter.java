/*
 * Builds each list row for an interest: cover, title, rating, the user's own comment, date and
 * privacy lock. Rows are reused through a SubjectInterestHolder kept as the row view's tag.
 * createItemView fills the subject part only when the interest has a subject, and fills the
 * comment, comment rating, date and lock on every call. shownCommentPositions is shared across
 * calls: once a row's comment is tapped, that position is recorded, and later binds of it skip
 * attaching the tap listener. Tapping the row opens the subject through BaseSubjectActivity, which
 * casts the adapter's context to an Activity.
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
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.structure.activity.BaseSubjectActivity;
import com.talderex.frodo.subject.util.SubjectStrUtils;
import com.talderex.frodo.subject.util.SubjectUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.UIUtils;

public class WishInterestAdapter extends InterestAdapter {
    /**
     * Tapped positions are keyed by adapter position rather than by interest, so an entry stays
     * with a row index even when the data at that index changes.
     */
    SparseBooleanArray shownCommentPositions = new SparseBooleanArray();

    public WishInterestAdapter(Context context) {
        super(context);
    }

    public WishInterestAdapter(Context context, String userId) {
        super(context, userId);
    }

    @Override
    public final View createItemView(Object item, LayoutInflater inflater, int position,
                              View convertView, ViewGroup parent) {

        Interest interest = (Interest) item;
        View view;
        SubjectInterestHolder holder;
        // A recycled view already carries its holder as a tag and only a fresh inflate creates
        // one, so any convertView passed in must have come from this method.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_subject_interest_item_mine, parent, false);
            holder = new SubjectInterestHolder(view);
            view.setTag(holder);
        } else {
            holder = (SubjectInterestHolder) convertView.getTag();
            view = convertView;
        }

        if (interest.subject != null) {
            // The first row gets no top padding unless its subject is an event; every other row
            // gets the vertical margin on top. The horizontal margins are the same in both
            // branches.
            if (position == 0 && !TextUtils.equals(interest.subject.type, "event")) {
                holder.mContentLayout.setPadding((int)Res.getDimensionPixelSize(
                        R.dimen.subject_list_item_h_margin), 0, (int)Res.getDimensionPixelSize(
                                R.dimen.subject_list_item_h_margin), 0);
            } else {
                holder.mContentLayout.setPadding((int)Res.getDimensionPixelSize(
                        R.dimen.subject_list_item_h_margin), (int)Res.getDimensionPixelSize(
                                R.dimen.subject_list_item_v_margin), (int)Res.getDimensionPixelSize(
                                        R.dimen.subject_list_item_h_margin), 0);
            }
            //图片大小是固定的
            ViewGroup.LayoutParams params = holder.mCover.getLayoutParams();
            // The cover is fixed at 80 by 112 dp. For music, app or game interests the height is
            // set to the width, giving an 80 by 80 square.
            params.width = UIUtils.dp2px(getContext2(), 80.0F);
            params.height = UIUtils.dp2px(getContext2(), 112.0F);
            if (SubjectUtils.isInterestMusicAppOrGame(interest)) {
                params.height = params.width;
            }
            holder.mCover.setLayoutParams(params);

            // The image is only requested when a normal picture URL is present; otherwise the
            // cover view shows the placeholder for the subject type.
            if (interest.subject.picture != null &&
                    !TextUtils.isEmpty(interest.subject.picture.normal)) {
                ImageLoaderManager.load(interest.subject.picture.normal)
                        .placeholder(Utils.getSubjectCoverResId(interest.subject.type)).tag(this)
                        .into(holder.mCover, null);
            } else {
                holder.mCover.setImageResource(Utils.getSubjectCoverResId(interest.subject.type));
            }

            // A movie title is followed by a release-year string in a second colour, and gets the
            // playable icon only when hasLinewatch is set. Other types go through the shared title
            // helper.
            if (interest.subject instanceof Movie) {
                if (interest.subject.hasLinewatch) {
                    Drawable drawable = Res.getDrawable(R.drawable.ic_playable_list_s_mgt80);
                    Utils.setTwoColorTextWithIcon(holder.mTitle, drawable, interest.subject.title,
                            Res.getFormattedString(R.string.movie_release_year, ((Movie)interest.subject).year),
                            Res.getColor(R.color.douban_gray), Res.getColor(R.color.douban_gray_55_percent));
                } else {
                    Utils.setTwoColorTextWithIcon(holder.mTitle, null, interest.subject.title,
                            Res.getFormattedString(R.string.movie_release_year, ((Movie)interest.subject).year),
                            Res.getColor(R.color.douban_gray), Res.getColor(R.color.douban_gray_55_percent));
                }

            } else {
                Utils.setTitleWithPlayableIcon(holder.mTitle, interest.subject);
            }

            holder.mIntro.setText(interest.subject.cardSubtitle);

            if (interest.subject.rating != null) {
                // A positive rating shows the stars and one decimal, so 7.46 is shown as "7.5". A
                // value of zero or less hides the stars and shows the no-rating text. A null
                // rating hides the whole rating area.
                if (interest.subject.rating.value > 0) {
                    holder.mRatingBar.setVisibility(View.VISIBLE);
                    holder.mRatingText.setVisibility(View.VISIBLE);
                    holder.mRatingLayout.setVisibility(View.VISIBLE);
                    Utils.bindRating(holder.mRatingBar, interest.subject.rating);
                    holder.mRatingText.setText(String.format("%.1f", interest.subject.rating.value));
                } else {
                    holder.mRatingBar.setVisibility(View.GONE);
                    holder.mRatingText.setVisibility(View.VISIBLE);
                    holder.mRatingLayout.setVisibility(View.VISIBLE);
                    holder.mRatingText.setText(getContext2().getString(R.string.no_rating_value));
                }
            } else {
                holder.mRatingBar.setVisibility(View.GONE);
                holder.mRatingText.setVisibility(View.GONE);
                holder.mRatingLayout.setVisibility(View.GONE);
            }

            // A new listener is set on every bind, so a recycled row opens its current subject
            // rather than the one it showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseSubjectActivity.openSubject((Activity) context, interest.subject);
                }
            });
        }
        TextView commentText = holder.mCommentText;

        if (!TextUtils.isEmpty(interest.comment)) {
            commentText.setVisibility(View.VISIBLE);
            final String comment = interest.comment;
            commentText.setText(comment);
            // Drops any listener left from an earlier bind of this recycled view before deciding
            // whether to attach a new one.
            commentText.setOnClickListener(null);
            commentText.setClickable(false);
            // The tap listener is attached only for positions not yet tapped. It is added from a
            // pre-draw callback that removes itself on its first run, so the listener is set once,
            // after layout, rather than during binding.
            if (!shownCommentPositions.get(position)) {
                commentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Liveness is checked first because removing a listener from a
                        // ViewTreeObserver that is no longer alive throws.
                        if (commentText.getViewTreeObserver().isAlive()) {
                            commentText.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        // a tap shows the whole comment and remembers this position
                        commentText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                commentText.setText(comment);
                                commentText.setOnClickListener(null);
                                shownCommentPositions.append(position, true);
                            }
                        });
                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                });
            }

        } else {
            commentText.setVisibility(View.GONE);
        }

        // The user's own rating drives the comment rating bar; the bar is hidden when the interest
        // has no rating.
        if(interest.rating != null) {
            holder.mCommentRatingBar.setVisibility(View.VISIBLE);
            Utils.bindRating(holder.mCommentRatingBar, interest.rating);
        } else {
            holder.mCommentRatingBar.setVisibility(View.GONE);
        }

        // The date text and its layout are made visible even when createTime is null. The whole
        // comment block is hidden only when both the date and the comment are missing.
        holder.mCommentRatingText.setText(TimeUtils.formatDate(
                interest.createTime, SubjectStrUtils.dateFormat));
        holder.mCommentRatingText.setVisibility(View.VISIBLE);
        holder.mCommentRatingLayout.setVisibility(View.VISIBLE);
        if (interest.createTime == null && TextUtils.isEmpty(interest.comment)) {
            holder.mCommentLayout.setVisibility(View.GONE);
        } else {
            holder.mCommentLayout.setVisibility(View.VISIBLE);
        }

        // A lock icon at the end of the title marks a private interest. The else branch sets all
        // four compound drawables to null, so a recycled row drops an earlier lock.
        if (interest.isPrivate) {
            holder.mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    Res.getDrawable(R.drawable.ic_lock_s_black25), null);
        } else {
            holder.mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        return view;
    }

}
