package com.talderex.frodo.subject.fragment.legacy;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.fangorns.template.CommonArticleView;

/**
 * Holder types for review lists. The class itself has no members and serves only to group the
 * nested view holder.
 */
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

        public int position;

        /**
         * position is recorded once, when the holder is built. RecyclerView does not update it
         * when the holder is rebound to another row.
         */
        public ReviewContentItem(View itemView, int position) {
            super(itemView);
            this.position = position;
            // Binding runs after super() because itemView must be set first. Until this call,
            // every @BindView field is null.
            ButterKnife.bind(this, itemView);
        }
    }

}
