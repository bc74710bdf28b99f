package com.talderex.frodo.baseproject.view;

import com.talderex.frodo.fangorns.model.Comment;

/**
 * Menu action handlers. Copy receives only the text, the others the comment.
 */
public abstract interface CommentMenuActionInterface<T extends Comment>
{
  public abstract void onMenuCopy(String text);
  
  public abstract void onMenuDelete(T comment);
  
  public abstract void onMenuReport(T comment, boolean flag);
  
  public abstract void onMenuShare(T comment);

  /** Deletes the comment; implementations that can also delete its replies use deleteAll. */
  public default void deleteComment(T comment, boolean deleteAll) {
    onMenuDelete(comment);
  }
}
