/*
 * Looks up the views of a feed row by id, stores them in the fields of a
 * MineUgcAdapter.FeedHolder, and clears them again on unbind. The constructor runs once per holder
 * through ButterKnife.bind, before any bind method reads the fields. Every lookup is required, so
 * a layout missing any of the seven ids fails when the holder is built, not later.
 */
package com.talderex.frodo.subject.structure.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class MineUgcAdapter$FeedHolder_ViewBinding implements Unbinder {
    private MineUgcAdapter.FeedHolder target;

    public MineUgcAdapter$FeedHolder_ViewBinding(MineUgcAdapter.FeedHolder target, View source) {
        this.target = target;
        target.titleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'titleContainer'", MineMarkTitle.class);
        target.feedTitle = Utils.findRequiredViewAsType(source, R.id.feed_title, "field 'feedTitle'", TextView.class);
        target.dividerLeft = Utils.findRequiredView(source, R.id.divider_left, "field 'dividerLeft'");
        target.feedContent = Utils.findRequiredViewAsType(source, R.id.feed_content, "field 'feedContent'", TextView.class);
        target.feedIcon = Utils.findRequiredViewAsType(source, R.id.feed_icon, "field 'feedIcon'", ImageView.class);
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    }

    @Override
    public void unbind() {
        MineUgcAdapter.FeedHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is cleared first, so a second unbind call hits the null check and throws instead
        // of repeating the work.
        this.target = null;
        target.titleContainer = null;
        target.feedTitle = null;
        target.dividerLeft = null;
        target.feedContent = null;
        target.feedIcon = null;
        target.divider = null;
        target.info = null;
    }
}
