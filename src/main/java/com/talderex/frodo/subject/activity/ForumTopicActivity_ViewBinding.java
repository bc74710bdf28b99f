/*
 * Looks up nineteen views of ForumTopicActivity by id in the given root view and stores them in
 * its fields: the reply editor and its button, the picture picker, the quoted-comment block, the
 * pagination label and layout, the progress indicators, the swipe-refresh layout and the web view.
 * unbind sets every one of those fields to null and drops the activity reference, so the views can
 * be released.
 */
package com.talderex.frodo.subject.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.ForumTopicPaginationLayout;
import com.talderex.frodo.subject.view.ForumTopicRexxarView;
import com.talderex.frodo.subject.view.SuperSwipeRefreshLayout;

/**
 * Holds the activity only between construction and unbind; a null target means unbind has already
 * run.
 */
public class ForumTopicActivity_ViewBinding implements Unbinder {
  private ForumTopicActivity target;

  @UiThread
  public ForumTopicActivity_ViewBinding(ForumTopicActivity target, View source) {
    // Each lookup uses ButterKnife's required-view helpers, which throw if the id is absent from
    // source or, for the typed ones, if the view has a different class. The quoted string names
    // the field in that error message. The order of assignment has no effect on the result.
    this.target = target;

    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", KeyboardRelativeLayout.class);
    target.mReply = Utils.findRequiredViewAsType(source, R.id.reply_content, "field 'mReply'", EditText.class);
    target.mReplyBtn = Utils.findRequiredViewAsType(source, R.id.reply_btn, "field 'mReplyBtn'", ImageView.class);
    target.mSelectPicContainer = Utils.findRequiredViewAsType(source, R.id.gallery_container, "field 'mSelectPicContainer'", FrameLayout.class);
    target.mReplyGallery = Utils.findRequiredViewAsType(source, R.id.gallery, "field 'mReplyGallery'", ImageView.class);
    target.mSelectPicClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mSelectPicClose'", ImageView.class);
    target.mRefCommentLayout = Utils.findRequiredViewAsType(source, R.id.ref_comment_layout, "field 'mRefCommentLayout'", LinearLayout.class);
    target.mRefAuthorIcon = Utils.findRequiredViewAsType(source, R.id.ref_author_icon, "field 'mRefAuthorIcon'", CircleImageView.class);
    target.mRefAuthorName = Utils.findRequiredViewAsType(source, R.id.ref_author_name, "field 'mRefAuthorName'", TextView.class);
    target.mRefAuthorContent = Utils.findRequiredViewAsType(source, R.id.ref_content, "field 'mRefAuthorContent'", TextView.class);
    // mLayer is the only field bound as a plain View, so its lookup does no class check.
    target.mLayer = Utils.findRequiredView(source, R.id.layer, "field 'mLayer'");
    target.mTopicPaginationLabel = Utils.findRequiredViewAsType(source, R.id.topic_pagination_label, "field 'mTopicPaginationLabel'", TextView.class);
    target.mTopicPaginationLayout = Utils.findRequiredViewAsType(source, R.id.topic_pagination_layout, "field 'mTopicPaginationLayout'", ForumTopicPaginationLayout.class);
    target.mEditTextLayout = Utils.findRequiredViewAsType(source, R.id.edit_text_layout, "field 'mEditTextLayout'", LinearLayout.class);
    target.mFooterView = Utils.findRequiredViewAsType(source, R.id.footer_view, "field 'mFooterView'", FooterView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'mEmptyView'", EmptyView.class);
    target.mMainProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mMainProgressBar'", ProgressBar.class);
    // The id is swipe_refresh_Layout with a capital L; it must match the layout's id exactly or
    // the lookup throws.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_Layout, "field 'mSwipeRefreshLayout'", SuperSwipeRefreshLayout.class);
    target.mRexxarView = Utils.findRequiredViewAsType(source, R.id.rexxar_view, "field 'mRexxarView'", ForumTopicRexxarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForumTopicActivity target = this.target;
    // Calling unbind twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared in the same order they were bound; any field added to the constructor
    // also needs a matching line here.
    target.mRootLayout = null;
    target.mReply = null;
    target.mReplyBtn = null;
    target.mSelectPicContainer = null;
    target.mReplyGallery = null;
    target.mSelectPicClose = null;
    target.mRefCommentLayout = null;
    target.mRefAuthorIcon = null;
    target.mRefAuthorName = null;
    target.mRefAuthorContent = null;
    target.mLayer = null;
    target.mTopicPaginationLabel = null;
    target.mTopicPaginationLayout = null;
    target.mEditTextLayout = null;
    target.mFooterView = null;
    target.mEmptyView = null;
    target.mMainProgressBar = null;
    target.mSwipeRefreshLayout = null;
    target.mRexxarView = null;
  }
}
