/*
 * Fills the eleven view fields of a MineUgcAdapter.MarkHolder from the inflated mark row and nulls
 * them again on unbind. Two fields take a view whose id differs from the field name: container
 * comes from comments_container and infoContainer from mine_info_container. The title lookup is
 * typed as MineMarkTitle, so the layout must hold that view class at the title id. Any missing id
 * makes the constructor fail before MarkHolder styles dividerLeft.
 */
package com.talderex.frodo.subject.structure.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class MineUgcAdapter$MarkHolder_ViewBinding implements Unbinder {
    private MineUgcAdapter.MarkHolder target;

    public MineUgcAdapter$MarkHolder_ViewBinding(MineUgcAdapter.MarkHolder target, View source) {
        this.target = target;
        target.dividerLeft = Utils.findRequiredView(source, R.id.divider_left, "field 'dividerLeft'");
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", MineMarkTitle.class);
        target.container = Utils.findRequiredView(source, R.id.comments_container, "field 'container'");
        target.markTitle = Utils.findRequiredViewAsType(source, R.id.mark_title, "field 'markTitle'", TextView.class);
        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'", RatingBar.class);
        target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
        target.achievements = Utils.findRequiredViewAsType(source, R.id.achievements, "field 'achievements'", LinearLayout.class);
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.infoContainer = Utils.findRequiredView(source, R.id.mine_info_container, "field 'infoContainer'");
        target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
        target.shareContainer = Utils.findRequiredView(source, R.id.share_container, "field 'shareContainer'");
    }

    @Override
    public void unbind() {
        MineUgcAdapter.MarkHolder target = this.target;
        // A null target means unbind already ran once, so a repeated call throws rather than
        // clearing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.dividerLeft = null;
        target.title = null;
        target.container = null;
        target.markTitle = null;
        target.ratingBar = null;
        target.comment = null;
        target.achievements = null;
        target.divider = null;
        target.infoContainer = null;
        target.info = null;
        target.shareContainer = null;
    }
}
