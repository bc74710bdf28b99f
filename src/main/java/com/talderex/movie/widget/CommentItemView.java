/*
 * A comment-list row: inflates the row layout into itself and fills its four views from a Comment
 * in setComment. A missing author shows as empty text and a missing rating as zero stars.
 */
package com.talderex.movie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talderex.model.movie.Comment;
import com.talderex.movie.R;

/**
 * One short comment of a subject: author, rating, useful count and text, in the comment list's row
 * layout.
 */
public class CommentItemView extends FrameLayout {

    private TextView mAuthor;
    private RatingBar mRating;
    private TextView mUseful;
    private TextView mContent;

    public CommentItemView(Context context) {
        this(context, null);
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's views directly under this FrameLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.item_view_comment, this, true);
        mAuthor = (TextView) findViewById(R.id.tv_review_author);
        mRating = (RatingBar) findViewById(R.id.rb_review_rating);
        mUseful = (TextView) findViewById(R.id.tv_usefulCount);
        mContent = (TextView) findViewById(R.id.tv_review_content);
    }

    public void setComment(Comment c) {
        mContent.setText(c.content);
        mAuthor.setText(c.author != null ? c.author.name : null);
        mRating.setRating(c.rating != null ? c.rating.value : 0);
        // The useful count is passed as the single format argument of the label string resource.
        mUseful.setText(getContext().getString(R.string.label_comment_useful, c.usefulCount));
    }
}
