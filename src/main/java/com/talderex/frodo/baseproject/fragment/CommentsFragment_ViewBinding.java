/*
 * Binds the fragment's view fields from the inflated layout and clears them again. The constructor
 * looks up each id with Butter Knife's required-view helpers, which throw when a view is missing
 * or has another type, and assigns it to the matching field. unbind nulls the same ten fields and
 * can run once.
 */
package com.talderex.frodo.baseproject.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.AutoCompleteExtendView;
import com.talderex.frodo.baseproject.view.EasyEnterListView;
import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;

public class CommentsFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private CommentsFragment target;

  public CommentsFragment_ViewBinding(CommentsFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", EasyEnterListView.class);
    target.mCommentContainer = Utils.findRequiredViewAsType(source, R.id.comments_container, "field 'mCommentContainer'", KeyboardRelativeLayout.class);
    target.mRefComment = Utils.findRequiredViewAsType(source, R.id.ref_comment_layout, "field 'mRefComment'", LinearLayout.class);
    target.mRefAvatar = Utils.findRequiredViewAsType(source, R.id.ref_author_icon, "field 'mRefAvatar'", ImageView.class);
    target.mRefAuthorName = Utils.findRequiredViewAsType(source, R.id.ref_author_name, "field 'mRefAuthorName'", TextView.class);
    target.mRefContent = Utils.findRequiredViewAsType(source, R.id.ref_content, "field 'mRefContent'", TextView.class);
    target.mEditTextLayout = Utils.findRequiredViewAsType(source, R.id.edit_text_layout, "field 'mEditTextLayout'", LinearLayout.class);
    target.mReplyContent = Utils.findRequiredViewAsType(source, R.id.reply_content, "field 'mReplyContent'", AutoCompleteExtendView.class);
    target.mReplyButton = Utils.findRequiredViewAsType(source, R.id.reply_btn, "field 'mReplyButton'", ImageView.class);
    // mLayer is a plain View, so the lookup needs no type check.
    target.mLayer = Utils.findRequiredView(source, R.id.layer, "field 'mLayer'");
  }

  @Override
  public void unbind() {
    CommentsFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mCommentContainer = null;
    target.mRefComment = null;
    target.mRefAvatar = null;
    target.mRefAuthorName = null;
    target.mRefContent = null;
    target.mEditTextLayout = null;
    target.mReplyContent = null;
    target.mReplyButton = null;
    target.mLayer = null;
  }
}
