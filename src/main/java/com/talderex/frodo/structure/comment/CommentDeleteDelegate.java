package com.talderex.frodo.structure.comment;

import com.talderex.frodo.baseproject.view.CommentMenuActionInterface;
import com.talderex.frodo.fangorns.model.Comment;

/**
 * Contract for comment type T: visibility checks for the delete and report entries, and a delete
 * call with a force flag and a menu callback.
 */
public interface CommentDeleteDelegate<T extends Comment> {
    boolean isDeleteVisible(T comment);

    boolean isReportVisible(T comment);

    void deleteComment(T comment, boolean force, CommentMenuActionInterface<T> callback);
}
