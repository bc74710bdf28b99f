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
        @BindView
        public ImageView avatar;
        @BindView
        public TextView name;
        @BindView
        public TextView ratingAction;
        @BindView
        public RatingBar ratingBar;
        @BindView
        public LinearLayout pressLayout;
        @BindView
        public CommonArticleView articleView;
        @BindView
        public TextView press;
        @BindView
        public TextView usefulInfo;
        @BindView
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
