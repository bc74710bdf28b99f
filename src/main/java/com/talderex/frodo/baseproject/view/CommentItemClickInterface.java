/*
 * Callbacks that a comment list calls for each user action on a comment, each given the comment
 * and its position; onItemLongClick returns a boolean, and onItemViewClick also passes the tapped
 * view.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;

import com.talderex.frodo.fangorns.model.Comment;

public abstract interface CommentItemClickInterface<T extends Comment>
{
  public abstract void onItemClick(int position, T comment);
  
  public abstract void onItemDelete(int position, T comment);
  
  public abstract boolean onItemLongClick(int position, T comment);
  
  public abstract void onItemLike(int position, T comment);
  
  public abstract void onItemReply(int position, T comment);
  
  public abstract void onItemViewClick(int position, T comment, View view);
}
