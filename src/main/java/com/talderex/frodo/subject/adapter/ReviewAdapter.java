/*
 * Shows a list of reviews with one recycled row each, keeping a ViewHolder on each row's tag. A
 * row shows the title, date, abstract, an optional rating and the useful/useless counts, plus a
 * cover and an action line taken from the review's subject. Tapping a row opens the review by its
 * uri.
 */
package com.talderex.frodo.subject.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.ReviewActivity;
import com.talderex.frodo.subject.model.Review;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;

public class ReviewAdapter extends BaseArrayAdapter<Review> {
    public ReviewAdapter(Context context) {
        super(context);
    }

    @Override
    public final View createItemView(final Review review, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its holder stored on the tag. A recycled row reuses its
        // holder, so every view below is set on each call, including the cleared and hidden cases.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_subject_manage_review, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTitle.setText(review.title);
        holder.mDate.setText(TimeUtils.formatDate(review.createTime, TimeUtils.DATE_FORMAT));
        // Cover and action text come from the review's subject and are cleared when it has none.
        // That subject is cast to LegacySubject.
        if (review.subject != null) {
            LegacySubject subject = (LegacySubject) review.subject;
            holder.mReviewAction.setText(Res.getString(R.string.msg_review_action, subject.title));
            // Music covers take the cover width as their height. Other types get back the layout's
            // original height saved in the ViewHolder, because a recycled row may still carry the
            // music height.
            if (TextUtils.equals(subject.type, "music")) {
                holder.mCover.getLayoutParams().height = (int) Res.getDimension(R.dimen.subject_manage_cover_width);
            } else {
                holder.mCover.getLayoutParams().height = holder.mCoverHeight;
            }
            // Without a usable picture URL, the type's default cover is shown directly. The same
            // resource serves as the placeholder while a picture loads.
            if (subject.picture != null && !TextUtils.isEmpty(subject.picture.normal)) {
                ImageLoaderManager.getInstance().load(subject.picture.normal)
                        .placeholder(Utils.getDefaultCoverResId(review.subject.type))
                        .tag(this)
                        .into(holder.mCover, null);
            } else {
                holder.mCover.setImageResource(Utils.getDefaultCoverResId(review.subject.type));
            }
        } else {
            holder.mReviewAction.setText(null);
            holder.mCover.setImageDrawable(null);
        }
        holder.mAbstractString.setText(review.abstractString);
        // The rating bar is hidden when the rating is missing or its value is 0 or less.
        if (review.rating != null && review.rating.value > 0) {
            holder.mRatingBar.setVisibility(View.VISIBLE);
            Utils.bindRating(holder.mRatingBar, review.rating);
        } else {
            holder.mRatingBar.setVisibility(View.GONE);
        }

        // The counts line is hidden only when both counts are zero. For example, 0 useful and 2
        // useless still shows the line.
        if (review.usefulCount == 0 && review.uselessCount == 0) {
            holder.mUseful.setVisibility(View.GONE);
        } else {
            holder.mUseful.setVisibility(View.VISIBLE);
            holder.mUseful.setText(Res.getString(R.string.book_usefull_and_useless, review.usefulCount, review.uselessCount));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires this adapter to be built with an Activity context.
                ReviewActivity.launch((Activity) context, review.uri);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.cover)
        ImageView mCover;
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.date)
        TextView mDate;
        @BindView(R.id.review_action)
        TextView mReviewAction;
        @BindView(R.id.abstract_string)
        TextView mAbstractString;
        @BindView(R.id.rating_bar)
        RatingBar mRatingBar;
        @BindView(R.id.useful)
        TextView mUseful;
        /**
         * The cover height from the inflated layout, captured once per holder before any row
         * changes it. Non-music rows restore it.
         */
        int mCoverHeight;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            mCoverHeight = mCover.getLayoutParams().height;
        }
    }
}
