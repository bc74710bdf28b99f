/*
 * Contract for comment type T: a check whether banning applies to a comment, and a ban call that
 * reports to a menu callback.
 */
package com.talderex.frodo.structure.comment;

import com.talderex.frodo.baseproject.view.CommentMenuActionInterface;
import com.talderex.frodo.fangorns.model.Comment;

public interface CommentBanUserDelegate<T extends Comment> {
    boolean canBanUser(T comment);

    void banUser(T comment, CommentMenuActionInterface<T> callback);
}
