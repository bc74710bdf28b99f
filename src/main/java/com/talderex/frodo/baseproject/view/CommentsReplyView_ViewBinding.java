/*
 * Binds CommentsReplyView's seven child-view fields to views found by id under a source view, and
 * detaches them again in unbind(). Each lookup fails with an exception naming the field if its
 * view is missing or has the wrong class. unbind() works once, because target is reset to null
 * before the fields are cleared and a second call throws.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;

public class CommentsReplyView_ViewBinding implements Unbinder {
    /**
     * Holds the reply row until unbind() sets it to null; that null is the "already cleared"
     * marker.
     */
    private CommentsReplyView target;

    public CommentsReplyView_ViewBinding(CommentsReplyView target, View source) {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.reply_avatar, "field 'avatar'", VipFlagAvatarView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.reply_name, "field 'name'", TextView.class);
        // The reply layout must also contain an R.id.author_flag view, or construction fails at
        // this field and the later fields stay unassigned.
        target.mAuthorFlag = Utils.findRequiredViewAsType(source, R.id.author_flag, "field 'mAuthorFlag'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.reply_time, "field 'time'", TextView.class);
        target.overflow = Utils.findRequiredViewAsType(source, R.id.reply_overflow_menu, "field 'overflow'", ImageView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.reply_content, "field 'content'", AutoLinkTextView.class);
        target.foldReplyContentFlag = Utils.findRequiredViewAsType(source, R.id.fold_reply_content_flag, "field 'foldReplyContentFlag'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local so its fields can be cleared after this.target is reset.
        CommentsReplyView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Every field assigned in the constructor is cleared here; keep both lists in step when
        // fields change.
        target.avatar = null;
        target.name = null;
        target.mAuthorFlag = null;
        target.time = null;
        target.overflow = null;
        target.content = null;
        target.foldReplyContentFlag = null;
    }
}
