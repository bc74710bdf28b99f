/*
 * Base list adapter for comment rows. It inflates or reuses a row, lets the subclass fill it, then
 * attaches the shared click listener with that row's position and comment.
 */
package com.talderex.frodo.baseproject.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.view.CommentItemClickInterface;
import com.talderex.frodo.baseproject.view.CommentsItemView;
import com.talderex.frodo.fangorns.model.Comment;

public abstract class CommentsAdapter<T extends Comment> extends BaseArrayAdapter {

    protected CommentItemClickInterface<T> itemClickListener;

    @SuppressWarnings("unchecked")
    @Override
    public final View createItemView(Object dataItem, LayoutInflater inflater, int position,
                                           View convertView, ViewGroup parent) {
        // Unchecked cast: the data items must be of the subclass's comment type.
        T comment = (T) dataItem;
        CommentsItemView itemView;
        // Recycled rows are reused as they are, so every convertView must come from the
        // item_comment layout.
        if (convertView == null) {
            itemView = (CommentsItemView) inflater.inflate(R.layout.item_comment, parent, false);
            convertView = itemView;
        } else {
            itemView = (CommentsItemView) convertView;
        }
        bindItemView(position, comment, itemView);
        // Listeners are set after binding and again for each reuse, so a recycled row never keeps
        // another row's position.
        itemView.setCommentClickListeners(position, comment, itemClickListener);
        return convertView;
    }

    public CommentsAdapter(Context context, CommentItemClickInterface<T> itemClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
    }

    /**
     * Called for new and recycled rows alike, so implementations must reset everything they set.
     */
    protected abstract void bindItemView(int position, T comment, CommentsItemView view);

}
