/*
 * Binds the views of a SocialActionWidget from a source view and wires eight click handlers, then
 * undoes all of it in unbind. The constructor looks up each required id, casts the view to the
 * field's type and stores it on the target. Clickable views are also kept in private fields so
 * their listeners can be removed later. unbind nulls every bound target field and then every
 * listener, and it can run only once per binding.
 */
package com.talderex.frodo.baseproject.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.AutoCompleteExtendView;

public class SocialActionWidget_ViewBinding implements Unbinder {

    /**
     * Set in the constructor and cleared by unbind; null means the bindings are already released.
     */
    private SocialActionWidget target;
    /**
     * These eight fields keep the clickable views so unbind can detach their listeners after the
     * matching target fields have been nulled.
     */
    private View sendButtonView;
    private View commentIconView;
    private View reactIconView;
    private View reshareIconView;
    private View collectIconView;
    private View inputCommentFakeBgView;
    private View reactCountView;
    private View reactFlagView;

    public SocialActionWidget_ViewBinding(SocialActionWidget target, View source) {
        this.target = target;
        // findRequiredView throws if the id is not in the source hierarchy, and the quoted text
        // names the field in that error.
        target.mSocialActionBar = Utils.findRequiredView(source, R.id.social_action_bar, "field 'mSocialActionBar'");
        // findRequiredViewAsType also casts to the given class, so a layout view of the wrong type
        // fails here at bind time rather than later.
        target.mRefComment = Utils.findRequiredViewAsType(source, R.id.ref_comment_layout, "field 'mRefComment'", LinearLayout.class);
        target.mRefAvatar = Utils.findRequiredViewAsType(source, R.id.ref_author_icon, "field 'mRefAvatar'", ImageView.class);
        target.mRefAuthorName = Utils.findRequiredViewAsType(source, R.id.ref_author_name, "field 'mRefAuthorName'", TextView.class);
        target.mRefContent  = Utils.findRequiredViewAsType(source, R.id.ref_content, "field 'mRefContent'", TextView.class);
        target.mReplyContent = Utils.findRequiredViewAsType(source, R.id.reply_content, "field 'mReplyContent'", AutoCompleteExtendView.class);
        target.commentInputLayout  = Utils.findRequiredViewAsType(source, R.id.comment_input_layout, "field 'commentInputLayout'", LinearLayout.class);
        target.mSelectPicContainer   = Utils.findRequiredViewAsType(source, R.id.gallery_container, "field 'mSelectPicContainer'", FrameLayout.class);
        target.mReplyGallery   = Utils.findRequiredViewAsType(source, R.id.gallery, "field 'mReplyGallery'", ImageView.class);
        target.mSelectPicClose   = Utils.findRequiredViewAsType(source, R.id.close, "field 'mSelectPicClose'", ImageView.class);
        // Reused for each clickable view: it is found once, cast for the field, saved for unbind,
        // and then given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.btn_send, "field 'mBtnSend' and method 'onSendClick'");
        target.mBtnSend = Utils.castView(view, R.id.btn_send, "field 'mBtnSend'", TextView.class);
        sendButtonView = view;
        // DebouncingOnClickListener ignores repeat clicks in quick succession, so a burst of taps
        // on send reaches onSendClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onSendClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.icon_comment, "field 'mIconComment' and method 'onCommentIconClick'");
        target.mIconComment = Utils.castView(view, R.id.icon_comment, "field 'mIconComment'", ImageView.class);
        commentIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onCommentIconClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.icon_react, "field 'mIconReact' and method 'onReactClick'");
        target.mIconReact = Utils.castView(view, R.id.icon_react, "field 'mIconReact'", ImageView.class);
        reactIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onReactClick();
            }
        });
        // Not clickable, so it is set directly on the target without a saved reference.
        target.mReactAnimation  = Utils.findRequiredViewAsType(source, R.id.react_animation, "field 'mReactAnimation'", LottieAnimationView.class);
        view = Utils.findRequiredView(source, R.id.icon_reshare, "field 'mIconReshare' and method 'onReshareClick'");
        target.mIconReshare  = Utils.castView(view, R.id.icon_reshare, "field 'mIconReshare'", ImageView.class);
        reshareIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onReshareClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.icon_collect, "field 'mIconCollect' and method 'onCollectClick'");
        target.mIconCollect   = Utils.castView(view, R.id.icon_collect, "field 'mIconCollect'", ImageView.class);
        collectIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onCollectClick();
            }
        });
        // Bound as a plain View, so no cast is needed; a tap on it calls onCommentInputClick.
        view = Utils.findRequiredView(source, R.id.input_comment_fake_bg, "field 'inputCommentFakeBg' and method 'onCommentInputClick'");
        target.inputCommentFakeBg  = view;
        inputCommentFakeBgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onCommentInputClick();
            }
        });
        target.commentCount  = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'commentCount'", TextView.class);
        // The react count and the react flag each get a handler of their own, separate from the
        // react icon's onReactClick.
        view = Utils.findRequiredView(source, R.id.react_count, "field 'mReactCount' and method 'onReactCountClick'");
        target.mReactCount    = Utils.castView(view, R.id.react_count, "field 'mReactCount'", TextView.class);
        reactCountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onReactCountClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.icon_react_flag, "field 'mReactFlag' and method 'onReactFlagClick'");
        target.mReactFlag  = Utils.castView(view, R.id.icon_react_flag, "field 'mReactFlag'", ImageView.class);
        reactFlagView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onReactFlagClick();
            }
        });
        // The remaining views are display-only and get no listener.
        target.mReshareCount  = Utils.findRequiredViewAsType(source, R.id.reshare_count, "field 'mReshareCount'", TextView.class);
        target.mCollectionsCount  = Utils.findRequiredViewAsType(source, R.id.collections_count, "field 'mCollectionsCount'", TextView.class);
        target.inputCommentFakeText  = Utils.findRequiredViewAsType(source, R.id.input_comment_fake_text, "field 'inputCommentFakeText'", TextView.class);
        target.mDivider  = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
        target.mDragLine  = Utils.findRequiredView(source, R.id.social_drag_line, "field 'mDragLine'");
    }

    @Override
    public void unbind() {
        // Copying to a local lets the field be nulled before the cleanup, so a second unbind call
        // sees null and throws.
        SocialActionWidget target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        
        this.target = null;

        // Drops every view reference held by the widget so it no longer points into the unbound
        // layout.
        target.mSocialActionBar = null;
        target.mRefComment = null;
        target.mRefAvatar = null;
        target.mRefAuthorName = null;
        target.mRefContent = null;
        target.mReplyContent = null;
        target.commentInputLayout = null;
        target.mSelectPicContainer = null;
        target.mReplyGallery = null;
        target.mSelectPicClose = null;
        target.mBtnSend = null;
        target.mIconComment = null;
        target.mIconReact = null;
        target.mReactAnimation = null;
        target.mIconReshare = null;
        target.mIconCollect = null;
        target.inputCommentFakeBg = null;
        target.commentCount = null;
        target.mReactCount = null;
        target.mReactFlag = null;
        target.mReshareCount = null;
        target.mCollectionsCount = null;
        target.inputCommentFakeText = null;
        target.mDivider = null;
        target.mDragLine = null;

        // Listeners are removed through the saved views because the target's fields were already
        // cleared above.
        sendButtonView.setOnClickListener(null);
        sendButtonView = null;

        commentIconView.setOnClickListener(null);
        commentIconView = null;

        reactIconView.setOnClickListener(null);
        reactIconView = null;

        reshareIconView.setOnClickListener(null);
        reshareIconView = null;

        collectIconView.setOnClickListener(null);
        collectIconView = null;

        inputCommentFakeBgView.setOnClickListener(null);
        inputCommentFakeBgView = null;

        reactCountView.setOnClickListener(null);
        reactCountView = null;

        reactFlagView.setOnClickListener(null);
        reactFlagView = null;
    }
}
