/*
 * Binds the seven view fields of CommentReplyActivity from a root view and clears them again on
 * unbind.
 */
package com.talderex.frodo.structure.comment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;
import com.talderex.frodo.baseproject.widget.SocialActionWidget;
import com.talderex.frodo.structure.view.BackToTopToolbarOverlayView;

public class CommentReplyActivity_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run, so a second unbind throws.
     */
    private CommentReplyActivity target;

    /**
     * findRequiredView and findRequiredViewAsType throw IllegalStateException naming the field
     * when an id is missing, and the AsType form also checks the view's class. A layout that lacks
     * any of these ids therefore fails at bind time.
     */
    public CommentReplyActivity_ViewBinding(CommentReplyActivity target, View source) {
        this.target = target;

        target.socialActionWidget = Utils.findRequiredViewAsType(source, R.id.reply_widget, "field 'socialActionWidget'", SocialActionWidget.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarInfo = Utils.findRequiredViewAsType(source, R.id.toolbar_info, "field 'toolbarInfo'", BackToTopToolbarOverlayView.class);
        target.overLay = Utils.findRequiredView(source, R.id.overlay, "field 'overLay'");
        target.root = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'root'", KeyboardRelativeLayout.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.error, "field 'mEmptyView'", EmptyView.class);
        target.mReplyFrame = Utils.findRequiredViewAsType(source, R.id.reply, "field 'mReplyFrame'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        CommentReplyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.socialActionWidget = null;
        target.toolbar = null;
        target.toolbarInfo = null;
        target.overLay = null;
        target.root = null;
        target.mEmptyView = null;
        target.mReplyFrame = null;
    }
}
