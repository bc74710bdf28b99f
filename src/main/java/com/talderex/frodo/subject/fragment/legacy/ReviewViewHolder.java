/*
 * Holds the view holder for a review row and two click listeners that act on one Review. The
 * holder's view fields are filled by ButterKnife.bind during construction, so they are usable as
 * soon as the constructor returns. The topic listener opens the review's topic. The review
 * listener logs a click event and opens the review's own uri with an extra query parameter.
 */
package com.talderex.frodo.subject.fragment.legacy;

import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.template.CommonArticleView;
import com.talderex.frodo.fangorns.topic.TopicsActivity;
import com.talderex.frodo.subject.model.Review;

public class ReviewViewHolder {

    public static class ReviewContentItem extends RecyclerView.ViewHolder {
        @BindView(com.talderex.frodo.subject.R.id.avatar)
        public ImageView avatar;
        @BindView(com.talderex.frodo.subject.R.id.name)
        public TextView name;
        @BindView(com.talderex.frodo.subject.R.id.rating_action)
        public TextView ratingAction;
        @BindView(com.talderex.frodo.subject.R.id.rating_bar)
        public RatingBar ratingBar;
        @BindView(com.talderex.frodo.subject.R.id.press_layout)
        public LinearLayout pressLayout;
        @BindView(com.talderex.frodo.subject.R.id.article_layout)
        public CommonArticleView articleView;
        @BindView(com.talderex.frodo.subject.R.id.press)
        public TextView press;
        @BindView(com.talderex.frodo.subject.R.id.useful_info)
        public TextView usefulInfo;
        @BindView(com.talderex.frodo.subject.R.id.topic)
        public TextView topic;

        /**
         * Row position as passed to the constructor; nothing in this class changes it afterwards.
         */
        public int position;

        public ReviewContentItem(View itemView, int position) {
            super(itemView);
            this.position = position;
            // Binding runs after super(itemView), so itemView is already set and every @BindView
            // field above gets its view from it.
            ButterKnife.bind(this, itemView);
        }

        public static class TopicClickListener implements View.OnClickListener {
            final ReviewViewHolder.ReviewContentItem item;
            final Review review;

            public TopicClickListener(ReviewViewHolder.ReviewContentItem item, Review review) {
                this.item = item;
                this.review = review;
            }

            @Override
            public void onClick(View v) {
                // Expects review.topic to be non-null when this listener is attached, since its
                // uri is read without a check. The row view's context is used to start the topic
                // screen.
                TopicsActivity.startTopic(this.item.itemView.getContext(), this.review.topic.uri);
            }
        }

        public static class ReviewClickListener implements View.OnClickListener {
            final ReviewViewHolder.ReviewContentItem item;
            final Review review;

            public ReviewClickListener(ReviewViewHolder.ReviewContentItem item, Review review) {
                this.item = item;
                this.review = review;
            }

            @Override
            public void onClick(View v) {
                // With a subject, the event carries item_type, item_id and review_id. Without one
                // it carries review_id only, so the listener also works for reviews that have no
                // subject.
                if (this.review.subject != null) {
                    TrackUtils.trackEvent(this.item.itemView.getContext(), "click_review", new Pair<String, String>("item_type", this.review.subject.type), new Pair<String, String>("item_id", this.review.subject.id), new Pair<String, String>("review_id", this.review.id));
                } else {
                    TrackUtils.trackEvent(this.item.itemView.getContext(), "click_review", new Pair<String, String>("review_id", this.review.id));
                }
                Uri.Builder uriBuilder = Uri.parse(this.review.uri).buildUpon();
                uriBuilder.appendQueryParameter("show_header_subject_info", "false");
               Utils.openUri(uriBuilder.build().toString());
            }
        }
    }

}
